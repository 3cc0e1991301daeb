/*
 * Custom view for the upper area of the main screen. The constructor inflates it and keeps
 * references to its child views. Callers then move it between an idle "result" state (showResult)
 * and a scanning state (startScanAnimation, setProgress, setProgressText). The static instance and
 * titleHolder let code outside the view reach the most recently built layout and its menu button.
 * The handler lets any thread post the stop-animation and message-dot commands onto the main
 * thread.
 */
package com.qihoo.mkiller.ui.index.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.v1067.antivirustool.R;

import unnamed.PreferenceManager;

/**
 * Upper part of the main screen: title with the menu button, the result icon and text, a tip,
 * the scan progress and the content button. Its handler takes 1 (stop the scan animation),
 * 4 (show the new-message dot on the menu button) and 5 (hide it).
 */
public class MainUpLayout extends FrameLayout {

    /**
     * Holds the title bar's menu button. It is static, so every construction overwrites it and it
     * always refers to the newest layout.
     */
    public static class TitleHolder {
        public TextView menuAnchor;
    }

    /**
     * Set at the end of each construction to the newest layout, so it is null until one has been
     * inflated.
     */
    public static MainUpLayout instance;
    public static final TitleHolder titleHolder = new TitleHolder();

    private final UpLayoutColorBgView colorBg;
    private final ImageView resultIcon;
    private final TextView resultText;
    private final TextView tipText;
    private final View progressGroup;
    private final ImageView progressIcon;
    private final ProgressBar progressBar;
    private final TextView percentText;
    private final TextView progressText;
    private final Button contentButton;
    private final View newMsgDot;

    /**
     * Bound to the main looper, so messages may be sent from any thread while the views are still
     * only touched on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                progressIcon.clearAnimation();
            } else if (msg.what == 4 || msg.what == 5) {
                newMsgDot.setVisibility(msg.what == 4 ? VISIBLE : GONE);
            }
        }
    };

    public MainUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated children live directly inside this FrameLayout and
        // every findViewById below searches them.
        LayoutInflater.from(context).inflate(R.layout.main_up_layout, this, true);
        colorBg = (UpLayoutColorBgView) findViewById(R.id.up_layout_color_bg);
        resultIcon = (ImageView) findViewById(R.id.up_layout_result_icon);
        resultText = (TextView) findViewById(R.id.up_layout_result_text);
        tipText = (TextView) findViewById(R.id.up_layout_tip);
        progressGroup = findViewById(R.id.up_layout_progress_group);
        progressIcon = (ImageView) findViewById(R.id.up_layout_progress_icon);
        progressBar = (ProgressBar) findViewById(R.id.up_layout_progress);
        percentText = (TextView) findViewById(R.id.up_layout_percent);
        progressText = (TextView) findViewById(R.id.up_layout_progress_text);
        contentButton = (Button) findViewById(R.id.id_up_layout_content_button);
        newMsgDot = findViewById(R.id.up_layout_new_msg);
        titleHolder.menuAnchor = (TextView) findViewById(R.id.title_bar_btn);
        // The new-message dot starts hidden unless this guide flag has been stored as true.
        // Messages 4 and 5 change it later.
        boolean guide = PreferenceManager.getDefault().getBoolean("key_title_bar_sms_intercept_guide", false);
        newMsgDot.setVisibility(guide ? VISIBLE : GONE);
        instance = this;
    }

    /**
     * The idle view: icon (iconSize in pixels, 0 keeps the layout's size), text and the content
     * button; listener takes the content and menu buttons' clicks. The progress is hidden.
     */
    public void showResult(boolean iconVisible, int iconRes, int iconSize, boolean textVisible, String text,
            boolean buttonVisible, String buttonText, View.OnClickListener listener) {
        // The image is set even when the icon is hidden, so a later call that only changes
        // visibility shows the right image.
        resultIcon.setImageResource(iconRes);
        // iconSize 0 or below leaves the current size. For example, 96 resizes the icon to 96 by
        // 96 pixels.
        if (iconSize > 0) {
            setIconSize(iconSize);
        }
        resultIcon.setVisibility(iconVisible ? VISIBLE : GONE);
        resultText.setText(text);
        resultText.setVisibility(textVisible ? VISIBLE : GONE);
        contentButton.setText(buttonText);
        contentButton.setVisibility(buttonVisible ? VISIBLE : GONE);
        contentButton.setOnClickListener(listener);
        // The same listener serves the content button and the menu button, so it has to tell them
        // apart by view.
        titleHolder.menuAnchor.setOnClickListener(listener);
        progressGroup.setVisibility(GONE);
    }

    public void setTipVisible(boolean visible) {
        tipText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setResultIcon(Drawable drawable, int size) {
        resultIcon.setImageDrawable(drawable);
        // Always resizes: a size of 0 gives the icon zero width and height.
        setIconSize(size);
        resultIcon.setVisibility(VISIBLE);
    }

    /** visibility is a View visibility (0 VISIBLE). */
    public void setResultText(String text, int visibility) {
        resultText.setText(text);
        resultText.setVisibility(visibility);
    }

    public void setProgressVisible(boolean visible) {
        progressGroup.setVisibility(visible ? VISIBLE : GONE);
        if (!visible) {
            // Hiding the progress also stops the spinning scan icon, so that no rotation keeps
            // running out of sight.
            progressIcon.clearAnimation();
        }
    }

    /** percent -1 shows no number; animate fades the text in. */
    public void setProgressText(int percent, boolean animate, String text) {
        // For example, 42 shows "42%" and -1 shows an empty field, while the message text is
        // updated in both cases.
        percentText.setText(percent == -1 ? "" : percent + "%");
        progressText.setText(text);
        if (animate) {
            progressText.setAlpha(0f);
            // Fades the message in from fully transparent to opaque over 300 ms, starting again
            // from 0 on every animated call.
            progressText.animate().alpha(1f).setDuration(300).start();
        }
    }

    /** percent -1 makes the bar indeterminate. */
    public void setProgress(int percent) {
        // With -1 the stored value is left untouched. Any other value, such as 60, turns
        // indeterminate mode off and sets the bar to it.
        progressBar.setIndeterminate(percent == -1);
        if (percent != -1) {
            progressBar.setProgress(percent);
        }
    }

    public void applyColorBackground(int color, boolean animate) {
        colorBg.setColor(color, animate);
    }

    /** The scan view: shows or hides the progress, result icon and content button; animate spins the scan icon. */
    public void startScanAnimation(boolean progressVisible, boolean iconVisible, boolean buttonVisible, boolean animate) {
        progressGroup.setVisibility(progressVisible ? VISIBLE : GONE);
        resultIcon.setVisibility(iconVisible ? VISIBLE : GONE);
        // The result text follows iconVisible, so the icon and its text are always shown or hidden
        // together.
        resultText.setVisibility(iconVisible ? VISIBLE : GONE);
        contentButton.setVisibility(buttonVisible ? VISIBLE : GONE);
        // With animate false, a rotation already running on the scan icon is left as it is.
        // Message 1 or setProgressVisible(false) stops it.
        if (animate) {
            progressIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.av_common_data_loading_rotate));
        }
    }

    private void setIconSize(int size) {
        // Changes the existing layout params in place and reapplies them so the new size triggers
        // a layout pass.
        ViewGroup.LayoutParams lp = resultIcon.getLayoutParams();
        lp.width = size;
        lp.height = size;
        resultIcon.setLayoutParams(lp);
    }
}
