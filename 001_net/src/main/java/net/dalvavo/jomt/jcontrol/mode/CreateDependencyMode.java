/*
 * Builds a dependency between two label presentations once the user has picked both ends. The
 * inherited presentations array and points list hold what was picked. canStartAt screens the first
 * end, and prepareForPoint can reverse the direction. addPoint configures a new presentation,
 * checks both ends with isValid, lays out the ends and posts a command in a CommandEvent. The
 * protected factory and key methods are hooks that let a subclass reuse addPoint with its own
 * presentation, command, command name and error key.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Messages;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ImagePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateDependencyCommand;
import net.dalvavo.jomt.jcontrol.CreateRelationCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.NamedElement;

/**
 * A class to create DependencyMode
 *
 */
public class CreateDependencyMode extends CreateRelationMode {

    /**
     * 
     * @see CreateRelationMode#addPoint(java.awt.event.MouseEvent)
     */
    @Override
    public void addPoint(MouseEvent e) {
        // The presentation is created and configured before validation, so when validation fails
        // it is simply dropped with nothing posted.
        BinaryRelationPresentation preDependency = createPresentation();
        LabelPresentation fromLabel = preDependency
                .getLabelPresentation();
        // Not every relation presentation carries a label, so the name visibility is only applied
        // when one exists.
        if (fromLabel != null) {
            fromLabel
                    .setNameVisibility(Messages.bundle
                            .getString("uml.dependency.name_visibility"));
        }

        preDependency.setStereotypeVisibility(Messages.bundle
                .getString("uml.dependency.stereotype_visibility"));
        preDependency.setConstraintVisibility(Messages.bundle
                .getString("uml.dependency.constraint_visibility"));

        // On failure the keyed message is reported and clear() resets the collected state, so the
        // next click starts a fresh dependency.
        if (!isValid()) {
            ErrorReporter.report("uml", getInvalidMessageKey());
            clear();
            return;
        }

        // These casts cannot fail because isValid has already required both ends to be
        // LabelPresentation.
        LabelPresentation p0 = (LabelPresentation) presentations[0];
        LabelPresentation p1 = (LabelPresentation) presentations[1];

        applyPointsTo(preDependency);

        // The same layout is run for each end with the arguments swapped, so each end is spread
        // relative to its opposite presentation.
        layoutSourceEndSpread(preDependency, p0, p1);
        layoutTargetEndSpread(preDependency, p1, p0);

        editor.stopEditing();
        // Depth is one less than the node count of the current diagram, for example 5 nodes give
        // depth 4.
        preDependency.setDepth(NodeFinder
                .countNodes(diagramPane.getCurrentDiagram()) - 1);

        CreateRelationCommand cc = createCommand();
        cc.setRelationPresentation(preDependency);
        cc.setTargetPresentation(p1);
        cc.setSource(p0);
        cc.setDiagram((UMLDiagram) getDiagram());
        // Holding Shift while clicking asks the command to refresh when it finishes.
        cc.setRefreshOnFinish(e.isShiftDown());
        postCommand(new CommandEvent(e.getSource(), e.getID(), getCommandName(),
                cc, e.getModifiers()));
    }

    /**
     * @see CreateRelationMode#isValid()
     */
    @Override
    protected boolean isValid() {
        // Both slots must already be filled, since getModelElement is called on them without a
        // null check; the checks reject ends in order and any single failure returns false.
        if (presentations[0].getModelElement() == null
                || presentations[1].getModelElement() == null)
            return false;

        if (!(presentations[0].getModelElement() instanceof NamedElement)
                || !(presentations[1].getModelElement() instanceof NamedElement))
            return false;

        // The unconnectable case is matched by exact EClass identity, so only presentations of
        // that exact EMF class are excluded here.
        if (!(presentations[0] instanceof LabelPresentation)
                || !(presentations[1] instanceof LabelPresentation)
                || presentations[0].eClass() == JmodelPackage.Literals.UNCONNECTABLE_LABEL_PRESENTATION
                || presentations[1].eClass() == JmodelPackage.Literals.UNCONNECTABLE_LABEL_PRESENTATION)
            return false;

        if ((presentations[0] instanceof TextPresentation)
                || (presentations[1] instanceof TextPresentation))
            return false;

        if ((presentations[0] instanceof NotePresentation)
                || (presentations[1] instanceof NotePresentation))
            return false;

        if ((presentations[0] instanceof ImagePresentation)
                || (presentations[1] instanceof ImagePresentation))
            return false;

        return true;
    }

    /**
     * Return invalid message properties' key 
     * 
     * @return String
     */
    protected String getInvalidMessageKey() {
        // This key is passed to ErrorReporter under the "uml" bundle whenever isValid fails in
        // addPoint.
        return "invalid_dependency.message";
    }

    /**
     * Create BinaryRelationPresentation for this mode.
     * 
     * @return created presentation
     */
    protected BinaryRelationPresentation createPresentation() {
        return JmodelFactory.INSTANCE.createDependencyPresentation();
    }

    /**
     * Create CreateRelationCommand for this mode.
     * 
     * @return created command
     */
    protected CreateRelationCommand createCommand() {
        return new CreateDependencyCommand();
    }

    /**
     * Return Create Dependency as a command name
     */
    
    protected String getCommandName() {
        return "CreateDependency";
    }

    /**
     * @see CreateRelationMode#getSearchLevel()
     */
    @Override
    public int getSearchLevel() {
        return 4;
    }

    /**
     * @see net.dalvavo.jomt.jcontrol.mode.CreateRelationMode#configureClickLine()
     */
    @Override
    protected void configureClickLine() {
        // Dash pattern 1 with length 5 matches the dashed preview line set up in setupPreview.
        clickLine.setDashPattern((byte) 1);
        clickLine.setDashLength(5);
    }

    /**
     * The preview is dashed like the click line. Before any point exists, end 1 gets decoration 1;
     * afterwards end 0 gets decoration 1 only when the recent point is on a target, and otherwise
     * the decorations are left as they are.
     */
    @Override
    protected void setupPreview(boolean alreadyOne, boolean recentPointIsOn) {
        previewLine.setShapeType((byte) 4);
        previewLine.setFillStyle((byte) 0);
        previewLine.setDashPattern((byte) 1);

        previewLine.setDashLength(5);

        if (alreadyOne) {
            if (recentPointIsOn) {
                previewLine.setEndDecoration(0, 1);
            }
        } else {
            previewLine.setEndDecoration(1, 1);
        }
    }

    /**
     * Reverses the collected points and swaps the two end presentations.
     */
    @Override
    protected void prepareForPoint() {
        // Reverses the point order, for example [a, b, c] becomes [c, b, a], and then swaps the
        // two ends so the first point still belongs to presentations[0].
        List ps = new ArrayList();
        for (int i = points.size() - 1; i >= 0; i--) {
            ps.add(points.get(i));
        }
        points = ps;

        JomtPresentation _p = presentations[1];
        presentations[1] = presentations[0];
        presentations[0] = _p;
    }

    /**
     * 
     * @see CreateRelationMode#canStartAt(JomtPresentation)
     */
    @Override
    public boolean canStartAt(JomtPresentation p) {
        // These checks mirror isValid for a single end except for the NamedElement test, so a
        // start can be accepted here and still be rejected when the dependency is completed.
        if (p == null)
            return false;

        Object e = p.getModelElement();

        if (e == null)
            return false;

        if (!(p instanceof LabelPresentation)
                || p.eClass() == JmodelPackage.Literals.UNCONNECTABLE_LABEL_PRESENTATION) {
            return false;
        }
        if ((p instanceof TextPresentation) || (p instanceof NotePresentation)
                || (p instanceof ImagePresentation)) {
            return false;
        }
        return true;
    }
}
