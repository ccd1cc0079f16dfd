package shared;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import app.ui.InteractiveView;
import net.dalvavo.golf.widget.ContainerWidget;
import net.dalvavo.golf.widget.DialogWidget;
import net.dalvavo.golf.widget.TopLevelWidget;
import net.dalvavo.golf.widget.WidgetStyle;
import ui.SwingContainer;
import ui.SwingDialog;
import ui.SwingStyle;

import net.dalvavo.golf.widget.OwnerWidget;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.SelectionEvent;
import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jcontrol.SelectionListener;
import net.dalvavo.jomt.jview.DialogView;

/**
 * A Swing dialog as the program's dialog view: the view's content goes into the dialog's content
 * pane, and the selection shown in the dialog is kept here for the view bound to it.
 */
public class DialogAdapter implements DialogView {

	protected final JDialog dialog;

	private InteractiveView listener;

	private Widget attached;

	private Selection selection = new Selection();

	private final List<SelectionListener> selectionListeners = new CopyOnWriteArrayList<>();

	public DialogAdapter(JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * The dialog as a top-level widget; a modal dialog is placed over its owner.
	 */
	@Override
	public TopLevelWidget createPanel(OwnerWidget owner, boolean modal) {
		dialog.setModal(modal);
		if (owner != null && owner.getComponent() != null) {
			dialog.setLocationRelativeTo(owner.getComponent());
		}
		return new SwingDialog(dialog);
	}

	@Override
	public void dispose() {
		dialog.dispose();
	}

	@Override
	public ContainerWidget getContentPane() {
		return new SwingContainer(dialog.getContentPane());
	}

	@Override
	public void pack() {
		dialog.pack();
	}

	/**
	 * Colours the dialog with the style's colour.
	 */
	@Override
	public void setLayoutHint(WidgetStyle hint) {
		if (hint instanceof SwingStyle) {
			dialog.setBackground(((SwingStyle) hint).getColor());
		}
	}

	@Override
	public DialogWidget getRootPane() {
		return new SwingDialog(dialog);
	}

	@Override
	public void refresh() {
		SwingUtilities.updateComponentTreeUI(dialog);
	}

	/**
	 * Sets the dialog's modality and puts the component of the view in the middle of its
	 * content pane.
	 */
	@Override
	public void initialize(InteractiveView container, OwnerWidget owner, boolean modal) {
		dialog.setModal(modal);
		if (owner != null && owner.getComponent() != null) {
			dialog.setLocationRelativeTo(owner.getComponent());
		}
		Widget view = container == null ? null : container.getComponent2();
		Component component = view == null ? null : view.getComponent();
		if (component != null) {
			dialog.getContentPane().add(component, BorderLayout.CENTER);
		}
	}

	/**
	 * Empties the dialog's content pane.
	 */
	@Override
	public void remove() {
		dialog.getContentPane().removeAll();
	}

	/**
	 * The dialog this adapter shows.
	 */
	@Override
	public Object getModel() {
		return dialog;
	}

	@Override
	public void setListener(InteractiveView listener) {
		this.listener = listener;
	}

	@Override
	public void attach(Widget component) {
		attached = component;
	}

	@Override
	public void detach() {
		attached = null;
	}

	@Override
	public Selection getSelection() {
		return selection;
	}

	/**
	 * Keeps the selection and tells the selection listeners of it.
	 */
	@Override
	public void setSelection(Selection selection) {
		this.selection = selection == null ? new Selection() : selection;
		SelectionResult result = this.selection instanceof SelectionResult ? (SelectionResult) this.selection
				: new SelectionResult(this.selection.getItems());
		SelectionEvent event = new SelectionEvent(this, result);
		for (SelectionListener l : selectionListeners) {
			l.selectionChanged(event);
		}
	}

	@Override
	public void addSelectionListener(SelectionListener listener) {
		if (listener != null && !selectionListeners.contains(listener)) {
			selectionListeners.add(listener);
		}
	}

	@Override
	public void removeSelectionListener(SelectionListener listener) {
		selectionListeners.remove(listener);
	}
}
