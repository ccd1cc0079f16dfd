/*
 * Applies a user icon inside one session transaction. Before applying it, the registry entry with
 * the same name is rewritten and the icon registry is persisted into the session. With no icon
 * set, execute does nothing. Once the transaction has ended, afterUpdate runs.
 */
package net.dalvavo.jomt.jcontrol;

import app.IconList;
import app.IconRegistry;
import app.mindmap.ui.ProjectContext;
import app.RetryException;
import app.UserIcon;

import java.util.List;

import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.jomt.jview.ExceptionLogger;

public class UpdateMMUserIconCommand extends BaseCommand {
    private UserIcon userIcon;

    @Override
    public void execute() {
        try {
            ModelSession session = ProjectContext.projectHolder.getCurrent().session;
            // userIcon is set only through setUserIcon; while it is null, no transaction is
            // opened.
            if (userIcon != null) {
                try {
                    session.beginTransaction();
                    removeOldIcon(session);
                    userIcon.apply();
                    session.endTransaction();
                    afterUpdate();
                } catch (RetryException e) {
                    session.abortTransaction();
                } catch (ModelException e) {
                    ExceptionLogger.log(e);
                    session.abortTransaction();
                } catch (Exception e) {
                    session.abortTransaction();
                    throw e;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    /**
     * Empty hook, reached only after the transaction ends normally.
     */
    private void afterUpdate() {
    }

    private void removeOldIcon(ModelSession session) {
        IconList userIconGroup = IconRegistry.getInstance().getIcons();
        String iconName = userIcon.getName();
        List<UserIcon> items = userIconGroup.getItems();
        // Only the first entry whose name matches is handled. The entry found is written back at
        // its own index through replaceAt.
        for (int i = 0; i < items.size(); i++) {
            UserIcon icon = items.get(i);
            if (iconName.equals(icon.getName())) {
                userIconGroup.replaceAt(i, icon);
                break;
            }
        }
        // The registry is persisted whether or not a name matched.
        IconRegistry.getInstance().persist(session);
    }

    public void setUserIcon(UserIcon userIcon) {
        this.userIcon = userIcon;
    }
}
