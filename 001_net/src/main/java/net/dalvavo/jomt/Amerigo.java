/*
 * Starts the desktop application. main prepares Swing and message resources, then startUp loads
 * settings, checks the Java vendor and version, and shows a splash window. It then runs
 * look-and-feel and font-scaling setup through BackgroundRunner.runAndWait. startUp queues launch
 * and returns the license verification result. launch calls prepare, which closes the splash,
 * loads plugins, applies anti-aliasing and handles first-run and command-log settings. prepare
 * then either runs the command-line launcher or schedules the update check and opens a project
 * named in the arguments. A failure inside launch ends the process.
 */
package net.dalvavo.jomt;

import app.ui.property.AppContext;
import app.menu.handlers.AppContext2;
import app.menu.handlers.AppEnvironment;
import app.menu.handlers.DalvavoInitializer;
import app.menu.handlers.ColorFormatter;
import app.menu.handlers.CommandLineLauncher;
import app.menu.handlers.TimeLogger;
import app.menu.handlers.MessageResources;
import app.menu.handlers.Messages;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ResourceScope;
import app.menu.handlers.ScreenScale;
import app.menu.handlers.RuntimeLogBridge;
import app.menu.handlers.Preloader;
import app.ui.AntiAliasing;
import app.menu.handlers.PlatformInfo;
import app.menu.handlers.JavaVersionChecker;
import app.menu.handlers.VersionInfo;
import app.menu.handlers.UserSettings;
import app.menu.handlers.SplashWindow;

import com.fenralia.dalvavo.extension.plugin.IPluginManager;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import net.dalvavo.core.CoreSetup;
import net.dalvavo.core.product.Feature;
import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandSource;
import net.dalvavo.jmodel.ProjectFiles;
import net.dalvavo.jmodel.ModelDefaults;
import net.dalvavo.jomt.jcontrol.OpenPrjCommand;
import net.dalvavo.jomt.jcontrol.OpenPrjSeqCommand;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jutil.CrashHandler;
import net.dalvavo.golf.widget.FlavorChecker;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.jomt.jutil.PathUtil;
import net.dalvavo.jomt.jutil.BackgroundRunner;
import net.dalvavo.jomt.jutil.PluginSettings;
import net.dalvavo.jomt.jutil.VersionCheckJob;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.core.internal.adapter.AdapterManagerListener;
import org.eclipse.core.internal.runtime.RuntimeLog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Amerigo extends CommandSource {
    /**
     * main returns before any startup work when either of these flags is false; both start true.
     */
    private static boolean readyToStart = true;
    private static boolean checkedEnvironment = true;
    /**
     * When true, startUp blanks the stored license folder right after the new settings store is
     * created.
     */
    private static boolean clearLicenseFolder = false;
    static {
        // Static initializers run in textual order on class load, so this block runs before LOG
        // and the other fields below are assigned and cannot use them.
        app.menu.handlers.ExtensionRegistrySetup.start();
        new AdapterManagerListener();
        AppEnvironment.initialize(Amerigo.class);
    }

    private static Logger LOG = LoggerFactory.getLogger(Amerigo.class);
    private static final TimeLogger appLog = new TimeLogger(LOG);
    private static final DalvavoInitializer launcher = DalvavoInitializer.getInstance();
    private static final String sampleName = "Sample";

    public static void main(String[] args) {
        appLog.start("start dalvavo.");
        boolean commandLine = CommandLineLauncher.accepts(args);

        try {
            // Metal's bold fonts are turned off before any Swing component is built; runAndWait
            // blocks until the task finishes, and any failure becomes a RuntimeException that
            // stops main.
            BackgroundRunner.runAndWait(new Runnable() {
                @Override
                public void run() {
                    UIManager.put("swing.boldMetal", Boolean.FALSE);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        MessageResources.init();

        // The property becomes "true" only when it is unset or empty, so an explicit value given
        // at launch is kept.
        String property = System.getProperty("dalvavo.plugin.enabled");
        if (property == null || property.equals("")) {
            System.setProperty("dalvavo.plugin.enabled", "true");
        }

        if (!readyToStart || !checkedEnvironment) {
            return;
        }

        AppContext.setLaunched(commandLine);

        Amerigo amerigo = new Amerigo();

        if (amerigo.startUp(args)) {
            // Runs only after a successful startUp; the submitted task reads Preloader.INSTANCE,
            // so that class's initialization happens on the executor rather than the main thread.
            FlavorChecker.getExecutor().submit(() -> Preloader.INSTANCE);
        }
    }

    /**
     * Returns true at once when the warning is suppressed or the vendor is supported. In
     * command-line or quiet mode the warning is logged with "YES" as the implied answer. In the
     * dialog, Yes continues and No continues but also sets the suppress flag. Closing the dialog
     * without an answer returns false and stops startup.
     */
    private static boolean checkJavaVmVendor() {
        if (Messages.settings.getBoolean("basic.hide_java_vm_vendor_warning")) {
            return true;
        }

        if (JavaVersionChecker.isSupportedVendor()) {
            return true;
        }

        String message = JavaVersionChecker.getVendorWarning();
        if (AppContext.isCommandLineMode() || AppContext2.quietMode) {
            LOG.info(message);
            LOG.info("YES");
            return true;
        }

        int res = JOptionPane.showConfirmDialog(null, message, "Java VM Vendor", JOptionPane.YES_NO_OPTION);
        if (res == JOptionPane.YES_OPTION) {
            return true;
        } else if (res == JOptionPane.NO_OPTION) {
            Messages.settings.setBoolean("basic.hide_java_vm_vendor_warning", true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the vendor check, an unsupported version always stops startup: the warning is shown
     * or logged and false is returned.
     */
    private static boolean checkJavaVersion() {
        if (JavaVersionChecker.isSupportedVersion()) {
            return true;
        }

        String message = JavaVersionChecker.getVersionWarning();
        if (AppContext.isCommandLineMode() || AppContext2.quietMode) {
            LOG.info(message);
        } else {
            JOptionPane.showMessageDialog(null, message, "Java Version",
                    JOptionPane.WARNING_MESSAGE);
        }
        return false;
    }

    public boolean startUp(final String[] args) {
        logBuildInfo();
        logStartArgs(args);

        AppContext.initialized = false;

        CoreSetup.init();
        // A new settings store is created before the checks below, which read and write it; the
        // license-folder reset and the title-bar flag must come after this line so they land in
        // the new store.
        Messages.settings = new UserSettings();
        if (clearLicenseFolder) {
            Messages.settings.setString("license.folder", "");
        }

        if (ColorFormatter.isActive()) {
            Messages.settings.setBoolean("basic.hide_title_bar_of_editor_frame", true);
        }

        // The vendor check runs before the version check; either one failing returns before the
        // splash window and look-and-feel setup.
        if (!checkJavaVmVendor()) {
            return false;
        }

        if (!checkJavaVersion()) {
            return false;
        }

        // The splash window is shown only outside command-line mode, when a desktop is available
        // and the environment is not headless.
        if (!AppContext.isCommandLineMode()
                && MessageResources.isDesktopEnabled() && !GraphicsEnvironment.isHeadless()) {
            SplashWindow.getInstance().show();
        }

        RuntimeLog.addLogListener(RuntimeLogBridge.LISTENER);

        try {
            // Blocks until this work completes. The title font is adjusted before
            // launcher.initialize, and the scale factor is taken after it. Fonts are rescaled only
            // when the factor differs from 1.0.
            BackgroundRunner.runAndWait(new Runnable() {
                @Override
                public void run() {
                    if (!AppContext.isCommandLineMode()) {
                        ResourceScope.begin();
                    }

                    adjustTitleFont();

                    launcher.initialize(args);

                    double scale = getScaleFactor();
                    ResourceScope.end();

                    if (scale != 1.0) {
                        scaleFonts(scale);
                    }
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        DiagramView.setKnobSize(Messages.settings.getInt("diagram.editor.knob_size"));

        // launch is queued through runLater, so startUp returns the license result before prepare
        // runs; launch checks prepare's outcome on its own and exits if it fails.
        launchOnEventThread(args);
        return LicenseManager.verify(new Feature[]{LicenseFeatures.PRODUCT, LicenseFeatures.EDITION});
    }

    /**
     * With neither fixed nor screen scaling, a system-scale setting of 150 gives 1.5; values below
     * 100 are clamped to 1, so this path never shrinks fonts.
     */
    private double getScaleFactor() {
        if (PlatformInfo.isFixedScale()) {
            return 1.0;
        } else if (PlatformInfo.isScreenScaled()) {
            return ScreenScale.getScale();
        } else {
            return Math.max(1, Messages.settings.getNumber("jude.system_scale") / 100.0);
        }
    }

    /**
     * Keeps the current internal-frame title size but switches the font to plain Dialog.
     */
    private void adjustTitleFont() {
        Font menuFont = Font.class.cast(UIManager.get("InternalFrame.titleFont"));
        UIManager.put("InternalFrame.titleFont", new Font(Font.DIALOG, Font.PLAIN, menuFont.getSize()));
    }

    /**
     * On screen-scaled platforms only the listed keys are scaled. That happens only when font
     * scaling is required and the Tree font is below the base size, so fonts already at or above
     * it are left alone. On other platforms every look-and-feel default is passed to scaleFont.
     */
    private void scaleFonts(double scale) {
        if (PlatformInfo.isScreenScaled()) {
            if (PlatformInfo.isFontScaleRequired()) {
                Object font = UIManager.get("Tree.font");
                if (font instanceof Font) {
                    if (((Font) font).getSize() < FontUtil.getInstance().getBaseFontSize()) {
                        scaleFont("Button.font", scale);
                        scaleFont("CheckBox.font", scale);
                        scaleFont("ComboBox.font", scale);
                        scaleFont("Label.font", scale);
                        scaleFont("Panel.font", scale);
                        scaleFont("ScrollPane.font", scale);
                        scaleFont("Spinner.font", scale);
                        scaleFont("TabbedPane.font", scale);
                        scaleFont("Table.font", scale);
                        scaleFont("TableHeader.font", scale);
                        scaleFont("TextField.font", scale);
                        scaleFont("TitledBorder.font", scale);
                        scaleFont("Tree.font", scale);
                    }
                }
            }
        } else {
            UIDefaults defaults = UIManager.getLookAndFeelDefaults();
            // Iterates over a snapshot of the keys, so the UIManager.put calls in scaleFont cannot
            // disturb the loop.
            Set<Object> keys = new HashSet<>(defaults.keySet());
            for (Object key : keys) {
                scaleFont(key, scale);
            }
        }
    }

    /**
     * Only FontUIResource values are replaced, so fonts set as plain Font are skipped. Sizes round
     * up: 12 at scale 1.25 gives 15, and at 1.3 gives ceil(15.6) = 16.
     */
    private void scaleFont(Object key, double scale) {
        if (UIManager.get(key) instanceof FontUIResource) {
            Font font = FontUIResource.class.cast(UIManager.get(key));
            UIManager.put(key, new FontUIResource(font
                    .getName(), font.getStyle(), (int) Math.ceil((font.getSize() * scale))));
        }
    }

    /**
     * The build number segment " / n" is added only when the build.number property is set and
     * non-empty.
     */
    private static void logBuildInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("#### === ");
        sb.append(VersionInfo.getVersionLine());
        String buildNumber = System.getProperty("build.number");
        if (buildNumber != null && !buildNumber.isEmpty()) {
            sb.append(" / ");
            sb.append(buildNumber);
        }
        sb.append(" ==============================");
        LOG.info(sb.toString());
    }

    private void logStartArgs(final String[] args) {
        LOG.info("start program args {}", Arrays.toString(args));
        // Logs the JVM input arguments next to the program arguments for diagnosis.
        final RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
        final List<String> arguments = runtimeMXBean.getInputArguments();
        LOG.info("start vm args {}", Arrays.toString(arguments.toArray(new String[0])));
    }

    private void launchOnEventThread(final String[] args) {
        BackgroundRunner.runLater(new Runnable() {
            @Override
            public void run() {
                launch(args);
            }
        });
    }

    /**
     * The crash handler is installed first so uncaught exceptions on any thread reach it. If
     * prepare returns false the process exits with status 0. Any Throwable is logged and, when a
     * display exists, reported and shown in a dialog; the process then exits with -1.
     */
    private void launch(final String[] args) {
        try {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

            if (!prepare(args)) {
                MessageResources.getEditionCode();

                if (AppContext.isCommandLineMode()) {
                    LOG.warn("No license for dalvavo. Please put dalvavo license.");
                }

                FlavorChecker.shutdown();
                System.exit(0);
            }

            if (MessageResources.isMac() && !GraphicsEnvironment.isHeadless()) {
                new DesktopEventHandler();
            }

        } catch (Throwable th) {
            LOG.error("error has occurred.", th);
            if (!GraphicsEnvironment.isHeadless()) {
                ErrorReporter.report(th);
                JOptionPane.showMessageDialog(null,
                        "An exception has occurred when launching the application. Automatically shutdown. \nPlease send a bug report with the error log to the vendor. \n",
                        "ERROR", JOptionPane.ERROR_MESSAGE);
            }
            FlavorChecker.shutdown();
            System.exit(-1);
        }
    }

    /**
     * Plugins start only once the plugin license requirement is met, and each manager receives the
     * same program arguments.
     */
    private void loadPlugins(final String[] args) {
        LicenseManager.require(LicenseFeatures.PLUGINS).thenRun(() -> {
            final Iterable<IPluginManager> pluginManagers = PluginSettings.getPluginManagers();

            for (IPluginManager manager : pluginManagers) {
                manager.run(args);
            }
        });
    }

    /**
     * Returns true for a normal GUI launch. In command-line mode it returns
     * CommandLineLauncher.run's result and skips the update check and argument-based project
     * opening.
     */
    private boolean prepare(String[] args) {
        if (!AppContext.isCommandLineMode()
                && MessageResources.isDesktopEnabled()
                && !GraphicsEnvironment.isHeadless()) {
            // Closes the splash under the same condition that startUp used to show it.
            SplashWindow.getInstance().close();
        }

        if (PluginSettings.isPluginEnabled()) {
            loadPlugins(args);
        }

        applyAntiAliasing();

        if (!GraphicsEnvironment.isHeadless()) {
            if (!AppContext.isCommandLineMode()) {
                createSampleProject();
            }
        }

        // In batch mode command logging is forced off. Otherwise the settings dialog opens only
        // when the log setting has never been stored and the dialog setting is enabled.
        if (!AppContext.isBatchMode()) {
            String cmdLog = Messages.settings.getProperty("jude.report_command_log");
            boolean isShow = Messages.settings.isEnabled("jude.show_report_command_log_setting_dialog");
            if (cmdLog == null && isShow) {
                ColorPalette.getInstance().getCommandLogSettings().showDialog();
            }
        } else {
            Messages.settings.setBoolean("jude.report_command_log", false);
        }

        // The first-run flag is cleared here, after createSampleProject has read it above; moving
        // this earlier would stop the sample from being added. Edition "T" and batch mode leave
        // the flag set.
        if (!MessageResources.getEditionCode().equals("T")) {
            if (!AppContext.isBatchMode()) {
                // is first run.
                if (Messages.settings.getBoolean("basic.first_run_flag")) {
                    Messages.settings.setBoolean("basic.first_run_flag", false);
                }
            }
        }

        if (AppContext.EDITING != null && AppContext.EDITING.getEditor() != null) {
            AppContext.EDITING.getEditor().refresh();
        }

        ModelDefaults.apply(MessageResources.getModelOptions());

        if (AppContext.isCommandLineMode()) {
            return CommandLineLauncher.run(args);
        }
        // The update check waits for the product's licence (check_latest.at_launching).
        VersionCheckJob.scheduleOnLaunch();
        openProjectFromArgs(args);

        appLog.finish("start dalvavo.");
        return true;
    }

    private void applyAntiAliasing() {
        if (Messages.settings != null) {
            AntiAliasing.rectAntiAliasing = net.dalvavo.jmodel.DiagramPreferences.getBoolean("diagram.editor.rect.anti-aliasing");
            AntiAliasing.textAntiAliasing = net.dalvavo.jmodel.DiagramPreferences.getBoolean("diagram.editor.text.anti-aliasing");
            AntiAliasing.otherAntiAliasing = net.dalvavo.jmodel.DiagramPreferences.getBoolean("diagram.editor.other.anti-aliasing");
        }
    }

    /**
     * Does nothing when no argument is a project file. Otherwise a later runLater task sets the
     * current directory to the file's folder and fires an OpenPrjSeq command. A -show value
     * becomes the diagram name to open.
     */
    protected void openProjectFromArgs(final String[] args) {
        final File file = findProjectFile(args);
        if (file == null) {
            return;
        }

        final String showArgument = findShowArgument(args);
        BackgroundRunner.runLater(new Runnable() {
            @Override
            public void run() {
                AppContext.setCurrentDirectory(file.getParent());

                final OpenPrjSeqCommand control = new OpenPrjSeqCommand() {
                    @Override
                    protected OpenPrjCommand createOpenCommand() {
                        OpenPrjCommand openCommand = super.createOpenCommand();
                        if (showArgument != null) {
                            openCommand.setDiagramName(showArgument);
                        }
                        return openCommand;
                    }
                };
                control.setArgument(file.getAbsolutePath());

                // Inside the anonymous Runnable, this refers to the Runnable, so the event's
                // source is that object; fireCommand is called on the enclosing instance.
                CommandEvent ce = new CommandEvent(this, 0, "OpenPrjSeq", control, 0);
                fireCommand(ce);
            }

        });
    }

    /**
     * Matching ignores case: {"a", "-SHOW", "Main"} gives "Main". A trailing "-show" with no value
     * is ignored, and null means no diagram was requested.
     */
    private String findShowArgument(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-show") && i < args.length - 1) {
                return args[i + 1];
            }
        }
        return null;
    }

    /**
     * Returns the first argument whose resolved canonical path is recognized as a project file.
     * Arguments whose canonical path throws IOException are skipped, and null means none matched.
     */
    private static File findProjectFile(final String[] args) {
        if (args.length == 0) {
            return null;
        }

        for (int i = 0; i < args.length; i++) {
            File original = new File(args[i]);
            File decoded = ColorFormatter.resolve(original);
            File file = null;
            try {
                file = new File(decoded.getCanonicalPath());
            } catch (IOException e) {
                continue;
            }
            final OpenPrjCommand control = new OpenPrjCommand();
            if (control.isProjectFile(file)) {
                return file;
            }
        }

        return null;
    }

    /**
     * On first run, adds the sample path (sample directory + "Sample" + the project extension) to
     * recent files with an empty second value; the file's existence is not checked.
     */
    private void createSampleProject() {
        // is first run.

        if (Messages.settings.getBoolean("basic.first_run_flag")) {
            final String string = PathUtil.getSampleDirectory() + Amerigo.sampleName + ProjectFiles.EXTENSION;
            final File file = new File(string);

            final String filePath = file.getAbsolutePath();

            ProjectHolder.RECENT_FILES.add(filePath, "");
        }
    }

}
