/*
 * Response with two nested data levels before the TransRecord list, so a reader goes through
 * data.data.data and must check each level for null.
 */
package fm.qingting.dfmi.bean.bookshelf;

import fm.qingting.dfmi.bean.transrecord.TransRecord;

import java.util.List;

import unnamed.BaseResponse;

public class BookShelfBean extends BaseResponse {
    public BookShelfData data;

    public static class BookShelfData {
        public BookShelfInnerData data;
    }

    public static class BookShelfInnerData {
        public List<TransRecord> data;
    }
}
