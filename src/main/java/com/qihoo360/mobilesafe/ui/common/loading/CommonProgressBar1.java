/*
 * A horizontal progress bar made of two inflated image views: a background strip and a foreground
 * strip whose width is that fraction of the background's measured width. setProgress stores the
 * value and resizes the foreground. onLayout repeats the sizing whenever the bounds change,
 * because the background reports width 0 until it has been laid out. The foreground starts GONE
 * and becomes visible only when a nonzero progress is set.
 */
package com.qihoo360.mobilesafe.ui.common.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.v1067.antivirustool.R;

public class CommonProgressBar1 extends FrameLayout {

	/**
	 * 进度条最大值
	 */
	private int max = 100;
	/**
	 * 当前进度值
	 */
	private int progress = 0;
	/**
	 * 背景条视图
	 */
	private ImageView bgView = null;
	/**
	 * 进度条视图
	 */
	private ImageView barView = null;
	
	private Context context;

	/**
	 * 初始化
	 */
	public CommonProgressBar1(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	/**
	 * 初始化
	 */
	public CommonProgressBar1(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		initViews();
	}
	
	/**
	 * 初始化
	 */
	private void initViews() {
		View.inflate(context, R.layout.common_progress_bar1, this);
		
		barView = (ImageView) findViewById(R.id.common_progress_bar);
		bgView = (ImageView) findViewById(R.id.common_progress_bar_bg);
		
		barView.setVisibility(View.GONE);
	}
	
	
	/**
	 * 设置背景条颜色
	 */
	public void setBarBgColor(int color) {
		bgView.setBackgroundColor(color);
	}

	/**
	 * 设置进度条颜色
	 */
	public void setBarColor(int color) {
		barView.setBackgroundColor(color);
	}

	/**
	 * 设置进度条大小
	 */
	public void setBarSize(int width, int height) {
		// Both strips get the same size; the cast to FrameLayout.LayoutParams needs both image
		// views to be direct children of this layout.
		LayoutParams bar = (LayoutParams)barView.getLayoutParams();
		bar.width = width;
		bar.height = height;
		barView.setLayoutParams(bar);
		
		LayoutParams bg = (LayoutParams)bgView.getLayoutParams();
		bg.width = width;
		bg.height = height;
		bgView.setLayoutParams(bg);
	}

	/**
	 * 设置进度条最大值
	 */
	public void setMax(int max) {
		// Changing the maximum does not resize the bar; the next setProgress call or layout change
		// applies it.
		this.max = max;
	}

	/**
	 * 设置当前进度值
	 */
	public void setProgress(int progress) {
		// Values above max are ignored and leave both the stored progress and the bar unchanged;
		// for example, progress 150 with max 100 does nothing.
		if (progress <= max) {
			if(progress == 0) {
				this.progress = 0;
				// Zero hides the strip as INVISIBLE rather than GONE, and its width is still
				// recomputed below.
				barView.setVisibility(View.INVISIBLE);
			} else {
				barView.setVisibility(View.VISIBLE);
				this.progress = progress;
			}
			ViewGroup.LayoutParams barLayoutParams = barView.getLayoutParams();
			if(barLayoutParams != null) {
				barLayoutParams.width = computeBarWidth();
				barView.setLayoutParams(barLayoutParams);
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			barView.getLayoutParams().width = computeBarWidth();
			barView.requestLayout();
		}
	}

	/**
	 * 当前进度条展示宽度计算
	 */
	private int computeBarWidth() {
		int width = 0;
		// A max of 0 would divide by zero, so the bar is shown at the full background width
		// instead.
		if(max == 0) {
			width = bgView.getWidth();
		} else {
			// Example: background 200 px, progress 30, max 100 gives 60 px. The width is 0 while
			// the background has not been laid out yet; onLayout computes it again once it is.
			width = bgView.getWidth() * progress / max;
		}
		return width;
	}

	/**
	 * 获取当前进度值
	 */
	public int getProgress() {
		return progress;
	}
}
