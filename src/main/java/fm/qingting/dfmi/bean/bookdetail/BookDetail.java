/*
 * Carries one book parsed into public fields, plus four private fields reached only through their
 * accessors. Three methods derive values rather than return a field: getStringPrice adds the
 * currency sign chosen by UserSettings' price unit, getTotalTimeMillis turns seconds into
 * milliseconds, and getIntScore rounds the score to whole stars.
 */
package fm.qingting.dfmi.bean.bookdetail;

import fm.qingting.dfmi.service.player.model.Song;

import unnamed.UserSettings;

/**
 * A book (album) as the server sends it in details and lists; recommend and topic lists name it
 * with the album* fields. orderId, comment, playing and download are kept by the app itself.
 */
public class BookDetail {
    public String id;
    public String name;
    public String code;
    public String albumId;
    public String albumName;
    public String albumCode;
    public String imgUrl;
    public String author;
    public String podcast;
    public String price;
    public String supplierId;
    public String brandName;
    public int sectionNum;
    public String channelId;
    public String channelName;
    /**
     * Seconds.
     */
    public int totalTime;
    public boolean hasBuy;
    /**
     * Kept fractional; getIntScore rounds it for whole-star display, so a change of scale here
     * changes the stars shown.
     */
    public double score;
    public int evaluateNum;
    public String language;
    public String audioPublishTime;
    public String introduction;
    /**
     * The trial chapter.
     */
    public Song audio;
    private String orderId;
    private boolean comment;
    private boolean playing;
    private boolean download;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumCode() {
        return albumCode;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPodcast() {
        return podcast;
    }

    public void setPodcast(String podcast) {
        this.podcast = podcast;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The price with the sign of the user's currency, as TransRecord shows it.
     */
    public String getStringPrice() {
        // Matches "rub" exactly and case-sensitively; any other unit, a null one included, falls
        // to the dollar sign. For example, unit "rub" and price "4.99" give "₽ 4.99", and unit
        // "usd" gives "$ 4.99". The price text is appended as sent, with no formatting.
        return ("rub".equals(UserSettings.getInstance().getPriceUnit()) ? "₽ " : "$ ") + price;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getBrandName() {
        return brandName;
    }

    public int getSectionNum() {
        return sectionNum;
    }

    public void setSectionNum(int sectionNum) {
        this.sectionNum = sectionNum;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public long getTotalTimeMillis() {
        // The long literal widens the value before the multiply, so large totals cannot overflow
        // int: 3,600 s gives 3,600,000 ms, and even Integer.MAX_VALUE seconds stays exact.
        return totalTime * 1000L;
    }

    public boolean isHasBuy() {
        return hasBuy;
    }

    public void setHasBuy(boolean hasBuy) {
        this.hasBuy = hasBuy;
    }

    public double getScore() {
        return score;
    }

    /**
     * The score rounded to whole stars.
     */
    public int getIntScore() {
        // Math.round rounds half up, so 3.5 becomes 4 and 3.49 becomes 3; the long result is then
        // narrowed to int.
        return (int) Math.round(score);
    }

    public int getEvaluateNum() {
        return evaluateNum;
    }

    public String getLanguage() {
        return language;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
