/*
 * signOrder puts the ten order fields into a sorted map and passes it to sign, which joins the
 * fields and hashes the text with Md5Util.
 */
package unnamed;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs order calls: sign is the lowercase hex MD5 of every field, sorted by name and joined as
 * name=value with '&'. newParams keeps the fields sorted.
 */
public class SignUtils {

    public static Map<String, String> newParams() {
        // A TreeMap iterates its keys in String order, so the fields come out sorted whatever
        // order they were put in.
        return new TreeMap<>();
    }

    public static String sign(Map<String, String> params) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (joined.length() > 0) {
                joined.append('&');
            }
            // For {t=5, a=x} the joined text is "a=x&t=5", because the separator is added only
            // before the second and later pairs.
            joined.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return Md5Util.md5Hex(joined.toString());
    }

    public static String signOrder(String productId, String productName, String fixPrice, String fixPriceUnit,
                                   String productPicUrl, String providerId, String providerName,
                                   String state, long t, String token) {
        Map<String, String> params = newParams();
        params.put("productId", productId);
        params.put("productName", productName);
        params.put("fixPrice", fixPrice);
        params.put("fixPriceUnit", fixPriceUnit);
        params.put("productPicUrl", productPicUrl);
        params.put("providerId", providerId);
        params.put("providerName", providerName);
        params.put("state", state);
        params.put("t", t + "");
        params.put("token", token);
        return sign(params);
    }
}
