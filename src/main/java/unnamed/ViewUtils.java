/*
 * Static view helpers: a dp-to-pixel conversion and a reader for a layout element's text
 * attribute.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class ViewUtils {

    /** Converts dp to whole pixels for the context's screen density, rounding to nearest. */
    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The android:text of a layout element, resolved if it names a string resource; null if none. */
    public static String getTextAttr(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
        try {
            CharSequence text = a.getText(0);
            return text == null ? null : text.toString();
        } finally {
            // Recycled in finally so the TypedArray is handed back even if reading the text
            // throws.
            a.recycle();
        }
    }
}
