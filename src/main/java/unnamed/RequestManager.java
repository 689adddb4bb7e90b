package unnamed;

import android.support.v4.util.ArrayMap;
import org.reactivestreams.Subscription;

/**
 * Process-wide map from request key to its live subscription, used to cancel requests by key.
 */
public class RequestManager {
    private static RequestManager instance = new RequestManager();
    private final String tag = getClass().getSimpleName();
    private ArrayMap<String, Subscription> subscriptions = new ArrayMap<>();


    public static RequestManager getInstance() {
        return instance;
    }

    public void add(String key, Subscription subscription) {
        Logger.log(tag, "add: " + key);
        subscriptions.put(key, subscription);
    }

    /**
     * Removes the key only while it still holds this subscription, so a request that ends does not
     * drop a later request's entry under the same key.
     */
    public void remove(String key, Subscription subscription) {
        // The empty check only skips logging; removing an absent key is already harmless.
        if (subscriptions.isEmpty()) {
            return;
        }
        Logger.log(tag, "remove: " + key);
        if (subscriptions.get(key) == subscription) {
            subscriptions.remove(key);
        }
    }

    /**
     * Unknown keys are ignored. A known key has its subscription's cancel() called first, and is then
     * dropped from the map.
     */
    public void cancel(String key) {
        if (subscriptions.isEmpty()) {
            return;
        }
        if (null == subscriptions.get(key)) {
            return;
        }
        subscriptions.get(key).cancel();
        subscriptions.remove(key);
        Logger.log(tag, "cancel: " + key);
    }
}
