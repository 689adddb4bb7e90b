package unnamed;

/**
 * Hears a third-party sign-in: its start, then success with the provider's access token and user
 * id, or an error.
 */
public interface ThirdPartyLoginListener {
    void onLoginStart();

    void onLoginSuccess(boolean isSuccess, String access_token, String user_id, String username, String device_name, String device_icon);

    void onLoginError(Throwable e, String message);
}
