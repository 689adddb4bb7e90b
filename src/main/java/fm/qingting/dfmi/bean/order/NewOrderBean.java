/*
 * Response whose data field carries a newly created order's details.
 */
package fm.qingting.dfmi.bean.order;

import unnamed.BaseResponse;

public class NewOrderBean extends BaseResponse {
    public NewOrderData data;

}
