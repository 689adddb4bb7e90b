/*
 * Response whose data field is this package's Data type.
 */
package fm.qingting.dfmi.bean.categorypagelist;

import unnamed.BaseResponse;

public class CategoryListBean extends BaseResponse {

    public Data data;

}
