package core;

import net.dalvavo.jomt.jview.DiagramElementView;

import org.eclipse.emf.ecore.EObject;

/**
 * The view of an empty selection: it has no bounds, shows nothing and accepts no value. Changes
 * made to it are dropped.
 */
public class NullSelectionModel implements DiagramElementView {

	@Override
	public int getLeft() {
		return 0;
	}

	@Override
	public int getTop() {
		return 0;
	}

	@Override
	public void setLeft(int left) {
		// an empty selection has no bounds to move
	}

	@Override
	public int getRight() {
		return 0;
	}

	@Override
	public int getBottom() {
		return 0;
	}

	@Override
	public void setTop(int top) {
		// an empty selection has no bounds to move
	}

	@Override
	public void setRight(int right) {
		// an empty selection has no bounds to move
	}

	@Override
	public void setVisible(boolean visible) {
		// an empty selection shows nothing
	}

	@Override
	public void setBottom(int bottom) {
		// an empty selection has no bounds to move
	}

	@Override
	public void setEObject(EObject obj) {
		// an empty selection is bound to nothing
	}

	@Override
	public Object getModel() {
		return null;
	}

	@Override
	public void clear() {
		// an empty selection holds nothing to clear
	}

	@Override
	public int getWidth() {
		return 0;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public int getStyle() {
		return 0;
	}

	@Override
	public void setStyle(int style) {
		// an empty selection has no style
	}

	@Override
	public void refresh() {
		// an empty selection has nothing to redraw
	}

	@Override
	@Deprecated
	public void setLegacyValue(Object value) {
		// an empty selection takes no value
	}

	@Override
	public void setValue(Object value) {
		// an empty selection takes no value
	}

	@Override
	public boolean isAccepted(Object value) {
		return false;
	}
}
