/*
 * Response whose data field is the BookDetail list itself, with no wrapper object.
 */
package fm.qingting.dfmi.bean.search;

import fm.qingting.dfmi.bean.bookdetail.BookDetail;

import java.util.List;

import unnamed.BaseResponse;

public class SearchRecommendBean extends BaseResponse {
    public List<BookDetail> data;
}
