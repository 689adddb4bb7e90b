/*
 * Static helpers that post account requests for password login, sending an emailed code,
 * registration, password reset and token-based social login. Each call builds a fresh map of
 * string form fields, posts it to its sso path and subscribes the caller's Subscriber to the
 * stream ApiClient returns. Nothing is kept between calls. register and resetPassword take a code
 * parameter and send it with type email, the same type sendEmailCode posts.
 */
package unnamed;

import fm.qingting.dfmi.bean.login.LoginBean;

import java.util.HashMap;
import java.util.Map;
import org.reactivestreams.Subscriber;

public class AccountRequests {

    public static void login(String account, String password, Subscriber<LoginBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("account", account);
        // Every call here except sendEmailCode tags its request with profile type:user.
        params.put("profile", "type:user");
        ApiClient.getInstance().post("sso/auth/login", params, LoginBean.class).subscribe(callback);
    }

    public static void sendEmailCode(String account, Subscriber<BaseResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("type", "email");
        // The map holds only strings, so the code length and timeout go out as the text values 8
        // and 60.
        params.put("length", "8");
        params.put("timeout", "60");
        ApiClient.getInstance().post("sso/code/send", params, BaseResponse.class).subscribe(callback);
    }

    public static void register(String account, String password, String code, Subscriber<BaseResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("type", "email");
        params.put("account", account);
        params.put("code", code);
        params.put("profile", "type:user");
        ApiClient.getInstance().post("sso/auth/register", params, BaseResponse.class).subscribe(callback);
    }

    public static void resetPassword(String account, String password, String code, Subscriber<BaseResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("type", "email");
        params.put("account", account);
        params.put("code", code);
        params.put("profile", "type:user");
        ApiClient.getInstance().post("sso/auth/reset/password", params, BaseResponse.class).subscribe(callback);
    }

    /**
     * Sends the caller's id and access token as user_id and token, with no password, and types the
     * reply as LoginBean like login.
     */
    public static void facebookLogin(String id, String accessToken, Subscriber<LoginBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", id);
        params.put("token", accessToken);
        params.put("profile", "type:user");
        ApiClient.getInstance().post("sso/facebook/login", params, LoginBean.class).subscribe(callback);
    }
}
