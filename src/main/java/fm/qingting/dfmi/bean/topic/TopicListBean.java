/*
 * Response whose data object wraps a BookDetail list under a second data field, shaped like
 * AlbumListBean.
 */
package fm.qingting.dfmi.bean.topic;

import fm.qingting.dfmi.bean.bookdetail.BookDetail;

import java.util.List;

import unnamed.BaseResponse;

public class TopicListBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public List<BookDetail> data;
    }

}
