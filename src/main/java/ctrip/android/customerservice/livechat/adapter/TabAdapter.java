/*
 * Adapter for the bottom tab bar. Each map gives a tab's text and either a drawable id or an image
 * URL. getView inflates cs_tab_index and fills its icon and label from those values.
 */
package ctrip.android.customerservice.livechat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.customerservice.R;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * Tab底部导航的适配器
 *
 */
public class TabAdapter extends BaseAdapter
{

	LayoutInflater inflater;

	Context context;
	
	List<Map<String, Object>> tabs;

	// 图片异步加载
	private DisplayImageOptions imageOptions;

	/**
	 * 创建一个　TabAdapter
	 * 
	 */
	public TabAdapter(Context context, List<Map<String, Object>> tabs)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.tabs = tabs;

		// While an image loads, the icon shows cs_default_rect; an empty URI or a failed load
		// shows cs_default_icon. Images are cached in memory and on disk and decoded as RGB_565.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.cs_default_rect).showImageForEmptyUri(R.drawable.cs_default_icon)
				.showImageOnFail(R.drawable.cs_default_icon).cacheInMemory(true).cacheOnDisk(true).setBitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount()
	{

		return tabs.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new view is inflated on every call, and convertView is not reused.
		View view = View.inflate(context, R.layout.cs_tab_index, null);
		ImageView iconView = view.findViewById(R.id.iv_tabIcon);
		TextView tabTextView = view.findViewById(R.id.tv_tabText);
		
		if(tabs.get(position).get("tabIcon") != null){
			LogUtil.d("buge_test", "tabIcon != null");
			iconView.setImageResource((Integer)tabs.get(position).get("tabIcon"));
		}
		// When both keys are present, the drawable id is set first. The image loader then takes
		// over the view, showing its placeholder until the URL image arrives.
		if(tabs.get(position).get("imageUrl") != null){
			LogUtil.d("buge_test", "imageUrl != null");
			CtripImageLoader.getInstance().displayImage((String)tabs.get(position).get("imageUrl"), iconView, imageOptions);
		}
		// tabText must be a String or null, or the cast fails.
		tabTextView.setText((String)tabs.get(position).get("tabText"));
		
		return view;
	}
}
