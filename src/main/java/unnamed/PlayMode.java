/*
 * Declares four playback modes as plain constants.
 */
package unnamed;

public enum PlayMode {
    SINGLE,
    LOOP,
    LIST,
    SHUFFLE
}
