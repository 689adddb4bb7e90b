/*
 * Adds one UserInfo payload field, data, to what BaseResponse carries.
 */
package fm.qingting.dfmi.bean.userinfo;

import unnamed.BaseResponse;

public class UserInfoBean extends BaseResponse {
    public UserInfo data;
}
