/*
 * Routes the program's messages, questions and errors to the user and to the log through one
 * static facade. Text is looked up by bundle name and key in three ConfigReaders and appended to a
 * TextPanel. Dialogs and questions go to the MessagePresenter from WidgetFactory, and the confirm
 * methods pass back its integer answer. Throwables are written as a report (memory figures, model
 * version, stack trace, model validation) to a PrintWriter, then a bug-report dialog is shown and
 * the error goes to SLF4J. All state is static and shared: the disabled flag and
 * DiagramHolder.batchMode silence output, and the resource fields are filled only when getInstance
 * first builds the single instance.
 */
package net.dalvavo.jomt.jview;

import app.ValidationListener;
import app.ui.property.ConfigReader;
import app.ui.property.DockableView;
import app.ui.property.ComponentHolder2;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.Resources;
import app.ui.property.DiagramHolder;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import net.dalvavo.golf.widget.TextPanel;
import net.dalvavo.jmodel.ModelRoot;
import net.dalvavo.jmodel.ModelVersionElement;
import net.dalvavo.jomt.jcontrol.CommandFactory;
import net.dalvavo.jomt.jcontrol.ModelValidationCommand;
import net.dalvavo.jomt.jutil.BugReportInfo;
import net.dalvavo.jomt.jutil.WidgetFactory;

import org.eclipse.core.runtime.IStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to notify an error.
 * 
 * the message is shown in message console( message manager)
 */
public class ErrorLogger {

    /**
     * LEVEL_NONE and LEVEL_DEFAULT share the value 0, so a test on the level cannot tell them
     * apart.
     */
    public static final int LEVEL_NONE = 0;

    public static final int LEVEL_DEFAULT = 0;

    public static final int LEVEL_INFO = 1;

    public static final int LEVEL_ERROR = 2;

    public static final int LEVEL_UNKNOWN = -1;

    public static final String APP_RESOURCE = "app";

    public static final String UML_RESOURCE = "uml";

    public static final String ER_RESOURCE = "er";

    /**
     * Created on the first getInstance call. Its constructor fills the three static resource
     * fields, so a lookup made before that finds no reader and falls back to the key.
     */
    private static ErrorLogger instance = null;

    private static StatePeer statePeer;

    /**
     * Numbers the help lines in the message view. It starts at 1 and grows by one for each
     * showHelp call, for the whole run.
     */
    private static int helpCounter = 1;

    /**
     * View for showing message
     */
    private TextPanel messageWidget;

    /**
     * Receives stack-trace reports and debug output. It starts on System.err, setWriter can
     * replace it, and closeWriter sets it to null, after which those writes are skipped.
     */
    private PrintWriter writer = new PrintWriter(System.err);

    /**
     * When true, the view, dialog and question methods return at once without output; exception
     * logging through logException still writes its report and the SLF4J entry.
     */
    private static boolean disabled = false;
    
    /**
     * These readers are static but are set in the constructor; findResources chooses among them by
     * bundle name.
     */
    private static ConfigReader appResources;

    private static ConfigReader umlResources;
    
    private static ConfigReader erResources;
    
    private static final Logger LOG = LoggerFactory.getLogger(ErrorLogger.class);

    private ErrorLogger() {
        appResources = Resources.getAppResources();
        umlResources = Resources.getUmlResources();
        erResources = Resources.getErResources();

        // Throws a RuntimeException if any of the three readers is missing, so getInstance throws
        // too and keeps no instance.
        if (appResources == null || umlResources == null || erResources == null) {
            throw new RuntimeException("resource for MessageView was not found.");
        }
    }

    public static ErrorLogger getInstance() {
        // If construction throws, instance stays null and the next call tries again.
        if (instance == null) {
            instance = new ErrorLogger();
        }

        return instance;
    }

    public static void setDisabled(boolean disabled) {
        ErrorLogger.disabled = disabled;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public void setMessageWidget(TextPanel messageWidget) {
        this.messageWidget = messageWidget;
    }

    public void setWriter(PrintWriter writer) {
        // A null writer is ignored, so this cannot stop output; only closeWriter does that.
        if (writer != null) {
            this.writer = writer;
        }
    }

    public void closeWriter() {
        // Flushes and closes the writer, then drops it so printDebug and logThrowable skip writing
        // from then on.
        if (writer != null) {
            writer.flush();
            writer.close();
            writer = null;
        }
    }
    
    private static void appendToView(String s) {
        if (disabled) {
            return;
        }

        // Requires messageWidget to be set. After appending, it scrolls to the bounds of the end
        // of the text so the newest line stays visible.
        getInstance().messageWidget.append(s);

        Rectangle rect = getInstance().messageWidget.getEndBounds();
        getInstance().messageWidget.scrollRectToVisible(rect);
    }

    /**
     * Show the message
     * 
     * @param bundle_name
     * @param key
     */
    public static void showMessage(String bundle_name, String key) {
        if (disabled) {
            return;
        }

        // Messages sent before setMessageWidget are dropped, not queued.
        if (getInstance().messageWidget == null) {
            return;
        }

        Object[] args = null;
        // findMessage falls back to the key, so an unknown key is shown as it is.
        String msg = findMessage(bundle_name, key);
        
        // A line separator goes before the message only when the view already holds text, so the
        // first message starts on the first line and each later one on its own line.
        String lineSeparator = System.getProperty("line.separator");
        if (getInstance().messageWidget.getText().equals("")) {
            msg = msg;
        } else {
            msg = lineSeparator + msg;
        }

        appendToView(msg);
    }

    /**
     * Show the error message
     * 
     * @param bundle_name
     * @param key
     */

    /**
     * Asks Yes or No with the arguments put into the message; the answer as the presenter gives
     * it (0 for Yes).
     */
    public static int showMessage(String bundle_name, String key, Object[] args) {
        return confirmYesNoWithArgs(bundle_name, key, args);
    }

    /**
     * Shows the message of the key with the arguments put in; a key the bundle lacks is taken as
     * the message text itself.
     */
    public static void showError(String bundle_name, String key, Object[] args) {
        if (disabled || DiagramHolder.batchMode) {
            return;
        }
        // formatMessage needs the resource readers; if getInstance has not yet run they are null
        // and the key itself is used as the pattern.
        showAlertDialog(formatMessage(bundle_name, key, args));
    }

    public static void showError(String bundle_name, String key) {
        if (disabled || DiagramHolder.batchMode) {
            return;
        }

        /**
         * WindowsLook is different from MacLook for 'stack_overflow_error' and 'out_of_memory' message.
         */
        if (key.equals("out_of_memory.message")) {
            String osver = System.getProperty("os.name");
            if (osver.substring(0, 3).equals("Win")) {
                key = "out_of_memory_w.message";
            } else if (osver.startsWith("Mac OS")) {
                key = "out_of_memory_m.message";
            } else {
                key = "out_of_memory_l.message";
            }
        } else if (key.equals("stack_overflow_error.message")) {
            String osver = System.getProperty("os.name");
            if (osver.substring(0, 3).equals("Win")) {
                key = "stack_overflow_error_w.message";
            } else if (osver.startsWith("Mac OS")) {
                key = "stack_overflow_error_m.message";
            } else {
                key = "stack_overflow_error_l.message";
            }
        }
        // showMessageDialog repeats the out-of-memory mapping, but the key is already mapped here,
        // so only its plain branch applies.
        showMessageDialog(bundle_name, key);
    }

    /**
     * Show the message with command question
     */

    public static void showTellToDo() {
        if (disabled || DiagramHolder.batchMode) {
            return;
        }

        showMessageDialog(APP_RESOURCE, "tell_to_do.message");
    }

    /**
     * Show the Alert message
     * 
     * @param bundle_name
     * @param key
     */

    public static void showAlertMessage(String bundle_name, String key) {
        if (disabled|| DiagramHolder.batchMode) {
            return;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        // For the bug report key the presenter gets version and environment info, joined by a
        // newline, as a description in place of the plain alert.
        if ("bug_report.message".equals(key)) {
            String description = BugReportInfo.getVersionInfo() + "\n" + BugReportInfo.getEnvironmentInfo();
            presenter.showAlertWithDescription(bundle_name, key, description);
        } else {
            presenter.showAlert(bundle_name, key);
        }
    }

    public static void showAlertMessageWithArg(String bundle_name, String key,
            String arg0) {
        if (disabled|| DiagramHolder.batchMode) {
            return;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        // For the bug report key arg0 is not passed; the version and environment description takes
        // its place.
        if ("bug_report.message".equals(key)) {
            String description = BugReportInfo.getVersionInfo() + "\n" + BugReportInfo.getEnvironmentInfo();
            presenter.showAlertWithDescription(bundle_name, key, description);
        } else {
            presenter.showAlertWithArgs(bundle_name, key, new String[] { arg0 });
        }
    }

    public static void showAlertMessageWithArgs(String bundle_name, String key,
            Object[] args) {
        if (disabled|| DiagramHolder.batchMode) {
            return;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        if ("bug_report.message".equals(key)) {
            String description = BugReportInfo.getVersionInfo() + "\n" + BugReportInfo.getEnvironmentInfo();
            presenter.showAlertWithDescription(bundle_name, key, description);
        } else {
            presenter.showAlertWithArgs(bundle_name, key, args);
        }
    }

    /**
     * Show the help message( common purpose )
     * 
     * @param bundle_name
     * @param key
     */
    public static void showHelp(String bundle_name, String key) {
        if (disabled) {
            return;
        }
        String msg = findMessage(bundle_name, key);

        // The counter increments after use: the first call writes Help 1 : text, the next Help 2 :
        // text. Unlike showMessage, no line separator is added and batch mode does not stop it.
        String helpmsg = "Help " + helpCounter++ + " : " + msg;

        appendToView(helpmsg);
    }

    /**
     * Show the message in the dialog. (plain)
     * 
     * @param key
     */
    public static void showPlain(String key) {
        if (disabled|| DiagramHolder.batchMode) {
            return;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        presenter.showPlain(key);
    }

    /**
     * Show the status message in the dialog(Notify)
     * 
     * @param bundle_name
     * @param key
     */

    public static void showNotice(String bundle_name, String key) {
        if (disabled|| DiagramHolder.batchMode) {
            return;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        // Here the bug report description goes through showNoticeWithArg, not a description
        // method.
        if ("bug_report.message".equals(key)) {
            String description = BugReportInfo.getVersionInfo() + "\n" + BugReportInfo.getEnvironmentInfo();
            presenter.showNoticeWithArg(bundle_name, key, description);
        } else {
            presenter.showNotice(bundle_name, key);
        }
    }

    public static void showNoticeWithArg(String bundle_name, String key,
            String arg0) {
        if (disabled|| DiagramHolder.batchMode) {
            return;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        presenter.showNoticeWithArg(bundle_name, key, arg0);
    }

    /**
     * Show the message in the dialog.
     * 
     * @param bundle_name
     * @param key
     */
    public static void showMessageDialog(String bundle_name, String key) {
        if (disabled|| DiagramHolder.batchMode) {
            return;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        // The bug report key shows an error with the version and environment description as its
        // argument; the out-of-memory key is mapped per OS as in showError.
        if ("bug_report.message".equals(key)) {
            String description = BugReportInfo.getVersionInfo() + "\n" + BugReportInfo.getEnvironmentInfo();
            presenter.showErrorWithArg(bundle_name, key, description);
        } else if (key.equals("out_of_memory.message")) {
            String osver = System.getProperty("os.name");
            if (osver.substring(0, 3).equals("Win")) {
                presenter.showError(bundle_name, "out_of_memory_w.message");
            } else if (osver.startsWith("Mac OS")) {
                presenter.showError(bundle_name, "out_of_memory_m.message");
            } else {
                presenter.showError(bundle_name, "out_of_memory_l.message");
            }
        } else {
            presenter.showError(bundle_name, key);
        }
    }

    /**
     * Despite the alert names, showAlert and showAlertWithArgs go to the presenter's error
     * methods.
     */
    public static void showAlert(String bundle_name, String key, String arg0) {
        if (disabled|| DiagramHolder.batchMode) {
            return;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        presenter.showErrorWithArg(bundle_name, key, arg0);
    }

    public static void showAlertWithArgs(String bundle_name, String key,
            Object[] args) {
        if (disabled|| DiagramHolder.batchMode) {
            return;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        presenter.showErrorWithArgs(bundle_name, key, args);
    }

    public static void logStatus(IStatus status) {
        logStatus(null, status);
    }
    
    /**
     * A null bundle name reaches the presenter unchanged. Statuses that handleCriticalStatus takes
     * over are not shown a second time here.
     */
    public static void logStatus(String bundle_name, IStatus status) {
        if (disabled|| DiagramHolder.batchMode) {
            return;
        }
        if (handleCriticalStatus(status)) {
            return;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        presenter.showStatus(bundle_name, status);
    }

    public static void logStatusWithKey(String bundle_name, String key,
            IStatus status) {
        if (disabled|| DiagramHolder.batchMode) {
            return;
        }
        if (handleCriticalStatus(status)) {
            return;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        presenter.showStatusWithKey(bundle_name, key, status);
    }

    /**
     * Returns 0 without asking when silent, and -1 when the status was a critical job error
     * handled elsewhere; otherwise it returns the presenter's answer, with defaultResponse passed
     * to it.
     */
    public static int logStatusResult(String bundle_name, String key,
            IStatus status, int defaultResponse) {
        if (disabled|| DiagramHolder.batchMode) {
            return 0;
        }
        if (handleCriticalStatus(status)) {
            return -1;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        return presenter.askStatus(bundle_name, key, status, defaultResponse);
    }
    
    // Errors thrown inside Eclipse jobs are reported here instead of in the status dialog
    private static boolean handleCriticalStatus(IStatus status) {
        // Matches only an ERROR status from the org.eclipse.core.jobs plug-in with code 2.
        // Out-of-memory and stack overflow get their OS-specific dialogs through showError; any
        // other throwable goes to logException, which may show the bug report dialog.
        if (status.getSeverity() == IStatus.ERROR && "org.eclipse.core.jobs".equals(status.getPlugin()) && 2 == status.getCode()) {
            Throwable throwable = status.getException();
            if (throwable instanceof OutOfMemoryError) {
                LOG.error("OutOfMemoryError has occurred.", throwable);
                showError("app", "out_of_memory.message");
            } else if (throwable instanceof StackOverflowError) {
                LOG.error("StackOverflowError has occurred.", throwable);
                showError("app", "stack_overflow_error.message");
            } else {
                logException(throwable);
            }
            // Returning true tells the logStatus methods not to show the status as well.
            return true;
        }
        return false;
    }

    /**
     * Unlike the logStatus methods, this passes every status to the presenter, including the
     * critical job errors.
     */
    public static void showStatus(String bundle_name, String key, IStatus status) {
        if (disabled|| DiagramHolder.batchMode) {
            return;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        presenter.showStatusDetail(bundle_name, key, status);
    }

    private static String findMessage(String bundle_name, String key) {
        String rtnVal;

        String msg = lookupMessage(bundle_name, key);
        // Uses the key itself as the text when lookupMessage finds nothing.
        if (msg == null) {
            rtnVal = key;
        } else {
            rtnVal = msg;
        }

        return rtnVal;
    }

    public static String formatMessage(String bundle_name, String key,
            Object[] args) {
        String msg = lookupMessage(bundle_name, key);

        if (msg == null) {
            msg = key;
        }

        // The pattern follows java.text.MessageFormat: with the text File {0} not found and args
        // {a.txt}, the result is File a.txt not found. A missing key becomes the pattern, so
        // braces in it are read as placeholders and single quotes start quoted text.
        MessageFormat messageFormat = new MessageFormat(msg);
        return messageFormat.format(args);
    }

    public static void showInfo(String bundle_name, String key) {
        if (disabled|| DiagramHolder.batchMode) {
            return;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        presenter.showInfo(bundle_name, key);
    }

    public static void showAlertDialog(String msg) {
        if (disabled|| DiagramHolder.batchMode) {
            return;
        }
        Component parent = null;

        // The alert is parented to the diagram view's docked component when one exists, and the
        // dock content must be a ComponentHolder2. With no diagram view or dock, the parent stays
        // null.
        ViewManager diagramView = AppContext.diagramView;
        if (diagramView != null) {
            DockableView dockableView = diagramView.getDockableView();
            if (dockableView != null) {
                parent = ((ComponentHolder2) dockableView.getContent())
                        .getComponent();
            }
        }
        // Shown at once through DialogTask.showNow on the calling thread, not queued with
        // invokeLater.
        DialogTask.showNow(parent, msg, "Alert", JOptionPane.ERROR_MESSAGE);
    }

    public static void askFeedback(String bundle_name, String key) {
        if (disabled|| DiagramHolder.batchMode) {
            return;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        // For the ask_feedback key the version and environment description replaces the caller's
        // text.
        if ("ask_feedback.message".equals(key)) {
            String description = BugReportInfo.getVersionInfo() + "\n" + BugReportInfo.getEnvironmentInfo();
            presenter.askFeedbackWithArg(bundle_name, key, description);
        } else {
            presenter.askFeedback(bundle_name, key);
        }
    }

    public static void askFeedbackWithArgs(String bundle_name, String key,
            Object[] args) {
        if (disabled|| DiagramHolder.batchMode) {
            return;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        // Only this variant sends the ask_feedback description through askFeedbackWithDescription;
        // the other feedback methods use askFeedbackWithArg.
        if ("ask_feedback.message".equals(key)) {
            String description = BugReportInfo.getVersionInfo() + "\n" + BugReportInfo.getEnvironmentInfo();
            presenter.askFeedbackWithDescription(bundle_name, key, description);
        } else {
            presenter.askFeedbackWithArgs(bundle_name, key, args);
        }
    }

    public static void askFeedbackFormatted(String bundle_name, String key,
            Object[] args) {
        if (disabled|| DiagramHolder.batchMode) {
            return;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        if ("ask_feedback.message".equals(key)) {
            String description = BugReportInfo.getVersionInfo() + "\n" + BugReportInfo.getEnvironmentInfo();
            presenter.askFeedbackWithArg(bundle_name, key, description);
        } else {
            presenter.askFeedbackFormatted(bundle_name, key, args);
        }
    }

    public static void askFeedbackWithArg(String bundle_name, String key,
            String arg0) {
        if (disabled|| DiagramHolder.batchMode) {
            return;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        if ("ask_feedback.message".equals(key)) {
            String description = BugReportInfo.getVersionInfo() + "\n" + BugReportInfo.getEnvironmentInfo();
            presenter.askFeedbackWithArg(bundle_name, key, description);
        } else {
            presenter.askFeedbackWithArg(bundle_name, key, arg0);
        }
    }

    public static int confirm(String bundle_name, String key) {
        // The confirm methods return -1 when disabled. Unlike the dialog methods, they ignore batch
        // mode, so the presenter is still asked.
        if (disabled) {
            return -1;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        String osver = System.getProperty("os.name");
        // The out-of-memory key is mapped per OS as in showError before asking; other keys pass
        // unchanged.
        if (key.equals("out_of_memory.message")) {
            if (osver.substring(0, 3).equals("Win")) {
                key = "out_of_memory_w.message";
            } else if (osver.startsWith("Mac OS")) {
                key = "out_of_memory_m.message";
            } else {
                key = "out_of_memory_l.message";
            }
        }
        return presenter.confirm(bundle_name, key);
    }

    public static int confirmWithArg(String bundle_name, String key, String arg0) {
        if (disabled) {
            return -1;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        return presenter.confirmWithArg(bundle_name, key, arg0);
    }

    public static int confirmWithArgs(String bundle_name, String key, Object[] args) {
        if (disabled) {
            return -1;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        return presenter.confirmWithArgs(bundle_name, key, args);
    }

    public static int confirmYesNo(String bundle_name, String key) {
        if (disabled) {
            return -1;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        return presenter.confirmYesNo(bundle_name, key);
    }

    public static int confirmYesNoWithArg(String bundle_name, String key,
            String arg0) {
        if (disabled) {
            return -1;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        return presenter.confirmYesNoWithArg(bundle_name, key, arg0);
    }

    public static int confirmYesNoWithArgs(String bundle_name, String key,
            Object[] args) {
        if (disabled) {
            return -1;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        return presenter.confirmYesNoWithArgs(bundle_name, key, args);
    }

    public static int confirmOkCancel(String bundle_name, String key) {
        if (disabled) {
            return -1;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        return presenter.confirmOkCancel(bundle_name, key);
    }

    public static int confirmOkCancelWithArgs(String bundle_name, String key,
            Object[] args) {
        if (disabled) {
            return -1;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        return presenter.confirmOkCancelWithArgs(bundle_name, key, args);
    }

    public static int confirmOkCancelWithArg(String bundle_name, String key, String arg0) {
        if (disabled) {
            return -1;
        }
        MessagePresenter presenter = WidgetFactory.getInstance().getMessagePresenter();
        return presenter.confirmOkCancelWithArg(bundle_name, key, arg0);
    }
    
    public static void logException(Throwable th) {
        // Outside layout and batch mode the throwable gets the full report to the writer plus the
        // bug report dialog; in either of those modes it is only logged through SLF4J.
        if (!AppContext.isLayoutFlag() && !DiagramHolder.batchMode) {
            logThrowable(APP_RESOURCE, th, true);
        } else {
            LOG.error("exception has occurred.", th);
        }
    }

    public static void printDebug(Object o) {
        // Writes nothing once closeWriter has run. It calls getInstance, so it throws if a
        // resource reader is missing.
        PrintWriter pw = getInstance().writer;
        if (pw != null) {
            pw.println(o);
        }
    }

    private static void logThrowable(String bundle_name, Throwable th,
            boolean showBugReport) {
        // The report is written before the dialog and the SLF4J entry comes last. The dialog still
        // obeys the disabled flag and batch mode even though the report is written.
        PrintWriter pw = getInstance().writer;
        if (pw != null) {
            writeStackTrace(th, pw);
        }
        if (showBugReport) {
            showMessageDialog(bundle_name, "bug_report.message");
        }
        LOG.error("error has occurred.", th);
    }

    public static void reportThrowable(Throwable th) {
        // Unlike logException, in layout or batch mode this does nothing at all, not even the
        // SLF4J entry.
        if (!AppContext.isLayoutFlag() && !DiagramHolder.batchMode) {
            boolean showBugReport = true;
            String bundle_name = APP_RESOURCE;
            logThrowable(bundle_name, th, showBugReport);
        }
    }

    private static void writeStackTrace(Throwable th, PrintWriter pw) {

        Runtime rt = Runtime.getRuntime();
        // Used memory is total minus free: with 256 MB total and 64 MB free it prints 192 MB, in
        // bytes. Each Runtime call is read separately, so the printed figures may not add up
        // exactly.
        long usedMemory = rt.totalMemory() - rt.freeMemory();

        pw.println("MaxMemory:  " + rt.maxMemory() + " bytes."
                + System.getProperty("line.separator") + "TotalMemory: "
                + rt.totalMemory() + " bytes."
                + System.getProperty("line.separator") + "FreeMemory:  "
                + rt.freeMemory() + " bytes."
                + System.getProperty("line.separator") + "UsedMemory:   "
                + usedMemory + " bytes."
                + System.getProperty("line.separator"));

        ModelRoot model = null;
        // The model holder may be absent or may hold no model yet; either case prints the
        // not-opened line.
        if (AppRegistry.modelHolder != null) {
            model = AppRegistry.modelHolder.getModel();
        }

        if (model == null) {
            pw.println("This model hasn't been opened yet.");
        } else {
            pw.println("");
            pw
                    .println("----------------------------------------------------------");
            pw
                    .println("                      ModelVersion                        ");
            pw
                    .println("----------------------------------------------------------");
            pw.println("");

            ModelVersionElement mve = model.document.getModelVersion();
            // A model with no version element prints a notice and skips both the version lines and
            // the history.
            if (mve == null) {
                pw.println("This model does not have the model version.");
            } else {
                pw.println("CurrentModelVersion:  " + mve.getCurrentModelVersion());
                pw.println("MaxModelVersion:  " + mve.getMaxModelVersion());

                pw.println("");
                pw
                        .println("----------------------------------------------------------");
                pw
                        .println("                      VersionHistory                      ");
                pw
                        .println("----------------------------------------------------------");
                pw.println("");

                List<String[]> history = mve.getVersionHistory();
                // History is printed from the last entry to the first, each as its first field
                // with the second in brackets, so an entry {a, b} prints a(b); each entry needs at
                // least two fields.
                for (int i = history.size() - 1; i >= 0; i--) {
                    String[] list = history.get(i);
                    pw.println(list[0] + "(" + list[1] + ")");
                }
            }

        }

        pw.println("");
        pw
                .println("----------------------------------------------------------");
        pw
                .println("                      Stacktrace                          ");
        pw
                .println("----------------------------------------------------------");
        pw.println("");
        // The stack trace comes after the memory and model sections and before the validation
        // output, and the writer is flushed only at the end.
        th.printStackTrace(pw);

        writeModelValidation(pw);

        pw.flush();
    }

    private static void writeModelValidation(PrintWriter pw) {
        ModelValidationCommand command = CommandFactory
                .getModelValidationCommand();

        // A fresh Reporter collects the validation messages. It is read back through getReporter
        // and cast, so the command must hand back a Reporter of this class.
        Reporter reporter = new Reporter();
        command.setReporter(reporter);

        pw.println("");
        pw.println("----------------------------------------------------------");
        pw.println("                      Model Validation                    ");
        pw.println("----------------------------------------------------------");
        pw.println("");

        // validateModel runs through the factory's command, and its result decides how much is
        // printed below.
        boolean isCompleted = command.validateModel();
        Reporter rep = (Reporter) command.getReporter();
        java.util.Vector messages = rep.getMessages();
        int total = messages.size();
        // The first and last messages are always printed; the ones between are printed only when
        // validateModel returns false. With five messages, a completed run prints messages 0 and
        // 4, and an incomplete one prints all five. A single message is printed twice.
        pw.println((String) messages.get(0));
        if (!isCompleted) {
            for (int i = 1; i < total - 1; i++) {
                pw.println((String) messages.get(i));
            }
        }
        pw.println((String) messages.get(total - 1));
        pw.println("");
    }

    public static net.dalvavo.golf.widget.Widget lookupWidget(net.dalvavo.golf.widget.WidgetContainer container,
            String id) {
        // Needs setStatePeer to have been called, since statePeer starts null.
        return statePeer.findWidget(container, id);
    }

    public static StatePeer getStatePeer() {
        return statePeer;
    }

    public static void setStatePeer(StatePeer statePeer) {
        ErrorLogger.statePeer = statePeer;
    }

    /**
     * Collects validation output in arrival order. debug and error map to addMessage and addError,
     * and only errors raise the count behind hasErrors.
     */
    static class Reporter implements ValidationListener, app.ui.property.Reporter {
        private Vector<String> messages = new Vector<String>();

        private int errorCount = 0;

        @Override
        public void addMessage(String msg) {
            messages.add(msg);
        }

        @Override
        public void addError(String msg) {
            errorCount++;
            messages.add(msg);
        }

        @Override
        public boolean hasErrors() {
            return (errorCount > 0);
        }

        public Vector<String> getMessages() {
            // Returns the live list, not a copy, so later messages show up in it.
            return messages;
        }

        @Override
        public void debug(String text) {
            addMessage(text);
        }

        @Override
        public void error(String text) {
            addError(text);
        }
    }
    
    private static String lookupMessage(String bundle_name, String key) {
        // An unknown bundle name yields no reader and the key comes back as the text. With a
        // reader, its result is returned as is, and findMessage and formatMessage fall back to the
        // key when that result is null.
        ConfigReader resouces = findResources(bundle_name);
        
        if (resouces == null) {
            return key;
        }
        
        return resouces.getString(key);
    }
    
    private static ConfigReader findResources(String bundle_name) {
        ConfigReader rtnVal = null;
        
        // Names are compared exactly, so a null bundle name throws NullPointerException here;
        // names other than app, uml and er give null.
        if (bundle_name.equals(APP_RESOURCE)) {
            rtnVal = appResources;
        } else if (bundle_name.equals(UML_RESOURCE)) {
            rtnVal = umlResources;
        } else if (bundle_name.equals(ER_RESOURCE)) {
            rtnVal = erResources;
        }
        
        return rtnVal;
    }

    // ---- Short forms used across the program; each one goes to the matching method above.

    /** True while no dialog may be shown: the logger is disabled or the program runs in batch. */
    public static boolean isSilent() {
        // Silent means disabled or in batch mode; the confirm methods test only the disabled flag.
        return disabled || DiagramHolder.batchMode;
    }

    public static boolean isSilentMode() {
        return isSilent();
    }

    /** Whether diagnostic messages are written to the log. */
    public static boolean isLoggingEnabled() {
        // True only while the SLF4J logger is enabled at debug level.
        return LOG.isDebugEnabled();
    }

    public static void beep() {
        if (!isSilent()) {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
    }

    public static void log(Throwable th) {
        logException(th);
    }

    /** Writes the message to the message view. */
    public static void log(String bundle_name, String key) {
        showMessage(bundle_name, key);
    }

    public static void logError(Throwable th) {
        logException(th);
    }

    public static void logError(String bundle_name, String key) {
        showError(bundle_name, key);
    }

    public static void handle(Throwable th) {
        logException(th);
    }

    public static void handleException(Throwable th) {
        logException(th);
    }

    public static void reportError(Throwable th) {
        reportThrowable(th);
    }

    public static void showErrorMessage(String bundle_name, String key) {
        showError(bundle_name, key);
    }

    public static void showWarning(String bundle_name, String key) {
        showAlertMessage(bundle_name, key);
    }

    public static void report(String bundle_name, String key) {
        // Goes through showMessageDialog, so the bug report and out-of-memory keys get their
        // special handling there.
        showMessageDialog(bundle_name, key);
    }

    public static void reportFormatted(String bundle_name, String key, Object[] args) {
        showAlertWithArgs(bundle_name, key, args);
    }

    /** Shows the message text itself; with a bundle name the text is taken as a key. */
    public static void error(String bundle_name, String message) {
        if (bundle_name == null || bundle_name.isEmpty()) {
            showAlertDialog(message);
        } else {
            showError(bundle_name, message);
        }
    }

    public static String getMessage(String bundle_name, String key, Object[] args) {
        // Looks up and formats without checking the silent flags, since nothing is shown.
        return formatMessage(bundle_name, key, args);
    }

    /** Asks with the arguments put into the message; the answer as the presenter gives it. */
    public static int showChoice(String bundle_name, String key, Object[] args) {
        return confirmWithArgs(bundle_name, key, args);
    }

    /** Asks Yes or No. */
    public static int showConfirmDialog(String bundle_name, String key) {
        return confirmYesNo(bundle_name, key);
    }

    public static int confirmDialog(String bundle_name, String key) {
        return confirmYesNo(bundle_name, key);
    }

    public static int confirmOption(String bundle_name, String key) {
        return confirmYesNo(bundle_name, key);
    }

    /** Asks Yes, No or Cancel. */
    public static int askYesNoCancel(String bundle_name, String key) {
        // Goes through confirm, so an out-of-memory key gets the same OS mapping, and a disabled
        // logger returns -1.
        return confirm(bundle_name, key);
    }

    public static int askSaveFile(String bundle_name, String key) {
        return confirm(bundle_name, key);
    }

    public static int askOption(String bundle_name, String key) {
        return confirm(bundle_name, key);
    }

    /** Asks OK or Cancel. */
    public static int askReadOnly(String bundle_name, String key) {
        return confirmOkCancel(bundle_name, key);
    }

    /** Records that a branch the program should never take was taken. */
    public static void logUnreachable() {
        // The new exception is logged only for its stack trace, which shows the caller that
        // reached this point; nothing is thrown.
        LOG.error("unreachable code was reached", new IllegalStateException("unreachable"));
    }

    /** Records that a check met a state it does not expect. */
    public static void report() {
        // Logs at warn level with a stack trace, as logUnreachable does; nothing is thrown.
        LOG.warn("unexpected state", new IllegalStateException("unexpected state"));
    }

    /** Records that a model element was found whose root is not the model of the project. */
    public static void logUnexpectedRoot() {
        // Logs at warn level with a stack trace that shows the caller; nothing is thrown.
        LOG.warn("element with an unexpected root", new IllegalStateException("unexpected root"));
    }
}
