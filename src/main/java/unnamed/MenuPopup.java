/*
 * Builds a drop-down PopupWindow from the menu_popup layout, anchored under a title TextView.
 * Clicks on its five items all go to one listener given through setCallback. The setting item's
 * dot is changed only through the main-looper handler, so prepare may be called from any thread.
 * prepare reads the guide flag from the default preferences and queues message 0 or 1.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.v1067.antivirustool.R;

/**
 * The main screen's menu under the title button: update, setting, feedback, help, about. The
 * setting item carries a dot while the SMS-intercept guide is on; handler message 0 shows the
 * dot and 1 hides it.
 */
public class MenuPopup {
    private static final int[] ITEMS = { R.id.update, R.id.setting, R.id.feedback, R.id.help, R.id.about };
    private final TextView anchor;
    private final View content;
    private final View settingDot;
    private final PopupWindow window;
    /**
     * Any message other than 0 hides the dot, not only message 1.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            settingDot.setVisibility(msg.what == 0 ? View.VISIBLE : View.GONE);
        }
    };

    public MenuPopup(Activity activity, TextView anchor) {
        this.anchor = anchor;
        content = activity.getLayoutInflater().inflate(R.layout.menu_popup, null);
        settingDot = content.findViewById(R.id.menu_setting_dot);
        // The last argument, true, makes the window focusable so it takes touches and Back. With
        // outside touch enabled, a tap outside the window closes it.
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
    }

    public void setCallback(View.OnClickListener listener) {
        for (int id : ITEMS) {
            content.findViewById(id).setOnClickListener(listener);
        }
    }

    /** Brings the guide dot up to date before the menu shows. */
    public void prepare() {
        boolean guide = PreferenceManager.getDefault().getBoolean("key_popup_menu_sms_intercept_guide", false);
        // The dot change is queued, so when prepare and show run back to back on the main thread,
        // the window appears first and the dot updates just after.
        handler.sendEmptyMessage(guide ? 0 : 1);
    }

    public void show() {
        window.showAsDropDown(anchor);
    }

    public void hide() {
        window.dismiss();
    }

    /**
     * Does the same as hide: both just dismiss the window.
     */
    public void dismiss() {
        window.dismiss();
    }

    public boolean isShowing() {
        return window.isShowing();
    }
}
