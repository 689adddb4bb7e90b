/*
 * Issues order requests. createOrder and payOrder post signed maps, while the transaction-record
 * and purchased-book calls are plain GETs. A signed call starts from SignUtils.newParams and adds
 * its own fields, a millisecond timestamp t and a Bearer token built from the stored user token.
 * It then computes sign over that map and only afterwards adds sign itself. Responses reach the
 * caller's Subscriber through the stream ApiClient returns, and no state is kept between calls.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fm.qingting.dfmi.bean.bookshelf.BookShelfBean;
import fm.qingting.dfmi.bean.order.NewOrderBean;
import fm.qingting.dfmi.bean.transrecord.TransRecordBean;

import java.util.HashMap;
import java.util.Map;
import org.reactivestreams.Subscriber;

public class OrderRequests {

    public static void createOrder(String productId, String productName, String fixPrice,
                                   String productPicUrl, String providerId, String providerName,
                                   String author, String by, int sectionNum,
                                   String channelId, String channelName, long totalTime, String albumCode,
                                   Subscriber<NewOrderBean> callback) {
        // The map is raw-typed. Price unit and product language come from UserSettings rather than
        // from the caller.
        Map map = SignUtils.newParams();
        map.put("productId", productId);
        map.put("productName", productName);
        map.put("fixPrice", fixPrice);
        map.put("fixPriceUnit", UserSettings.getInstance().getPriceUnit());
        map.put("productPicUrl", productPicUrl);
        map.put("providerId", providerId);
        map.put("providerName", providerName);
        map.put("productLang", UserSettings.getInstance().getProductLang());
        // t is taken once, so the map and the signOrder call below see the same timestamp and
        // token.
        long t = System.currentTimeMillis();
        String token = "Bearer " + UserSettings.getInstance().getUserToken();
        // For author "A", by "B", sectionNum 3, channelId "7", channelName "C", albumCode "X" and
        // totalTime 90, state is
        // {author:"A",by:"B",sectionNum:3,channelId:"7",channelName:"C",albumCode:"X",totalTime:90}.
        // Text values are written as JSON strings, so a quote or backslash in a name is escaped.
        Gson json = new GsonBuilder().disableHtmlEscaping().create();
        // author, by, sectionNum, channelId, channelName, albumCode and totalTime reach the server
        // only inside state, never as separate map fields.
        String state = "{author:" + json.toJson(author)
                + ",by:" + json.toJson(by)
                + ",sectionNum:" + sectionNum
                + ",channelId:" + json.toJson(channelId)
                + ",channelName:" + json.toJson(channelName)
                + ",albumCode:" + json.toJson(albumCode)
                + ",totalTime:" + totalTime
                + "}";
        map.put("t", t + "");
        map.put("state", state);
        map.put("token", token);
        String sign = SignUtils.sign(map);
        SignUtils.signOrder(productId, productName, fixPrice, "usd", productPicUrl,
                providerId, providerName, state, t, token);
        // sign is put after signing, so the posted map equals the signed one plus this key.
        map.put("sign", sign);
        ApiClient.getInstance().post("order/user/new", map, NewOrderBean.class).subscribe(callback);
    }

    public static void payOrder(String orderId, String paymentId, Subscriber<BaseResponse> callback) {
        Map map = SignUtils.newParams();
        map.put("orderId", orderId);
        map.put("paymentID", paymentId);
        long t = System.currentTimeMillis();
        // Follows the same order as createOrder: business fields orderId and paymentID first, then
        // t and token, then sign computed and added last.
        String token = "Bearer " + UserSettings.getInstance().getUserToken();
        map.put("t", t + "");
        map.put("token", token);
        String sign = SignUtils.sign(map);
        map.put("sign", sign);
        ApiClient.getInstance().post("order/user/pay", map, BaseResponse.class).subscribe(callback);
    }

    public static void loadTransactionRecords(String pageNo, Subscriber<TransRecordBean> callback) {
        Map<String, String> map = new HashMap<>();
        // Always asks for orders with status payed, in the product language from UserSettings, 15
        // per page.
        map.put("status", "payed");
        map.put("productLang", UserSettings.getInstance().getProductLang());
        map.put("pageNumber", pageNo);
        map.put("pageSize", "15");
        ApiClient.getInstance().get("order/user/mine", map, TransRecordBean.class).subscribe(callback);
    }

    public static void loadPurchasedBooks(String sortType, String pageNum, Subscriber<BookShelfBean> callback) {
        Map<String, String> map = new HashMap<>();
        // sortType is sent only when non-empty, and each page asks for up to 1000 orders.
        if (!TextUtils.isEmpty(sortType)) map.put("sortType", sortType);
        map.put("pageNumber", pageNum);
        map.put("pageSize", "1000");
        ApiClient.getInstance().get("app/server/app/order/info/getOrderPages.json", map, BookShelfBean.class)
                .subscribe(callback);
    }

    public static void loadPurchasedBookPages(String sortType, String pageNum, Subscriber<BookShelfBean> callback) {
        // Builds the same request as loadPurchasedBooks field for field.
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(sortType)) map.put("sortType", sortType);
        map.put("pageNumber", pageNum);
        map.put("pageSize", "1000");
        ApiClient.getInstance().get("app/server/app/order/info/getOrderPages.json", map, BookShelfBean.class)
                .subscribe(callback);
    }
}
