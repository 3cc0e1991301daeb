package unnamed;

import android.graphics.drawable.Drawable;

import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.security.services.ScanProgress;

/**
 * Carries one progress update: engine progress, display text and an icon.
 */
public class ScanProgressHolder {
    ScanProgress progress;
    String text;
    private Drawable icon;
    final MainFragment fragment;

    private ScanProgressHolder(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    /**
     * The factory argument is not stored.
     */
    public ScanProgressHolder(MainFragment mainFragment, ScanEngineFactory scanEngineFactory) {
        this(mainFragment);
    }

    /**
     * The setters return the value they set, so they can be used inline.
     */
    public static Drawable setIcon(ScanProgressHolder holder, Drawable parcelDrawable) {
        holder.icon = parcelDrawable;
        return parcelDrawable;
    }

    public static ScanProgress setProgress(ScanProgressHolder holder, ScanProgress scanProcess) {
        holder.progress = scanProcess;
        return scanProcess;
    }

    public static String setText(ScanProgressHolder holder, String type) {
        holder.text = type;
        return type;
    }

    public static Drawable getIcon(ScanProgressHolder holder) {
        return holder.icon;
    }

}
