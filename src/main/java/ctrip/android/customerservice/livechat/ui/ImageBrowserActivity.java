/*
 * Full-screen viewer for a single image passed in through the "imageURL" intent extra. onCreate
 * inflates the layout and then calls initViews, which wraps the URL in a one-element list and
 * attaches a ViewPager whose adapter reports exactly one page. Each page is a PhotoView with a
 * progress bar. Strings starting with "http" are loaded through CtripImageLoader, with the bar
 * shown while loading, and anything else is decoded as a local file path. Tapping the image
 * finishes the activity, and the first back-key event also sets an exit transition.
 */
package ctrip.android.customerservice.livechat.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.livechat.base.ActivityBase;
import ctrip.android.customerservice.livechat.widget.ImageViewPager;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览Android版
 */
public class ImageBrowserActivity extends ActivityBase implements ViewPager.OnPageChangeListener {

	private String imageUrl;
	/**
	 * Holds only imageURL; the adapter reads it by page position, so its size must cover getCount.
	 */
	private ArrayList<String> imageUrls;
	ImageViewPager viewPager;
	ImagePagerAdapter adapter;
	private Context context;
	/**
	 * Starts at 0 and changes only in onPageSelected, so the initial setCurrentItem in initViews
	 * always opens the first page.
	 */
	private int currentPosition;
	private String tag = "ImageBrowserActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_activity);
		context = this;
		initViews();
	}

	private void initViews() {
		imageUrl = getIntent().getStringExtra("imageURL");
		LogUtil.d("imgURL:" + imageUrl);
		imageUrls = new ArrayList<String>();
		imageUrls.add(imageUrl);

		viewPager = findViewById(R.id.image_view_viewpager);
		adapter = new ImagePagerAdapter(context);
		viewPager.setAdapter(adapter);
		//当前的位置ritem
		viewPager.setCurrentItem(currentPosition, false);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Pager适配器
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		public ImagePagerAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Fixed at one page, matching the single entry added to imageUrls in initViews.
			return 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated page view itself as its key, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = inflater.inflate(R.layout.image_detailpage_item, container, false);
			PhotoView photoView = view.findViewById(R.id.image_view_imageview_imageview);
			final ProgressBar progressBar = view.findViewById(R.id.image_view_imageview_progressbar);

			// 图片监听事件
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
					if (sdkVersion > 5) {
					}
				}
			});
			String imgUrl = imageUrls.get(position);
			if (imgUrl.trim().startsWith("http")) {
				CtripImageLoader.getInstance().displayImage(imgUrl, photoView, new DrawableLoadListener() {

					@Override
					public void onLoadingStarted(String imageUri, ImageView view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {

						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, ImageView imageView, Drawable drawable) {
						progressBar.setVisibility(View.GONE);
					}

				});
			} else {
				// decodeFile decodes on the calling UI thread; a null result from an unreadable
				// path leaves the PhotoView empty.
				photoView.setImageBitmap(BitmapFactory.decodeFile(imgUrl));
				progressBar.setVisibility(View.GONE);
			}

			// The same view is returned as the page key that isViewFromObject compares against.
			container.addView(view, 0);
			return view;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A held back key sends repeat events with a count above 0; only the first event sets the
		// transition, and both branches return the base handling unchanged.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (sdkVersion > 5) {
				overridePendingTransition(R.anim.dummy, R.anim.small_2_big3);
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Kept in step with paging, though only one page exists.
		currentPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
