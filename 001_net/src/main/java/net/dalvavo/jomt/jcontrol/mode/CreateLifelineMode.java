/*
 * Places a lifeline on a sequence diagram, or an object presentation on other interaction
 * diagrams, where the left button is released. While the pointer moves, the hover outline follows
 * through updateRectPresentation and updateSelection outlines combined fragments and interaction
 * uses under the pointer, keeping them in selected. A release hands those outlined presentations
 * to a CreateLifelineCommand together with the placed presentation and posts it. The hover outline
 * is added on mouse enter and removed on exit.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import app.menu.handlers.MouseButtonUtil;

import com.google.common.collect.Iterables;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.LifelineUtil;
import net.dalvavo.jmodel.ModelSettings;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.ObjectPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLInteractionDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jomt.jcontrol.ClassifierCreator;
import net.dalvavo.jomt.jcontrol.CreateLifelineCommand;

public class CreateLifelineMode extends DiagramMode {
    protected RectPresentation hovered = null;
    protected Bounds2 hoverRect;
    /**
     * Added to the pointer x before the hit test: pointer x 100 tests 145, so a fragment spanning
     * 120 to 300 is outlined.
     */
    private int hitOffset = 45;
    /**
     * Outlined fragments and interaction uses mapped to their outline shapes in the view.
     */
    private Map<RectPresentation, Bounds2> selected = new HashMap<RectPresentation, Bounds2>();

    /**
     * The hover outline is made once at zero size and reused for the life of the mode.
     */
    public CreateLifelineMode() {
        hoverRect = new Bounds2(0, 0, 0, 0);
        hoverRect.setLineStyle((byte) 3);
        hoverRect.setLineWidth(2);
        hoverRect.setFillStyle((byte) 0);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseButtonUtil.isLeftButton(e)) {
            return;
        }

        handleSelection(e, false);
        feedback.clear();

        CreateLifelineCommand lifelineCommand = newLifelineCommand();
        LabelPresentation lpre = createPresentation();

        // A null presentation ends the release without posting a command.
        if (lpre == null) {
            return;
        }

        double cX = viewport.toWorldCoordX(e.getX());
        double cY = viewport.toWorldCoordY(e.getY());

        placePresentation(lpre, new Point2D2(cX, cY));
        lpre.setDepth(NodeFinder.getMinDepth((UMLInteractionDiagram) getDiagram()) - 1);

        lifelineCommand.setPresentation(lpre);
        lifelineCommand.setDiagram((UMLInteractionDiagram) getDiagram());
        // Holding Shift sets the command's update-view flag.
        lifelineCommand.setUpdateView(e.isShiftDown());

        CommandEvent event =
                new CommandEvent(e.getSource(), e.getID(), getCommandName(), lifelineCommand,
                        e.getModifiers());
        postCommand(event);
        e.consume();
        view.refresh();
        // With Shift, hovered is forgotten and the hover outline is collapsed to zero size and
        // added to the view again.
        if (e.isShiftDown()) {
            hovered = null;
            hoverRect.setBounds(0.0, 0.0, 0.0, 0.0);
            view.add(hoverRect);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (MouseButtonUtil.isPopup(e)) {
            return;
        }
        e.consume();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        view.add(hoverRect);
        e.consume();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        view.remove(hoverRect);
        e.consume();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (MouseButtonUtil.isPopup(e)) {
            return;
        }
        mouseMoved(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        double cX = viewport.toWorldCoordX(e.getX());
        double cY = viewport.toWorldCoordY(e.getY());
        Point2D2 newPoint = new Point2D2(cX, cY);

        // The returned presentation becomes the new hovered value on every move.
        hovered = updateRectPresentation(hovered, hoverRect, newPoint);
        updateSelection(newPoint);
        e.consume();
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    /**
     * The command gets the labels outlined at the moment of release.
     */
    protected CreateLifelineCommand newLifelineCommand() {
        CreateLifelineCommand lifelineCommand = new CreateLifelineCommand();
        lifelineCommand.setLabelPresentations(getSelectedLabels());
        return lifelineCommand;
    }

    /**
     * A new list on each call, in the map's iteration order.
     */
    protected List<LabelPresentation> getSelectedLabels() {
        List<LabelPresentation> labels = new ArrayList<LabelPresentation>(0);
        for (Object obj : selected.keySet()) {
            if (obj instanceof LabelPresentation) {
                labels.add((LabelPresentation) obj);
            }
        }
        return labels;
    }

    /**
     * Sequence diagrams get a lifeline at its default size; others get an object presentation at
     * its preferred size, and the global object-created flag is set.
     */
    protected LabelPresentation createPresentation() {
        ObjectPresentation ppre;
        if (diagramPane.getDiagram() instanceof UMLSequenceDiagram) {
            ppre = JmodelFactory.instance.createLifelinePresentation();
            ppre.setWidth(((LifelinePresentation) ppre).getDefaultWidth());
            ppre.setHeight(((LifelinePresentation) ppre).getDefaultHeight());
        } else {
            ppre = JmodelFactory.instance.createObjectPresentation();
            ppre.setWidth(ppre.getPreferredWidth());
            ppre.setHeight(ppre.getPreferredHeight());
            ModelSettings.setObjectCreated(true);
        }

        ClassifierCreator.initObject(ppre);

        return ppre;
    }

    /**
     * On sequence diagrams the click y is replaced by 30, so lifeline heads share one row: a click
     * at (250,400) places the head at (250,30).
     */
    protected void placePresentation(LabelPresentation pre, Point2D2 p) {
        pre.setLocation(p);
        pre.setDepth(NodeFinder.getMinDepth(diagramPane.getDiagram()) - 1);

        if (diagramPane.getDiagram() instanceof UMLSequenceDiagram) {
            pre.setLocation(new Point2D2(p.x, 30));
            ((LifelinePresentation) pre).setLifelineHeight(LifelineUtil
                    .getLifelineHeight((UMLSequenceDiagram) getDiagram()));
        }
    }

    protected String getCommandName() {
        return "CreateLifeline";
    }

    /**
     * Returns false for every element.
     */
    protected boolean canSelect(DiagramElement elm) {
        return false;
    }

    /**
     * Only combined fragments and interaction uses are tested; the bounds are strict, so a shifted
     * x exactly on an edge is not a hit.
     */
    protected void updateSelection(Point2D2 currentPoint) {
        for (Presentation p : (Iterable<Presentation>) (Iterable) Iterables
                .filter(diagramPane.getDiagram().getPresentations(), Presentation.class)) {

            if (p instanceof CombinedFragmentPresentation
                    || p instanceof InteractionUsePresentation) {
                LabelPresentation f = (LabelPresentation) p;
                Point2D2 fpoint = f.getLocation();
                double fwidth = f.getWidth();
                double x = currentPoint.x + hitOffset;
                boolean hitLabel = x > fpoint.x && x < fpoint.x + fwidth;
                if (hitLabel) {
                    select(f);
                } else {
                    deselect(f);
                }
            }
        }
    }

    /**
     * The outline uses the presentation's full location and size.
     */
    private void select(RectPresentation r) {
        if (selected.containsKey(r)) {
            return;
        }

        Point2D2 p = r.getLocation();
        double w = r.getWidth();
        double h = r.getHeight();
        Bounds2 rb = new Bounds2(p.x, p.y, w, h);
        selected.put(r, rb);
        rb.setLineStyle((byte) 11);
        rb.setFillStyle((byte) 0);
        rb.setLineWidth(2);
        view.add(rb);

        feedback.refresh();
        feedback.flush();
    }

    /**
     * The outline is removed from the view as well as from the map.
     */
    private void deselect(RectPresentation r) {
        if (!selected.containsKey(r)) {
            return;
        }

        Bounds2 rb = selected.remove(r);
        view.remove(rb);
        rb = null;

        feedback.refresh();
        feedback.flush();
    }

}
