/*
 * Binds a ScenePanel to one of two layouts chosen by its type. Type 1 shows the guest layout with
 * register and login buttons. Type 2 shows the first SceneInfo: its image, a title colored by
 * scene type, its content, a detail arrow when it has a detail URL, and up to two action buttons.
 * Every tap goes to the ScenePanelListener held in the inherited listener field. The field is read
 * at tap time, so a listener set after bind still receives the taps. A null panel, or a type other
 * than 1 or 2, leaves every view as the previous bind left it.
 */
package ctrip.android.customerservice.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.listener.ScenePanelListener;
import ctrip.android.customerservice.model.SceneAction;
import ctrip.android.customerservice.model.SceneInfo;
import ctrip.android.customerservice.model.ScenePanel;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.StringUtil;

import java.util.List;

public class SceneViewHolder extends PanelViewHolder<ScenePanel, ScenePanelListener> {

    private RelativeLayout guestLayout;
    private TextView registerButton;
    private TextView loginButton;
    private RelativeLayout sceneInfoLayout;
    private ImageView sceneImage;
    private TextView sceneTitle;
    private TextView sceneContent;
    private TextView actionButton1;
    private TextView actionButton2;
    private ImageView detailArrow;

    /**
     * Inflates the scene panel layout through the parent class and looks up each view once; bind
     * assumes all of them exist in that layout.
     */
    public SceneViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.ykf_panel_scene);
        guestLayout = (RelativeLayout) itemView.findViewById(R.id.flight_panel_scene_layout_guest);
        sceneInfoLayout = (RelativeLayout) itemView.findViewById(R.id.flight_panel_scene_layout_info);

        sceneImage = itemView.findViewById(R.id.flight_panel_scene_image);
        sceneTitle = itemView.findViewById(R.id.flight_panel_scene_title);
        sceneContent = itemView.findViewById(R.id.flight_panel_scene_content);
        registerButton = itemView.findViewById(R.id.flight_panel_scene_button_register);
        loginButton = itemView.findViewById(R.id.flight_panel_scene_button_login);
        actionButton1 = itemView.findViewById(R.id.flight_panel_scene_button_action1);
        actionButton2 = itemView.findViewById(R.id.flight_panel_scene_button_action2);
        detailArrow = (ImageView) itemView.findViewById(R.id.flight_panel_scene_image_arrow);
    }

    @Override
    public void setListener(ScenePanelListener listener) {
        super.setListener(listener);
        // Storing the listener here matters because every click handler created in bind reads this
        // field when the tap happens, not when it is bound.
        this.listener = listener;
    }

    @Override
    public void bind(ScenePanel data) {
        super.bind(data);
        if (data != null) {
            // 游客界面
            if (data.getType() == 1) {
                // Guest mode shows the register and login buttons and hides the scene card, so
                // only one of the two layouts is visible at a time.
                guestLayout.setVisibility(View.VISIBLE);
                sceneInfoLayout.setVisibility(View.GONE);
                // 注册按钮点击
                registerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSceneRegisterClick();
                        }
                    }
                });

                // 登录按钮点击
                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSceneLoginClick();
                        }
                    }
                });
            } else if (data.getType() == 2) {// 登录后个人情景推荐面板
                guestLayout.setVisibility(View.GONE);
                sceneInfoLayout.setVisibility(View.VISIBLE);

                // Action buttons and the arrow are hidden first because the holder is reused; each
                // one is shown again below only if the current SceneInfo supplies it.
                actionButton1.setVisibility(View.GONE);
                actionButton2.setVisibility(View.GONE);
                detailArrow.setVisibility(View.GONE);

                if (data.getSceneInfos() != null && data.getSceneInfos().size() > 0) {
                    // Only the first SceneInfo is displayed; any further entries in the list are
                    // ignored.
                    final SceneInfo sceneInfo = data.getSceneInfos().get(0);
                    if (sceneInfo != null) {
                        CtripImageLoader.getInstance()
                                .displayImage(sceneInfo.getImageUrl(), sceneImage);
                        // Type 1 gets the first title color and every other type gets #333333, so
                        // the type 2 and fallback branches give the same result.
                        if (sceneInfo.getType() == 1) {
                            sceneTitle.setTextColor(Color.parseColor("#FF6600"));
                        } else if (sceneInfo.getType() == 2) {
                            sceneTitle.setTextColor(Color.parseColor("#333333"));
                        } else {
                            sceneTitle.setTextColor(Color.parseColor("#333333"));
                        }

                        sceneTitle.setText(sceneInfo.getTitle());
                        sceneContent.setText(sceneInfo.getContent());

                        // 设置详情箭头
                        if (StringUtil.isNotEmpty(sceneInfo.getDetailUrl())) {
                            detailArrow.setVisibility(View.VISIBLE);
                        }

                        // 设置卡片点击事件
                        sceneInfoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onScenePanelClick(sceneInfo.getType(),
                                            sceneInfo.getDetailUrl());
                                }
                            }
                        });

                        // Index 0 fills actionButton1 and index 1 fills actionButton2; with three
                        // actions, only the first two get buttons. A null entry keeps its button
                        // hidden from the reset above.
                        List<SceneAction> actionItems = sceneInfo.getActions();
                        if (actionItems != null && actionItems.size() > 0) {
                            for (int i = 0; i < actionItems.size(); i++) {
                                if (i == 0) {
                                    // The action is copied into a final local so the click handler
                                    // can report this exact action together with its SceneInfo.
                                    final SceneAction firstAction = actionItems.get(i);
                                    if (firstAction != null) {
                                        actionButton1.setVisibility(View.VISIBLE);
                                        actionButton1.setText(firstAction.getText());
                                        actionButton1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (listener != null) {
                                                    listener.onActionClick(sceneInfo, firstAction);
                                                }
                                            }
                                        });
                                    }
                                } else if (i == 1) {
                                    final SceneAction secondAction = actionItems.get(i);
                                    if (secondAction != null) {
                                        actionButton2.setVisibility(View.VISIBLE);
                                        actionButton2.setText(secondAction.getText());
                                        actionButton2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (listener != null) {
                                                    listener.onActionClick(sceneInfo, secondAction);
                                                }
                                            }
                                        });
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }
}
