/*
 * Binds a list of chat message entities to row views in a customer-service chat list.
 * getItemViewType maps each entity's msgType to one of fourteen row types, using the sender id
 * only for plain text. inflateView picks the layout for a fresh row, and newView fills the shared
 * widgets (time, history strip, avatar, send status) and then the widgets of that row type.
 * newView hands image rows to loadImageContent, rating captions to updateRatingLabel and the
 * avatar to loadAvatar. Rating rows keep their score, checked reasons, summary and submitted flag
 * in ComplaintLogic keyed by list position, and read them back each time the row is rebound.
 */
package ctrip.android.customerservice.livechat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.ubt.mobile.util.LogCatUtil;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.android.customerservice.R;
import ctrip.android.customerservice.livechat.base.ViewFinder;
import ctrip.android.customerservice.livechat.common.ChatTextHelper;
import ctrip.android.customerservice.livechat.common.PictureUtils;
import ctrip.android.customerservice.livechat.common.StringHelper;
import ctrip.android.customerservice.livechat.entity.ChatMsgEntity;
import ctrip.android.customerservice.livechat.entity.LogicEntity.QuestionItem;
import ctrip.android.customerservice.livechat.entity.adapter.complaint.ComplaintLogic;
import ctrip.android.customerservice.livechat.widget.QuestionItemRelativeLayout;
import ctrip.android.customerservice.livechat.widget.QuestionItemTextView;
import ctrip.android.customerservice.livechat.widget.ScoreButton;
import ctrip.base.ui.image.CtripCircleImageView;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageChatAdapter
  extends BaseListAdapter<ChatMsgEntity>
{
  /**
   * Prefix for the error logs written when an image row fails to bind or a thumbnail cannot be
   * built.
   */
  private static String logTag = "MessageChatAdapter";
  /**
   * Compared against each entity's belongId to pick the self layout. It starts empty, so until
   * setCurrentUserId runs, only entities whose belongId is the empty string count as the user's
   * own.
   */
  private String currentUserId = "";
  /**
   * Twenty view ids handed out in order to self-help options: option i gets cs_chat_option_(i+1).
   * The self-help loop stops at this list's size, so it also caps how many options a row shows.
   */
  public List<Integer> itemIds;
  /**
   * View-type ids 0 to 13, all distinct, so getViewTypeCount can return 14. For msgType 2 to 13,
   * getItemViewType returns a type whose value equals the msgType itself, for example msgType 9
   * gives TYPE_OPTION_LIST = 9.
   */
  private final int TYPE_OTHER;
  private final int TYPE_SELF;
  private final int TYPE_ROBOT;
  private final int TYPE_IMAGE_SELF;
  private final int TYPE_IMAGE_OTHER;
  private final int TYPE_CARD;
  private final int TYPE_RATING;
  private final int TYPE_QUESTION;
  private final int TYPE_SELF_HELP;
  private final int TYPE_OPTION_LIST;
  private final int TYPE_TEXT_ITEM;
  private final int TYPE_LINK;
  private final int TYPE_PICTURE_CONTENT;
  private final int TYPE_RICH_TEXT;
  
  public MessageChatAdapter(Context context, List<ChatMsgEntity> items)
  {
    super(context, items);
    TYPE_OTHER = 0;
    TYPE_SELF = 1;
    TYPE_ROBOT = 4;
    TYPE_IMAGE_SELF = 2;
    TYPE_IMAGE_OTHER = 3;
    TYPE_CARD = 5;
    TYPE_RATING = 6;
    TYPE_QUESTION = 7;
    TYPE_SELF_HELP = 8;
    TYPE_OPTION_LIST = 9;
    TYPE_TEXT_ITEM = 10;
    TYPE_LINK = 11;
    TYPE_PICTURE_CONTENT = 12;
    TYPE_RICH_TEXT = 13;
    // Insertion order matters: the self-help loop reads itemIds.get(index), so reordering these
    // lines changes which id each option position receives.
    itemIds = new ArrayList<>();
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_1));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_2));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_3));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_4));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_5));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_6));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_7));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_8));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_9));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_10));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_11));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_12));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_13));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_14));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_15));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_16));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_17));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_18));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_19));
    this.itemIds.add(Integer.valueOf(R.id.cs_chat_option_20));
  }
  
  /**
   * Only stores the id and does not refresh any row. Rows already bound keep their layout until
   * the list rebinds them.
   */
  public void setCurrentUserId(String userId)
  {
    currentUserId = userId;
  }
  
  @Override
  public int getItemViewType(int position)
  {
    // msgType is checked first, and the sender decides only when msgType is outside 2 to 13, for
    // example 0 or 1. Example: msgType 1 with belongId equal to currentUserId gives TYPE_SELF (1),
    // belongId "机器人" gives TYPE_ROBOT (4), and any other sender gives TYPE_OTHER (0). Both getters
    // are dereferenced, so a null msgType or belongId throws here.
    ChatMsgEntity entity = items.get(position);
    int viewType;
    if (entity.getMsgType().intValue() == 2)
    {
      viewType = TYPE_IMAGE_SELF;
    }
    else if (entity.getMsgType().intValue() == 3)
    {
      viewType = TYPE_IMAGE_OTHER;
    }
    else if (entity.getMsgType().intValue() == 4)
    {
      viewType = TYPE_ROBOT;
    }
    else if (entity.getMsgType().intValue() == 5)
    {
      viewType = TYPE_CARD;
    }
    else if (entity.getMsgType().intValue() == 6)
    {
      viewType = TYPE_RATING;
    }
    else if (entity.getMsgType().intValue() == 7)
    {
      viewType = TYPE_QUESTION;
    }
    else if (entity.getMsgType().intValue() == 8)
    {
      viewType = TYPE_SELF_HELP;
    }
    else if (entity.getMsgType().intValue() == 9)
    {
      viewType = TYPE_OPTION_LIST;
    }
    else if (entity.getMsgType().intValue() == 10)
    {
      viewType = TYPE_TEXT_ITEM;
    }
    else if (entity.getMsgType().intValue() == 11)
    {
      viewType = TYPE_LINK;
    }
    else if (entity.getMsgType().intValue() == 12)
    {
      viewType = TYPE_PICTURE_CONTENT;
    }
    else if (entity.getMsgType().intValue() == 13)
    {
      viewType = TYPE_RICH_TEXT;
    }
    else if (entity.getBelongId().equals(currentUserId))
    {
      viewType = TYPE_SELF;
    }
    else if (entity.getBelongId().equals("机器人"))
    {
      viewType = TYPE_ROBOT;
    }
    else
    {
      viewType = TYPE_OTHER;
    }
    return viewType;
  }
  
  @Override
  public int getViewTypeCount()
  {
    // Must be one more than the largest id getItemViewType can return (13). The Android list
    // machinery requires every view type to fall in [0, count) when it recycles rows by type.
    return 14;
  }
  
  /**
   * Chooses the layout by msgType again, in a different order from getItemViewType. msgType 4 is
   * not listed here, so it falls through to getItemViewType, gets TYPE_ROBOT and the robot text
   * layout. msgType 12 reuses the other-side image layout. The final else covers TYPE_SELF.
   * Inflating with a null parent means the XML root's layout_ attributes are not applied.
   */
  private View inflateView(ChatMsgEntity entity, int position)
  {
    View itemView;
    if (entity.getMsgType().intValue() == 2) {
      itemView = inflater.inflate(R.layout.cs_chat_row_image_self, null);
    } else if (entity.getMsgType().intValue() == 3) {
      itemView = inflater.inflate(R.layout.cs_chat_row_image_other, null);
    } else if (entity.getMsgType().intValue() == 5) {
      itemView = inflater.inflate(R.layout.cs_chat_row_system, null);
    } else if (entity.getMsgType().intValue() == 6) {
      itemView = inflater.inflate(R.layout.cs_chat_row_rating, null);
    } else if (entity.getMsgType().intValue() == 7) {
      itemView = inflater.inflate(R.layout.cs_chat_row_history_divider, null);
    } else if (entity.getMsgType().intValue() == 10) {
      itemView = inflater.inflate(R.layout.cs_chat_row_notice, null);
    } else if (entity.getMsgType().intValue() == 8) {
      itemView = inflater.inflate(R.layout.cs_chat_row_robot_answer, null);
    } else if (entity.getMsgType().intValue() == 9) {
      itemView = inflater.inflate(R.layout.cs_chat_row_option_list, null);
    } else if (entity.getMsgType().intValue() == 11) {
      itemView = inflater.inflate(R.layout.cs_chat_row_transferring, null);
    } else if (entity.getMsgType().intValue() == 12) {
      itemView = inflater.inflate(R.layout.cs_chat_row_image_other, null);
    } else if (entity.getMsgType().intValue() == 13) {
      itemView = inflater.inflate(R.layout.cs_chat_row_order, null);
    } else if (getItemViewType(position) == TYPE_OTHER) {
      itemView = inflater.inflate(R.layout.cs_chat_row_text_agent, null);
    } else if (getItemViewType(position) == TYPE_ROBOT) {
      itemView = inflater.inflate(R.layout.cs_chat_row_text_robot, null);
    } else {
      itemView = inflater.inflate(R.layout.cs_chat_row_text_self, null);
    }
    return itemView;
  }
  
  @Override
  public View newView(int position, View convertView, ViewGroup parent)
  {
    // A non-null convertView is reused as is. This is correct only because the list passes back
    // views of the same view type, which getItemViewType and getViewTypeCount make possible. Every
    // widget is looked up on every bind. The null checks on historyLayout, msgTimeText and the
    // avatar show that a lookup can come back null when the layout lacks that id.
    ChatMsgEntity entity = items.get(position);
    View view = convertView;
    if (convertView == null) {
      view = inflateView(entity, position);
    }
    // Runs for every row type. loadAvatar returns at once when the layout has no avatar view.
    loadAvatar(ViewFinder.findCachedView(view, R.id.cs_chat_avatar));
    ImageView arrowImage = ViewFinder.findCachedView(view, R.id.cs_chat_arrow);
    ImageView errorImage = ViewFinder.findCachedView(view, R.id.cs_chat_resend);
    TextView statusText = ViewFinder.findCachedView(view, R.id.cs_chat_status);
    TextView msgTimeText = ViewFinder.findCachedView(view, R.id.cs_chat_time);
    QuestionItemTextView contentText = ViewFinder.findCachedView(view, R.id.cs_chat_content);
    QuestionItemTextView htmlContentText = ViewFinder.findCachedView(view, R.id.cs_chat_order_title);
    QuestionItemTextView subContentText = ViewFinder.findCachedView(view, R.id.cs_chat_order_detail);
    TextView tipsText = ViewFinder.findCachedView(view, R.id.cs_chat_system_text);
    TextView answerText = ViewFinder.findCachedView(view, R.id.cs_chat_notice_text);
    ImageView pictureImage = ViewFinder.findCachedView(view, R.id.cs_chat_picture);
    ProgressBar loadingBar = ViewFinder.findCachedView(view, R.id.cs_chat_image_loading);
    ProgressBar sendingBar = ViewFinder.findCachedView(view, R.id.cs_chat_sending);
    LinearLayout questionOptionsLayout = ViewFinder.findCachedView(view, R.id.cs_chat_question_options);
    LinearLayout robotOptionsLayout = ViewFinder.findCachedView(view, R.id.cs_chat_robot_options);
    LinearLayout historyLayout = ViewFinder.findCachedView(view, R.id.cs_chat_history_strip);
    TextView historyTimeText = ViewFinder.findCachedView(view, R.id.cs_chat_history_time);
    TextView historyNameText = ViewFinder.findCachedView(view, R.id.cs_chat_history_name);
    // Hidden first so that a recycled view that last showed a history record does not keep its
    // strip.
    if (historyLayout != null) {
      historyLayout.setVisibility(View.GONE);
    }
    if (msgTimeText != null) {
      // History records move the time and sender name into the strip and hide the normal time
      // label. Other rows show the normal time, hidden when getMsgTime is exactly the empty
      // string.
      if (entity.getHistoryRecode())
      {
        historyLayout.setVisibility(View.VISIBLE);
        msgTimeText.setVisibility(View.GONE);
        historyTimeText.setText(entity.getMsgTime());
        historyNameText.setText(entity.getName());
      }
      else
      {
        msgTimeText.setVisibility(View.VISIBLE);
        if (entity.getMsgTime().equals("")) {
          msgTimeText.setVisibility(View.GONE);
        }
        msgTimeText.setText(entity.getMsgTime());
      }
    }
    // Picture-content rows hand the URL to the image loader and put the message text in the
    // image's content description, so accessibility services can read it.
    if (getItemViewType(position) == TYPE_PICTURE_CONTENT)
    {
      String contentUrl = entity.getContentURL();
      pictureImage.setContentDescription(entity.getContent());
      CtripImageLoader.getInstance().displayImage(contentUrl, pictureImage);
      LogUtil.d("imageURL:" + contentUrl);
    }
    // The title is hidden when content is blank after trimming, for example "  ". The sub-content
    // is always rendered as HTML, even when empty.
    if (getItemViewType(position) == TYPE_RICH_TEXT)
    {
      if (entity.getContent().trim().equals("")) {
        htmlContentText.setVisibility(View.GONE);
      } else {
        htmlContentText.setText(Html.fromHtml(entity.getContent()));
        htmlContentText.setVisibility(View.VISIBLE);
      }
      subContentText.setText(Html.fromHtml(entity.getSubContent()));
    }
    // Question (7) and text-item (10) rows show the raw content in the notice label, without HTML
    // parsing.
    if ((getItemViewType(position) == TYPE_QUESTION) || (getItemViewType(position) == TYPE_TEXT_ITEM)) {
      answerText.setText(entity.getContent());
    }
    // fillWidth, computed once for the whole row from the content and its option list, decides
    // below whether plain options span the full width or wrap their text.
    if (getItemViewType(position) == TYPE_SELF_HELP)
    {
      LogCatUtil.d("Adapter 自助", "1");
      Boolean fillWidth = StringHelper.allItemsWithinLength(entity.getContent(), entity.getContentList());
      // Both containers are emptied on every bind because a recycled view still holds the option
      // views of the message it showed before. Without this, options from several messages would
      // pile up.
      questionOptionsLayout.removeAllViews();
      robotOptionsLayout.removeAllViews();
      questionOptionsLayout.setBackgroundColor(Color.rgb(246, 246, 246));
      View parentLabel = ViewFinder.findCachedView(view, R.id.cs_chat_robot_options_divider);
      LinearLayout questionListLayout = ViewFinder.findCachedView(view, R.id.cs_chat_question_list);
      LinearLayout questionParentLayout = ViewFinder.findCachedView(view, R.id.cs_chat_question_bubble);
      // If any of the three views is missing, the method returns here. This also skips the
      // send-status block and the content binding at the end of newView.
      if ((parentLabel == null) || (questionListLayout == null) || (questionParentLayout == null)) {
        return view;
      }
      // The list and divider label start hidden. The loop shows the list on its first pass, so an
      // empty option list leaves both hidden.
      questionListLayout.setVisibility(View.GONE);
      parentLabel.setVisibility(View.GONE);
      questionParentLayout.setPressed(false);
      // At most min(option count, 20) options are drawn. For example, 25 options show only the
      // first 20. Each gets a distinct id from itemIds.
      for (int index = 0; (index < entity.getContentList().size()) && (index < itemIds.size()); index++)
      {
        QuestionItem item = entity.getContentList().get(index);
        questionListLayout.setVisibility(View.VISIBLE);
        int itemId = itemIds.get(index).intValue();
        // The "((zrg))" test comes first, so text holding both markers takes this branch. The
        // marker is removed from the visible label, and the option view stores the stripped text,
        // the removed marker, the parent text and the item type.
        if (item.getItemText().contains("((zrg))"))
        {
          // items tagged "((zrg))" go to the robot options row
          robotOptionsLayout.setVisibility(View.VISIBLE);
          parentLabel.setVisibility(View.VISIBLE);
          robotOptionsLayout.setGravity(Gravity.LEFT);
          LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          // setMargins takes pixels, so these spacings are not scaled by screen density.
          rowParams.setMargins(12, 10, 0, 10);
          QuestionItemRelativeLayout itemLayout = new QuestionItemRelativeLayout(context);
          itemLayout.setId(itemId);
          TextView itemLabel = new TextView(context);
          itemLabel.setText(item.getItemText().replace("((zrg))", ""));
          itemLabel.setHeight(50);
          itemLabel.setMaxHeight(500);
          itemLabel.setTextSize(15.0F);
          // Type 2 items are drawn black and all other types blue. The same rule is used for plain
          // and option-list items.
          if (item.getItemType().intValue() == 2) {
            itemLabel.setTextColor(Color.rgb(0, 0, 0));
          } else {
            itemLabel.setTextColor(Color.rgb(9, 159, 222));
          }
          itemLayout.setText(item.getItemText().replace("((zrg))", ""));
          itemLayout.setHiddenText("((zrg))");
          itemLayout.setParentText(entity.getContentListParent());
          itemLayout.setTypeText(item.getItemType());
          itemLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
          itemLayout.addView(itemLabel);
          robotOptionsLayout.addView(itemLayout, rowParams);
        }
        else if (item.getItemText().contains("((lydh))"))
        {
          // items tagged "((lydh))" are shown with an icon in the robot options row
          parentLabel.setVisibility(View.VISIBLE);
          robotOptionsLayout.setVisibility(View.VISIBLE);
          // Unlike the "((zrg))" branch, this one does not set parent text on the option view.
          RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          itemParams.setMargins(0, 10, 0, 5);
          RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          QuestionItemRelativeLayout itemLayout = new QuestionItemRelativeLayout(context);
          itemLayout.setId(itemId);
          itemLayout.setGravity(Gravity.CENTER);
          ImageView phoneIcon = new ImageView(context);
          // The icon's id must be set before the RIGHT_OF rule below reads phoneIcon.getId().
          // Otherwise the label could not be placed to the right of the icon.
          phoneIcon.setId(R.id.cs_chat_option_phone_icon);
          phoneIcon.setBackgroundResource(R.drawable.cs_chat_phone_icon);
          TextView itemLabel = new TextView(context);
          itemLabel.setText(item.getItemText().replace("((lydh))", ""));
          itemLabel.setHeight(50);
          itemLabel.setMaxHeight(100);
          itemLabel.setTextSize(15.0F);
          itemLabel.setTextColor(Color.rgb(9, 159, 222));
          labelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
          labelParams.addRule(RelativeLayout.RIGHT_OF, phoneIcon.getId());
          itemLayout.setText(item.getItemText().replace("((lydh))", ""));
          itemLayout.setHiddenText("((lydh))");
          itemLayout.setTypeText(item.getItemType());
          itemLayout.addView(phoneIcon, iconParams);
          itemLayout.addView(itemLabel, labelParams);
          robotOptionsLayout.addView(itemLayout, itemParams);
        }
        else
        {
          // Plain options go into questionOptionsLayout, not the robot row. Each is preceded by a
          // 1-pixel divider with the same horizontal margins as the option.
          RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
          dividerParams.setMargins(20, 0, 5, 0);
          RelativeLayout.LayoutParams itemParams;
          if (fillWidth) {
            itemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          } else {
            itemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          }
          itemParams.setMargins(20, 0, 5, 0);
          RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          QuestionItemRelativeLayout itemLayout = new QuestionItemRelativeLayout(context);
          itemLayout.setId(itemId);
          // The option view stores the HTML converted to plain text, while the visible label keeps
          // the rendered HTML spans.
          itemLayout.setText(Html.fromHtml(item.getItemText()).toString());
          ImageView divider = new ImageView(context);
          divider.setBackgroundColor(Color.rgb(230, 230, 230));
          QuestionItemTextView itemTextView = new QuestionItemTextView(context);
          itemTextView.setHeight(50);
          itemTextView.setMaxHeight(1000);
          itemTextView.setTextSize(15.0F);
          itemTextView.setLineSpacing(10.0F, 1.0F);
          if (item.getItemType().intValue() == 2) {
            itemTextView.setTextColor(Color.rgb(0, 0, 0));
          } else {
            itemTextView.setTextColor(Color.rgb(9, 159, 222));
          }
          if (item.getItemText().contains("((zrg))"))
          {
            itemTextView.setText(item.getItemText().replace("((zrg))", ""));
            itemLayout.setHiddenText("((zrg))");
          }
          else
          {
            itemTextView.setText(Html.fromHtml(item.getItemText()));
          }
          itemLayout.setParentText(entity.getContentListParent());
          itemLayout.setTypeText(item.getItemType());
          // The item's URL and URL type travel with the option view so they are available when the
          // option is used.
          itemLayout.setUrlText(item.getItemUrl());
          itemLayout.setUrlTarget(item.getItemUrlType());
          ImageView arrowIcon = new ImageView(context);
          arrowIcon.setBackgroundResource(R.drawable.cs_chat_option_arrow);
          textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          textParams.addRule(RelativeLayout.CENTER_VERTICAL);
          textParams.setMargins(20, 50, 60, 0);
          itemLayout.addView(itemTextView, textParams);
          // Only non-type-2 items get the trailing arrow. This matches the colour rule: black
          // type-2 items have no arrow, blue ones do.
          if (item.getItemType().intValue() != 2)
          {
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            arrowParams.setMargins(10, 0, 20, 0);
            itemLayout.addView(arrowIcon, arrowParams);
          }
          questionOptionsLayout.addView(divider, dividerParams);
          questionOptionsLayout.addView(itemLayout, itemParams);
        }
      }
    }
    // Option-list rows rebuild every entry on each bind. Unlike self-help rows, there is no cap
    // and no assigned ids. The widths (50 to 220) and padding are in pixels.
    if (getItemViewType(position) == TYPE_OPTION_LIST)
    {
      LinearLayout optionListLayout = ViewFinder.findCachedView(view, R.id.cs_chat_option_list);
      optionListLayout.removeAllViews();
      for (int index = 0; index < entity.getContentList().size(); index++)
      {
        QuestionItem item = entity.getContentList().get(index);
        LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        optionParams.setMargins(0, 10, 0, 0);
        QuestionItemTextView optionText = new QuestionItemTextView(context);
        optionText.setLineSpacing(2.0F, 0.2F);
        optionText.setMaxWidth(220);
        optionText.setMinWidth(50);
        optionText.setPadding(20, 5, 5, 5);
        optionText.setTextSize(16.0F);
        optionText.setBackgroundResource(R.drawable.cs_chat_option_item_bg);
        if (item.getItemType().intValue() == 2) {
          optionText.setTextColor(Color.rgb(0, 0, 0));
        } else {
          optionText.setTextColor(Color.rgb(9, 159, 222));
        }
        optionText.setText(item.getItemText());
        optionText.setTypeText(item.getItemType());
        optionText.setUrlText(item.getItemUrl());
        optionListLayout.addView(optionText, optionParams);
      }
    }
    // Every widget is first reset to its editable default because a recycled view may carry the
    // locked or filled state of another position. Saved state is applied afterwards.
    if (getItemViewType(position) == TYPE_RATING)
    {
      final RatingBar ratingBar = ViewFinder.findCachedView(view, R.id.cs_rating_bar);
      TextView starLabel1 = ViewFinder.findCachedView(view, R.id.cs_rating_star_label_1);
      TextView starLabel2 = ViewFinder.findCachedView(view, R.id.cs_rating_star_label_2);
      TextView starLabel3 = ViewFinder.findCachedView(view, R.id.cs_rating_star_label_3);
      TextView starLabel4 = ViewFinder.findCachedView(view, R.id.cs_rating_star_label_4);
      TextView starLabel5 = ViewFinder.findCachedView(view, R.id.cs_rating_star_label_5);
      final TextView ratingLabel = ViewFinder.findCachedView(view, R.id.cs_rating_label);
      final TextView complaintTips = ViewFinder.findCachedView(view, R.id.cs_rating_complaint_tips);
      final View spaceView = ViewFinder.findCachedView(view, R.id.cs_rating_spacer);
      final LinearLayout complaintLayout = ViewFinder.findCachedView(view, R.id.cs_rating_complaint_area);
      complaintLayout.setVisibility(View.GONE);
      complaintLayout.removeAllViews();
      ratingBar.setIsIndicator(false);
      complaintLayout.setEnabled(true);
      ((TextView)ViewFinder.findCachedView(view, R.id.cs_rating_score_text)).setText("");
      final ScoreButton sendButton = ViewFinder.findCachedView(view, R.id.cs_rating_submit);
      sendButton.setEnabled(true);
      sendButton.setVisibility(View.VISIBLE);
      // The send button is told which list position it belongs to. This is the same key used for
      // every ComplaintLogic call in this row.
      sendButton.setCurrentItemIndex(position);
      complaintTips.setVisibility(View.GONE);
      // Reason checkboxes and the remark box are built only when the entity has a non-empty option
      // list. Otherwise complaintLayout stays empty, and updateRatingLabel only toggles the
      // visibility of an empty area.
      if ((entity.getContentList() != null) && (entity.getContentList().size() > 0))
      {
        LinearLayout rowLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Created before the loop but added after it, so the remark box is always the last child
        // of complaintLayout, below all reason rows.
        final EditText complaintInput = new EditText(context);
        // complaint reasons are laid out two per row
        for (int index = 0; index < entity.getContentList().size(); index++)
        {
          // A new row starts at every even index after 0, and a row is attached after an odd index
          // or after the last item. Example with 5 reasons: rows [0,1], [2,3] and [4]; index 4 is
          // last, so its single-box row is still attached. All rows share one rowParams object.
          if ((index > 0) && (index % 2 == 0))
          {
            rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
          }
          CheckBox checkBox = new CheckBox(context);
          // Captured as a final local so the click listener records the exact reason text shown on
          // its box.
          final String itemText = entity.getContentList().get(index).getItemText();
          LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
          checkParams.setMargins(0, 0, 0, 26);
          checkBox.setText(itemText);
          checkBox.setTextSize(14.0F);
          checkBox.setTextColor(Color.rgb(51, 51, 51));
          checkBox.setEnabled(true);
          checkBox.setButtonDrawable(R.drawable.cs_chat_checkbox);
          checkBox.setPadding(25, 0, 20, 0);
          rowLayout.addView(checkBox, checkParams);
          if ((index % 2 == 1) || (index == entity.getContentList().size() - 1)) {
            complaintLayout.addView(rowLayout, rowParams);
          }
          // Checking adds this reason for the row's position and unchecking removes it, so the
          // checked set lives in ComplaintLogic rather than only in the views.
          checkBox.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View clickedView)
            {
              if (((CheckBox)clickedView).isChecked()) {
                ComplaintLogic.addComplaintContent(Integer.valueOf(position), itemText, true);
              } else {
                ComplaintLogic.removeComplaint(Integer.valueOf(position), itemText);
              }
            }
          });
        }
        // The remark box is 70 pixels high and wraps its width, while setLines(3) asks for three
        // text lines inside that height.
        complaintLayout.addView(complaintInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 70));
        complaintInput.setId(R.id.cs_rating_remark);
        complaintInput.setHint("请填写不满意的原因,以便我们更好的为您服务");
        complaintInput.setHintTextColor(Color.rgb(204, 204, 204));
        complaintInput.setVisibility(View.VISIBLE);
        complaintInput.setTextSize(14.0F);
        complaintInput.setEnabled(true);
        complaintInput.setFocusable(true);
        complaintInput.setFocusableInTouchMode(true);
        complaintInput.setBackgroundResource(R.drawable.cs_chat_remark_bg);
        complaintInput.setPadding(10, 10, 10, 10);
        complaintInput.setMaxLines(3);
        complaintInput.setSingleLine(false);
        complaintInput.setLines(3);
        // On every edit the whole current text is stored as the summary for this position, so
        // restoring later needs no further input.
        complaintInput.addTextChangedListener(new TextWatcher()
        {
          @Override
          public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
          
          @Override
          public void onTextChanged(CharSequence text, int start, int before, int count)
          {
            ComplaintLogic.setSummary(Integer.valueOf(position), complaintInput.getText().toString());
          }
          
          @Override
          public void afterTextChanged(Editable editable) {}
        });
      }
      // The float rating is cut to a whole number through a long cast. For example, 3.5 stars
      // becomes 3. That score is stored as this position's MaxCount, marks the send button as
      // changed and updates the caption.
      ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
      {
        @Override
        public void onRatingChanged(RatingBar changedBar, float rating, boolean fromUser)
        {
          Integer score = new Long((long) changedBar.getRating()).intValue();
          ComplaintLogic.setMaxCount(Integer.valueOf(position), score);
          sendButton.setBackgroundResource(R.drawable.cs_chat_score_button_changed);
          MessageChatAdapter.this.updateRatingLabel(score, ratingLabel, complaintTips, spaceView, complaintLayout);
          if (score.intValue() > 2)
          {
            for (int childIndex = 0; childIndex < complaintLayout.getChildCount(); childIndex++)
            {
              View child = complaintLayout.getChildAt(childIndex);
              if ((child instanceof CheckBox)) {
                ((CheckBox)child).setChecked(false);
              } else if ((child instanceof EditText)) {
                ((EditText)child).setText("");
              }
            }
            // Any score of 3 or more drops this position's stored complaint reasons and summary,
            // because the reason area is hidden for those scores.
            ComplaintLogic.clearComplaints(Integer.valueOf(position));
          }
        }
      });
      // When ComplaintLogic holds state for this position, the saved score, checked reasons,
      // summary, focus and submitted lock are all reapplied to the freshly reset widgets.
      if (ComplaintLogic.hasState(Integer.valueOf(position)))
      {
        Integer savedScore = ComplaintLogic.getMaxCount(Integer.valueOf(position));
        ratingBar.setRating(savedScore.intValue());
        // The caption and complaint-area visibility follow the saved score. A saved 2, for
        // example, reopens the reason area.
        updateRatingLabel(savedScore, ratingLabel, complaintTips, spaceView, complaintLayout);
        EditText summaryText = null;
        for (int childIndex = 0; childIndex < complaintLayout.getChildCount(); childIndex++)
        {
          View child = complaintLayout.getChildAt(childIndex);
          if ((child instanceof LinearLayout))
          {
            LinearLayout row = (LinearLayout)child;
            for (int cellIndex = 0; cellIndex < row.getChildCount(); cellIndex++)
            {
              View cell = row.getChildAt(cellIndex);
              if ((cell instanceof CheckBox))
              {
                CheckBox checkBox = (CheckBox)cell;
                // Reasons are matched by their display text, so two reasons with identical text
                // are restored together.
                String checkText = (String)checkBox.getText();
                if (ComplaintLogic.containsComplaint(Integer.valueOf(position), checkText)) {
                  checkBox.setChecked(true);
                }
              }
              // When ComplaintLogic.isSubmitted(position) is true, every cell is made
              // non-interactive, and further below the rating, send button and summary are locked
              // as well.
              if (ComplaintLogic.isSubmitted(position))
              {
                cell.setFocusable(false);
                cell.setClickable(false);
                cell.setFocusableInTouchMode(false);
              }
            }
          }
          else if ((child instanceof EditText))
          {
            summaryText = (EditText)child;
            summaryText.setText(ComplaintLogic.getSummary(Integer.valueOf(position)));
          }
        }
        if (summaryText != null)
        {
          summaryText.clearFocus();
          // Focus is cleared first, so only rows for which isFocused holds take focus.
          if (ComplaintLogic.isFocused(position)) {
            summaryText.requestFocus();
          } else {
            summaryText.clearFocus();
          }
        }
        // A submitted rating is locked: the bar becomes display-only, the send button is disabled
        // with its disabled background, and the remark box can no longer be edited or focused.
        if (ComplaintLogic.isSubmitted(position))
        {
          ratingBar.setIsIndicator(true);
          sendButton.setEnabled(false);
          sendButton.setBackgroundResource(R.drawable.cs_chat_send_disabled);
          if (summaryText != null)
          {
            summaryText.setEnabled(false);
            summaryText.setFocusable(false);
            summaryText.setFocusableInTouchMode(false);
          }
        }
      }
      else
      {
        // Without saved state the row opens at five stars with the enabled send background, and
        // the caption for 5 hides the reason area.
        ratingBar.setRating(5.0F);
        sendButton.setBackgroundResource(R.drawable.cs_chat_send_enabled);
        updateRatingLabel(Integer.valueOf(5), ratingLabel, complaintTips, spaceView, complaintLayout);
      }
    }
    // Send status for the user's text and rich-text rows: 0 shows the sending spinner, 1 hides all
    // three indicators, 2 shows the resend icon, and 3 shows the "已阅读" label. Any other value
    // leaves whatever the recycled view last showed.
    if ((getItemViewType(position) == TYPE_SELF) || (getItemViewType(position) == TYPE_RICH_TEXT)) {
      if (entity.getStatus().intValue() == 1)
      {
        sendingBar.setVisibility(View.INVISIBLE);
        errorImage.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.INVISIBLE);
      }
      else if (entity.getStatus().intValue() == 2)
      {
        sendingBar.setVisibility(View.INVISIBLE);
        errorImage.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.INVISIBLE);
      }
      else if (entity.getStatus().intValue() == 3)
      {
        sendingBar.setVisibility(View.INVISIBLE);
        errorImage.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("已阅读");
      }
      else if (entity.getStatus().intValue() == 0)
      {
        sendingBar.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.INVISIBLE);
      }
    }
    if (getItemViewType(position) == TYPE_CARD) {
      tipsText.setText(entity.getContent());
    }
    // The switch unboxes msgType, so a null type throws here. Only text types and image types do
    // work, and every other type was already handled above.
    String content = entity.getContent();
    switch (entity.getMsgType())
    {
    case 0: 
    case 1: 
    case 4: 
    case 8: 
      try
      {
        // processContent is called with the context and content, but its return value is not used.
        // The label then renders the original content as HTML.
        ChatTextHelper.processContent(context, content);
        contentText.setText(Html.fromHtml(content));
        // A non-empty content URL makes the label carry that link, its target and type 3.
        // Otherwise the link fields are emptied and the type is 1, so a recycled label does not
        // keep a previous message's link. Any exception is swallowed, and the row keeps whatever
        // was set before it.
        if (!entity.getContentURL().equals(""))
        {
          contentText.setUrlText(entity.getContentURL());
          contentText.setUrlTarget(entity.getContentURLTarget());
          contentText.setTypeText(Integer.valueOf(3));
        }
        else
        {
          contentText.setUrlText("");
          contentText.setUrlTarget("");
          contentText.setTypeText(Integer.valueOf(1));
        }
      }
      catch (Exception e) {}
      break;
    case 2: 
    case 3: 
      try
      {
        // Null or empty content skips image loading, so the view keeps whatever picture it showed
        // before. Exceptions during loading are logged and the row is still returned.
        if ((content != null) && (!content.equals(""))) {
          loadImageContent(position, loadingBar, sendingBar, errorImage, statusText, pictureImage, entity);
        }
      }
      catch (Exception e)
      {
        LogUtil.e(logTag + e.getMessage());
      }
      break;
    default: 
      break;
    }
    return view;
  }
  
  /**
   * Content starting with "http" (after trimming) is fetched through CtripImageLoader. Anything
   * else is treated as a local file path and decoded on the calling thread. The placeholder and
   * loading bar are shown first, then replaced from the callback, unless the view has been bound
   * to other content since (the picture's tag holds the content it shows).
   */
  private void loadImageContent(int position, final ProgressBar loadingBar, final ProgressBar sendingBar, final ImageView errorImage, final TextView statusText, final ImageView pictureImage, final ChatMsgEntity entity)
  {
    // getItemViewType can only be 2 or 3 here, because newView calls this for msgType 2 and 3
    // alone.
    String content = entity.getContent();
    if (getItemViewType(position) == TYPE_IMAGE_SELF)
    {
      // The user's own images map status to indicators: 0 shows the spinner, 1 hides spinner,
      // error and status, 2 shows the error icon, and 3 hides spinner and error but leaves the
      // status label untouched.
      if (entity.getStatus().intValue() == 0)
      {
        sendingBar.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.INVISIBLE);
      }
      else if (entity.getStatus().intValue() == 1)
      {
        sendingBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.INVISIBLE);
      }
      else if (entity.getStatus().intValue() == 2)
      {
        sendingBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
      }
      else if (entity.getStatus().intValue() == 3)
      {
        sendingBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.INVISIBLE);
      }
      pictureImage.setImageResource(R.drawable.cs_chat_image_placeholder);
      pictureImage.setTag(content);
      loadingBar.setVisibility(View.VISIBLE);
      if (content.trim().startsWith("http")) {
        CtripImageLoader.getInstance().loadBitmap(content, new ImageLoadListener()
        {
          public void onLoadingStarted(String url, ImageView imageView) {}
          
          public void onLoadingFailed(String url, ImageView imageView, Throwable error)
          {
            // On failure only history records switch back to the placeholder and show the resend
            // icon. Live messages just lose the loading bar.
            if (!content.equals(pictureImage.getTag())) {
              return;
            }
            loadingBar.setVisibility(View.GONE);
            if (entity.getHistoryRecode())
            {
              pictureImage.setImageResource(R.drawable.cs_chat_image_placeholder);
              errorImage.setVisibility(View.VISIBLE);
              sendingBar.setVisibility(View.INVISIBLE);
            }
          }
          
          public void onLoadingComplete(String url, ImageView imageView, Bitmap bitmap)
          {
            if (!content.equals(pictureImage.getTag())) {
              return;
            }
            loadingBar.setVisibility(View.GONE);
            try
            {
              // If the thumbnail cannot be built from the downloaded bitmap, the placeholder is
              // shown and the error is logged.
              Bitmap thumbnail = PictureUtils.createThumbnail(bitmap);
              pictureImage.setImageBitmap(thumbnail);
            }
            catch (Exception e)
            {
              LogUtil.e(MessageChatAdapter.logTag, "创建缩略图时异常:" + e.getLocalizedMessage());
              pictureImage.setImageResource(R.drawable.cs_chat_image_placeholder);
            }
            // For history records a completed load also clears every send indicator, since such
            // messages have no pending send.
            if (entity.getHistoryRecode())
            {
              sendingBar.setVisibility(View.INVISIBLE);
              errorImage.setVisibility(View.INVISIBLE);
              statusText.setVisibility(View.INVISIBLE);
            }
          }
        });
      } else {
        loadingBar.setVisibility(View.GONE);
        pictureImage.setImageBitmap(PictureUtils.createThumbnail(BitmapFactory.decodeFile(content)));
      }
    }
    else if (getItemViewType(position) == TYPE_IMAGE_OTHER)
    {
      // Images from the other side set no status indicators, only the placeholder, tag and loading
      // bar. A failed load restores the placeholder only for history records.
      pictureImage.setImageResource(R.drawable.cs_chat_image_placeholder);
      pictureImage.setTag(content);
      loadingBar.setVisibility(View.VISIBLE);
      if (content.trim().startsWith("http")) {
        CtripImageLoader.getInstance().loadBitmap(content, new ImageLoadListener()
        {
          public void onLoadingStarted(String url, ImageView imageView) {}
          
          public void onLoadingFailed(String url, ImageView imageView, Throwable error)
          {
            if (!content.equals(pictureImage.getTag())) {
              return;
            }
            loadingBar.setVisibility(View.GONE);
            if (entity.getHistoryRecode()) {
              pictureImage.setImageResource(R.drawable.cs_chat_image_placeholder);
            }
          }
          
          public void onLoadingComplete(String url, ImageView imageView, Bitmap bitmap)
          {
            if (!content.equals(pictureImage.getTag())) {
              return;
            }
            loadingBar.setVisibility(View.GONE);
            try
            {
              Bitmap thumbnail = PictureUtils.createThumbnail(bitmap);
              pictureImage.setImageBitmap(thumbnail);
            }
            catch (Exception e)
            {
              LogUtil.e(MessageChatAdapter.logTag, "创建缩略图时异常:" + e.getLocalizedMessage());
              pictureImage.setImageResource(R.drawable.cs_chat_image_placeholder);
            }
            if (entity.getHistoryRecode()) {}
          }
        });
      } else {
        loadingBar.setVisibility(View.GONE);
        pictureImage.setImageBitmap(PictureUtils.createThumbnail(BitmapFactory.decodeFile(content)));
      }
    }
  }
  
  /**
   * Scores 1 and 2 show the spacer, the complaint tips and the reason area. Scores 3, 4 and 5 hide
   * them. Any other value, such as 0 from an untouched bar, takes the default branch and looks
   * like a 5. The tips colour is reset on every call.
   */
  private void updateRatingLabel(Integer score, TextView ratingLabel, TextView complaintTips, View spaceView, LinearLayout complaintLayout)
  {
    complaintTips.setTextColor(Color.rgb(51, 51, 51));
    switch (score.intValue())
    {
    default: 
      ratingLabel.setText("非常满意");
      spaceView.setVisibility(View.GONE);
      complaintTips.setVisibility(View.GONE);
      complaintLayout.setVisibility(View.GONE);
      break;
    case 5: 
      ratingLabel.setText("非常满意");
      spaceView.setVisibility(View.GONE);
      complaintTips.setVisibility(View.GONE);
      complaintLayout.setVisibility(View.GONE);
      break;
    case 4: 
      ratingLabel.setText("满意");
      spaceView.setVisibility(View.GONE);
      complaintTips.setVisibility(View.GONE);
      complaintLayout.setVisibility(View.GONE);
      break;
    case 3: 
      ratingLabel.setText("一般");
      spaceView.setVisibility(View.GONE);
      complaintTips.setVisibility(View.GONE);
      complaintLayout.setVisibility(View.GONE);
      break;
    case 2: 
      ratingLabel.setText("不满意");
      spaceView.setVisibility(View.VISIBLE);
      complaintTips.setVisibility(View.VISIBLE);
      complaintLayout.setVisibility(View.VISIBLE);
      break;
    case 1: 
      ratingLabel.setText("非常不满意");
      spaceView.setVisibility(View.VISIBLE);
      complaintTips.setVisibility(View.VISIBLE);
      complaintLayout.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * Acts only for logged-in members and leaves the view unchanged otherwise. It looks for the
   * first icon entry of itemType 4 and expects a cached file named after the last path segment of
   * that entry's URL. If the file exists it is decoded and shown. If not but the URL is non-empty,
   * only a background drawable is set and nothing is downloaded.
   */
  private void loadAvatar(CtripCircleImageView avatarView)
  {
    if (avatarView == null) {
      return;
    }
    avatarView.setBorderVisbility(false);
    if (CtripLoginManager.isMemberLogin())
    {
      UserInfoViewModel userModel = CtripLoginManager.getUserModel();
      String userPath;
      if (userModel != null) {
        // Each user gets a sub-folder, for example userID 123 gives ".../avatar/123". Without a
        // user model the folder is the avatar root itself.
        userPath = "/" + userModel.userID;
      } else {
        userPath = "";
      }
      String avatarDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EXAMPLE/avatar" + userPath;
      String iconUrl = null;
      // A null user model is replaced by an empty list, so the loop simply finds no icon.
      Iterator iterator = (userModel != null ? userModel.userIconList : new ArrayList()).iterator();
      String iconFileName = null;
      while (iterator.hasNext())
      {
        BasicItemSettingModel itemModel = (BasicItemSettingModel)iterator.next();
        if (itemModel.itemType == 4)
        {
          iconFileName = Uri.parse(itemModel.itemValue).getLastPathSegment();
          iconUrl = itemModel.itemValue;
          break;
        }
      }
      if (!TextUtils.isEmpty(iconFileName))
      {
        File avatarFile = new File(avatarDir + "/" + iconFileName);
        if (avatarFile.exists())
        {
          avatarView.setImageBitmap(BitmapFactory.decodeFile(avatarFile.getAbsolutePath()));
          new BitmapFactory.Options().inScaled = true;
          return;
        }
      }
      if (!TextUtils.isEmpty(iconUrl)) {
        avatarView.setBackgroundResource(R.drawable.cs_chat_avatar_bg);
      }
    }
  }
}
