package app.menu.handlers;

import java.util.List;

import net.dalvavo.golf.control.Mode;
import net.dalvavo.jomt.jcontrol.mode.DiagramPopupMode;
import net.dalvavo.jomt.jcontrol.mode.DiagramZoomMode;
import net.dalvavo.jomt.jcontrol.mode.IconButtonMode;
import net.dalvavo.jomt.jcontrol.mode.MoveFeatureMode;
import net.dalvavo.jomt.jcontrol.mode.MoveMode;
import net.dalvavo.jomt.jcontrol.mode.PluralMoveMode;
import net.dalvavo.jomt.jcontrol.mode.RelationMode;
import net.dalvavo.jomt.jcontrol.mode.ResizeMode;
import net.dalvavo.jomt.jview.DiagramView;

public abstract class DefaultDiagramEditor extends DiagramEditorFactoryBase {

    /**
     * Each call returns a new, separate view.
     */
    @Deprecated
    protected DiagramView createView() {
        return new SwingDiagramView();
    }

    /**
     * Returns the modes of the editor; the default modes are added unless
     * {@code embedded}.
     *
     * @param comp
     *            the diagram view
     * @param embedded
     *            whether the default modes are left out
     * @return the list of modes
     */
    @Override
    protected List<Mode> createModes(final DiagramView comp, final boolean embedded) {
        // These modes are appended, in this fixed order, to the list from the base class. Embedded
        // editors keep only the base modes, and subclasses append theirs after these.
        List<Mode> modes = super.createModes(comp, embedded);
        if (!embedded) {
            // the resize mode takes a press on a handle before the move modes, as the view hands
            // an event on only while no mode has consumed it
            modes.add(new ResizeMode());
            // a press on a point of a line takes its drag before the move mode moves the line and
            // the zoom mode pans with it
            modes.add(new RelationMode());
            // a press on one of several selected elements starts their group move, which consumes
            // it, before the move mode takes the press and the drag for that element alone
            modes.add(new PluralMoveMode());
            modes.add(new MoveMode());
            modes.add(new DiagramPopupMode());
            modes.add(new DiagramZoomMode());
            modes.add(new MoveFeatureMode());
            modes.add(new IconButtonMode());
        }
        return modes;
    }

}
