package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

public class ActivityHelper {
    /**
     * Applies the saved "local_language_type" before the content view is set, as the locale
     * UserSettings maps it to.
     */
    public static void init(Activity activity) {
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = UserSettings.getInstance().getLocale();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
