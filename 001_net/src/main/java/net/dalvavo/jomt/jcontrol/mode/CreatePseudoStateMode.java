/*
 * Base class for modes that place a pseudo-state on a primary-button release. Subclasses supply
 * the command, the presentation and the command name, and may override hooks for size, position,
 * container lookup, permission and placement. On release the preview presentation is reused or
 * created, checked, sized, positioned and given the state or region found at the point.
 * attachToState then sets its depth, and the command is filled in and committed. Afterwards
 * previewPresentation is cleared, and Shift both requests a refresh and resets the creation state.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.NamespaceBounds;
import app.menu.handlers.NamespaceLocator;
import app.menu.handlers.PartitionFinder;

import java.awt.event.MouseEvent;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.PseudoStatePresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jcontrol.CreatePseudoStateCommand;

import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;

/**
 * 状態図の疑似状態を作成するモードのための抽象クラスです。<br>
 */
public abstract class CreatePseudoStateMode extends CreateStateVertexMode {
	
    public void mouseReleased(MouseEvent event) {
        if (!MouseButtonUtil.isPrimaryButton(event)) {
            return;
        }
        DiagramElementView dev = editor.getHighlighted();
        if (dev != null) {
            handleSelection(event, false);
            dev.setHighlighted(false); // のこりかす
            diagramView.requestFocus(); // TODO ↑ないとここにたまになぜか移らない
        }
        
        diagramView.flushPreview();

        CreatePseudoStateCommand cmd = createPseudoStateCommand();

        // The preview shown while hovering is reused; a new one is created only when none exists.
        if (previewPresentation == null) {
            previewPresentation = createPseudoStatePresentation();
        }

        PseudoStatePresentation ps = (PseudoStatePresentation) previewPresentation;

        Point2D2 pt = toWorldPoint(event);
        UMLDiagram dgm = (UMLDiagram) getDiagram();

        // The command and presentation already exist here. When creation is refused they are left
        // unused and the event is consumed.
        if (!isCreationAllowed()) {
            event.consume();
            return;
        }

        // On an activity diagram, a point outside its partitions is ignored and the event is not
        // consumed.
        if (dgm instanceof UMLActivityDiagram) {
            boolean inside = PartitionFinder.contains(pt, (UMLActivityDiagram) dgm);
            if (!inside) {
                return;
            }
        }        

        ps.setTemporary(false);
        applyDefaultSize(ps);
        ps.setLocation(adjustPoint(pt));

        Namespace ns = findNamespace((UMLStateChartDiagram) editor.getDiagram(), pt);
        Region region = null;
        // A state found at the point is itself the container. Otherwise the namespace is treated
        // as a region, and its owning state becomes currentState.
        if (ns instanceof State) {
            currentState = (State) ns;
        } else {
            region = (Region) ns;
            currentState = region.getState();
        }

        // A subclass may veto placement here; the event is then consumed and nothing is committed.
        if (!attachToState(currentState, region, ps, cmd)) {
            event.consume();
            return;
        }

        cmd.setPseudoState(ps);
        cmd.setDiagram((UMLDiagram) getDiagram());
        cmd.setRefreshOnDone(event.isShiftDown());
        cmd.setRegion(region);
        cmd.attachToState(currentState);

        commitElementCreation(cmd, getCommandName(), ps, event);
        
        // Dropping the committed presentation means the next release builds a fresh one.
        previewPresentation = null;

        // ★TODO 直接呼ばなくていいようにする
        modelController.commitPending();
        
        if (event.isShiftDown()) {
            resetCreationState();
        }

        event.consume();
    }

    /**
     * Overridable container lookup. By default it delegates to findContainerNamespace, which calls
     * NamespaceLocator with false as its last argument.
     */
    protected Namespace findNamespace(UMLStateChartDiagram d, Point2D2 location) {
		return findContainerNamespace(d,location);
    }
    
    protected Namespace findContainerNamespace(UMLStateChartDiagram d, Point2D2 location) {
		return NamespaceLocator.locate(d, location, false);
    }
    
    // TODO リファクタ　エディトパーツの生成関連
    protected void applyDefaultSize(PseudoStatePresentation ps) {
        ps.setWidth(ps.getDefaultWidth());
        ps.setHeight(ps.getDefaultHeight());
    }
    
    /**
     * Hook for moving the placement point; the default returns it unchanged.
     */
    protected Point2D2 adjustPoint(Point2D2 pt) {
        return pt;
    }

    /**
     * Empty hook that attachToState calls with the enclosing state's presentation when the
     * pseudo-state lies inside a state.
     */
    protected void onCommandPlaced(CreatePseudoStateCommand cmd, PresentationContainer container) {
    }

    protected abstract CreatePseudoStateCommand createPseudoStateCommand();
    
    protected abstract PseudoStatePresentation createPseudoStatePresentation();

    protected abstract String getCommandName();
    
    protected boolean isCreationAllowed() {
        return true;
    }

    /**
     * 状態をもとに疑似状態プレゼンテーションの深さを設定します。
     */
    protected boolean attachToState(State currentState, Region region, PseudoStatePresentation ps, CreatePseudoStateCommand cmd) {


        // With no enclosing state, the pseudo-state goes one below the diagram's maximum depth.
        // Inside a state it goes one below that state's presentation, so a state at depth 10 gives
        // 9. The base version always returns true.
        if (currentState == null || currentState == region) {
            ps.setDepth(NodeFinder.getMaxDepth(editor.getDiagram()) - 1);
        } else {
            StatePresentation sp = NamespaceBounds.getStatePresentation(currentState);
            ps.setDepth(sp.getDepth() - 1);
            onCommandPlaced(cmd, sp);
        }

        return true;
    }

	@Override
	protected StateVertexPresentation createPreviewPresentation() {
		return createPseudoStatePresentation();
	}

}
