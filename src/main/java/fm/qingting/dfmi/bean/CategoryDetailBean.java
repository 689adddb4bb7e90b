package fm.qingting.dfmi.bean;

import fm.qingting.dfmi.bean.categorypagelist.Data;

import unnamed.BaseResponse;

/**
 * Response for one channel's header; its fields are those of a channel list item.
 */
public class CategoryDetailBean extends BaseResponse {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends Data.DataBean {
    }
}
