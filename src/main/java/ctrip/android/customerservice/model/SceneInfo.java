/*
 * Holds one scene card: an id, title, content, image and detail URLs, an int type and the list of
 * SceneAction buttons. Values are stored as set; the strings and the list are null and the type is
 * 0 until set.
 */
package ctrip.android.customerservice.model;

import java.util.List;

/**
 * One scene card and its action buttons.
 */
public class SceneInfo {

    private String sceneId;
    private String title;
    private String content;
    private String imageUrl;
    private String detailUrl;
    /**
     * The card's own type, kept apart from the type of each SceneAction in the actions list.
     */
    private int type;
    /**
     * getActions returns the same list object passed to setActions, so the caller's later edits to
     * it show here.
     */
    private List<SceneAction> actions;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SceneAction> getActions() {
        return actions;
    }

    public void setActions(List<SceneAction> actions) {
        this.actions = actions;
    }
}
