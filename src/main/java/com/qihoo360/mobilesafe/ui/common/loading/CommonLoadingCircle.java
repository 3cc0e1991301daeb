/*
 * An ImageView that spins its image for as long as it is visible. Both constructors call initView,
 * which supplies a default image if none was set, builds one endlessly repeating rotation and
 * starts it if the view is already visible. After that, onVisibilityChanged starts or clears the
 * same animation whenever this view itself is shown or hidden.
 */
package com.qihoo360.mobilesafe.ui.common.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.v1067.antivirustool.R;

public class CommonLoadingCircle extends ImageView {

	/**
	 * 初始化
	 */
	public CommonLoadingCircle(Context context) {
		super(context);
		
		initView();
	}
	
	/**
	 * 初始化
	 */
	public CommonLoadingCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}
	
	/**
	 * 旋转动画循环周期
	 */
	private int duration = 1000;

	/**
	 * 初始化视图
	 */
	private void initView() {
		// The ImageView constructor has already applied any drawable given in XML, so the default
		// image is used only when none was supplied.
		if (getDrawable() == null) {
			setImageResource(R.drawable.common_loading_circle1);	
		}
		
		createAnimation();

		if (getVisibility() == View.VISIBLE) {
			startLoading();
		}
	}

	/**
	 * 当视图显示/隐藏状态变化后的操作
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Visibility changes reported for an ancestor are ignored, so only this view's own
		// visibility starts or stops the animation.
		if(this == changedView) {
			if(visibility == View.VISIBLE) {
				startLoading();
			} else {
				stopLoading();
			}
		}
	}

	/**
	 * 开始loading动画
	 */
	public void startLoading() {
		// Starting only when no animation is attached means repeated calls do not restart the turn
		// from 0 degrees.
		if (getAnimation() == null) {
			startAnimation(animation);	
		}
	}

	/**
	 * 停止loading动画
	 */
	public void stopLoading() {
		clearAnimation();
	}

	/**
	 * 旋转动画对象
	 */
	private RotateAnimation animation;
	/**
	 * 创建旋转动画
	 */
	private void createAnimation() {
		// The pivot is 50% of the view's own width and height, so the image turns about its
		// centre, one full turn per duration (1000 ms) at constant speed.
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(duration);
		animation.setRepeatCount(Animation.INFINITE);
	}
}
