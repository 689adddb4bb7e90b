package unnamed;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.application.AndroidApplication;

import java.util.Locale;

/**
 * The signed-in user and the app settings. Apart from the login event code, every value lives in the
 * preferences file under the key the screens write, so UserSettings, LoginUtils and the
 * preferences read the same value. The language type is the one read at start-up until
 * setLanguageType changes it; MainActivity compares it with the stored one.
 */
public class UserSettings {
    private static UserSettings instance;
    private int languageType = PreferenceUtils.getInt("local_language_type", 0);
    private int loginEventCode;

    public static synchronized UserSettings getInstance() {
        if (instance == null) {
            instance = new UserSettings();
        }
        return instance;
    }

    public String getUserToken() {
        return PreferenceUtils.getString("user_token");
    }

    public void setUserToken(String token) {
        PreferenceUtils.putString("user_token", token);
    }

    public String getUserName() {
        return PreferenceUtils.getString("user_name");
    }

    public void setUserName(String name) {
        PreferenceUtils.putString("user_name", name);
    }

    public String getUserEmail() {
        return PreferenceUtils.getString("user_email");
    }

    public void setUserEmail(String email) {
        PreferenceUtils.putString("user_email", email);
    }

    public String getUserId() {
        return PreferenceUtils.getString("user_id");
    }

    public void setUserId(String id) {
        PreferenceUtils.putString("user_id", id);
    }

    /**
     * The event code LoginActivity posts after a login that LoginUtils.checkLogin asked for.
     */
    public int getLoginEventCode() {
        return loginEventCode;
    }

    public void setLoginEventCode(int code) {
        loginEventCode = code;
    }

    /**
     * Removes the token and the user's name, email and id, which also logs out LoginUtils.
     */
    public void clearUserData() {
        PreferenceUtils.getPreferences(AndroidApplication.getAppContext()).edit()
                .remove("user_token").remove("user_name").remove("user_email").remove("user_id").apply();
    }

    public int getLanguageType() {
        return languageType;
    }

    public void setLanguageType(int type) {
        languageType = type;
    }

    /**
     * The stored language index: 0 English, 1 Simplified Chinese, 2 Russian, 3 the device's.
     */
    public Locale getLocale() {
        switch (PreferenceUtils.getInt("local_language_type", 0)) {
            case 1:
                return Locale.SIMPLIFIED_CHINESE;
            case 2:
                return new Locale("ru", "RU");
            case 3:
                return Locale.getDefault();
            default:
                return Locale.US;
        }
    }

    /**
     * Language code such as "en".
     */
    public String getLocaleCode() {
        return getLocale().getLanguage();
    }

    /**
     * Product language such as "en_US" or "ru_RU", sent with orders and with the order list.
     */
    public String getProductLang() {
        return getLocale().toString();
    }

    /**
     * Roubles for Russian, dollars otherwise, matching the sign TransRecord shows.
     */
    public String getPriceUnit() {
        return "ru_RU".equals(getProductLang()) ? "rub" : "usd";
    }

    /**
     * 1 means download over Wi-Fi only.
     */
    public int getDownloadSetting() {
        return PreferenceUtils.getInt("downLoad_setting_type", 0);
    }

    public void setDownloadSetting(int setting) {
        PreferenceUtils.putInt("downLoad_setting_type", setting);
    }

    /**
     * 0 shows the chapter's length, any other value the playlist's total.
     */
    public int getProgressBarSetting() {
        return PreferenceUtils.getInt("progress_bar_setting_type", 0);
    }

    public void setProgressBarSetting(int setting) {
        PreferenceUtils.putInt("progress_bar_setting_type", setting);
    }

    /**
     * Index into the fastForwardSetting array.
     */
    public int getFastForwardSetting() {
        return PreferenceUtils.getInt("fast_forward_setting_type", 0);
    }

    public void setFastForwardSetting(int setting) {
        PreferenceUtils.putInt("fast_forward_setting_type", setting);
    }

    /**
     * The seek step of the chosen fastForwardSetting entry, whose number is in seconds.
     */
    public int getFastForwardMillis() {
        String choice = AndroidApplication.getAppContext().getResources()
                .getStringArray(R.array.fastForwardSetting)[getFastForwardSetting()];
        return Integer.parseInt(choice.replaceAll("\\D", "")) * 1000;
    }
}
