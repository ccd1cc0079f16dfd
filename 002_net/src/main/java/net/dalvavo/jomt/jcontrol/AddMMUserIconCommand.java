/*
 * Lets the user pick an image file and registers it as a new user icon in the shared icon library.
 * execute opens a file chooser filtered to JPEG, GIF and PNG, checks that the file can be read and
 * loads it according to its extension. Inside one session transaction it then adds a UserIconModel
 * with a generated UUID, points it at the file's absolute path and saves the library. Failures
 * show a message or are logged; an IllegalArgumentException also takes the new icon back out of
 * the registry.
 */
package net.dalvavo.jomt.jcontrol;

import common.IconLibrary;
import app.mindmap.ui.UserIconModel;
import app.ui.property.AppContext;
import app.mindmap.ui.ProjectContext;

import java.io.File;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelEditException;
import net.dalvavo.golf.widget.FileChooser;
import net.dalvavo.golf.widget.LoadedImage;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.ProjectSession;
import net.dalvavo.jomt.jview.UiFactory;
import net.dalvavo.jomt.jview.ExceptionLogger;

import org.eclipse.emf.ecore.util.EcoreUtil;

public class AddMMUserIconCommand extends AbstractCommand {

    /**
     * Kept in a field so the IllegalArgumentException handler can remove the same object it
     * registered.
     */
    private UserIconModel userIcon;

    public void execute() {
        try {
            ProjectModel project = ProjectContext.session.currentProject();
            ProjectSession session = project.editingSession;

            FileChooser fileDialog = createOpenDialog();

            // Cancelling the dialog ends the command with no change.
            if (!fileDialog.showOpenDialog()) {
                return;
            }

            File file = fileDialog.getSelectedFile();

            AppContext.ensureDirectory(file.getParent());

            if (!file.canRead()) {
                ExceptionLogger.showResourceMessage("app", "tell_open_fail.message");
                return;
            }

            LoadedImage ii;

            ii = loadImage(file);

            // null here covers both an extension outside the four accepted ones and a load that
            // returned null; both show the same open-failure message.
            if (ii == null) {
                ExceptionLogger.showResourceMessage("app", "tell_open_fail.message");
                return;
            }

            try {
                session.beginTransaction();

                // The UUID from EcoreUtil gives each user icon a distinct identifier, even for the
                // same file added twice.
                userIcon = new UserIconModel(EcoreUtil.generateUUID());
                IconLibrary.instance().getRegistry().add(userIcon);

                String absPath = file.getAbsolutePath();
                userIcon.setIcon(absPath);

                IconLibrary.instance().save(session);

                session.commitTransaction();
            } catch (ModelEditException ex) {
                ExceptionLogger.log(ex);

                session.abortTransaction();
            } catch (IllegalArgumentException e) {
                // Aborts the transaction, unregisters the icon added above and shows a dedicated
                // message instead of logging the exception.
                session.abortTransaction();
            	IconLibrary.instance().getRegistry().remove(userIcon);
                ExceptionLogger.showResourceMessage("app", "could_not_open_by_java_bug.message");
            } catch (Exception ex) {
                session.abortTransaction();
                throw ex;
            }
        } catch (Exception e1) {
            ExceptionLogger.log(e1);
        }
    }

    private LoadedImage loadImage(File file) {
        LoadedImage ii = null;
        String absPath = file.getAbsolutePath();
        String lowercase = absPath.toLowerCase();

        // The test is on the end of the lower-cased absolute path, so a file named "Photo.PNG"
        // matches "png" and is loaded.
        if (lowercase.endsWith("jpg") || lowercase.endsWith("jpeg")
                || lowercase.endsWith("gif") || lowercase.endsWith("png")) {
            ii = UiFactory.getInstance().loadImage(file.getAbsolutePath());
        }
        return ii;
    }

    private FileChooser createOpenDialog() {
        String projectPath = AppContext.getDefaultFolder();

        FileChooser fileDialog = net.dalvavo.jomt.jutil.ColorPalette.getInstance().createFileChooser(projectPath, "Open Dialog");
        fileDialog.addFilter(
                new String[] {
                        "jpg", "jpeg" },
                "JPEG Compressed Image Files");
        fileDialog.addFilter("gif", "GIF Image Files");
        fileDialog.addFilter("png", "PNG Image Files");
        // The default filter joins all four extensions so every supported image is listed at once.
        fileDialog.addDefaultFilter(
                new String[] {
                        "jpg", "jpeg", "gif", "png" },
                "Supported Image Files");

        return fileDialog;
    }
}
