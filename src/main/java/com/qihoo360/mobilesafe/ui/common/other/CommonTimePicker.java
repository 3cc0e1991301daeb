/*
 * A time input made of three CommonScrollPicker columns: hours 00–23 and minutes and seconds
 * 00–59. initViews fills each column with two-digit strings, selects 08:00:00 and registers itself
 * as listener on all three pickers. onItemSelected updates the stored hour, minute or second and,
 * if the value changed, calls the OnTimeSetListener with the full time. The getters read each
 * picker's current row, while the setters store the value and scroll the matching picker to it.
 */
package com.qihoo360.mobilesafe.ui.common.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.v1067.antivirustool.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnPickerSelectedListener;
import unnamed.OnTimeSetListener;

public class CommonTimePicker extends LinearLayout implements
		OnPickerSelectedListener {

	private CommonScrollPicker hourPicker;
	private CommonScrollPicker minutePicker;
	private CommonScrollPicker secondPicker;
	private OnTimeSetListener timeSetListener;

	private int hour;
	private int minute;
	private int second;

	public CommonTimePicker(Context context) {
		super(context);

		initViews();
	}

	public CommonTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	private void initViews() {
		View.inflate(getContext(), R.layout.common_time_picker, this);
		hourPicker = (CommonScrollPicker) findViewById(R.id.common_pick_hour);
		minutePicker = (CommonScrollPicker) findViewById(R.id.common_pick_minute);
		secondPicker = (CommonScrollPicker) findViewById(R.id.common_pick_second);

		hourPicker.setData(createValues(24));
		minutePicker.setData(createValues(60));
		secondPicker.setData(createValues(60));
		
		// setData left each picker at a very large position, so these calls search forward from
		// there for the matching row.
		setHour(8);
		setMinute(0);
		setSecond(0);

		hourPicker.setOnItemSelectedListener(this);
		minutePicker.setOnItemSelectedListener(this);
		secondPicker.setOnItemSelectedListener(this);
	}
	
	/**
	 * 设置分隔符宽度
	 */
	public void setPickerSlpitWidth(int width) {
		// Both separators get the same width; the LinearLayout.LayoutParams casts need each
		// separator to sit directly inside a LinearLayout.
		View hmDviView = findViewById(R.id.common_picker_split_hm);
		LayoutParams hmDviViewLayoutParams = (LayoutParams) hmDviView.getLayoutParams();
		hmDviViewLayoutParams.width = width;
		hmDviView.setLayoutParams(hmDviViewLayoutParams);
		View msDviView = findViewById(R.id.common_picker_split_ms);
		LayoutParams msLayoutParams = (LayoutParams) msDviView.getLayoutParams();
		msLayoutParams.width = width;
		msDviView.setLayoutParams(msLayoutParams);
	}
	
	/**
	 * 设置秒显示
	 */
	public void setPickerSecondVisibility(int visibility) {
		// The separator before the seconds column is hidden or shown together with that column.
		secondPicker.setVisibility(visibility);
		findViewById(R.id.common_picker_split_ms).setVisibility(visibility);
	}

	public void setOnTimeSetListener(OnTimeSetListener listener) {
		this.timeSetListener = listener;
	}

	private List createValues(int size) {
		List data = new ArrayList();
		for (int i = 0; i < size; i++) {
			String value = String.valueOf(i);
			// Values below 10 get a leading zero, for example 7 becomes "07", so every entry has
			// two digits and its list index equals its number.
			if (i < 10) {
				value = "0" + value;
			}
			data.add(value);
		}
		return data;
	}

	@Override
	public void onItemSelected(CommonScrollPicker picker, int position) {
		int newHour = hour;
		int newMinute = minute;
		int newSecond = second;

		// Only the picker that reported takes the new position; the other two keep the stored
		// values.
		if (picker == hourPicker) {
			newHour = position;
		} else if (picker == minutePicker) {
			newMinute = position;
		} else if (picker == secondPicker) {
			newSecond = position;
		}

		boolean notify = false;
		// At most one field changes per call, checked in the order hour, minute, second; a report
		// of the value already stored notifies nobody.
		if (newHour != hour) {
			hour = newHour;
			notify = true;
		} else if (newMinute != minute) {
			minute = newMinute;
			notify = true;
		} else if (newSecond != second) {
			second = newSecond;
			notify = true;
		}

		if (notify && timeSetListener != null) {
			timeSetListener.onTimeSet(hour, minute, second);
		}
	}

	public int getHour() {
		// Reads the picker's current row rather than the stored hour field, and gives -1 when the
		// picker has no data.
		return hourPicker.getSelectedPosition();
	}

	public int getMinute() {
		return minutePicker.getSelectedPosition();
	}

	public int getSecond() {
		return secondPicker.getSelectedPosition();
	}

	public void setHour(int hour) {
		// The field is set even when setSelectPosition ignores the value as out of range, for
		// example 25 for hours, in which case the picker stays where it was.
		this.hour = hour;
		hourPicker.setSelectPosition(this.hour);
	}

	public void setMinute(int minute) {
		this.minute = minute;
		minutePicker.setSelectPosition(this.minute);
	}

	public void setSecond(int second) {
		this.second = second;
		secondPicker.setSelectPosition(this.second);
	}
}
