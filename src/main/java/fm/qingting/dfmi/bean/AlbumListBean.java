/*
 * Response whose data object wraps a BookDetail list under a second data field.
 */
package fm.qingting.dfmi.bean;

import fm.qingting.dfmi.bean.bookdetail.BookDetail;

import java.util.List;

import unnamed.BaseResponse;

public class AlbumListBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public List<BookDetail> data;
    }

}
