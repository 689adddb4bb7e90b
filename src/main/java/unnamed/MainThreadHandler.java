package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * <p>A wrapper to post runnable to main thread.</p>
 */

public class MainThreadHandler {
    /**
     * One handler on the main looper, shared by all instances.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public void postDelayed(Runnable runnable, long delayed) {
        handler.postDelayed(runnable, delayed);
    }
}
