package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JCommonControlsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Windows of a finger-driven phone are in touch mode, which the pickers' lists expect.
        android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends View> T show(T view) {
        activity.setContentView(view);
        idle();
        return view;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogShowsTextButtonsAndClosesFromTitleBar() {
        CommonDialogActivity dialog = Robolectric.buildActivity(CommonDialogActivity.class).setup().get();
        dialog.setTitle("Title");
        dialog.setContent("Body");
        dialog.setButtonText(CommonDialogActivity.BTN_LEFT_ID, "Yes");
        dialog.setButtonVisible(CommonDialogActivity.BTN_MIDDLE_ID, false);
        View content = dialog.inflateContent(android.R.layout.simple_list_item_1);
        assertEquals("Title", dialog.titleText.getText().toString());
        assertEquals("Body", dialog.contentText.getText().toString());
        assertEquals("Yes", dialog.leftButton.getText().toString());
        assertEquals(View.GONE, dialog.middleButton.getVisibility());
        assertEquals(View.VISIBLE, dialog.rightButton.getVisibility());
        assertSame(dialog.contentLayout, content.getParent());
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
        assertEquals("Daily", label.getText().toString());
        button.performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        list.performItemClick(null, 2, 2);
        assertEquals(2, picked[0]);
        assertEquals("Monthly", label.getText().toString());
        assertEquals(2, button.getSelectedIdx());
        assertFalse(popup.isShowing());

        CommonPopupButtonGroup group = show(new CommonPopupButtonGroup(activity));
        group.setItems(new String[][] { { "a", "b" }, { "c" }, { "d", "e" } });
        group.setSelectedIdx(2, 1);
        LinearLayout row = (LinearLayout) group.findViewById(R.id.common_popbtns);
        assertEquals(5, row.getChildCount());
        assertTrue(row.getChildAt(1) instanceof CommonDivider1);
        assertTrue(row.getChildAt(3) instanceof CommonDivider1);
        assertEquals(1, group.getSelectedIdx(2));
        assertEquals(-1, group.getSelectedIdx(3));
    }

    @Test
    public void scrollPickerWrapsItsDataWhenStepped() {
        CommonScrollPicker picker = show(new CommonScrollPicker(activity));
        picker.setData(new ArrayList<>(Arrays.asList("x", "y", "z")));
        final List<Integer> selected = new ArrayList<>();
        picker.setOnItemSelectedListener(new OnPickerSelectedListener() {
            public void onItemSelected(CommonScrollPicker p, int position) {
                selected.add(position);
            }
        });
        picker.setSelectPosition(2);
        idle();
        assertEquals(2, picker.getSelectedPosition());
        View up = picker.findViewById(R.id.common_picker_arrow_top);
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
    public void timePickerStartsAt8AndReportsOneFieldChange() {
        CommonTimePicker picker = show(new CommonTimePicker(activity));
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
    public void loadingCircleSpinsWhileVisibleAndBarScalesToProgress() {
        LinearLayout root = show(new LinearLayout(activity));
        root.setOrientation(LinearLayout.VERTICAL);
        CommonLoadingCircle circle = new CommonLoadingCircle(activity);
        CommonProgressBar1 bar = new CommonProgressBar1(activity);
        root.addView(circle);
        root.addView(bar, new LinearLayout.LayoutParams(200, 20));
        idle();
        assertNotNull(circle.getAnimation());
        circle.setVisibility(View.GONE);
        assertNull(circle.getAnimation());
        circle.setVisibility(View.VISIBLE);
        assertNotNull(circle.getAnimation());

        View barView = bar.findViewById(R.id.common_progress_bar);
        bar.setMax(50);
        bar.setProgress(15);
        assertEquals(View.VISIBLE, barView.getVisibility());
        assertEquals(60, barView.getLayoutParams().width);
        bar.setProgress(80);
        assertEquals(15, bar.getProgress());
        bar.setProgress(0);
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
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertSame(bridge.getChromeClient(), shadowOf(web).getWebChromeClient());
        bridge.getChromeClient().onReceivedTitle(web, "Help");
        assertEquals(Arrays.asList("Help"), titles);
    }
}
