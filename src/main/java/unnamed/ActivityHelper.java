package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class ActivityHelper {
    /**
     * Applies the saved "local_language_type" before the content view is set, with the same
     * values as the language lists: 0 English, 1 simplified Chinese, 2 Russian, 3 system default.
     */
    public static void init(Activity activity) {
        int languageType = PreferenceUtils.getPreferences(activity).getInt("local_language_type", 0);
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        switch (languageType) {
            case 0:
                config.locale = Locale.ENGLISH;
                break;
            case 1:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                config.locale = new Locale("ru");
                break;
            case 3:
                config.locale = Locale.getDefault();
                break;
            default:
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
