/*
 * Switches the Swing look and feel to the installed one whose display name matches the argument.
 * When a diagram view exists, the view applies the class name; otherwise UIManager does. A
 * confirmation message is then shown.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeLookAndFeelCommand extends AbstractCommand {

    private static final Logger log = LoggerFactory
            .getLogger(ChangeLookAndFeelCommand.class);

    /**
     * Display name, as returned by UIManager.LookAndFeelInfo.getName, not a class name; null makes
     * execute do nothing.
     */
    private String lookAndFeelName;

    public void setLookAndFeelName(String name) {
        this.lookAndFeelName = name;
    }

    @Override
    public void setArgument(String arg) {
        setLookAndFeelName(arg);
    }

    @Override
    public void execute() {
        try {
            if (lookAndFeelName == null) {
                return;
            }
            UIManager.LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();
            String className = null;
            // Takes the first installed entry with exactly this name; a name of Metal, for
            // instance, yields that entry's class name. With no match className stays null and
            // nothing is applied, yet the message below still appears.
            for (UIManager.LookAndFeelInfo tmp : infos) {
                if (tmp.getName().equals(lookAndFeelName)) {
                    className = tmp.getClassName();
                    break;
                }
            }
            if (className != null && AppContext.diagramView != null) {
                // the program's views take it on, and it is kept for the next start
                AppContext.diagramView.setLookAndFeel(className);
            } else if (className != null) {
                UIManager.setLookAndFeel(className);
            }

            ErrorReporter.showMessage("app", "changed_lookandfeel.message");

        } catch (ClassNotFoundException e) {
            // A look and feel class that cannot be loaded is shown to the user as unsupported; the
            // other three UIManager failures below are only logged.
            showUnsupportedMessage();
        } catch (InstantiationException e) {
            log.warn(e.getLocalizedMessage());
        } catch (IllegalAccessException e) {
            log.warn(e.getLocalizedMessage());
        } catch (UnsupportedLookAndFeelException e) {
            log.warn(e.getLocalizedMessage());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    private void showUnsupportedMessage() {
        ErrorReporter.showError("app", "unsupported_look_and_feel.message");
    }
}
