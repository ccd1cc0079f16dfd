/*
 * Creates a package on a left-button release. As the mouse moves or drags, updateRectPresentation
 * gets the previous pendingPackage, the preview frame and the world point, and its result replaces
 * pendingPackage. On release that value becomes the container of a new auto-sized
 * PackagePresentation posted with the command. The preview is added to the overlay on mouse enter
 * and removed on exit; a Shift release resets pendingPackage and shows an empty preview again.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.MouseButtonUtil;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateModelPresentationCommand;
import net.dalvavo.jomt.jcontrol.CreatePackageCommand;

public class CreatePackageMode extends DiagramMode {

    /**
     * Null until the first move and again after a Shift release; whatever it holds at release is
     * passed as the container.
     */
    protected PackagePresentation pendingPackage = null;
    protected Bounds2 previewRect;

    /**
     * One preview frame, starting empty at the origin, is reused for the life of the mode.
     */
    public CreatePackageMode() {
        previewRect = new Bounds2(0, 0, 0, 0);
        previewRect.setStrokeType((byte) 3);
        previewRect.setLineWidth(2);
        previewRect.setFillMode((byte) 0);
    }

    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    public void mouseReleased(MouseEvent e) {

    	// only a left-button release creates a package
    	if (!MouseButtonUtil.isLeftButton(e)) {
    		return;
    	}

        DiagramElementView selected = diagramContext.getSelectedView();
        if (selected != null) {
            handleSelection(e, false);
            selected.setHighlighted(false);
            canvas.requestFocus();
        }

        CreatePackageCommand comm = createPackageCommand();

        UMLDiagram diagram = (UMLDiagram) getDiagram();

        PackagePresentation node = CreateModelPresentationCommand.createPackagePresentation(diagram);

        double x = viewport.toWorldCoordX(e.getX());
        double y = viewport.toWorldCoordY(e.getY());
        Point2D2 point = new Point2D2(x, y);

        // Subclasses can change the presentation here before its location and depth are set.
        configurePresentation(node);
        node.setLocation(point);

        // Depth is one less than the smallest depth now in the diagram.
        node.setDepth(NodeFinder.getMinDepth(diagram) - 1);

        comm.setContainerPresentation(pendingPackage);

        canvas.beginUpdate();
        comm.setPackagePresentation(node);
        comm.setDiagram(diagram);

        // Shift at release both requests automatic layout and keeps the mode ready for another
        // package.
        comm.setAutoLayout(e.isShiftDown());
        CommandEvent event = new CommandEvent(e.getSource(), e.getID(), getCommandName(), comm, e.getModifiers());
        postCommand(event);
        e.consume();

        // after create package, clear preview
        overlay.flush();
        // Without Shift, the preview stays off the overlay until the pointer enters again.
        if (e.isShiftDown()) {
            // continue to create package
            pendingPackage = null;
            // reset preview frame
            previewRect.setBounds(0, 0, 0, 0);
            overlay.add(previewRect);
        }
    }

    public void mousePressed(MouseEvent e) {
        if (MouseButtonUtil.isPopupTrigger(e)) {
            return;
        }
        e.consume();
    }

    public void mouseEntered(MouseEvent e) {
        overlay.add(previewRect);
        e.consume();
    }

    public void mouseExited(MouseEvent e) {
        overlay.remove(previewRect);
        e.consume();
    }

    public void mouseDragged(MouseEvent e) {
        if (MouseButtonUtil.isPopupTrigger(e)) {
            return;
        }
        // Drags are handled like moves, so the preview and pendingPackage keep following the
        // pointer while a button is held.
        mouseMoved(e);
    }

    public void mouseMoved(MouseEvent e) {
        double x = viewport.toWorldCoordX(e.getX());
        double y = viewport.toWorldCoordY(e.getY());

        Point2D2 point = new Point2D2(x, y);
        this.pendingPackage = (PackagePresentation) updateRectPresentation(this.pendingPackage, previewRect, point);
        e.consume();
    }

    public void keyTyped(KeyEvent e) {
        // no operation
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        // no operation
    }

    protected CreatePackageCommand createPackageCommand() {
        return new CreatePackageCommand();
    }

    protected String getCommandName() {
        return "CreatePakcage";
    }

    protected void configurePresentation(PackagePresentation packageNode) {
        packageNode.setAutoSize(true);
    };

	/**
	 * Accepts only PackagePresentation; everything else, including null, is refused.
	 */
	protected boolean acceptsRect(DiagramElement node) {
		if (node instanceof PackagePresentation) {
			return true;
		}
		return false;
	}
}
