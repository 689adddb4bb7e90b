/*
 * Response whose data field holds one topic's TopicDetailData.
 */
package fm.qingting.dfmi.bean.topic;

import unnamed.BaseResponse;

public class TopicDetailBean extends BaseResponse {
    public TopicDetailData data;
}
