/*
 * One purchase record, with public fields filled from a response and getters that shape them for
 * display. getFixPrice prefixes a currency sign chosen by product language, and getOrderTime
 * formats the long timestamp through TimeFormatter. The profile getters fall back to an empty
 * string or 0 when profile is null.
 */
package fm.qingting.dfmi.bean.transrecord;

import android.text.TextUtils;

import unnamed.TimeFormatter;

public class TransRecord {
    public String orderID;
    public String productName;
    public String produtPicUrl;
    public String fixPrice;
    public String payTime;
    public long orderTime;
    public String payPrice;
    public String paymentID;
    public String productId;
    public ProfileBean profile;
    public String providerId;
    public String providerName;
    public String productLang;
    public boolean isEvaluate;

    public String getOrderID() {
        return orderID;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPicUrl() {
        return produtPicUrl;
    }

    public String getFixPrice() {
        // The sign is prefixed to the raw string as it is; for example, productLang ru_RU and
        // fixPrice 4.99 give "₽ 4.99".
        return getCurrencySign() + fixPrice;
    }

    public String getCurrencySign() {
        // Only an exact ru_RU match gets the ruble sign, checked null-safely by TextUtils.equals;
        // any other or null language gets the dollar sign. Both signs end with a space.
        if (TextUtils.equals(productLang, "ru_RU")) {
            return "₽ ";
        } else {
            return "$ ";
        }
    }

    public String getOrderTime() {
        return TimeFormatter.formatDateTime(orderTime);
    }

    public String getPaymentID() {
        return paymentID;
    }

    public String getAuthor() {
        return profile != null ? profile.author : "";
    }

    public String getBy() {
        return profile != null ? profile.by : "";
    }

    public int getSectionNum() {
        return profile != null ? profile.sectionNum : 0;
    }

    public int getTotalTime() {
        // Integer division by 1000 drops the remainder, so 125500 gives 125, and a missing profile
        // gives 0.
        return profile != null ? profile.totalTime / 1000 : 0;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isEvaluate() {
        return isEvaluate;
    }

    public void setEvaluate(boolean evaluate) {
        isEvaluate = evaluate;
    }

    public static class ProfileBean {
        public String author;
        public String by;
        public int sectionNum;
        public int totalTime;
        public String channelId;
        public String channelName;
    }
}
