package unnamed;

public class ClickGuard {

    private static final int CLICK_INTERVAL_MILLIS = 500;
    private static long lastClickTime = 0;

    /**
     * True when the last accepted click was less than 500 ms ago; otherwise the click is accepted
     * and its time kept.
     */
    public static boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < CLICK_INTERVAL_MILLIS) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }
}
