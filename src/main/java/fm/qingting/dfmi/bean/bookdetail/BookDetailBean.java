/*
 * Response whose data field holds a single BookDetail object.
 */
package fm.qingting.dfmi.bean.bookdetail;

import unnamed.BaseResponse;

public class BookDetailBean extends BaseResponse {
    public BookDetail data;

}
