/*
 * Plain holder pairing an icon link with display text. Both are set by the constructor and can be
 * changed by the setters; unlike the response types, it does not extend BaseResponse.
 */
package fm.qingting.dfmi.bean;

public class HorizonBean {
    private String iconlink;
    private String text;

    public HorizonBean(String iconlink, String text) {
        this.iconlink = iconlink;
        this.text = text;
    }

    public String getIconlink() {
        return iconlink;
    }

    public void setIconlink(String iconlink) {
        this.iconlink = iconlink;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
