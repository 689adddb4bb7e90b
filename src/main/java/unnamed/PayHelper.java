package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import standin.billing.CheckoutActivity;

/**
 * Payment: pay hands the order to the billing service's checkout, started for a result from the
 * host; handleResult confirms a paid checkout with the server (order/user/pay) and only then
 * reports success to the callback.
 */
public class PayHelper {
    private static final int REQUEST_CODE_PAYMENT = 1002;
    private static PayHelper instance;
    private String orderId;

    public static synchronized PayHelper getInstance() {
        if (instance == null) {
            instance = new PayHelper();
        }
        return instance;
    }

    /**
     * The billing service needs no set-up here, and nothing to release.
     */
    public void init(Context context) {
    }

    public void release(Context context) {
    }

    public void pay(Activity host, String price, String productName, String orderId) {
        this.orderId = orderId;
        host.startActivityForResult(checkout(host, price, productName), REQUEST_CODE_PAYMENT);
    }

    /**
     * The result comes back to the fragment's onActivityResult.
     */
    public void pay(Fragment host, String price, String productName, String orderId) {
        this.orderId = orderId;
        host.startActivityForResult(checkout(host.getContext(), price, productName), REQUEST_CODE_PAYMENT);
    }

    private Intent checkout(Context context, String price, String productName) {
        return new Intent(context, CheckoutActivity.class)
                .putExtra(CheckoutActivity.EXTRA_AMOUNT, price)
                .putExtra(CheckoutActivity.EXTRA_CURRENCY, UserSettings.getInstance().getPriceUnit())
                .putExtra(CheckoutActivity.EXTRA_PRODUCT_NAME, productName);
    }

    /**
     * Results of other requests are ignored.
     */
    public void handleResult(Context context, int requestCode, int resultCode, Intent data, final PayCallback callback) {
        if (requestCode != REQUEST_CODE_PAYMENT) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCustomerCanceled();
            return;
        }
        final String paymentId = data == null ? null : data.getStringExtra(CheckoutActivity.EXTRA_PAYMENT_ID);
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(paymentId)) {
            callback.onInvalidPaymentConfiguration();
            return;
        }
        OrderRequests.payOrder(orderId, paymentId, new ResponseObserver<BaseResponse>(context, "requestOrderUserPay", true) {
            @Override
            public void onSuccess(BaseResponse response) {
                callback.onConfirmSuccess(paymentId);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onConfirmNetWorkError();
            }
        });
    }

    public interface PayCallback {
        void onConfirmSuccess(String paymentId);

        void onConfirmNetWorkError();

        void onCustomerCanceled();

        void onConfirmFuturePayment();

        void onInvalidPaymentConfiguration();
    }
}
