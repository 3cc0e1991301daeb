/*
 * Exercises the shared UI controls inside a plain Activity: the dialog activity, popup buttons and
 * their group, the scroll-picker wheel with its arrows, the time picker built from three wheels,
 * the loading circle and progress bar, and the WebView bridge. Each test builds a control and
 * shows it through show, so that layout and posted work run. It then drives the control by clicks,
 * raw touch events or looper time. Finally it reads back both the control's getters and what its
 * wheels display, through centerRow. TimeHost saves and restores the picker's values when its
 * activity is recreated.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo360.mobilesafe.ui.common.divider.CommonDivider1;
import com.qihoo360.mobilesafe.ui.common.loading.CommonLoadingCircle;
import com.qihoo360.mobilesafe.ui.common.loading.CommonProgressBar1;
import com.qihoo360.mobilesafe.ui.common.other.CommonDialogActivity;
import com.qihoo360.mobilesafe.ui.common.other.CommonPopupButton;
import com.qihoo360.mobilesafe.ui.common.other.CommonPopupButtonGroup;
import com.qihoo360.mobilesafe.ui.common.other.CommonScrollPicker;
import com.qihoo360.mobilesafe.ui.common.other.CommonTimePicker;
import com.v1067.antivirustool.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CommonControlsTest {

    /**
     * Built in setUp after touch mode has been turned on, so its window starts in touch mode.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // Windows of a finger-driven phone are in touch mode, which the pickers' lists expect.
        android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends View> T show(T view) {
        activity.setContentView(view);
        // Runs the layout pass and any posted work, so sizes and wheel positions are settled when
        // the test reads them.
        idle();
        return view;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The row on a wheel's center line as shown; null while the wheel stands off its rows. */
    private static String centerRow(View picker) {
        ListView list = (ListView) picker.findViewById(R.id.common_pick_list);
        // Reads the wheel as it currently stands. When the first visible child's top is 0, the
        // rows are aligned and the third child sits on the center line; any other offset means the
        // wheel is mid-scroll, and the result is null.
        return list.getChildAt(0).getTop() == 0 ? ((TextView) list.getChildAt(2)).getText().toString() : null;
    }

    private static void touch(View view, int action, int y) {
        // The down time is 0, x is fixed at 10 and the event time is the current uptime; only the
        // action and y vary.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    public static class TimeHost extends Activity {
        CommonTimePicker picker;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            picker = new CommonTimePicker(this);
            setContentView(picker);
            // Values are restored only on recreation and only after setContentView, so a first
            // launch keeps the picker's own start time.
            if (state != null) {
                picker.setHour(state.getInt("h"));
                picker.setMinute(state.getInt("m"));
                picker.setSecond(state.getInt("s"));
            }
        }

        @Override
        protected void onSaveInstanceState(Bundle state) {
            super.onSaveInstanceState(state);
            // Saved as plain ints so that onCreate can set them back on the new picker.
            state.putInt("h", picker.getHour());
            state.putInt("m", picker.getMinute());
            state.putInt("s", picker.getSecond());
        }

        String wheels() {
            // Joins the three center rows; while any wheel is between rows, its part reads null.
            return centerRow(picker.findViewById(R.id.common_pick_hour)) + ":"
                    + centerRow(picker.findViewById(R.id.common_pick_minute)) + ":"
                    + centerRow(picker.findViewById(R.id.common_pick_second));
        }
    }

    @Test
    public void dialogShowsTextButtonsAndClosesFromTitleBar() {
        CommonDialogActivity dialog = Robolectric.buildActivity(CommonDialogActivity.class).setup().get();
        dialog.setTitle("Title");
        dialog.setContent("Body");
        dialog.setButtonText(CommonDialogActivity.BTN_LEFT_ID, "Yes");
        // Only the middle button is hidden; the right one keeps its default visible state.
        dialog.setButtonVisible(CommonDialogActivity.BTN_MIDDLE_ID, false);
        View content = dialog.inflateContent(android.R.layout.simple_list_item_1);
        assertEquals("Title", dialog.titleText.getText().toString());
        assertEquals("Body", dialog.contentText.getText().toString());
        assertEquals("Yes", dialog.leftButton.getText().toString());
        assertEquals(View.GONE, dialog.middleButton.getVisibility());
        assertEquals(View.VISIBLE, dialog.rightButton.getVisibility());
        // The inflated layout is added under contentLayout.
        assertSame(dialog.contentLayout, content.getParent());
        // The right title button finishes the dialog activity.
        dialog.getRightTitleButton().performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void popupButtonPicksItemAndGroupHasDividersBetween() {
        CommonPopupButton button = show(new CommonPopupButton(activity));
        button.setItems(new String[] { "Daily", "Weekly", "Monthly" });
        final int[] picked = { -1 };
        button.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                picked[0] = position;
            }
        });
        TextView label = (TextView) button.findViewById(R.id.common_button_text);
        // Before any pick, the label shows the first item.
        assertEquals("Daily", label.getText().toString());
        button.performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // Clicking row 2 reports position 2, shows that row's text, records it as selected and
        // dismisses the popup.
        list.performItemClick(null, 2, 2);
        assertEquals(2, picked[0]);
        assertEquals("Monthly", label.getText().toString());
        assertEquals(2, button.getSelectedIdx());
        assertFalse(popup.isShowing());

        CommonPopupButtonGroup group = show(new CommonPopupButtonGroup(activity));
        group.setItems(new String[][] { { "a", "b" }, { "c" }, { "d", "e" } });
        group.setSelectedIdx(2, 1);
        LinearLayout row = (LinearLayout) group.findViewById(R.id.common_popbtns);
        // Three buttons with a divider between each pair give 5 children, with dividers at 1 and 3
        // and none at the ends.
        assertEquals(5, row.getChildCount());
        assertTrue(row.getChildAt(1) instanceof CommonDivider1);
        assertTrue(row.getChildAt(3) instanceof CommonDivider1);
        assertEquals(1, group.getSelectedIdx(2));
        // An index past the last button gives -1.
        assertEquals(-1, group.getSelectedIdx(3));
    }

    @Test
    public void scrollPickerMovesToTheSetRowAndWrapsItsDataWhenStepped() {
        CommonScrollPicker picker = show(new CommonScrollPicker(activity));
        picker.setData(new ArrayList<>(Arrays.asList("x", "y", "z")));
        final List<Integer> selected = new ArrayList<>();
        picker.setOnItemSelectedListener(new OnPickerSelectedListener() {
            public void onItemSelected(CommonScrollPicker p, int position) {
                selected.add(position);
            }
        });
        // setSelectPosition moves the wheel without calling the listener, so only the three arrow
        // steps appear in selected.
        picker.setSelectPosition(1);
        idle();
        assertEquals(1, picker.getSelectedPosition());
        assertEquals("y", centerRow(picker));
        picker.setSelectPosition(2);
        idle();
        assertEquals("z", centerRow(picker));
        View up = picker.findViewById(R.id.common_picker_arrow_top);
        // From z (position 2), the top arrow wraps past the end to 0 and then steps to 1; the
        // bottom arrow then steps back to 0.
        up.performClick();
        idle();
        up.performClick();
        idle();
        picker.findViewById(R.id.common_picker_arrow_bottom).performClick();
        idle();
        assertEquals(Arrays.asList(0, 1, 0), selected);
        assertEquals(0, picker.getSelectedPosition());
    }

    @Test
    public void holdingAPickerArrowStepsTheWheelUntilReleased() {
        CommonScrollPicker picker = show(new CommonScrollPicker(activity));
        picker.setData(new ArrayList<>(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")));
        picker.setSelectPosition(5);
        idle();
        View up = picker.findViewById(R.id.common_picker_arrow_top);
        touch(up, MotionEvent.ACTION_DOWN, 5);
        // Steps at the long press and then every 100 ms: three steps.
        idleFor(ViewConfiguration.getLongPressTimeout() + 250);
        touch(up, MotionEvent.ACTION_UP, 5);
        // A second of idle time lets the last step's scroll settle before the row is read.
        idleFor(1000);
        // Three steps up from 5 give 8.
        assertEquals("8", centerRow(picker));
        View down = picker.findViewById(R.id.common_picker_arrow_bottom);
        touch(down, MotionEvent.ACTION_DOWN, 5);
        // The long press plus 150 ms gives two steps down, from 8 to 6; CANCEL stops the repeat
        // just as UP does.
        idleFor(ViewConfiguration.getLongPressTimeout() + 150);
        touch(down, MotionEvent.ACTION_CANCEL, 5);
        idleFor(1000);
        assertEquals("6", centerRow(picker));
        assertEquals(6, picker.getSelectedPosition());
    }

    @Test
    public void timePickerStartsAt8AndReportsOneFieldChange() {
        CommonTimePicker picker = show(new CommonTimePicker(activity));
        // A new picker reads 8:00:00.
        assertEquals(8, picker.getHour());
        assertEquals(0, picker.getMinute());
        assertEquals(0, picker.getSecond());
        final List<String> times = new ArrayList<>();
        picker.setOnTimeSetListener(new OnTimeSetListener() {
            public void onTimeSet(int h, int m, int s) {
                times.add(h + ":" + m + ":" + s);
            }
        });
        CommonScrollPicker minutes = (CommonScrollPicker) picker.findViewById(R.id.common_pick_minute);
        // Minute up goes from 0 to 1 and is reported as 8:1:0; second down wraps 0 to 59 and is
        // reported as 8:1:59.
        minutes.findViewById(R.id.common_picker_arrow_top).performClick();
        idle();
        CommonScrollPicker seconds = (CommonScrollPicker) picker.findViewById(R.id.common_pick_second);
        seconds.findViewById(R.id.common_picker_arrow_bottom).performClick();
        idle();
        // A report naming an unchanged value tells nothing.
        picker.onItemSelected(minutes, 1);
        assertEquals(Arrays.asList("8:1:0", "8:1:59"), times);
        assertEquals(1, picker.getMinute());
        assertEquals(59, picker.getSecond());
    }

    @Test
    public void timePickerWheelsShowTheTimeItReportsWhenSetRestoredOrDragged() {
        ActivityController<TimeHost> controller = Robolectric.buildActivity(TimeHost.class).setup();
        TimeHost host = controller.get();
        // Setting all three fields and idling moves the wheels to 21, 30 and 15.
        host.picker.setHour(21);
        host.picker.setMinute(30);
        host.picker.setSecond(15);
        idle();
        assertEquals("21:30:15", host.wheels());
        // Recreation goes through TimeHost's save and restore, so the new picker and its wheels
        // show the same time.
        controller.recreate();
        idle();
        host = controller.get();
        assertEquals("21:30:15", host.wheels());
        assertEquals(21, host.picker.getHour());
        // A drag (and the fling after it) ends on a row, which the picker reports.
        View list = host.picker.findViewById(R.id.common_pick_hour).findViewById(R.id.common_pick_list);
        // Ten moves of 8 px, one every 20 ms, drag the hour list 80 px up, from y 150 to 70,
        // before the release.
        touch(list, MotionEvent.ACTION_DOWN, 150);
        for (int i = 1; i <= 10; i++) {
            idleFor(20);
            touch(list, MotionEvent.ACTION_MOVE, 150 - i * 8);
        }
        idleFor(300);
        touch(list, MotionEvent.ACTION_UP, 70);
        // Three seconds let the fling settle. Minute and second stay at 30 and 15, and the hour
        // wheel shows, as two digits, the hour the picker now reports.
        idleFor(3000);
        assertNotEquals(21, host.picker.getHour());
        assertEquals(String.format("%02d:30:15", host.picker.getHour()), host.wheels());
    }

    @Test
    public void loadingCircleSpinsWhileVisibleAndBarSetBeforeLayoutShowsItsShare() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        CommonLoadingCircle circle = new CommonLoadingCircle(activity);
        CommonProgressBar1 bar = new CommonProgressBar1(activity);
        root.addView(circle);
        // A fixed 200 px width lets the bar's share be checked in pixels.
        root.addView(bar, new LinearLayout.LayoutParams(200, 20));
        View barView = bar.findViewById(R.id.common_progress_bar);
        bar.setMax(50);
        bar.setProgress(15);
        show(root);
        // Max and progress set before layout still apply: 15 / 50 of 200 px is 60 px.
        assertEquals(60, barView.getWidth());
        // The circle runs its animation while visible, drops it when gone and gets it back when
        // shown again.
        assertNotNull(circle.getAnimation());
        circle.setVisibility(View.GONE);
        assertNull(circle.getAnimation());
        circle.setVisibility(View.VISIBLE);
        assertNotNull(circle.getAnimation());

        assertEquals(View.VISIBLE, barView.getVisibility());
        bar.setProgress(80);
        // 80 is above the max of 50, so the call is ignored and the progress stays at 15.
        assertEquals(15, bar.getProgress());
        bar.setProgress(0);
        // Progress 0 hides the fill but keeps its space.
        assertEquals(View.INVISIBLE, barView.getVisibility());
    }

    @Test
    public void webViewBridgeTurnsOnJavaScriptAndPassesChromeCallsOn() {
        WebView web = new WebView(activity);
        final List<String> titles = new ArrayList<>();
        WebViewBridge bridge = new WebViewBridge(activity, web, new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                titles.add(title);
            }
        });
        // The bridge enables JavaScript on the WebView and installs its own chrome client.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertSame(bridge.getChromeClient(), shadowOf(web).getWebChromeClient());
        // A title reaching the bridge's client is passed on to the client the test supplied.
        bridge.getChromeClient().onReceivedTitle(web, "Help");
        assertEquals(Arrays.asList("Help"), titles);
    }
}
