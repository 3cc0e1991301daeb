/*
 * A wheel picker built on a ListView: a list position maps to a data index by modulo.
 * selectedPosition holds the top visible row, and the reported row is two below it. When a drag
 * ends or an arrow is clicked, computePosition or onClick stores the pixel distance to the target
 * row in anchorOffset and scrollOffset and notifies the listener. snapToItem then covers that
 * distance a few pixels per handler message. While pressedArrow is set, each MSG_TICK moves one
 * row and queues the next tick after 100 ms. After each move, updateItemColors fades rows by their
 * distance from the centre divider.
 */
package com.qihoo360.mobilesafe.ui.common.other;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.v1067.antivirustool.R;

import java.util.List;

import unnamed.MessageCallback;
import unnamed.OnPickerSelectedListener;
import unnamed.PickerAdapter;
import unnamed.PickerArrowListener;
import unnamed.PickerHandler;

public class CommonScrollPicker extends LinearLayout implements
										View.OnClickListener,
										AbsListView.OnScrollListener,
										MessageCallback  {

	private static final int SNAP_STEP = 3;
	private static final int MSG_SNAP = 0;
	private static final int MSG_TICK = 1;
	
	private List data;
	private ListView listView;
	private PickerAdapter adapter;
	private PickerHandler handler;
	private View centerDivider;
	private View arrowTop;
	private View arrowBottom;
	private View arrow;
	private OnPickerSelectedListener listener;
	private boolean isScrolling;
	private View pressedArrow;
	private int scrollOffset;
	private int anchorOffset;
	private int itemHeight;
	
	/**
	 * Starts at -1 and stays there until data is set; getOffsetPosition adds 2 to get the reported
	 * row.
	 */
	private int selectedPosition = -1;
	public static int getItemHeight(CommonScrollPicker instance) {
		return instance.itemHeight;
	}
	public static View setPressedArrow(CommonScrollPicker instance, View pressedArrow) {
		instance.pressedArrow = pressedArrow;
		return pressedArrow;
	}
	public static PickerHandler getHandler(CommonScrollPicker instance) {
		return instance.handler;
	}
	public static List getData(CommonScrollPicker instance) {
		return instance.data;
	}
	
	public CommonScrollPicker(Context context) {
		super(context);
		
		initViews();
	}

	public CommonScrollPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews();
	}
	
	private void initViews() {
		handler = new PickerHandler(this);
		// Row height in pixels; computePosition, onClick and updateItemColors all assume every
		// list row is this tall.
		itemHeight = (int) getContext().getResources().getDimension(R.dimen.common_dimen_timepicker);
		
		View.inflate(getContext(), R.layout.common_scroll_picker, this);
		arrow = findViewById(R.id.common_picker_arrow);
		arrowTop = findViewById(R.id.common_picker_arrow_top);
		arrowBottom = findViewById(R.id.common_picker_arrow_bottom);
		listView = (ListView) findViewById(R.id.common_pick_list);
		centerDivider = findViewById(R.id.common_picker_dv);
		arrowTop.setOnClickListener(this);
		arrowBottom.setOnClickListener(this);
		PickerArrowListener arrowListener = new PickerArrowListener(this);
		// The tags tell the arrows apart: onArrowTick steps forward for TRUE (top) and back for
		// FALSE (bottom).
		arrowTop.setTag(Boolean.TRUE);
		arrowBottom.setTag(Boolean.FALSE);
		arrowTop.setOnLongClickListener(arrowListener);
		arrowBottom.setOnLongClickListener(arrowListener);
		arrowTop.setOnTouchListener(arrowListener);
		arrowBottom.setOnTouchListener(arrowListener);

		adapter = new PickerAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}

	public void setData(List data) {
		this.data = data;
		if (this.data != null) {
			// Starting at Integer.MAX_VALUE / 2 keeps the position far from 0, and
			// getSelectedPosition maps any position back to a data index by modulo.
			selectedPosition = Integer.MAX_VALUE / 2;
			listView.setSelection(selectedPosition);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setSelectPosition(int newPosition) {
		if (data == null || data.size() == 0 || newPosition >= data.size() || newPosition < 0) {
			return;
		}
		
		// The search runs forward from the current position to the first row that holds
		// newPosition and places the top two rows above it. Example: with size 24,
		// selectedPosition 48 and newPosition 8, it finds i = 56 and sets 54, and (54 + 2) % 24
		// gives 8.
		for (int i = selectedPosition; i < Integer.MAX_VALUE; i++) {
			if (i % data.size() == newPosition) {
				selectedPosition = i - 2;
				adapter.notifyDataSetChanged();
				listView.setSelection(selectedPosition);
				return;
			}
		}
	}
	
	public int getSelectedPosition() {
		if (data != null && data.size() > 0) {
			return getOffsetPosition() % data.size();
		}
		
		return -1;
	}

	public void setOnItemSelectedListener(OnPickerSelectedListener listener) {
		this.listener = listener;
	}
	
	private void onArrowTick() {
		if (pressedArrow != null) {
			// A tick moves one row and queues the next; the repeat ends once pressedArrow is
			// cleared.
			if( (Boolean) pressedArrow.getTag()) {
				selectedPosition += 1;
			} else {
				selectedPosition += -1;
			}
			listView.setSelection(selectedPosition);
			updateItemColors();
			handler.sendEmptyMessageDelayed(MSG_TICK, 100);
		}
	}
	
	/**
	 * 移动Item
	 */
	private void snapToItem() {
		  // scrollOffset is the distance still to cover. Each step is 3 px, or 1 px when less than
		  // 3 px is left. Example: 7 moves 3, then 3, then 1, and the last step finishes the snap.
		  int scroll;
          if (scrollOffset > 0) {
                  scroll = scrollOffset < SNAP_STEP ? 1 : SNAP_STEP;
          } else if (scrollOffset < 0) {
                  scroll = scrollOffset <= -SNAP_STEP ? -SNAP_STEP : -1;
          } else {
        	  scroll = 0;
          }
          if (scroll != 0) {
        	  listView.scrollBy(0, scroll);
        	  if (Math.abs(scrollOffset) <= Math.abs(scroll)) {
        		  // scrollBy shifts only the ListView's drawing; scrollTo(0, 0) removes that shift
        		  // and setSelection puts the target row at the top in its place.
        		  listView.scrollTo(0, 0);
        		  listView.setSelection(selectedPosition);
              } else {
                  scrollOffset -= scroll;
                  handler.sendEmptyMessage(MSG_SNAP);
              }
          }
          updateItemColors();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			isScrolling = true;
		}
		
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { 

			// A nonzero anchorOffset means a snap is already running, so another idle report does
			// not start a second one.
			if (anchorOffset == 0) { 
				computePosition();
				notifyListener();
				if (anchorOffset != 0) {
					snapToItem();
				}
			}

			isScrolling = false;
		}
	}
	
	private void notifyListener() {
		if (listener != null) {
			listener.onItemSelected(this,
					getSelectedPosition());
		}
	}
	
	/**
	 * 选中的item偏移位置
	 */
	private int getOffsetPosition() {
		return selectedPosition + 2;
	}
	
	/**
	 * 计算位置
	 */
	private void computePosition() {
		// Rounds to the nearest row. Example: with itemHeight 60, a first row whose top is at -40
		// is more than half hidden, so the target is the next row with 20 px left to scroll; a top
		// at -10 keeps this row and scrolls back 10 px.
		if(listView.getChildCount() > 0) {
			int viewTop = listView.getChildAt(0).getTop();
			if(viewTop < 0) {
				if(-viewTop > itemHeight/2) {
					scrollOffset = anchorOffset = itemHeight + viewTop;
					selectedPosition = listView.getFirstVisiblePosition() + 1;
				} else {
					anchorOffset = scrollOffset = viewTop;
					selectedPosition = listView.getFirstVisiblePosition();
				}
			} else {
				selectedPosition = listView.getFirstVisiblePosition();
			}
		}
	}
	
	/**
	 * 更新Item颜色
	 */
	private void updateItemColors() {
		arrow.setVisibility(isScrolling ? GONE : VISIBLE);
		int childCount = listView.getChildCount();
		if(childCount > 0) {
			int color = getContext().getResources().getColor(R.color.common_font_color_2);
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			for(int i = 0; i < childCount; i++) {
				TextView txt = (TextView) listView.getChildAt(i);
				// The distance from the row's top to the divider is corrected by scrollOffset -
				// anchorOffset, because scrollBy does not change child tops. Example: with 5 rows
				// of 60 px, a row 60 px away gives p = 0.4 and alpha 91 while dragging, or 55 at
				// rest.
				double p = 2 * Math.abs(txt.getTop() - anchorOffset + scrollOffset - centerDivider.getTop()) / (double)(itemHeight * childCount);
				p = 1 - p;
				int alpha = (int) (isScrolling ? 255 * p * p : 255 * p * p * p);
				txt.setTextColor(Color.argb(alpha, red, green, blue));
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		selectedPosition = firstVisibleItem;
		
		// A scroll report during a snap or arrow repeat clears both offsets and pressedArrow and
		// drops any queued snap and tick messages.
		if (anchorOffset != 0) {
			anchorOffset = scrollOffset = 0;
			pressedArrow = null;
			handler.removeMessages(MSG_SNAP);
			handler.removeMessages(MSG_TICK);
		}
		
		updateItemColors();
	}
	
	@Override
	public void onClick(View v) {
		if(v == arrowTop) {
			// The top arrow moves forward one row: a positive offset scrolls the content up one
			// row height, and the listener hears of the new row before the animation runs.
			anchorOffset = scrollOffset = itemHeight;
			selectedPosition = listView.getFirstVisiblePosition() + 1;
			notifyListener();
			snapToItem();
		} else if (v == arrowBottom) {
			anchorOffset = scrollOffset = -itemHeight;
			selectedPosition = listView.getFirstVisiblePosition() - 1;
			notifyListener();
			snapToItem();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SNAP:
			snapToItem();
			break;
		case MSG_TICK:
			onArrowTick();
			break;
		}
	}
}
