/*
 * List adapter that shows each map as an icon plus an HTML-formatted label. It inflates
 * cs_gridview_tab only when no row can be recycled and keeps the row's two views in a ViewHolder
 * stored as the tag.
 */
package ctrip.android.customerservice.livechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.customerservice.R;
import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * 图片加标题的列表适配器
 *
 */
public class ImageTextAdapter extends BaseAdapter
{

	private LayoutInflater inflater;

	private Context context;

	private boolean[] checked;

	private List<Map<String, Object>> items;

	public ImageTextAdapter(Context context, List<Map<String, Object>> items)
	{

		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		checked = new boolean[getCount()];
	}

	@Override
	public int getCount()
	{

		return items.size();
	}

	@Override
	public Object getItem(int position)
	{

		// Returns null for a position past the end instead of throwing.
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LogUtil.e("method","getView");
		ViewHolder holder = null;
		// A new row is inflated only when there is no view to reuse. A reused row supplies its
		// holder from the tag, so the view lookups are not repeated.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cs_gridview_tab, null);
			holder.icon = convertView.findViewById(R.id.cs_cgv_itemImagePath);
			holder.label = convertView.findViewById(R.id.cs_cgv_itemName);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Each map must hold an Integer drawable id under "image" and a String under "title", or
		// the cast fails. The title is parsed as HTML, so any tags in it become styling.
		holder.icon.setBackgroundResource((Integer)items.get(position).get("image"));
		holder.label.setText(Html.fromHtml((String) items.get(position).get("title")));
		return convertView;
	}


	public final class ViewHolder
	{
		public ImageView icon;

		public TextView label;

	}
}
