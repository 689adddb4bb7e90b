/*
 * Response whose data field holds this package's RecommendData.
 */
package fm.qingting.dfmi.bean.recommendpagelist;

import unnamed.BaseResponse;

public class RecommendListBean extends BaseResponse {

    public RecommendData data;
}
