/*
 * Holds one scene button: its int type, label text and URL. The type is not checked, so values
 * other than 0 and 1 are stored as given, and it is 0 until set.
 */
package ctrip.android.customerservice.model;

/**
 * A scene button. Type 0 opens the URL, type 1 cancels the scene after a confirmation.
 */
public class SceneAction {

    private int type;
    private String text;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
