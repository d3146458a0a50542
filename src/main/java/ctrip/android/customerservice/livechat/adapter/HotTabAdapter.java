/*
 * Builds the tab cells for an adapter view from a list of maps, where each map may hold a drawable
 * resource id under "tabIcon", an image URL under "imageUrl", and the label under "tabText".
 * getView inflates a new cell for each call and sets the local icon first. If a URL is present, it
 * then hands the same ImageView to the shared ImageLoader with the options built in the
 * constructor, so the downloaded image replaces the local one.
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

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.customerservice.R;
import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * 呼叫中心热门问题Tab Adapter
 */
public class HotTabAdapter extends BaseAdapter {

	Context context;

	/**
	 * One map per tab. The list reference is kept rather than copied, so getCount follows later
	 * changes the caller makes to it.
	 */
	List<Map<String, Object>> items;

	LayoutInflater inflater;
	
	/**
	 * Shared by every remote icon: a loading stub while fetching, the fail drawable for an empty
	 * URL or an error, caching in memory and on disk, and RGB_565 decoding at two bytes per pixel
	 * with no alpha.
	 */
	private DisplayImageOptions imageOptions;


	public HotTabAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		
		//设置默认图片
		imageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.cs_homepage_history_loading)
		.showImageForEmptyUri(R.drawable.cs_homepage_history_fail)
		.showImageOnFail(R.drawable.cs_homepage_history_fail).cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.cs_call_center_hot_tab_icon, null);
		ImageView imageView = view.findViewById(R.id.cs_hot_tab_icon);
		TextView title = view.findViewById(R.id.cs_hot_tab_title); 
		if(items.get(position).get("tabIcon") != null){
			LogUtil.d("buge_test", "tabIcon != null");
			// The value must be an Integer resource id; any other type throws ClassCastException.
			imageView.setImageResource((Integer) items.get(position).get("tabIcon"));
		}
		
		if(items.get(position).get("imageUrl") != null){
			LogUtil.d("buge_test", "imageUrl != null");
			// Runs after the resource icon is set, so when both keys exist the loading stub and
			// then the downloaded image replace that icon.
			ImageLoader.getInstance().displayImage((String) (items.get(position).get("imageUrl")), imageView,imageOptions);
		}
		// The "tabText" value must be a String or the cast fails.
		title.setText((String) items.get(position).get("tabText"));

		return view;
	}

}
