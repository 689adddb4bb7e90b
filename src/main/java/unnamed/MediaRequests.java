/*
 * Two GET calls whose single identifier is formatted into the path, so each query map stays empty.
 * Each stream from ApiClient is subscribed with the caller's Subscriber.
 */
package unnamed;

import fm.qingting.dfmi.bean.AlbumSizeBean;
import fm.qingting.dfmi.bean.url.PlayUrlBean;

import java.util.HashMap;
import org.reactivestreams.Subscriber;

public class MediaRequests {

    public static void loadPlayUrl(String audioCode, Subscriber<PlayUrlBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        // For audioCode abc the path becomes media/explore/stream/play/abc. The code is inserted
        // as given, without encoding.
        ApiClient.getInstance().get(String.format("media/explore/stream/play/%s", audioCode), params, PlayUrlBean.class)
                .subscribe(callback);

    }

    public static void loadAlbumSize(String albumId, Subscriber<AlbumSizeBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        ApiClient.getInstance().get(String.format("app/server/app/album/getAudioSize/%s.json", albumId), params, AlbumSizeBean.class)
                .subscribe(callback);
    }
}
