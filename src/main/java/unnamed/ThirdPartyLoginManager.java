/*
 * Drives a sign-in through a separate sign-in activity and passes the outcome to registered
 * listeners. login tells every listener that sign-in has started and then launches the activity
 * for a result. The host must hand its onActivityResult values to handleActivityResult, which
 * stores the token on success and tells listeners of success or error. isLoggedIn only checks the
 * token held in memory, and logout drops it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import standin.signin.SignInActivity;

/**
 * Third-party (Facebook) sign-in: login starts the provider's sign-in screen for a result, which
 * the host hands back through handleActivityResult. The access token is kept until logout.
 */
public class ThirdPartyLoginManager {
    private static final int REQUEST_CODE_SIGN_IN = 1001;
    private static ThirdPartyLoginManager instance;
    /**
     * Listeners are called in the order they were added. A listener added twice is called twice,
     * and each remove drops one copy.
     */
    private final List<ThirdPartyLoginListener> listeners = new ArrayList<>();
    private String accessToken;

    public static synchronized ThirdPartyLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdPartyLoginManager();
        }
        return instance;
    }

    public void addListener(ThirdPartyLoginListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ThirdPartyLoginListener listener) {
        listeners.remove(listener);
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(accessToken);
    }

    public void logout() {
        accessToken = null;
    }

    public void login(Activity activity) {
        for (ThirdPartyLoginListener listener : listeners) {
            listener.onLoginStart();
        }
        activity.startActivityForResult(new Intent(activity, SignInActivity.class), REQUEST_CODE_SIGN_IN);
    }

    /**
     * Results of other requests are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SIGN_IN) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            accessToken = data.getStringExtra(SignInActivity.EXTRA_ACCESS_TOKEN);
            for (ThirdPartyLoginListener listener : listeners) {
                listener.onLoginSuccess(true, accessToken, data.getStringExtra(SignInActivity.EXTRA_USER_ID),
                        data.getStringExtra(SignInActivity.EXTRA_USER_NAME), null, null);
            }
        } else {
            // Any result other than RESULT_OK with data, a cancel included, becomes this one error
            // shared by all listeners.
            Exception error = new Exception("Sign-in cancelled");
            for (ThirdPartyLoginListener listener : listeners) {
                listener.onLoginError(error, error.getMessage());
            }
        }
    }
}
