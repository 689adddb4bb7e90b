/*
 * Answers whether a user token is stored in preferences; checkLogin also sends a logged-out user
 * to the login screen after saving the event code that triggered the check.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import fm.qingting.dfmi.ui.activity.register.LoginActivity;

public class LoginUtils {
    /**
     * 检查登陆
     *
     * @return 已登录:true 没有登录：false
     */
    public static boolean checkLogin(Context context, int eventCode) {
        String token = PreferenceUtils.getString("user_token");
        // A missing token reads as empty here, since PreferenceUtils.getString never returns null.
        if (TextUtils.isEmpty(token)) {
            // Records the event code before opening the login screen.
            UserSettings.getInstance().setLoginEventCode(eventCode);
            LoginActivity.start(context);
            return false;
        }
        return true;
    }

    public static boolean isLoggedIn() {
        String token = PreferenceUtils.getString("user_token");
        return !TextUtils.isEmpty(token);
    }
}
