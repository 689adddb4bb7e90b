/*
 * Response model with the same shape as DownUrlBean, but its nested types are separate classes, so
 * values of one cannot be assigned to the other.
 */
package fm.qingting.dfmi.bean.url;

import java.util.List;

import unnamed.BaseResponse;

public class PlayUrlBean extends BaseResponse {

    public PlayUrlData data;

    public static class PlayUrlData {
        public int duration;
        public int expire;
        public List<EditionsBean> editions;
    }

    public static class EditionsBean {
        public int bitrate;
        public List<String> urls;
    }
}
