/*
 * Turns a pick of two classifier shapes into a command that creates an association between them.
 * addPoint builds an AssociationPresentation and sets its visibility flags from diagram properties
 * or global settings. It then checks the pair with isAssociationValid, lays out both ends, and
 * fills a CreateAssociationCommand with the ends, navigability and aggregation. Last it fires that
 * command as a CommandEvent. Subclasses can change the end settings through the protected setters
 * and can replace the command, its name or the end checks.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.ErrorUtil;
import app.menu.handlers.Messages;

import java.awt.event.MouseEvent;

import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateAssociationCommand;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.AggregationKind;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Create Association.
 */
public class CreateAssociationMode extends CreateRelationMode {
    private static final Logger LOGGER =
            LoggerFactory.getLogger(CreateAssociationMode.class);

    /**
     * Navigability of each end. The field defaults are false, but the constructor sets both to
     * true, so a plain association mode creates an association navigable both ways.
     */
    boolean navigableFirst = false;
    boolean navigableSecond = false;
    /**
     * Aggregation of each end. Both start as NONE and go to the command unchanged unless a
     * subclass calls the setters.
     */
    AggregationKind aggregationFirst = AggregationKind.NONE_LITERAL;
    AggregationKind aggregationSecond = AggregationKind.NONE_LITERAL;

    /**
     * Constructor for CreateAssociationMode
     *
     */
    public CreateAssociationMode () {
        setNavigableFirst(true);
        setNavigableSecond(true);
    }

    protected void setNavigableFirst(boolean b) {
        navigableFirst = b;
    }

    protected void setNavigableSecond(boolean b) {
        navigableSecond = b;
    }

    protected void setAggregationFirst(AggregationKind aggregation) {
        aggregationFirst = aggregation;
    }

    protected void setAggregationSecond(AggregationKind aggregation) {
        aggregationSecond = aggregation;
    }

    /**
     * Creates the association between the two selected presentations.
     *
     * @param evt
     *            MouseEvent.
     *
     */
    @Override
    public void addPoint(MouseEvent evt) {
        AssociationPresentation p = JmodelFactory.INSTANCE.createAssociationPresentation();

        UMLDiagram diagram = (UMLDiagram) getDiagram();
        if (diagram instanceof UMLClassDiagram) {
            // On class diagrams the flag comes from the diagram's property text.
            // Boolean.parseBoolean gives false for null or for any text other than "true" in any
            // case.
            p.setNameDirectionVisible(Boolean.parseBoolean(diagram.getProperty("association.name.direction.visibility")));
        } else {
            p.setNameDirectionVisible(Messages.INSTANCE.getBoolean("uml.association_name_direction_visibility"));
        }
        p.setStereotypeVisible(Messages.INSTANCE.getBoolean("uml.association.stereotype_visibility"));
        p.setConstraintVisible(Messages.INSTANCE.getBoolean("uml.association.constraint_visibility"));

        // The global setting is the default. A class diagram overrides it only when its property
        // is present, so Boolean.valueOf("TRUE") gives true, "yes" gives false, and a missing
        // property keeps the default.
        p.setEndVisibilityKindVisible(Messages.INSTANCE.getBoolean("uml.association_end.visibility_kind.visibility"));
        if (diagram instanceof UMLClassDiagram) {
            String association_end_visibility = diagram.getProperty("association.end.visibility");
            boolean visibility = p.isEndVisibilityKindVisible();
            if (association_end_visibility != null) {
                visibility = Boolean.valueOf(association_end_visibility);
            }
            p.setEndVisibilityKindVisible(visibility);
        }
        // The check runs after the presentation is built. On failure the message is shown, clear()
        // resets the mode and no command is fired.
        if (!isAssociationValid()) {
            ErrorReporter.showMessage("uml", "invalid_association.message");
            /* end the process */
            clear();
            return;
        }

        ClassifierPresentation presentation1 = null;
        RectPresentation presentation2 = null;
        if (presentations[0] instanceof ClassifierPresentation) {
            presentation1 = (ClassifierPresentation) (presentations[0]);
        } else {
            ErrorUtil.reportError("Invalid association");
        }
        // The second end is tested with isSourceClassifier, which subclasses may widen, so
        // presentation2 is typed only as RectPresentation.
        if (isSourceClassifier(presentations[1])) {
            presentation2 = (RectPresentation) (presentations[1]);
        } else {
            ErrorUtil.reportError("Invalid association");
        }
        // The collected points are copied onto the line before the end spreads are laid out.
        applyPointsTo(p);

        // The source end is spread with presentation1 as the owner and the target end with the
        // arguments swapped.
        layoutSourceEndSpread(p, presentation1, presentation2);
        layoutTargetEndSpread(p, presentation2, presentation1);
        /* add to the end of diagram */
        p.setDepth(NodeFinder.getPresentationCount(diagram) - 1);

        // The label is created, set, and then read back from the presentation before its
        // visibility is taken from the global setting.
        p.setNameLabel(JmodelFactory.INSTANCE.createLabelPresentation());
        LabelPresentation nameLabel = p.getNameLabel();
        if (nameLabel != null) {
            nameLabel.setLabelVisible(Messages.INSTANCE.getBoolean("uml.association_name_visibility"));
        }

        canvas.endFeedback();
        CreateAssociationCommand command = createAssociationCommand();
        command.setSource(presentation1);
        command.setTargetPresentation(presentation2);
        command.setRelationPresentation(p);
        command.setDiagram(diagram);
        command.setNavigableFirst(navigableFirst);
        command.setNavigableSecond(navigableSecond);
        command.setAggregationFirst(aggregationFirst);
        command.setAggregationSecond(aggregationSecond);
        // Holding Shift while clicking makes the command refresh when it finishes.
        command.setRefreshOnFinish(evt.isShiftDown());
        // The event keeps the mouse event's source, id and modifiers. Its name comes from
        // getAssociationCommandName, so subclasses can raise a differently named command.
        CommandEvent event = new CommandEvent(
                evt.getSource(),
                evt.getID(),
                getAssociationCommandName(),
                command,
                evt.getModifiers());
        fireCommandEvent(event);
        evt.consume();
    }

    /**
     * In addPoint this test is applied to the second picked presentation, not the first.
     */
    protected boolean isSourceClassifier(JomtPresentation jomtPresentation) {
        if (jomtPresentation instanceof ClassifierPresentation) {
            return true;
        }
        return false;
    }

    protected boolean isTargetClassifier(JomtPresentation jomtPresentation) {
        if (jomtPresentation instanceof ClassifierPresentation) {
        	return true;
        }
		return false;
    }

    /**
     * The command name carried by the fired event; subclasses override it.
     */
    protected String getAssociationCommandName() {
        return "CreateAssociation";
    }

    protected CreateAssociationCommand createAssociationCommand() {
        return PresentationUtil.newAssociationCommand();
    }

    /**
     * Returns true if the two presentations can be connected by an association.
     *
     * @return true if is valid
     */
    @Override
    protected boolean isValid() {
        return isAssociationValid();
    }

    /**
     * Rules checked in order. A component at either end fails. Both ends must be
     * ClassifierPresentation with non-null models, and the pair fails only when both models are
     * restricted by EcoreIds. For example, one restricted and one unrestricted class passes.
     */
    protected boolean isAssociationValid() {
        if (presentations[0] instanceof ComponentPresentation
                || presentations[1] instanceof ComponentPresentation) {
            // Components cannot be ends of an association.
            return false;
        }

        if (presentations[0] instanceof ClassifierPresentation
                && presentations[1] instanceof ClassifierPresentation) {
            EObject cls0 = presentations[0].getModel();
            EObject cls1 = presentations[1].getModel();
            if (cls0 == null || cls1 == null) {
                return false;
            } else if (EcoreIds.isRestricted(cls0) && EcoreIds.isRestricted(cls1)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected int getSearchLevel() {
        return 4;
    }

    @Override
    public boolean canStartAt(JomtPresentation presentation) {
        boolean valid = false;
        if (presentation instanceof ClassifierPresentation
                && !(presentation instanceof ComponentPresentation)) {
            valid = true;
        }
        return valid;
    }

}
