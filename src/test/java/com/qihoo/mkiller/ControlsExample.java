/*
 * Exercises each common control in turn inside one plain Activity. show replaces the host's
 * content with a padded column holding the control and runs the main looper so it gets laid out.
 * The test then sets values or clicks, and write draws the window into a 480×800 PNG and prints a
 * one-line report of the control's state. Touch mode is switched on before the host exists, so its
 * window starts in it. Two steps differ: the dialog is drawn as its own activity, and the web view
 * only has its settings and callbacks printed.
 */
package com.qihoo.mkiller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qihoo360.mobilesafe.ui.common.divider.CommonDivider1;
import com.qihoo360.mobilesafe.ui.common.layout.CommonBottomBar1;
import com.qihoo360.mobilesafe.ui.common.loading.CommonLoadingCircle;
import com.qihoo360.mobilesafe.ui.common.loading.CommonProgressBar1;
import com.qihoo360.mobilesafe.ui.common.other.CommonDialogActivity;
import com.qihoo360.mobilesafe.ui.common.other.CommonPopupButton;
import com.qihoo360.mobilesafe.ui.common.other.CommonPopupButtonGroup;
import com.qihoo360.mobilesafe.ui.common.other.CommonScrollPicker;
import com.qihoo360.mobilesafe.ui.common.other.CommonTimePicker;
import com.v1067.antivirustool.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.WebViewBridge;

/**
 * A short example of the common controls, a library for other screens: shows each control in a
 * host activity, sets or clicks it, writes its PNG under target/screens/ and prints what it reports.
 * Run: mvn -B test -Dtest=ControlsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class ControlsExample {
    private Activity host;

    @Test
    public void controls() throws Exception {
        // A finger-driven phone's windows are in touch mode.
        android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
        // Every show call swaps this activity's content view, so only the latest control is on
        // screen when write draws it.
        host = Robolectric.buildActivity(Activity.class).setup().get();

        CommonScrollPicker picker = show("scroll-picker", new CommonScrollPicker(host));
        picker.setData(Arrays.asList("red", "green", "blue", "white"));
        // The selection is set before the arrow click, so the report shows where the arrow moves
        // it from position 1.
        picker.setSelectPosition(1);
        idle();
        picker.findViewById(R.id.common_picker_arrow_top).performClick();
        write("scroll-picker", host, "selected " + picker.getSelectedPosition());

        CommonTimePicker time = show("time-picker", new CommonTimePicker(host));
        time.setOnTimeSetListener((h, m, s) -> System.out.println("  onTimeSet " + h + ":" + m + ":" + s));
        time.setHour(21);
        time.setMinute(30);
        time.setSecond(15);
        idle();
        // The arrow is looked up inside the minute column because each picker column has an arrow
        // with the same id, and findViewById returns the first match.
        time.findViewById(R.id.common_pick_minute).findViewById(R.id.common_picker_arrow_top).performClick();
        write("time-picker", host, "time " + time.getHour() + ":" + time.getMinute() + ":" + time.getSecond());

        // Set while the screen is built, as an onCreate would.
        CommonProgressBar1 bar = new CommonProgressBar1(host);
        bar.setProgress(30);
        // Shown only after the progress is set, so the first layout already includes 30.
        show("progress-bar", bar);
        // The report compares the inner bar's width with the whole control's width, in pixels.
        write("progress-bar", host, "progress " + bar.getProgress() + ", bar "
                + bar.findViewById(R.id.common_progress_bar).getWidth() + " of " + bar.getWidth() + " px");

        CommonLoadingCircle circle = show("loading-circle", new CommonLoadingCircle(host));
        // The circle counts as spinning when an animation is attached to it.
        write("loading-circle", host, "spinning " + (circle.getAnimation() != null));

        CommonDivider1 divider = show("divider", new CommonDivider1(host, LinearLayout.HORIZONTAL));
        write("divider", host, "size " + divider.getWidth() + "x" + divider.getHeight());

        CommonBottomBar1 buttons = show("bottom-bar", new CommonBottomBar1(host));
        int[] ids = { R.id.common_btn_left, R.id.common_btn_middle, R.id.common_btn_right };
        for (int id : ids) {
            Button button = (Button) buttons.findViewById(id);
            // substring(11) drops the "common_btn_" prefix of the entry name, leaving "left",
            // "middle" or "right" as the label.
            button.setText(host.getResources().getResourceEntryName(id).substring(11));
            button.setOnClickListener(v -> System.out.println("  clicked " + ((Button) v).getText()));
        }
        // Only the right button is clicked, so a single "clicked right" line is expected.
        buttons.findViewById(R.id.common_btn_right).performClick();
        write("bottom-bar", host, "buttons " + buttons.getChildCount());

        CommonPopupButton popup = show("popup-button", new CommonPopupButton(host));
        popup.setItems(new String[] { "Daily", "Weekly", "Monthly" });
        popup.performClick();
        // The popup's list comes from the latest PopupWindow Robolectric recorded, and position 1
        // ("Weekly") is clicked as if tapped.
        ListView list = (ListView) shadowOf(host.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, 1, 1);
        write("popup-button", host, "selected " + popup.getSelectedIdx());

        CommonPopupButtonGroup group = show("popup-button-group", new CommonPopupButtonGroup(host));
        group.setItems(new String[][] { { "All", "Apps", "Files" }, { "Today", "This week" } });
        // Group 0 gets index 2 ("Files"); group 1 keeps whatever selection it had.
        group.setSelectedIdx(0, 2);
        write("popup-button-group", host, "selected " + group.getSelectedIdx(0) + ", " + group.getSelectedIdx(1));

        System.out.println("== dialog-activity");
        // Built as its own activity, so write draws this window instead of the host's.
        CommonDialogActivity dialog = Robolectric.buildActivity(CommonDialogActivity.class).setup().get();
        dialog.setTitle("Scan finished");
        dialog.setContent("No threats found.");
        dialog.setButtonText(CommonDialogActivity.BTN_LEFT_ID, "OK");
        dialog.setButtonText(CommonDialogActivity.BTN_RIGHT_ID, "Details");
        dialog.setButtonVisible(CommonDialogActivity.BTN_MIDDLE_ID, false);
        idle();
        // The report says whether the window floats; write centres it on grey either way.
        write("dialog-activity", dialog, "floating " + dialog.getWindow().isFloating());
        // isFinishing then shows whether the title button finished the activity.
        dialog.getRightTitleButton().performClick();
        System.out.println("  closed by its title button: " + dialog.isFinishing());

        // The web view draws nothing in this host, so no PNG: the bridge turns JavaScript on and
        // hands the chrome calls on to the client given.
        WebView web = show("web-view-bridge", new WebView(host));
        WebViewBridge bridge = new WebViewBridge(host, web, new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                System.out.println("  onReceivedTitle " + title);
            }
        });
        System.out.println("  javascript " + web.getSettings().getJavaScriptEnabled());
        // Calls the bridge's chrome client directly, so the println in the client passed in shows
        // whether the call was handed on.
        bridge.getChromeClient().onReceivedTitle(web, "Help");
    }

    private <T extends View> T show(String name, T control) {
        System.out.println("== " + name);
        LinearLayout column = new LinearLayout(host);
        column.setPadding(24, 24, 24, 24);
        // With MATCH_PARENT width and WRAP_CONTENT height, each control takes the column's width
        // minus 24 px of padding on each side, and only the height it needs.
        column.addView(control, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        host.setContentView(column);
        idle();
        return control;
    }

    private static void idle() {
        // Runs everything queued on the main looper, so layout and posted work are done before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the window as laid out, a floating one centered on grey, and prints its report. */
    private static void write(String name, Activity activity, String report) throws Exception {
        // Pending layout is finished first, so the decor view's size is current when it is
        // measured for centring.
        idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);
        // Offsets the drawing so a smaller window sits centred: a 400×300 dialog is drawn at (40,
        // 250).
        canvas.translate((480 - root.getWidth()) / 2, (800 - root.getHeight()) / 2);
        root.draw(canvas);
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  " + report + " (" + out.getPath() + ")");
    }
}
