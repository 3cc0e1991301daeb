/*
 * Builds its layout in code rather than from XML: a horizontal LinearLayout holding a spinning
 * ProgressBar and a TextView for the message.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with one line of text, e.g. while a fix runs.
 */
public class ProgressDialog extends Dialog {
    private final TextView messageView;

    public ProgressDialog(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        // Converts 16 dp to pixels. On a screen with density 2.0 this gives 32 px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        // Only the left side is padded, to space the text away from the spinner.
        messageView.setPadding(pad, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }

    /** Whether Back or a touch outside may close the dialog. */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }
}
