/*
 * Renders RobatMessageItem rows and chooses the layout and content from each item's sort order.
 * Sort order 1 is an article row with an icon, a status title, a subtitle and an HTML answer.
 * Orders 2 and 3 share the "more" layout as an expand or collapse toggle. Orders 4 and 5 get their
 * own article layouts, and newView fills no fields in them. Every row is inflated fresh in
 * newView, and BaseListAdapter then adds any registered listeners.
 */
package ctrip.android.customerservice.livechat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.livechat.entity.RobatMessageItem;
import ctrip.android.customerservice.livechat.widget.QuestionItemTextView;

import java.util.List;

public class QuestionAdapter extends BaseListAdapter<RobatMessageItem>
{
	private Integer collapsedType = 2;

	public QuestionAdapter(Context context, List<RobatMessageItem> items)
	{
		super(context, items);
	}
	
	@Override
	public int getItemViewType(int position)
	{
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount()
	{
		return 5;
	}

	
	private View inflateForType(RobatMessageItem item)
	{
		if( item.getSortOrder() == 1 ){
			return inflater.inflate(R.layout.livechat_question_article, null);
		}else if( item.getSortOrder() == 2 ){
			return inflater.inflate(R.layout.livechat_question_more, null);
		} else if( item.getSortOrder() == 3 ) {
			return inflater.inflate(R.layout.livechat_question_more, null);
		} else if( item.getSortOrder() == 4 ) {
			return inflater.inflate(R.layout.livechat_question_longarticle, null);
		} else if( item.getSortOrder() == 5 ) {
			return inflater.inflate(R.layout.livechat_question_longnomartarticle, null);
		} 
		// Any sort order outside 2 to 5, including 1, falls back to the article layout.
		return inflater.inflate(R.layout.livechat_question_article, null);
	}


	
	@Override
	public View newView(int position, View view, ViewGroup parent)
	{
		QuestionAdapter.ViewHolder holder = new QuestionAdapter.ViewHolder();
		// 每次按条目类型重新加载布局，不复用 convertView
		View itemView = inflateForType(items.get(position));
		holder.icon = itemView.findViewById(R.id.cs_list_item_text_image);
		holder.questionView = itemView.findViewById(R.id.cs_list_item_text_subtitle);
		holder.answerView = itemView.findViewById(R.id.cs_list_item_text_link);
		holder.titleView = itemView.findViewById(R.id.cs_list_item_text_title);
		holder.moreText = itemView.findViewById(R.id.cs_list_item_text_more);
		holder.arrowIcon= itemView.findViewById(R.id.cs_list_item_arrow_down);
		// Only sort order 1 fills these views, so its layout must contain the icon, title,
		// subtitle and link ids. The answer text is set to a mid grey of 102, 102, 102.
		if(items.get(position).getSortOrder() == 1 ){
			holder.answerView.setTextColor(Color.rgb(102, 102, 102));
			// Title "1" selects cs_list_item_text_image and "2" selects
			// cs_list_item_longtext_image. Any other title leaves the icon background as the
			// layout defines it.
			if(items.get(position).getTitle().equals("1"))
				holder.icon.setBackgroundResource(R.drawable.cs_list_item_text_image);
			else if (items.get(position).getTitle().equals("2")) {
				holder.icon.setBackgroundResource(R.drawable.cs_list_item_longtext_image);
			}
			// When the trimmed status text equals the fixed status string, it is wrapped in a
			// green font tag before HTML parsing; otherwise it is parsed unchanged.
			holder.titleView.setText(Html.fromHtml(items.get(position).getStatusText().trim().equals("已出票")?"<font color=\"#2eb02c\" >"+items.get(position).getStatusText()+"</font>":items.get(position).getStatusText()));

			// An empty subtitle hides the subtitle view, although its text is still set on the
			// next line.
			if(items.get(position).getSubtitle().equals(""))
				holder.questionView.setVisibility(View.GONE);
			holder.questionView.setText(Html.fromHtml(items.get(position).getSubtitle()));

				holder.answerView.setText(Html.fromHtml(items.get(position).getItemsHtml()));
			}
		else if( items.get(position).getSortOrder() == 2 ){
				// Sort order 2 shows the "more" label with a down arrow, and sort order 3 shows
				// the collapse label with an up arrow, both in the same layout.
				holder.moreText.setText("更多");
				holder.arrowIcon.setBackgroundResource(R.drawable.cs_icon_arrow_down);
		}else if( items.get(position).getSortOrder() == 3 ){
			holder.moreText.setText("收起");
			holder.arrowIcon.setBackgroundResource(R.drawable.cs_icon_arrow_up);
		}
		
		return itemView;
	}


	
	public final class ViewHolder
	{
		public ImageView icon;
		public QuestionItemTextView questionView;
		public QuestionItemTextView answerView;
		public TextView titleView;
		public TextView moreText;
		public ImageView arrowIcon;
	}
}
