/*
 * A row of CommonPopupButton controls, one for each string array, with vertical dividers between
 * them. setItems keeps the array of arrays, and rebuildButtons throws away every button and
 * divider and creates new ones. Item listeners and selections set before a rebuild are lost, so
 * they must be applied after setItems. The per-button methods find a button by index and ignore
 * indexes out of range. While the group is disabled it swallows every touch.
 */
package com.qihoo360.mobilesafe.ui.common.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.qihoo360.mobilesafe.ui.common.divider.CommonDivider1;
import com.v1067.antivirustool.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewUtils;

public class CommonPopupButtonGroup extends LinearLayout {

	/**
	 * 按钮数组
	 */
	private List buttons = new ArrayList();

	/**
	 * 初始化
	 */
	public CommonPopupButtonGroup(Context context) {
		super(context);

		initView();
	}

	/**
	 * 初始化
	 */
	public CommonPopupButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		// The inflated layout must contain a LinearLayout with id common_popbtns, which
		// rebuildButtons fills.
		View.inflate(getContext(), R.layout.common_pop_button_group, this);
	}
	
	public int getSelectedIdx(int index) {
		if(index >= 0 && index < buttons.size()) {
			CommonPopupButton popupBtn = (CommonPopupButton) buttons.get(index);
			return popupBtn.getSelectedIdx();
		}
		// -1 marks an index with no button, which includes any call made before setItems.
		return -1;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener,
			int idx) {
		if(buttons != null && idx < buttons.size() && idx >= 0) {
			((CommonPopupButton)buttons.get(idx)).setOnItemClickListener(listener);
		}
	}
	
	private String[][] items;

	/**
	 * 列表数据
	 */
	public void setItems(String[][] listData) {
		items = listData;
		rebuildButtons();
	}

	public void setItems(int idx, String[] listData) {
		// Replacing one column requires a whole array to have been set first, and it still
		// rebuilds every button; the caller's array is changed in place, because items holds the
		// same reference.
		if (items != null && idx < items.length && idx >= 0) {
			items[idx] = listData;
			rebuildButtons();
		}
	}

	public void setSelectedIdx(int buttonIdx, int idx) {
		if(buttons != null && buttonIdx < buttons.size() && buttonIdx >= 0) {
			CommonPopupButton popupBtn = (CommonPopupButton) buttons.get(buttonIdx);
			popupBtn.setSelectedIdx(idx);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When disabled, returning true marks the event as consumed without passing it to the
		// children, so no button can open its popup.
		if(isEnabled()) {
			return super.dispatchTouchEvent(ev);
		} else {
			return true;
		}
	}
	
	/**
	 * 创建按钮组的按钮
	 */
	private void rebuildButtons() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.common_popbtns);
		layout.removeAllViews();
		buttons.clear();

		// One LayoutParams with width 0 and weight 1 is shared by all buttons, so each gets an
		// equal share of the row width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		int padding = ViewUtils.dipToPx(getContext(), 8.0f);

		LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		dividerLp.topMargin = padding;
		dividerLp.bottomMargin = padding;

		// Old views are cleared before this check, so setItems(null) leaves an empty row.
		if (items == null) {
			return;
		}
		
		for (int i = 0; i < items.length; ++i) {
			CommonPopupButton popupBtn = new CommonPopupButton(getContext());
			popupBtn.setLayoutParams(lp);
			popupBtn.setItems(items[i]);
			layout.addView(popupBtn);
			buttons.add(popupBtn);
			// Dividers go only between buttons; for example, three arrays give three buttons and
			// two dividers.
			if (i != items.length - 1) {
				CommonDivider1 divider = new CommonDivider1(getContext(), LinearLayout.VERTICAL);
				divider.setLayoutParams(dividerLp);
				layout.addView(divider);
			}
		}
	}
}
