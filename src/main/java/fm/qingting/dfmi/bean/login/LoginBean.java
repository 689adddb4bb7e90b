/*
 * Response whose data field carries a TokenData holding the token string.
 */
package fm.qingting.dfmi.bean.login;

import unnamed.BaseResponse;

public class LoginBean extends BaseResponse {
    public TokenData data;
}
