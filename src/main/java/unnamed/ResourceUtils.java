/*
 * Resolves a color resource id to its ARGB value through the application context.
 */
package unnamed;

import android.support.v4.content.ContextCompat;

import fm.qingting.dfmi.application.AndroidApplication;

public class ResourceUtils {
    public static int getColor(int colorResId) {
        return ContextCompat.getColor(AndroidApplication.getAppContext(), colorResId);
    }
}
