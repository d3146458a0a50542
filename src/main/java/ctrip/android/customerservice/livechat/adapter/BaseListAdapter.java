/*
 * Base list adapter that holds a List of items. On each getView the subclass builds the row
 * through newView, and the adapter then attaches click, long-click, rating, focus and touch
 * handlers to child views found by id. Each kind of handler lives in a map from view id to
 * listener, and that map stays null until it is first used. The maps must be filled before rows
 * are bound, because getView wires only what is registered at that moment. Mutators that move
 * positions also pass the offset to ComplaintLogic.shiftKeys, and most of them call
 * notifyDataSetChanged.
 */
package ctrip.android.customerservice.livechat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RatingBar;

import ctrip.android.customerservice.livechat.entity.adapter.complaint.ComplaintLogic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装了列表数据与子 View 事件监听的基础适配器
 *
 */
@SuppressLint("UseSparseArrays")
public abstract class BaseListAdapter<E> extends BaseAdapter
{

	/**
	 * These maps are public and stay null until a setter creates them. ratingListeners and
	 * focusListeners have no setter here, so those two maps must be assigned directly.
	 */
	public Map<Integer, ClickListener> clickListeners;
	public Map<Integer, LongClickListener> longClickListeners;
	public Map<Integer, TouchListener> touchListeners;
	public Map<Integer, RatingListener> ratingListeners;
	public Map<Integer, FocusListener> focusListeners;

	public LayoutInflater inflater;

	/**
	 * The list is held by reference from the constructor, so changes made here change the caller's
	 * list. Adding items requires a modifiable list.
	 */
	public List<E> items;

	public Long defaultId = 0l;
	public Context context;

	public BaseListAdapter(Context context, List<E> items)
	{
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 清除所有Item
	 */
	public void clear()
	{
		// Empties the list without calling notifyDataSetChanged or shiftKeys, so the caller must
		// trigger the redraw.
		this.items.clear();
	}

	/**
	 * 设置新的Items
	 * 
	 */
	public void setItems(List<E> items)
	{
		// Replaces the list reference and does not call shiftKeys.
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * 添加一项
	 * 
	 */
	public void addItem(E item)
	{
		items.add(item);
		notifyDataSetChanged();
	}

	/**
	 * 添加每一项
	 * 
	 */
	public void addEach(List<E> prepends)
	{
		// Has the same effect as addAllItems: despite the parameter name, the items are appended
		// at the end, one by one.
		for (E item : prepends)
		{
			items.add(item);
		}
		notifyDataSetChanged();
	}

	/**
	 * 添加一组项
	 * 
	 */
	public void addAllItems(List<E> items)
	{
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * 添加单项到顶端
	 * 
	 */
	public void addItemAtTop(E item)
	{
		// Inserting at index 0 moves every existing item down one place, so shiftKeys(1) is
		// called.
		items.add(0, item);
		ComplaintLogic.shiftKeys(1);
		notifyDataSetChanged();
	}

	/**
	 * 将items添加到首部
	 * 
	 */
	public void prependItems(List<E> prepends, Integer skipCount)
	{
		// 交互两个列表
		List<E> currentItems = items;
		// The prepends list itself becomes the backing list and receives the old items, which
		// changes the caller's list. For example, items [a, b] with prepends [x] give [x, a, b],
		// held in the prepends object.
		items = prepends;
		items.addAll(currentItems);
		// Shifts by skipCount, not by prepends.size(). The caller must pass the count that
		// matches.
		ComplaintLogic.shiftKeys(skipCount);
		notifyDataSetChanged();
	}

	/**
	 * 设置指定item的值
	 * 
	 */
	public void setItemAt(Integer idx, E newItem)
	{
		// Replaces the item in place without calling notifyDataSetChanged; use updateItem when the
		// row must redraw. An index outside the list throws from List.set.
		items.set(idx, newItem);
	}

	/**
	 * 更新指定索引的item的值，并刷新界面
	 * 
	 */
	public void updateItem(Integer idx, E newItem)
	{
		items.set(idx, newItem);
		notifyDataSetChanged();
	}

	/**
	 * 获取指定索引的item的值
	 * 
	 */
	public E getItemAt(Integer idx)
	{
		return items.get(idx);
	}

	/**
	 * 移除指定索引的item
	 * 
	 */
	public void removeItem(int idx)
	{
		// An index at or past the end is ignored, but a negative index still reaches List.remove
		// and throws. A successful removal calls shiftKeys(-1) whatever the index was.
		if (idx < items.size())
		{
			items.remove(idx);
			ComplaintLogic.shiftKeys(-1);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is simply the position, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// newView produces the row first. The five binders then run on it in a fixed order, each
		// given the current position and item.
		View resultView = this.newView(position, view, parent);
		// 赋值点击监听器
		this.bindClickListeners(resultView, position, items.get(position));
		// 赋值长点击监听器
		this.bindLongClickListeners(resultView, position, items.get(position));
		// 赋值评分监听器
		this.bindRatingListeners(resultView, position, items.get(position));
		// 赋值焦点监听器
		this.bindFocusListeners(resultView, position, items.get(position));
		// 赋值触摸监听器
		this.bindTouchListeners(resultView, position, items.get(position));

		return resultView;
	}

	/**
	 * 添加点击事件监听器
	 * 
	 */
	private void bindClickListeners(final View view, final Integer idx, final Object item)
	{
		if (clickListeners != null)
		{
			for (final Integer viewId : clickListeners.keySet())
			{
				// Ids that are not in this row's layout return null and are skipped, as are null
				// listeners, so one map can serve rows with different layouts.
				View v = view.findViewById(viewId);
				final ClickListener listener = clickListeners.get(viewId);
				if (v != null && listener != null)
				{
					// The handler captures idx and item when it is bound. Because
					// setOnClickListener replaces any earlier handler, a recycled row gets its new
					// position when it is bound again.
					v.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							listener.onClick(view, v, idx, item);
						}
					});
				}
			}
		}
	}

	/**
	 * 添加长按点击事件监听器
	 * 
	 */
	private void bindLongClickListeners(final View view, final Integer idx, final Object item)
	{
		if (longClickListeners != null)
		{
			for (final Integer viewId : longClickListeners.keySet())
			{
				View v = view.findViewById(viewId);
				final LongClickListener listener = longClickListeners.get(viewId);
				if (v != null && listener != null)
				{
					v.setOnLongClickListener(new View.OnLongClickListener()
					{

						@Override
						public boolean onLongClick(View v)
						{
							listener.onLongClick(view, v, idx, item);
							return true; // 长按事件已被消费
						}
					});
				}
			}
		}
	}

	/**
	 * 赋值评分监听器
	 * 
	 */
	private void bindRatingListeners(final View view, final Integer idx, final Object item)
	{
		if (ratingListeners != null)
		{
			for (final Integer viewId : ratingListeners.keySet())
			{
				// The found view is assigned to a RatingBar, so every id in this map must belong
				// to a RatingBar. The callback receives the row and the rating but not idx or
				// item.
				RatingBar v = view.findViewById(viewId);
				final RatingListener listener = ratingListeners.get(viewId);
				if (v != null && listener != null)
				{
					v.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
					{

						@Override
						public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
						{
							listener.onRatingChanged(view, ratingBar, rating, fromUser);
						}
					});
				}
			}
		}
	}

	/**
	 * 赋值焦点监听器
	 * 
	 */
	private void bindFocusListeners(final View view, final Integer idx, final Object item)
	{
		if (focusListeners != null)
		{
			for (final Integer viewId : focusListeners.keySet())
			{
				// As with ratings, each id here must name an EditText, or the assignment fails
				// with a ClassCastException.
				EditText v = view.findViewById(viewId);
				final FocusListener listener = focusListeners.get(viewId);
				if (v != null && listener != null)
				{
					v.setOnFocusChangeListener(new View.OnFocusChangeListener()
					{

						@Override
						public void onFocusChange(View v, boolean hasFocus)
						{
							listener.onFocusChange(null, v, idx, hasFocus);
						}
					});
				}
			}
		}
	}

	/**
	 * 绑定触屏事件监听器
	 * 
	 */
	private void bindTouchListeners(final View view, final Integer idx, final Object item)
	{
		if (touchListeners != null)
		{
			for (final Integer viewId : touchListeners.keySet())
			{
				View v = view.findViewById(viewId);
				final TouchListener listener = touchListeners.get(viewId);
				if (v != null && listener != null)
				{
					v.setOnTouchListener(new View.OnTouchListener()
					{

						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							listener.onTouch(view, v, idx, item, event);
							return false; // 不消费触摸事件，继续向下传递
						}
					});
				}
			}
		}
	}

	/**
	 * 设置点击监听器
	 * 
	 */
	@SuppressLint("UseSparseArrays")
	public void setClickListener(Integer viewId, ClickListener listener)
	{
		if (clickListeners == null)
		{
			clickListeners = new HashMap<Integer, ClickListener>();
		}
		clickListeners.put(viewId, listener);
	}

	/**
	 * Registers one listener for several ids; if an id is already in the map, its listener is
	 * replaced.
	 */
	public void setClickListeners(List<Integer> viewIds, ClickListener listener)
	{
		if (clickListeners == null)
		{
			clickListeners = new HashMap<Integer, ClickListener>();
		}
		for (Integer viewId : viewIds)
		{
			clickListeners.put(viewId, listener);
		}
	}

	/**
	 * 设置长按点击监听器
	 * 
	 */
	public void setLongClickListener(Integer viewId, LongClickListener listener)
	{
		if (longClickListeners == null)
		{
			longClickListeners = new HashMap<Integer, BaseListAdapter.LongClickListener>();
		}
		longClickListeners.put(viewId, listener);
	}

	/**
	 * 设置触摸监听器
	 * 
	 */
	public void setTouchListener(Integer viewId, TouchListener listener)
	{
		if (touchListeners == null)
		{
			touchListeners = new HashMap<Integer, BaseListAdapter.TouchListener>();
		}
		touchListeners.put(viewId, listener);
	}

	/**
	 * 创建指定位置的 View
	 * 
	 */
	public abstract View newView(int position, View view, ViewGroup parent);

	/**
	 * 点击事件接口
	 * 
	 */
	public interface ClickListener
	{
		void onClick(View parentView, View v, Integer position, Object values);
	}

	/**
	 * 长按点击事件接口
	 * 
	 */
	public interface LongClickListener
	{
		void onLongClick(View parentView, View v, Integer position, Object values);
	}

	/**
	 * 触摸点击事件接口
	 * 
	 */
	public interface TouchListener
	{
		void onTouch(View parentView, View v, Integer position, Object values, MotionEvent event);
	}

	/**
	 * 评分事件接口
	 * 
	 */
	public interface RatingListener
	{
		void onRatingChanged(View parentView, RatingBar ratingBar, float rating, boolean fromUser);
	}

	public interface FocusListener
	{
		/**
		 * The fourth argument carries the boxed hasFocus boolean, not the row item.
		 */
		public void onFocusChange(View parentView, View v, Integer position, Object hasFocus);
	}

}
