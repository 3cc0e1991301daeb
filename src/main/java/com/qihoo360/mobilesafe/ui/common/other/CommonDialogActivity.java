/*
 * An Activity laid out as a dialog. onCreate drops the window title, inflates a fixed layout and
 * caches its title, content and button views in public fields. It also sets up the bottom bar
 * through setupForDialog with a 16 dp button margin and attaches a CloseButtonListener to the
 * image button on the right of the title. Callers then fill the dialog through setters: setTitle
 * and setContent change texts, the button methods choose one of three buttons by layout id, and
 * inflateContent or addView append custom views to the content area. Every setter uses fields
 * assigned in onCreate, so each must run after it.
 */
package com.qihoo360.mobilesafe.ui.common.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.mobilesafe.ui.common.layout.CommonBottomBar1;
import com.v1067.antivirustool.R;

import unnamed.CloseButtonListener;
import unnamed.ViewUtils;

public class CommonDialogActivity extends Activity {
	
	private ImageButton rightTitleButton;
	public LayoutInflater inflater;

	public TextView titleText;
	public ImageView titleLeftImage;
	public TextView contentText;
	public LinearLayout contentLayout;
	public Button middleButton;
	public Button leftButton;
	public Button rightButton;
	public CommonBottomBar1 bottomBar;
	public View titleBar;
	
	/**
	 * These constants are the layout's own view ids, so a click listener can compare v.getId()
	 * with them; the id-based button methods below use them to pick which button to change.
	 */
	public static final int BTN_MIDDLE_ID = R.id.common_btn_middle;
	public static final int BTN_LEFT_ID = R.id.common_btn_left;
	public static final int BTN_RIGHT_ID = R.id.common_btn_right;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A window feature must be requested before setContentView; the layout's own title view
		// takes the place of the removed system title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog);

		inflater = getLayoutInflater();

		titleText = (TextView)findViewById(R.id.common_txt_title);
		titleBar = findViewById(R.id.common_ll_title_bar);
		
		contentText = (TextView)findViewById(R.id.common_txt_content);
		titleLeftImage = (ImageView) findViewById(R.id.common_img_title_left);
		contentLayout = (LinearLayout)findViewById(R.id.common_ll_content);
        
		middleButton = (Button)findViewById(R.id.common_btn_middle);
		leftButton = (Button)findViewById(R.id.common_btn_left);
        rightButton = (Button)findViewById(R.id.common_btn_right);
        bottomBar = (CommonBottomBar1) findViewById(R.id.common_btn_bar);
        
        rightTitleButton = (ImageButton) findViewById(R.id.common_img_title_right);
        bottomBar.setupForDialog();
        
        bottomBar.setBtnMargin(ViewUtils.dipToPx(this, 16.0f));
        
        rightTitleButton.setOnClickListener(new CloseButtonListener(this));

	}
    
    public CommonBottomBar1 getBottomBar() {
    	return bottomBar;
    }
	
	/**
	 * 设置标题文本
	 */
	@Override
	public void setTitle(CharSequence title) {
		// Both setTitle forms are overridden so the text goes to the layout's title view, not to
		// the window title that onCreate removed.
		titleText.setText(title);
	}
	/**
	 * 设置标题文本
	 */
	@Override
	public void setTitle(int title) {
		titleText.setText(title);
	}
	/**
	 * 设置内容显示文本
	 */
	public void setContent(CharSequence content) {
		contentText.setText(content);
	}
	/**
	 * 设置内容显示文本
	 */
	public void setContentRes(int content) {
		contentText.setText(content);
	}
	/**
	 * 设置某按钮文字描述
	 */
	public void setButtonText(int btnId, CharSequence text) {
		// An id matching none of the three constants is ignored without error; the same holds for
		// the other id-based button methods.
		if(btnId == BTN_MIDDLE_ID) {
			middleButton.setText(text);
		} else if (btnId == BTN_LEFT_ID) {
			leftButton.setText(text);
		} else if (btnId == BTN_RIGHT_ID) {
			rightButton.setText(text);
		}
	}
	/**
	 * 设置某按钮文字描述
	 */
	public void setButtonTextRes(int btnId, int text) {
		if(btnId == BTN_MIDDLE_ID) {
			middleButton.setText(text);
		} else if (btnId == BTN_LEFT_ID) {
			leftButton.setText(text);
		} else if (btnId == BTN_RIGHT_ID) {
			rightButton.setText(text);
		}
	}
	/**
	 * 设置某按钮是否可见
	 */
	public void setButtonVisible(int btnId, boolean isVisible) {
		if(btnId == BTN_MIDDLE_ID) {
			// GONE rather than INVISIBLE, so a hidden button takes up no space in the layout.
			middleButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		} else if (btnId == BTN_LEFT_ID) {
			leftButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		} else if (btnId == BTN_RIGHT_ID) {
			rightButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}
	/**
	 * 设置某按钮的点击监听器
	 */
	public void setButtonClickListener(int btnId, View.OnClickListener listener) {
		if(btnId == BTN_MIDDLE_ID) {
			middleButton.setOnClickListener(listener);
		} else if (btnId == BTN_LEFT_ID) {
			leftButton.setOnClickListener(listener);
		} else if (btnId == BTN_RIGHT_ID) {
			rightButton.setOnClickListener(listener);
		}
	}
	/**
	 * 只设置中间按钮监听
	 */
	public void setMiddleButtonClickListener(View.OnClickListener listener) {
		middleButton.setOnClickListener(listener);
	}
	/**
	 * 只设置左按钮监听
	 */
	public void setLeftButtonClickListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}
	/**
	 * 只设置右按钮监听
	 */
	public void setRightButtonClickListener(View.OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}
	/**
	 * 隐藏内容
	 */
	public void hideContent() {
		// Only the content text view is hidden; views added through inflateContent or addView are
		// not affected.
		contentText.setVisibility(View.GONE);
	}
	/**
	 * 填充布局
	 */
	public View inflateContent(int layoutRes) {
		// With a null root, the layout attributes on the resource's root element are not applied;
		// addView then gives the view default LinearLayout parameters and appends it after any
		// existing children.
		View view = inflater.inflate(layoutRes, null);
		contentLayout.addView(view);
		return view;
	}
	/**
	 * 填充布局
	 */
	public void addView(View view) {
		contentLayout.addView(view);
	}
	
	public ImageButton getRightTitleButton() {
		return rightTitleButton;
	}
	
	/**
	 * The root is looked up by id on each call instead of being cached.
	 */
	public View getRootView() {
		return findViewById(R.id.common_dialog_root);
	}

}
