// Plain billing stand-in for the payment service behind PayHelper: no payment is made. It answers
// unpaid (RESULT_CANCELED, the customer cancelled) unless a test has called setPaying(true); then it
// answers RESULT_OK with a new payment id.
package standin.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class CheckoutActivity extends Activity {
    public static final String EXTRA_AMOUNT = "amount";
    public static final String EXTRA_CURRENCY = "currency";
    public static final String EXTRA_PRODUCT_NAME = "product_name";
    public static final String EXTRA_PAYMENT_ID = "payment_id";
    private static boolean paying;

    /**
     * For tests only: whether the following checkouts are paid.
     */
    public static void setPaying(boolean paying) {
        CheckoutActivity.paying = paying;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paying) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PAYMENT_ID, "PAY-" + UUID.randomUUID()));
        }
        finish();
    }
}
