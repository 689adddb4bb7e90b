/*
 * Response model whose data holds integer duration and expire values and a list of editions, each
 * a bitrate with its URL strings.
 */
package fm.qingting.dfmi.bean.url;

import java.util.List;

import unnamed.BaseResponse;

public class DownUrlBean extends BaseResponse {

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
