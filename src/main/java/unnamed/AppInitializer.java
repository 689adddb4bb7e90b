package unnamed;

import android.app.Application;

/**
 * Start-up work, run from AndroidApplication.onCreate once the context and preferences are set.
 */
public class AppInitializer {

    public static void init(Application application) {
        // Loads the settings now, so their language type is the one this start applies.
        UserSettings.getInstance();
    }
}
