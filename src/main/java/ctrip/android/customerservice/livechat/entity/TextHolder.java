/*
 * Mutable holder for a single string in a public field.
 */
package ctrip.android.customerservice.livechat.entity;

public class TextHolder {

    public TextHolder(String text){
        this.text = text;
    }

    public String text;
}
