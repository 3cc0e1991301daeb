/*
 * Background loop of the splash: it raises SplashScreen's stampAlpha and posts each new value to
 * the UI handler, which applies it to the stamp view.
 */
package unnamed;

import com.qihoo.mkiller.ui.index.SplashScreen;

/**
 * Runs beside the splash's one-second wait: opens the settings store, then fades the stamp in
 * from alpha 0 to 255 in steps posted to the splash's handler.
 */
public class SplashLoadTask implements Runnable {
    /**
     * Starting from 0, the alpha reaches 255 in eight 50 ms steps (32, 64, up to 224, then 256
     * capped to 255), about 400 ms in all.
     */
    private static final int STEP = 32;
    final SplashScreen screen;

    public SplashLoadTask(SplashScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        PreferenceManager.getInstance();
        // The loop also stops once the splash is finishing, and an interrupt ends it at once.
        while (screen.stampAlpha < 255 && !screen.isFinishing()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            screen.stampAlpha = Math.min(255, screen.stampAlpha + STEP);
            // The value is copied into a final local because the field moves on before the posted
            // Runnable runs.
            final int alpha = screen.stampAlpha;
            screen.handler.post(new Runnable() {
                @Override
                public void run() {
                    SplashScreen.getStampImageView().setAlpha(alpha);
                }
            });
        }
    }
}
