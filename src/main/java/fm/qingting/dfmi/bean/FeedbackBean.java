/*
 * Response whose payload is a single string in the data field.
 */
package fm.qingting.dfmi.bean;

import unnamed.BaseResponse;

public class FeedbackBean extends BaseResponse {
    public String data;
}
