/*
 * Minimal serializable response body carrying a message and a code, both strings.
 */
package unnamed;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    public String message;

    public String code;
}
