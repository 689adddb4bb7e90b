package unnamed;

/**
 * Hears a third-party sign-in: its start, then success with the provider's access token and user
 * id, or an error.
 */
public interface ThirdPartyLoginListener {
    void onLoginStart();

    void onLoginSuccess(boolean isSuccess, String accessToken, String userId, String userName, String deviceName, String deviceIcon);

    void onLoginError(Throwable e, String message);
}
