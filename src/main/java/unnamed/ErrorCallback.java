/*
 * Single callback receiving a numeric error code and a message.
 */
package unnamed;

public interface ErrorCallback {
    void onError(int code, String msg);
}
