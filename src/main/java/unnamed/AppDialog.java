/*
 * Builds the app's standard two-button dialog from a layout and exposes its views as public
 * fields, so callers can restyle them or replace the click listeners. The convenience constructors
 * set title and message only after the base constructor has found every view.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.v1067.antivirustool.R;

/**
 * The app's dialog: a title, a message, an optional extra area and two buttons. Both buttons
 * dismiss it until a caller sets its own listener.
 */
public class AppDialog extends Dialog implements View.OnClickListener {
    public final TextView titleView;
    public final TextView messageView;
    public final View extraView;
    public final Button cancelButton;
    public final Button confirmButton;

    public AppDialog(Activity activity) {
        super(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        // The content view must be set before the lookups below; without it findViewById returns
        // null and the listener calls fail.
        setContentView(R.layout.app_dialog);
        titleView = (TextView) findViewById(R.id.app_dialog_title);
        messageView = (TextView) findViewById(R.id.app_dialog_message);
        extraView = findViewById(R.id.app_dialog_extra);
        cancelButton = (Button) findViewById(R.id.app_dialog_cancel);
        confirmButton = (Button) findViewById(R.id.app_dialog_confirm);
        // The dialog itself is the default listener for both buttons, and that listener only
        // dismisses.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public AppDialog(Activity activity, String title, String message) {
        this(activity);
        setTitle(title);
        setMessage(message);
    }

    public AppDialog(Activity activity, int titleId, int messageId) {
        this(activity);
        setTitle(titleId);
        // getText keeps any styling spans from the string resource, which a plain String would
        // lose.
        setMessage(activity.getText(messageId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Dialog's setTitle(int) resolves the id and calls this method, so both overloads write to
        // the layout's title view instead of the window title.
        titleView.setText(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
