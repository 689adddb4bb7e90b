package unnamed;

import java.util.HashMap;

/**
 * The demo screens' request. It names no path, so it asks the base address.
 */
public class CommonRequests {

    public static void request(HashMap<String, String> params, ResponseObserver<BaseResponse> observer) {
        ApiClient.getInstance().get("", params, BaseResponse.class).subscribe(observer);
    }
}
