/*
 * Mutable holder of one rich-text segment. text, link and textType all start as "", so a segment
 * without a link reads an empty link rather than null; setters store nulls as given.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

/**
 * One part of a rich text: its text, its link and the kind of link (TextType).
 */
public class RobatDetailResponseText implements Serializable {
    private String text = "";
    private String link = "";
    private String textType = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTextType() {
        return textType;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }
}
