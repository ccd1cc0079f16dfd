/*
 * A borderless window with a fully transparent background that paints a logo loaded from the
 * classpath. It is sized to the logo and centred on the screen. The logo's file name comes from
 * the bundle key "jude.splash_logo_file", resolved inside the images resource folder. getInstance
 * and close manage one shared, lazily created window under the class lock. close clears the shared
 * reference only when it points to the window being closed, so closing a separately constructed
 * window leaves the shared one in place. main shows a window on its own through BackgroundRunner.
 */
package app.menu.handlers;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JWindow;

import net.dalvavo.jomt.jutil.BackgroundRunner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A 'splash screen' window for the application.
 *
 */
public class SplashWindow extends JWindow {
    private static final long serialVersionUID = 8518515078994958208L;
    private static final Logger LOG = LoggerFactory
            .getLogger(SplashWindow.class);

    private BufferedImage splashImage;

    /**
     * Read and written only while holding the SplashWindow.class lock.
     */
    private static SplashWindow instance;

    /**
     * The splash window of the start, created on the first call.
     */
    public static synchronized SplashWindow getInstance() {
        if (instance == null) {
            instance = new SplashWindow();
        }
        return instance;
    }

    /**
     * Hides the window and releases it; a later getInstance creates a new one.
     */
    public void close() {
        synchronized (SplashWindow.class) {
            if (instance == this) {
                instance = null;
            }
        }
        // dispose runs outside the lock once the shared reference has been handled.
        dispose();
    }

    /**
     * Constructor.
     */
    public SplashWindow() {
        this(null);
    }

    /**
     * Constructor.
     * @param owner the owner frame.
     */
    public SplashWindow(final Frame owner) {
        super(owner);
        initSplash();
    }

    /**
     * Initialize splash.
     */
    private void initSplash() {
        // In a headless environment setup is skipped, so splashImage stays null and paint draws
        // only the default content.
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        LOG.debug("init");
        // Alpha 0 gives a fully transparent background, so only the painted image shows.
        this.setBackground(new Color(0, 0, 0, 0));
        String logoFile = MessageResources.getBundle().getString(
                "jude.splash_logo_file");
        logoFile = String.format("net/dalvavo/jomt/resource/images/%s", logoFile);
        try (InputStream in = this.getClass().getClassLoader()
                .getResourceAsStream(logoFile)) {
            splashImage = ImageIO.read(in);
        } catch (IOException e) {
            // After a read error the window keeps its default bounds and draws no image.
            LOG.error(e.getMessage(), e);
            return;
        }

        // Keeps the current origin and takes the image size; setLocationRelativeTo(null) then
        // centres the window on the screen.
        this.setBounds(this.getBounds().x, this.getBounds().y,
                splashImage.getWidth(), splashImage.getHeight());
        this.setLocationRelativeTo(null);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (null != splashImage) {
            g.drawImage(splashImage, 0, 0, this);
        }
    }

    public static void main(String[] args) {
        BackgroundRunner.runAndWait(new Runnable() {
            @Override
            public void run() {
                new SplashWindow().setVisible(true);
            }
        });
    }
}
