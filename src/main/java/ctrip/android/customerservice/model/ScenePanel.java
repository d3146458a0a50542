/*
 * Holds the scene panel as a BasePanel: an int type, a title, a more URL and the SceneInfo list.
 * The type is 0 until setType is called, which is neither of the two kinds the class comment
 * names.
 */
package ctrip.android.customerservice.model;

import java.util.List;

/**
 * The scene panel. Type 1 is the logged-out placeholder, type 2 carries scenes from the server.
 */
public class ScenePanel extends BasePanel {

    private int type;
    private String title;
    private String moreUrl;
    private List<SceneInfo> sceneInfos;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public List<SceneInfo> getSceneInfos() {
        return sceneInfos;
    }

    public void setSceneInfos(List<SceneInfo> sceneInfos) {
        this.sceneInfos = sceneInfos;
    }
}
