/*
 * Controls the application's splash window without blocking the caller on show. show schedules
 * creation, if needed, and display through BackgroundRunner.runLater and returns at once. dispose
 * runs the disposal through runAndWait, so it waits for it to finish. Both do nothing in a
 * headless environment or when ApplicationHolder.noSplash is set. dispose clears the field, so a
 * later show builds a fresh window.
 */
package app.menu.handlers;

import app.ApplicationHolder;

import java.awt.GraphicsEnvironment;

import net.dalvavo.jomt.jutil.BackgroundRunner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplashScreen {
    private static final Logger LOG = LoggerFactory.getLogger(SplashScreen.class);
    /**
     * The shared instance starts without a window; the window is created inside the show runnable.
     */
    private static final SplashScreen INSTANCE = new SplashScreen();

    private SplashWindow splashWindow;

    public static SplashScreen getInstance() {
        return INSTANCE;
    }

    private SplashScreen() {
    }

    /**
     * Constructor with a given splash window.
     *
     * @param splash window
     */
    public SplashScreen(final SplashWindow splash) {
        splashWindow = splash;
    }

    /**
     * Show splash screen.
     */
    public void show() {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        if (ApplicationHolder.noSplash) {
            return;
        }
        LOG.debug("splash show.");
        try {
            BackgroundRunner.runLater(new Runnable() {
                @Override
                public void run() {
                    if (null == splashWindow) {
                        splashWindow = new SplashWindow();
                    }
                    splashWindow.setVisible(true);
                }
            });
        } catch (Exception e) {
            LOG.warn(e.getMessage());
        }
    }

    /**
     * Dispose splash screen.
     */
    public void dispose() {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        if (ApplicationHolder.noSplash) {
            return;
        }
        LOG.debug("splash dispose.");
        BackgroundRunner.runAndWait(new Runnable() {
            @Override
            public void run() {
                if (null == splashWindow) {
                    return;
                }
                // A window that was never made visible is neither disposed nor released.
                if (!splashWindow.isVisible()) {
                    return;
                }
                splashWindow.dispose();
                splashWindow = null;
            }
        });
    }
}
