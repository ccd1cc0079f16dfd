/*
 * Creates a text label at the point where the left button is released. Any text edit in progress
 * is ended, then a GraphicalShape holding a new text element with the localized default label is
 * built at the click's world coordinates. A CreateTextCommand carrying that shape is then posted
 * as a CommandEvent. Other mouse events are consumed, popup triggers on press and drag are left
 * alone, and key events are ignored.
 */
package net.dalvavo.ui.control.mode;

import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.MessageResources;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.ShapeChecks;
import app.menu.handlers.ShapeCreator;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jomt.jcontrol.CreateTextCommand;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.NotationPackage;

/**
 * テキストを作成するMode
 */
public class CreateTextMode extends DiagramMode {

    public void mouseClicked(MouseEvent e) {
        // nop
        e.consume();
    }

    /**
     * The label text comes from the resource key. Subclasses change only createTextElement, as the
     * boxed variant does.
     */
    protected GraphicalShape createLabelShape(Point dcPoint) {
        GraphicalElement element = createTextElement(dcPoint, MessageResources.getResources().getString("uml.text.label"));
        GraphicalShape gs = newShapeForDiagram();
        gs.setElement(element);
        return gs;
    }

    protected GraphicalShape newShapeForDiagram() {
        // Throws when the diagram yields anything other than a GraphicalShape.
        Object shape = ShapeCreator.createShape(getDiagram(),
                DIPackage.Literals.DIAGRAM_ELEMENT, NotationPackage.Literals.GRAPHICAL_SHAPE);
        if (shape instanceof GraphicalShape) {
            return (GraphicalShape) shape;
        }
        throw new UnsupportedOperationException("未対応の図");
    }

    protected GraphicalElement createTextElement(final Point point,
            final String value) {
        return ShapeChecks.getTextFactory().create(point, value, getDiagram());
    }

    public void mouseReleased(MouseEvent e) {
        if (!MouseButtonUtil.isLeftButton(e)) {
            return;
        }

        // 入力中のテキスト編集を終了する
        DiagramElementView view = editor.getEditingView();
        // The selection is handled only while some element view is being edited.
        if (view != null) {
            handleSelection(e, true);
            view.setEditing(false);
            diagramView.requestFocus();
        }


        CreateTextCommand cmd = new CreateTextCommand();
        // Screen coordinates are mapped to world coordinates before the point is made.
        double x = coordinateMapper.toWorldCoordX(e.getX());
        double y = coordinateMapper.toWorldCoordY(e.getY());
        cmd.setShape(this.createLabelShape(DCFactory.eINSTANCE.createPoint(x, y)));

        diagramView.commitEditing();

        // Shift makes the command update the view.
        cmd.setUpdateView(e.isShiftDown());
        cmd.setDiagram(this.getDiagram());
        // The event carries the source, id and modifiers of the mouse event, with "CreateText" as
        // its command name.
        CommandEvent cev = new CommandEvent(e.getSource(), e.getID(), "CreateText", cmd, e.getModifiers());
        postCommand(cev);
        e.consume();
    }

    public void mousePressed(MouseEvent e) {
        if (MouseButtonUtil.isPopupTrigger(e)) {
            return;
        }
        e.consume();
    }

    public void mouseEntered(MouseEvent e) {
        e.consume();
    }

    public void mouseExited(MouseEvent e) {
        e.consume();
    }

    public void mouseDragged(MouseEvent e) {
        if (MouseButtonUtil.isPopupTrigger(e)) {
            return;
        }
        e.consume();
    }

    public void mouseMoved(MouseEvent e) {
        e.consume();
    }

    public void keyTyped(KeyEvent e) {
        // nop
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // nop
    }

    public void keyReleased(KeyEvent e) {
        // nop
    }

}
