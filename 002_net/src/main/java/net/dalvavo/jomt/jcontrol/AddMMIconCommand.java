/*
 * Attaches the named icon to every diagram element in the current selection, inside one
 * transaction when useTransaction is set. The icon name comes from setArgument or setIconName, and
 * execute does nothing while the name is empty. The target list is built from the selection on the
 * first run and kept in a field, so a later execute on the same instance reuses it. Each target
 * gets the icon in one of three ways by type: an image added to a mind map topic, an icon resource
 * on an editable presentation, or a mini icon extension on anything else. With Shift held, a
 * remove command runs first inside the same transaction.
 */
package net.dalvavo.jomt.jcontrol;

import app.mindmap.ui.MindMapTopicTarget;
import app.ElementLookup;
import app.mindmap.ui.ClassFilter;
import app.mindmap.ui.MindMapBranchTarget;
import app.mindmap.ui.IconResources;
import app.menu.handlers.CommandRunner;
import app.menu.handlers.TopicItem;
import app.mindmap.ui.PresentationItem;
import app.mindmap.ui.ToolbarActionListener;
import app.ui.property.AppContext;
import app.mindmap.ui.ProjectContext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelEditException;
import app.menu.handlers.DiagramChecks;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.ProjectSession;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.jomt.jview.IconTargetAdapter;
import net.dalvavo.model.extension.ExtensionFactory;
import net.dalvavo.model.extension.MiniIcon;
import net.dalvavo.notation.mindmap.MMImage;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

public class AddMMIconCommand extends AbstractCommand {

    /**
     * Targets collected from the selection, one entry per element; null until the first execute,
     * then kept and reused.
     */
    private List<DiagramElement> elements;
    /**
     * Starts empty so execute returns at once until a name is given.
     */
    private String iconName = "";

    @Override
    public void setArgument(String arg) {
        // A null argument is ignored, which leaves iconName as it was for the equals check in
        // execute.
        if (arg == null) return;
        setIconName(arg);
    }

    public void setIconName(String icon_name) {
        iconName = icon_name;
    }

    public void execute() {
        if (iconName.equals("")) {
            return;
        }
        try {
        ProjectModel project = ProjectContext.session.currentProject();
        if (project == null) {
            return;
        }
        ProjectSession session = project.editingSession;

        // Only the first execute reads the selection; a reused instance keeps the list it built
        // then.
        if (elements == null) {
            DiagramRefresher editor = AppContext.views.getCurrentDiagramView();
            // Diagrams that DiagramChecks reports as restricted are left untouched.
            if (editor == null || DiagramChecks.isRestricted(editor.getDiagram())) {
                return;
            }

            List selectedElements = editor.getSelectionManager().getSelection();
            if (selectedElements == null || selectedElements.isEmpty()) {
                return;
            }

            elements = new ArrayList();
            for (PresentationItem presentationItem : (List<PresentationItem>) selectedElements) {
                MindMapTopicTarget mmshape = ClassFilter.castTo(
                        presentationItem, MindMapTopicTarget.class);
                // An item is kept when it is not a topic target, when it is a branch target, or
                // when it adapts to IconTargetAdapter; its model is then looked up as a diagram
                // element.
                if (mmshape == null || mmshape instanceof MindMapBranchTarget
                        || Adapters.adapt(mmshape, IconTargetAdapter.class) != null) {

                    DiagramElement de = ElementLookup.findElement(
                            presentationItem.getModel());

                    // Items whose model has no diagram element are skipped, and contains stops two
                    // selected items from adding the same element twice.
                    if (de == null) {
                        continue;
                    }
                    if (elements.contains(de)) continue;
                    elements.add(de);
                }
            }
        }


        try {
            // When started from a toolbar button, the first ToolbarActionListener on that button
            // is sent "AddMMIcon%" plus the icon name, before any model change.
            if (actionEvent != null) {
                if (actionEvent.getSource() instanceof AbstractButton) {
                    AbstractButton button = (AbstractButton) actionEvent.getSource();
                    for (int i = 0; i < button.getActionListeners().length; i++) {
                        if (button.getActionListeners()[i] instanceof ToolbarActionListener) {
                            ((ToolbarActionListener) button.getActionListeners()[i]).invokeAction("AddMMIcon%" + iconName);
                            break;
                        }
                    }
                }
            }
            if (useTransaction) session.beginTransaction();
            // The remove command runs with its own transaction turned off, so its changes join
            // this transaction and commit or abort with it.
            if(isReplaceMode()) {
            	RemoveMMIconCommand removeMMIconCommand = new RemoveMMIconCommand();
            	removeMMIconCommand.setUseTransaction(false);
            	runSubCommand(removeMMIconCommand);
            }
            for (DiagramElement de : elements) {
                // Topics get a new MMImage appended to their images feature through an EMF
                // AddCommand on the session's editing domain.
                if (de instanceof MMTopicShape) {
                    MMImage image = createImage();
                    MMTopicShape mms = (MMTopicShape) de;
                    EditingDomain domain = session.getDomain();
                    CommandRunner.run(domain, AddCommand.create(domain, mms, MMNotationPackage.Literals.MM_TOPIC_SHAPE__IMAGES, image));
                    // the topic widens to show its text beside the icon
                    TopicItem.fitToText(mms);
                    continue;
                }
                // Presentations take the icon only when inline editing is allowed; either way the
                // loop moves on, so they never reach the mini icon branch.
                if (de instanceof Presentation) {
                    if (net.dalvavo.jomt.jutil.PresentationEditability.canEditInline((Presentation) de)) {
                        ((Presentation) de).setIconResource(
                                IconResources.toResource(iconName));
                    }
                    continue;
                }
                // Every other element gets a fresh MiniIcon extension.
                createMiniIcon().attachTo(de);
            }
            if(useTransaction) {
                session.commitTransaction();
            }
        } catch (ModelEditException ex) {
            // Model edit errors are logged and the transaction aborted; any other exception also
            // aborts but is rethrown to the outer handler, which logs it.
            ExceptionLogger.log(ex);
            if(useTransaction) {
                session.abortTransaction();
            }
        } catch (Exception ex) {
            if (useTransaction) {
                session.abortTransaction();
            }

            throw ex;
        }

        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    /**
     * Replace mode: the icon was picked with Shift held, so it takes the place of the icons the
     * topics have instead of joining them.
     */
    private boolean isReplaceMode() {
        // Tests the SHIFT_MASK bit of the triggering event's modifiers; with no event the result
        // is false.
        return actionEvent != null && (actionEvent.getModifiers() & java.awt.event.ActionEvent.SHIFT_MASK) != 0;
    }

    private MMImage createImage() {
        // A new image per call, so each topic receives its own instance.
        MMImage image = MMNotationFactory.eINSTANCE.createMMImage();
        image.setResource(IconResources.toResource(iconName));
        return image;
    }

    private MiniIcon createMiniIcon() {
        // A new mini icon per call, so each element receives its own instance.
        MiniIcon icon = ExtensionFactory.eINSTANCE.createMiniIcon();
        icon.setResource(IconResources.toResource(iconName));
        return icon;
    }
}
