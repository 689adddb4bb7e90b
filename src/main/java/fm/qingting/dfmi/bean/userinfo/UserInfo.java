/*
 * A user's id, nickname and email as public fields with read-only getters.
 */
package fm.qingting.dfmi.bean.userinfo;

public class UserInfo {
    public String id;
    public String nickName;
    public String email;

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getEmail() {
        return email;
    }
}
