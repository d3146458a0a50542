/*
 * Holds one scene card from a response (title, content, image, detail link, type code, id and a
 * list of Buttons) and converts it into a SceneInfo. toBusinessModel copies the scalar fields and
 * turns each non-null button into a SceneAction through Buttons.toBusinessModel.
 */
package ctrip.android.customerservice.network.model;

import ctrip.android.customerservice.model.SceneAction;
import ctrip.android.customerservice.model.SceneInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 描述:  各种场景卡
 * </pre>
 */
public class ScenePanel {

    private String title;               // 标题
    private String content;             // 内容
    private String imageUrl;            // 图片URL
    private String detailUrl;           // 详情Url
    private int sceneType;              // 场景卡分类
    private String sceneId;            // 场景卡ID
    private List<Buttons> buttons;      // 按钮列表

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

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public List<Buttons> getButtons() {
        return buttons;
    }

    public void setButtons(List<Buttons> buttons) {
        this.buttons = buttons;
    }

    /**
     * Prints the buttons through List.toString, which uses each Buttons' own toString.
     */
    @Override
    public String toString() {
        return "ScenePanel{" +
            "title='" + title + '\'' +
            ", content='" + content + '\'' +
            ", imageUrl='" + imageUrl + '\'' +
            ", detailUrl='" + detailUrl + '\'' +
            ", sceneType=" + sceneType +
            ", sceneId='" + sceneId + '\'' +
            ", buttons=" + buttons +
            '}';
    }


    /**
     * Returns a new SceneInfo each call; sceneType becomes its type and the other fields keep
     * their names.
     */
    public SceneInfo toBusinessModel() {
        SceneInfo scene = new SceneInfo();
        scene.setSceneId(this.getSceneId());
        scene.setTitle(this.getTitle());
        scene.setContent(this.getContent());
        scene.setImageUrl(this.getImageUrl());
        scene.setDetailUrl(this.getDetailUrl());
        scene.setType(this.getSceneType());
        List<Buttons> buttons = this.getButtons();
        // Starts as null, so a missing or empty button list gives the scene null actions rather
        // than an empty list. setActions below is called either way.
        List<SceneAction> actions = null;
        if (buttons != null && buttons.size() > 0) {
            actions = new ArrayList<>();
            for (Buttons button : buttons) {
                // Null buttons are dropped, so a list holding only nulls yields an empty, non-null
                // action list.
                if (button != null) {
                    actions.add(button.toBusinessModel());
                }
            }
        }
        scene.setActions(actions);
        return scene;
    }
}
