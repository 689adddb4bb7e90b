package unnamed;

/**
 * Toast texts for the request errors ResponseObserver reports to the user.
 */
public class ErrorMessages {

    public static String requestTimeout() {
        return "The request timed out";
    }

    public static String connectTimeout() {
        return "The connection timed out";
    }

    public static String connectFailed() {
        return "Could not connect to the server";
    }

    public static String noNetwork() {
        return "No network connection";
    }
}
