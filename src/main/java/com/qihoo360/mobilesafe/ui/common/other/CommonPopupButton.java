/*
 * A clickable label that opens a DropDownPopup of string items. A click first runs the optional
 * extra listener and then shows the popup at the stored offsets. When an item is chosen,
 * onItemClick copies that item's text into the label and forwards the event to the caller's item
 * listener. setItems loads the list and shows its first entry, while the selected-index methods
 * pass straight through to the popup.
 */
package com.qihoo360.mobilesafe.ui.common.other;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.v1067.antivirustool.R;

import unnamed.DropDownPopup;
import unnamed.ViewUtils;

public class CommonPopupButton extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 初始化
	 */
	public CommonPopupButton(Context context) {
		super(context);
		
		initView();
	}
	
	/**
	 * 初始化
	 */
	public CommonPopupButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The text attribute is read before initView so that initView can put it on the label; if
		// the attribute is empty or missing, text stays null and the label keeps the layout's own
		// text.
		String text = ViewUtils.getTextAttr(getContext(), attrs);
		if (!TextUtils.isEmpty(text)) {
			this.text = text;
		}
		
		initView();
	}

	private String text;
	private TextView textView;
	private int offsetX;
	private int offsetY;
	
	private DropDownPopup popup;
	private AdapterView.OnItemClickListener itemClickListener;
	private View.OnClickListener extraClickListener;
	
	private void initView() {
		View.inflate(getContext(), R.layout.common_pop_button, this);
		textView = (TextView) findViewById(R.id.common_button_text);
		if (!TextUtils.isEmpty(text)) {
			textView.setText(text);
		}
		// The default offsets are -6 dp on X and 1 dp on Y, converted through ViewUtils.dipToPx;
		// setOffset can replace them at any time before the next click.
		setOffset(-ViewUtils.dipToPx(getContext(), 6.0f), ViewUtils.dipToPx(getContext(), 1.0f));
		setOnClickListener(this);
		
		popup = new DropDownPopup(getContext());
		popup.setOnItemClickListener(this);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	/**
	 * 设置弹出框相对与该按钮的X轴、Y轴方向的偏移量
	 */
	public void setOffset(int x, int y) {
		this.offsetX = x;
		this.offsetY = y;
	}
	
	public void setExtraClickListener(View.OnClickListener listener) {
		this.extraClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The extra listener runs before the popup is shown, so any items it sets are already in
		// place when the list appears.
		if (extraClickListener != null) {
			extraClickListener.onClick(v);
		}
		
		popup.showAsDropDown(this, offsetX, offsetY);
	}

	public void setItems(int resArrayId) {
		setItems(getContext().getResources().getStringArray(resArrayId));
	}
	
	public void setItems(String[] items) {
		popup.setItems(items);
		// A null or empty array leaves the label text as it was.
		if (items != null && items.length > 0) {
			textView.setText(items[0]);
		}
	}
	
	public void setSelectedIdx(int idx) {
		popup.setSelectedIdx(idx);
		// The label follows the popup's text for that index, so the button and its list stay in
		// step.
		textView.setText(popup.getItemText(idx));
	}
	
	public int getSelectedIdx() {
		return popup.getSelectedIdx();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
        textView.setText(popup.getItemText(position));
        if (itemClickListener != null) {
        	itemClickListener.onItemClick(parent, view, position, id);
        }
	}
}
