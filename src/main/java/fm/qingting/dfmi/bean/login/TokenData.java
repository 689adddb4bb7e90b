/*
 * Holds the token string returned inside a login response.
 */
package fm.qingting.dfmi.bean.login;

public class TokenData {
    public String token;
}
