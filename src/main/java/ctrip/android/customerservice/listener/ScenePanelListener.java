package ctrip.android.customerservice.listener;

import ctrip.android.customerservice.model.SceneAction;
import ctrip.android.customerservice.model.SceneInfo;

/**
 * Callbacks from SceneViewHolder, which checks for null before each call.
 */
public interface ScenePanelListener extends CustomerServiceListener {

    /**
     * 情景卡片点击
     *
     * @param type 情景类型
     * @param url  详情地址
     */
    void onScenePanelClick(int type, String url);

    /**
     * Register button in the guest layout (panel type 1).
     */
    void onSceneRegisterClick();

    /**
     * 点击登录
     */
    void onSceneLoginClick();

    /**
     * action点击
     *
     * @param info   情景信息
     * @param action 操作项
     */
    void onActionClick(SceneInfo info, SceneAction action);
}
