package unnamed;

import android.view.View;

/**
 * <p>
 * Usage:
 * <p>How to  set a click event?  Like this:</p>
 * <pre>
 *     view.setOnClickListener(new ThrottledClickListener() {
 *         @Override
 *         public void onThrottledClick(View v) {
 *             // do something here.
 *         }
 *     });
 * </pre>
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    private int clickIntervalMillis = 1000;

    public abstract void onThrottledClick(View v);

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        // Only a click more than clickIntervalMillis after the last accepted one runs; with 1000,
        // a click exactly 1000 ms later is still dropped.
        if (currentTimeMillis - lastClickTime > clickIntervalMillis) {
            lastClickTime = currentTimeMillis;
            onThrottledClick(v);
        }

    }

    private long lastClickTime = 0;

}
