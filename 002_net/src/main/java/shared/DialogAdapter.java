package shared;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import app.ui.InteractiveView;

import net.dalvavo.golf.widget.LayoutHint;
import net.dalvavo.golf.widget.OwnerWidget;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.SelectionEvent;
import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.golf.widget.WidgetLayout;
import net.dalvavo.golf.widget.WidgetPanel;
import net.dalvavo.golf.widget.WidgetRootPane;
import net.dalvavo.jomt.jcontrol.SelectionListener;
import net.dalvavo.jomt.jview.DialogView;
import net.dalvavo.jomt.jview.swing.ContentPanel;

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
	 * A new panel, laid out by the layout when it is a Swing layout manager (else a border layout);
	 * with addToDialog it is put in the middle of the dialog's content pane.
	 */
	@Override
	public WidgetPanel createPanel(WidgetLayout layout, boolean addToDialog) {
		JPanel panel = new JPanel(layout instanceof LayoutManager ? (LayoutManager) layout : new BorderLayout());
		if (addToDialog) {
			dialog.getContentPane().add(panel, BorderLayout.CENTER);
		}
		return () -> panel;
	}

	@Override
	public void dispose() {
		dialog.dispose();
	}

	/**
	 * The content pane of the dialog as a content panel; the first call puts the pane the dialog
	 * had into a content panel that takes its place.
	 */
	@Override
	public ContentPanel getContentPanel() {
		Container pane = dialog.getContentPane();
		if (pane instanceof ContentPanel) {
			return (ContentPanel) pane;
		}
		ContentPanel panel = new ContentPanel(pane);
		dialog.setContentPane(panel);
		return panel;
	}

	@Override
	public void pack() {
		dialog.pack();
	}

	/**
	 * Lays the content pane out with the hint when it is a Swing layout manager.
	 */
	@Override
	public void setLayoutHint(LayoutHint hint) {
		if (hint instanceof LayoutManager) {
			dialog.getContentPane().setLayout((LayoutManager) hint);
		}
	}

	@Override
	public WidgetRootPane getRootPane() {
		return dialog::getRootPane;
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
