/*
 * Applies project property settings to the current project, with behaviour chosen by applyMode:
 * "set", "new", "sync" or "system". Any other value, including the initial empty string, makes
 * execute return at once. Depending on the mode it may open the property dialog or ask for
 * confirmation. It then runs a preference command, an optional style command and a project
 * command, inside a transaction when useTransaction is set. In "sync" and "system" it also resets
 * the project font to FontUtil's default. Status 0 means success, 1 means failure, and the two
 * constants mark a declined confirmation or a refused facet reset. In "set" mode without an active
 * facet, execute ends by running a fresh "set" command.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandRunner;
import app.menu.handlers.Messages;
import app.menu.handlers.MessageResources;
import app.PreferenceCommandFactory;
import app.ProjectCommandFactory;
import app.menu.handlers.ProjectHolder;
import app.StyleChangeCommand;
import app.StyleRegistry;
import app.menu.handlers.WindowHost;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

import net.dalvavo.golf.model.ModelException;
import app.menu.handlers.PropertyKeys;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jomt.jutil.FontInfo;
import net.dalvavo.jomt.jutil.FontSerializer;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.ProjectPropertyDialog;
import net.dalvavo.model.extension.ExtensionPackage;
import net.dalvavo.model.extension.Preferences;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectUtil;
import net.dalvavo.golf.widget.FlavorChecker;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * Command to apply the project properties to the project.
 */
public class SetProjectPropertyCommand extends ProjectStyleCommand {

    /**
     * Empty until setApplyMode or setProjectMode is called; in that state execute does nothing.
     */
    private String applyMode = "";
    /**
     * Set when the user declines the apply or sync confirmation.
     */
    public static final int STATUS_CANCELLED = 2; 
    /**
     * Set when the user refuses to reset the active facet.
     */
    public static final int STATUS_RESET_CANCELLED = 3; 

    private static final Marker PROJECT_PROPERTY_MARKER = MarkerFactory
            .getMarker("projectProperty");

    private static final Logger PROJECT_PROPERTY_LOGGER = LoggerFactory
            .getLogger(SetProjectPropertyCommand.class);

    @Override
    public void setProjectMode(String project) {
        // The string passed in is used directly as the apply mode.
        setApplyMode(project);
    }

    public void setApplyMode(String p) {
        this.applyMode = p;
    }

    @Override
    public void execute() {

        boolean forceToApplyCurrentProject = false;
        boolean showProgressDialog = false;

        // Without a loaded message bundle nothing runs; createPropertyCommand reads style values
        // from that bundle.
        if (Messages.bundle == null) {
            return;
        }

        TransactionContext transaction = ProjectHolder.current.getContext().transaction;

        EditingDomain domain = transaction.getDomain();
        Project project = ProjectUtil.findProject(domain.getResourceSet());

        if ("set".equals(applyMode)) {
            // When the preferences already have an active facet set, "set" only opens the property
            // dialog and returns.
            if (accepts(transaction)) {
            	showPropertyDialog();
            	return;
            }

            int nResult = ErrorReporter.askChoice("app",
                    "project_property_apply.message");
            // Any choice other than 0 cancels with STATUS_CANCELLED, before anything is loaded or
            // written.
            if (0 != nResult) {
            	setStatus(SetProjectPropertyCommand.STATUS_CANCELLED);
            	return;
            }

            // These flags make execute show the success message and, at its end, run a new "set"
            // command.
            forceToApplyCurrentProject = true;
            showProgressDialog = true;
        } else if ("new".equals(applyMode)) {
            // Do nothing
        } else if ("sync".equals(applyMode)) {

            int nResult = ErrorReporter.askChoice("app",
                    "project_property_sync.message");
            if (0 != nResult) {
            	setStatus(SetProjectPropertyCommand.STATUS_CANCELLED);
            	return;
            }

            showProgressDialog = true;

        } else if ("system".equals(applyMode)) {
            // "system" runs without confirmation and without a success message.
            showProgressDialog = false;
        } else {
            return;
        }

        // Values are loaded and resolved before any command runs, and outside the transaction.
        loadFromDomain(transaction.getDomain());
        resolveValues();

        try {
            // useTransaction is inherited; when it is false, begin, commit and abort are all
            // skipped.
            if (useTransaction) {
                transaction.beginTransaction();
            }

            // The order is preference command, then the optional style command, then the project
            // command.
            CommandRunner.execute(PreferenceCommandFactory.create(domain, project, true));

            StyleChangeCommand command = createPropertyCommand(applyMode, domain, project);
            if (command != null) {
                CommandRunner.execute(command);
            }

            CommandRunner.execute(ProjectCommandFactory.create(domain, project, true));

            // Only "sync" and "system" reset the five font keys to FontUtil's default font; the
            // auto flags are not written here.
            if ("sync".equals(applyMode) || "system".equals(applyMode)) {
                FontInfo defaultFont = FontUtil.getDefaultFont();

                CompoundCommand fontCommand = new CompoundCommand();
                Preferences preferences = project.getPreferences();
                fontCommand.appendIfCanExecute(FlavorChecker.create(domain, preferences, "font.name", defaultFont.getName()));
                fontCommand.appendIfCanExecute(FlavorChecker.create(domain, preferences, "font.style", defaultFont.getStyle()));
                fontCommand.appendIfCanExecute(FlavorChecker.create(domain, preferences, "font.size", Integer.valueOf(defaultFont.getSize())));
                fontCommand.appendIfCanExecute(FlavorChecker.create(domain, preferences, "font.underlined", Boolean.valueOf(defaultFont.isUnderlined())));
                fontCommand.appendIfCanExecute(FlavorChecker.create(domain, preferences, "font.struckthrough", Boolean.valueOf(defaultFont.isStruckthrough())));
                CommandRunner.execute(fontCommand);
                CommandRunner.execute(ProjectCommandFactory.create(domain, project, true));

                ProjectHolder.current.getContext().defaultFont = FontSerializer.serialize(defaultFont);
            }

            if (useTransaction) {
                // A failed commit shows an error and sets status 1. That status suppresses both
                // the success message and the state save below.
                if (!transaction.commit()) {
                    ErrorReporter.showMessage("app",
                            "project_property_apply_failure.message", null);
                    setStatus(1);
                }
            }
            // The project document is marked unmodified whether or not the commit succeeded.
            if (AppContext.projectDocument != null) {
                AppContext.projectDocument.setModified(false);

            }
            if (showProgressDialog && getStatus() == 0) {
                ErrorReporter.showMessage("app",
                        "project_property_apply_success.message", null);
            }

            if (ProjectHolder.current != null) {
                ProjectHolder.current.refresh();
            }

            // Context state is saved only when a style command ran and the status is still 0.
            if (command != null && getStatus() == 0) {
                ProjectHolder.current.getContext().saveState();
            }

        } catch (ModelException me) {
            // Both catch branches log the exception, set status 1 and roll back when a transaction
            // is in use.
            ErrorReporter.logError(me);
            setStatus(1);
            if (useTransaction) {
                transaction.abortTransaction();
            }
        } catch (Exception e) {
            ErrorReporter.logError(e);
            setStatus(1);
            if (useTransaction) {
                transaction.abortTransaction();
            }
        }

        // This follow-up sits outside the try, so it runs even after a caught exception.
        if (forceToApplyCurrentProject) {
            SetProjectPropertyCommand command = new SetProjectPropertyCommand();
            command.setProjectMode("set");
            runCommand(command);
        }
    }

	/**
	 * Returns the user's choice, and createPropertyCommand treats 0 as go-ahead. For "system" the
	 * prompt is built by joining the apply-to-current-project text with the localized reset
	 * message. Other modes pass the message key itself.
	 */
	private int checkActiveFacetReset(String applyMode) {
		String key = "ask_reset_active_facet.message";
		if ("system".equals(applyMode)) {
			String message = composeMessage(buildApplyToCurrentMessage(), getMessage(key));
			return ErrorReporter.askChoice("app", message);
		} else {
			return ErrorReporter.askChoice("app", key);
		}
	}

	private String composeMessage(String parent, String child) {
		String openTag = "<html>";
		// For HTML input the result keeps a single leading <html> tag: parent "A" and child
		// "<html>B" give "<html>A<br><br>B".
		if (child.startsWith(openTag)) {
			// child's format is HTML so reuse child's HTML tag.
			return String.format("%s%s<br><br>%s", openTag, parent, child.substring(openTag.length()));
		} else {
			// child's format is plain text.
			return String.format("%s\\n\\n%s", parent, child);
		}
	}

	private String buildApplyToCurrentMessage() {
		// Fills the localized option text with the apply-to-current-project button label as its
		// only argument.
		return getLocalizedMessage("option_true.massage",
				new String[] { MessageResources.getBundle().getString("projectview.button.apply_to_current_project.label") });
	}
	
	private String getMessage(String key) {
		// Formats the message for key with no arguments.
		return getLocalizedMessage(key, new String[0]);
	}

	private String getLocalizedMessage(String key, Object[] args) {
		return ErrorReporter.formatMessage("app", key, args);
	}	

    /**
     * Returns null in four cases: "new" mode, a null sourceProperties, a style command that cannot
     * execute, or the user refusing the facet reset. The refusal also sets STATUS_RESET_CANCELLED.
     */
    private StyleChangeCommand createPropertyCommand(String applyMode,
            EditingDomain domain, Project project) {

        if ("new".equals(applyMode)) {
            return null;
        }

        if (sourceProperties == null) {
            return null;
        }

        Map styles = new HashMap<>();
        // Each property name from every group becomes a style key through PropertyKeys.toKey,
        // valued from the message bundle. Names that turn into the same key leave one entry in the
        // map.
        for (String group : sourceProperties.keySet()) {
            for (String name : sourceProperties.get(group).keySet()) {
                styles.put(PropertyKeys.toKey(name),
                        Messages.bundle.getValue(name));
            }
        }

        StyleChangeCommand command = StyleChangeCommand.create(domain, project,
                PropertyKeys.getDefaultScope(), styles, StyleRegistry.getStyles());

        // The reset question is asked only when the style command can execute; any answer other
        // than 0 shows a notice and cancels.
        if (command.canExecute()) {
            if (0 != checkActiveFacetReset(applyMode)) {
	            ErrorReporter.showNotice("app", "cancel_reset_active_facet.message");
	            setStatus(SetProjectPropertyCommand.STATUS_RESET_CANCELLED);
	            return null;
            }

            return command;
        }

        return null;
    }
    @Override
    protected boolean accepts(TransactionContext context) {
        // Returns true only when a project with preferences exists and its ACTIVE_FACET feature
        // has been explicitly set, as checked by EMF's eIsSet.
        Project project = ProjectUtil.findProject(context.getDomain()
                .getResourceSet());
        if (project == null) {
            return false;
        }

        Preferences preferences = project.getPreferences();
        if (preferences == null) {
            return false;
        }

        return preferences.eIsSet(ExtensionPackage.Features.ACTIVE_FACET);
    }

    private void showPropertyDialog() {
        // Opens the default project property dialog on the frame of the current window host.
        Frame frame = (Frame) ((WindowHost) AppContext.EDITING.getWindowHost()
                .getFrame()).getComponent();
        ProjectPropertyDialog.openDefault(frame).setVisible(true);
    }

}
