/*
 * Wraps the content endpoints as static GET calls: paged lists of recommendations, channels,
 * albums, audio and topic items, and detail lookups for a book, channel or topic. Paged calls send
 * pageNumber and pageSize as strings in a fresh query map. Detail calls format the id into the
 * path and pass an empty map. Each call subscribes the caller's Subscriber to the stream ApiClient
 * returns, typed by the class argument, and keeps no state.
 */
package unnamed;

import android.text.TextUtils;

import fm.qingting.dfmi.bean.AlbumListBean;
import fm.qingting.dfmi.bean.CategoryDetailBean;
import fm.qingting.dfmi.bean.audio.AudioListBean;
import fm.qingting.dfmi.bean.bookdetail.BookDetailBean;
import fm.qingting.dfmi.bean.categorypagelist.CategoryListBean;
import fm.qingting.dfmi.bean.recommendpagelist.RecommendListBean;
import fm.qingting.dfmi.bean.search.SearchRecommendBean;
import fm.qingting.dfmi.bean.topic.TopicDetailBean;
import fm.qingting.dfmi.bean.topic.TopicListBean;

import java.util.HashMap;
import java.util.Map;
import org.reactivestreams.Subscriber;

public class ContentRequests {
    public static void loadRecommendPage(String pageNum, Subscriber<RecommendListBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNumber", pageNum);
        // Asks for pages of size 1, unlike the size of 15 used by the channel, album and topic
        // lists.
        params.put("pageSize", "1");
        ApiClient.getInstance().get("app/server/app/recommend/pageList.json", params, RecommendListBean.class)
                .subscribe(callback);
    }

    public static void loadChannelPage(String pageNum, Subscriber<CategoryListBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNumber", pageNum);
        params.put("pageSize", "15");
        ApiClient.getInstance().get("app/server/app/channel/pageList.json", params, CategoryListBean.class)
                .subscribe(callback);
    }

    public static void loadBookDetail(String bookId, Subscriber<BookDetailBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        // String.format puts the id into the path as given, without encoding. For example, bookId
        // 42 gives app/server/app/album/detail/42.json, and a null id puts the text null in the
        // path.
        ApiClient.getInstance().get(String.format("app/server/app/album/detail/%s.json", bookId), map, BookDetailBean.class)
                .subscribe(callback);

    }

    public static void loadAudioList(String bookId, Subscriber<AudioListBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("albumId", bookId);
        params.put("pageNumber", "0");
        // Sends one request for page 0 with size 1000. No further pages are requested, so only
        // what that first page returns reaches the callback.
        params.put("pageSize", "1000");

        ApiClient.getInstance().get("app/server/app/audio/pageList.json", params, AudioListBean.class)
                .subscribe(callback);

    }

    public static void loadChannelDetail(String channelId, Subscriber<CategoryDetailBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        ApiClient.getInstance().get(String.format("app/server/app/channel/detail/%s.json", channelId), map, CategoryDetailBean.class)
                .subscribe(callback);
    }

    public static void loadAlbumPage(String sortType, String channelId, String pageNum, Subscriber<AlbumListBean> callback) {
        Map<String, String> params = new HashMap<>();
        // sortType is sent only when it is non-empty, so null or an empty string leaves the field
        // out. channelId and pageNum are put as given, even when they are null.
        if (!TextUtils.isEmpty(sortType)) params.put("sortType", sortType);
        params.put("channelId", channelId);
        params.put("pageNumber", pageNum);
        params.put("pageSize", "15");

        ApiClient.getInstance().get("app/server/app/album/pageList.json", params, AlbumListBean.class)
                .subscribe(callback);
    }

    /**
     * 搜索专辑
     */
    public static void searchAlbums(String appNameOrAuthor, String pageNum, Subscriber<AlbumListBean> callback) {
        Map<String, String> params = new HashMap<>();
        // Hits the same album list endpoint with the same page size as loadAlbumPage, but filters
        // by appNameOrAuthor instead of channelId and never sends sortType.
        params.put("appNameOrAuthor", appNameOrAuthor);
        params.put("pageNumber", pageNum);
        params.put("pageSize", "15");

        ApiClient.getInstance().get("app/server/app/album/pageList.json", params, AlbumListBean.class)
                .subscribe(callback);
    }

    /**
     * 搜索推荐
     */
    public static void loadSearchRecommend(Subscriber<SearchRecommendBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        // The path is fixed and the query map is empty, so this call takes no input besides the
        // callback.
        ApiClient.getInstance().get("app/server/app/recommend/AlbumList.json", map, SearchRecommendBean.class)
                .subscribe(callback);
    }

    public static void loadTopicDetail(String topicId, Subscriber<TopicDetailBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        ApiClient.getInstance().get(String.format("app/server/app/topic/detail/%s.json", topicId), map, TopicDetailBean.class)
                .subscribe(callback);
    }

    public static void loadTopicList(String sortType, String topicId, String pageNum, Subscriber<TopicListBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("topicId", topicId);
        // A non-empty sortType always comes with sortDirection desc. Without a sortType neither
        // field is sent, so callers cannot choose the direction.
        if (!TextUtils.isEmpty(sortType)) {
            params.put("sortType", sortType);
            params.put("sortDirection", "desc");
        }
        params.put("pageNumber", pageNum);
        params.put("pageSize", "15");
        // Paged topic items come from topic/detail/pageList.json with topicId in the query, not
        // from the topic/detail/{id}.json path that loadTopicDetail formats.
        ApiClient.getInstance().get("app/server/app/topic/detail/pageList.json", params, TopicListBean.class)
                .subscribe(callback);
    }
}
