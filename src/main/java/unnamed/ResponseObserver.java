/*
 * Base Reactive Streams subscriber for API calls whose items are BaseResponse subtypes. On
 * subscribe it may show a loading dialog, requests one item and registers the subscription in
 * RequestManager under the request key. The item is cast and passed to the subclass's onSuccess.
 * Errors are mapped to a code and message for onFailure. Completion or error dismisses the dialog
 * and removes the RequestManager entry, but only while that key still holds this subscription.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import retrofit2.HttpException;

public abstract class ResponseObserver<T extends BaseResponse> implements Subscriber{

    private String title;
    private Context context;
    private String requestKey;
    private boolean showLoading;
    private Subscription subscription;

    /**
     * Quiet variant: there is no context, so no loading dialog is ever shown.
     */
    public ResponseObserver(String requestKey) {
        this.requestKey = requestKey;
        this.showLoading = false;
    }

    public ResponseObserver(Context context, String requestKey, boolean showLoading) {
        this.context = context;
        this.requestKey = requestKey;
        this.showLoading = showLoading;
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        Logger.log("tag", "<onSubscribe>" + System.currentTimeMillis());
        if (showLoading) {
            if (!TextUtils.isEmpty(title)) {
                LoadingDialog.show(context, title);
            } else {
                LoadingDialog.show(context);
            }
        }

        // Demand of one; nothing here requests more, so at most one item reaches onNext.
        subscription.request(1L);
        // Stored so the identity-checked remove in onError and onComplete leaves a newer request
        // registered under the same key untouched.
        this.subscription = subscription;
        RequestManager.getInstance().add(requestKey, subscription);
    }

    @Override
    public void onNext(Object response) {
        // Unchecked cast to T, needed because the class implements the raw Subscriber type.
        handleResponse((T) response);
    }

    public void handleResponse(T bean) {
        // Success does not dismiss the loading dialog; that happens in onComplete or onError.
        onSuccess(bean);
        Logger.log("tag", "<onNext>" + System.currentTimeMillis());
    }

    @Override
    public void onError(Throwable e) {
        if (showLoading) {
            LoadingDialog.dismiss();
        }
        RequestManager.getInstance().remove(requestKey, subscription);
        String errorMsg;
        // Default code for every case below that does not overwrite it; only 401/403 (201713) and
        // 400 (201714) change it.
        int errorCode = 201712;
        if (e instanceof HttpException) {
            //HTTP错误
            HttpException httpException = (HttpException) e;
            switch (httpException.code()) {
                case 401:
                case 403:
                    errorMsg = "登陆失效";
                    errorCode = 201713;
                    break;
                case 404:
                    errorMsg = "页面未找到";
                    break;
                case 500:
                    errorMsg = "服务器错误";
                    ToastUtils.getInstance().showToast("Server error" + httpException.code());
                    break;
                case 408:
                    errorMsg = "请求超时";
                    ToastUtils.getInstance().showToast(ErrorMessages.requestTimeout());
                    break;
                case 504:
                    errorMsg = "连接超时";
                    ToastUtils.getInstance().showToast(ErrorMessages.connectTimeout());
                    break;
                case 400: {
                    Response body = httpException.response();
                    try {
                        // Example: a 400 body {"message":"bad score"} yields errorMsg "bad score"
                        // and a toast. A JSON body without "message" throws JSONException and ends
                        // as "服务器错误 JSONE". An empty body leaves errorMsg empty and shows no
                        // toast.
                        if (body != null && body.errorBody() != null) {
                            errorMsg = body.errorBody().string();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                errorMsg = new JSONObject(errorMsg).getString("message");
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    ToastUtils.getInstance().showToast(errorMsg);
                                }
                            }
                        } else {
                            errorMsg = "服务器错误";
                        }
                    } catch (IOException e1) {
                        errorMsg = "服务器错误 IO";
                        e1.printStackTrace();
                    } catch (JSONException e1) {
                        errorMsg = "服务器错误 JSONE";
                        e1.printStackTrace();
                    }
                    // Set after the try, so every 400 path, including both caught exceptions,
                    // reports this code.
                    errorCode = 201714;
                }
                break;
                default:
                    errorMsg = "网络错误" + httpException.code();
                    ToastUtils.getInstance().showToast("Connect error" + httpException.code());
                    break;
            }

        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            //解析错误
            errorMsg = "解析错误";
        } else if (e instanceof ConnectException) {
            //连接失败
            errorMsg = "连接失败";
            ToastUtils.getInstance().showToast(ErrorMessages.connectFailed());
        } else if (e instanceof SSLHandshakeException) {
            errorMsg = "证书验证失败";
        } else if (e instanceof UnknownHostException) {
            //无网络
            if (!NetworkUtils.isConnected()) {
                ToastUtils.getInstance().showToast(ErrorMessages.noNetwork());
            }
            errorMsg = "无网络异常";
        } else if (e instanceof SocketTimeoutException) {
            errorMsg = "SocketTimeoutException ：" + e.getMessage();
            //网络超时
            ToastUtils.getInstance().showToast(e.getMessage());
        } else {
            errorMsg = "错误：" + e.getMessage() + e.toString();
            ToastUtils.getInstance().showToast(e.getMessage());
        }
        // The subclass hears of the failure before the session data is cleared below.
        onFailure(errorCode, errorMsg);
        Logger.log("tag", "<onError>" + errorMsg);
        // Login expiry clears stored user data and logs out of the third-party login if it is
        // active. It then posts an event on the default EventBus so other parts of the app can
        // react.
        if (errorCode == 201713) {
            UserSettings.getInstance().clearUserData();
            if (ThirdPartyLoginManager.getInstance().isLoggedIn()) {
                ThirdPartyLoginManager.getInstance().logout();
            }
            EventBus.getDefault().post(new QueryParams(1000011));
        }
    }

    @Override
    public void onComplete() {
        Logger.log("tag", "<onComplete>" + System.currentTimeMillis());
        if (showLoading) {
            LoadingDialog.dismiss();
        }
        // Uses the same identity-checked removal as onError, so completion never drops a different
        // subscription stored under this key.
        RequestManager.getInstance().remove(requestKey, subscription);
    }


    public abstract void onSuccess(T t);

    public abstract void onFailure(int code, String msg);
}
