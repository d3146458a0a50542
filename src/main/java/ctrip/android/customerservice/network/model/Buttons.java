/*
 * Holds one button as parsed from a response (its label, link and action code) and converts it
 * into the SceneAction used by the business layer. ScenePanel calls toBusinessModel once for each
 * non-null entry of its button list.
 */
package ctrip.android.customerservice.network.model;

import ctrip.android.customerservice.model.SceneAction;

/**
 * <pre>
 * 描述: 按钮
 * </pre>
 */
public class Buttons {

    private String text;            // 文本
    private String url;             // 链接地址
    private int actionType;         // 动作类型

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

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    @Override
    public String toString() {
        return "Buttons{" +
            "text='" + text + '\'' +
            ", url='" + url + '\'' +
            ", actionType=" + actionType +
            '}';
    }


    /**
     * Copies the three fields one to one into a new SceneAction each call; actionType becomes the
     * action's type and its value is not checked.
     */
    public SceneAction toBusinessModel(){
        SceneAction action = new SceneAction();
        action.setType(this.getActionType());
        action.setText(this.getText());
        action.setUrl(this.getUrl());
        return action;
    }
}
