/*
 * restart cancels any pending tick, then posts one to run after a second; each tick decrements the
 * count and reposts itself while time remains.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts whole seconds down on the main thread: a timer of 30 reports 29 after the first second,
 * then each second down to 1, and finishes at 0.
 */
public class CountDownTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long seconds;
    private long remainingTime;
    private Listener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Decrements before the check, so the count reaching 0 calls onFinish and never
            // onTick(0); a start of 0 or 1 finishes after one second.
            remainingTime--;
            if (remainingTime > 0) {
                // Reposts before notifying, so a cancel inside onTick removes the next tick.
                handler.postDelayed(this, 1000L);
                if (listener != null) {
                    listener.onTick(remainingTime);
                }
            } else if (listener != null) {
                listener.onFinish();
            }
        }
    };

    public CountDownTimer(long seconds) {
        this.seconds = seconds;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        restart(seconds);
    }

    public void restart(long seconds) {
        // Cancels first, so a second start cannot leave two ticks running.
        cancel();
        remainingTime = seconds;
        handler.postDelayed(tick, 1000L);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }

    public interface Listener {
        void onTick(long remainingTime);

        void onFinish();

        void onError(String message);
    }
}
