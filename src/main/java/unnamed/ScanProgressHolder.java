/*
 * Carries one scan progress update together with its display text and an icon. It is filled
 * through static setters that return the value they set. The scan handler reads the progress and
 * text fields directly.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.security.services.ScanProgress;

public class ScanProgressHolder {
    ScanProgress progress;
    String text;
    /**
     * Private, so it is reached only through setIcon and getIcon.
     */
    private Drawable icon;
    final MainFragment fragment;

    private ScanProgressHolder(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    /**
     * The tag argument is not stored.
     */
    public ScanProgressHolder(MainFragment mainFragment, AccessTag tag) {
        this(mainFragment);
    }

    public static Drawable setIcon(ScanProgressHolder holder, Drawable icon) {
        holder.icon = icon;
        return icon;
    }

    public static ScanProgress setProgress(ScanProgressHolder holder, ScanProgress progress) {
        holder.progress = progress;
        return progress;
    }

    public static String setText(ScanProgressHolder holder, String text) {
        holder.text = text;
        return text;
    }

    public static Drawable getIcon(ScanProgressHolder holder) {
        return holder.icon;
    }

}
