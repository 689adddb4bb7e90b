/*
 * Static wrappers for app server calls. Each method puts its arguments into a string map under
 * fixed keys. It hands the relative path, the map and the expected response class to the ApiClient
 * singleton, then subscribes the caller's Subscriber to the stream that comes back. The caller's
 * Subscriber gets the parsed result or the error. The saves and the feedback call go through post;
 * the user-info calls go through get.
 */
package unnamed;

import fm.qingting.dfmi.bean.FeedbackBean;
import fm.qingting.dfmi.bean.userinfo.UserInfoBean;

import java.util.HashMap;
import java.util.Map;
import org.reactivestreams.Subscriber;

public class AppApi {
    public static void saveFeedback(String email, String topic, String content, Subscriber<FeedbackBean> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("topic", topic);
        params.put("content", content);
        ApiClient.getInstance().post("app/server/app/feedback/save.json", params, FeedbackBean.class).subscribe(callBack);
    }

    /**
     * 保存用户评分
     */
    public static void saveScore(String albumId, String orderId, String score, Subscriber<BaseResponse> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("albumId", albumId);
        params.put("orderId", orderId);
        params.put("score", score);
        // The score is passed through as a string, exactly as the caller gave it.
        ApiClient.getInstance().post("app/server/app/score/info/save.json", params, BaseResponse.class).subscribe(callBack);
    }


    /**
     * 更新用户名称
     */
    public static void updateUserName(String name, Subscriber<BaseResponse> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        // This update goes through get rather than post, so the name is sent the same way as the
        // read calls' parameters.
        ApiClient.getInstance().get("app/server/app/user/info/updateUserName.json", params, BaseResponse.class).subscribe(callBack);
    }

    /**
     * <p>查看用户信息</p>
     */
    public static void getUserInfo(Subscriber<UserInfoBean> callBack) {
        HashMap<String, String> params = new HashMap<>();
        // No parameters are needed here, but an empty map is still passed so the get signature is
        // satisfied.
        ApiClient.getInstance().get("app/server/app/user/info/detail.json", params, UserInfoBean.class).subscribe(callBack);
    }

    /**
     * 删除用户信息
     */
    public static void deleteUserInfo(Subscriber<BaseResponse> callBack) {
        HashMap<String, String> params = new HashMap<>();
        ApiClient.getInstance().get("app/server/app/user/info/delete.json", params, BaseResponse.class).subscribe(callBack);
    }
}
