/*
 * Ties one property editor to a Swing component and writes the edited value back when editing
 * ends. Building the component registers this object as focus listener on every focusable part of
 * it and adds the shared text context menu. When focus moves to a component outside the editor,
 * cell editing is stopped, which reaches commit through the listener registered in the
 * constructor. Commit goes ahead only when the edited value belongs to an EMF editing domain.
 * Rebuilding the component first detaches these listeners from the previous one.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import net.dalvavo.jomt.jview.TextContextMenuListener;
import net.dalvavo.jomt.jview.InlineTextEditor;

import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

public class PropertyCellEditor extends PropertyEditorBinding implements FocusListener, CellEditorListener {
  /**
   * Parent given to every component built through getComponent.
   */
  protected final Component rootComponent;
  protected Component editorComponent;

  public PropertyCellEditor(PropertySourceProvider propertySourceProvider, PropertySource propertySource, PropertyDescriptor propertyDescriptor, Component rootComponent) {
    super(propertySourceProvider, propertySource, propertyDescriptor);
    this.rootComponent = rootComponent;
    // Registered here so that both stopping and canceling the edit lead to commit.
    cellEditor.addCellEditorListener(this);
  }

  /**
   * Builds a new component on every call instead of reusing the previous one.
   */
  public Component getComponent() {
    return createEditorComponent(rootComponent);
  }

  @Override
  public Component createEditorComponent(Component parent) {
    // The old component loses its listeners and context menu first, so a replaced component no
    // longer stops or commits this editor.
    if (editorComponent != null) {
      if (cellEditor instanceof ComponentFocusHandler cfh) {
        cfh.removeContextMenuListener(TextContextMenuListener.getInstance());
      }
      updateFocusListeners(editorComponent, false);
      editorComponent = null;
    }

    editorComponent = super.createEditorComponent(parent);

    if (editorComponent != null) {
      updateFocusListeners(editorComponent, true);
      if (cellEditor instanceof ComponentFocusHandler cfh) {
        cfh.addContextMenuListener(TextContextMenuListener.getInstance());
      }
    }

    return editorComponent;
  }

  @Override
  public void commit() {
    // The editing domain is looked up from the source's current editor value; when there is none,
    // commit does nothing.
    EditingDomain editingDomain = AdapterFactoryEditingDomain.getEditingDomainFor(propertySource.getEditorValue());
    if (editingDomain != null) {
      super.commit();
    }
  }

  @Override
  public void focusGained(FocusEvent e) {
    // do nothing
  }

  @Override
  public void focusLost(FocusEvent e) {
    Component c = e.getComponent();
    boolean keepsFocus = false;
    // An inline text editor that is suppressing focus keeps the edit open even when focus moves
    // outside.
    if (c instanceof InlineTextEditor ite) {
      keepsFocus = ite.isSuppressingFocus();
    }

    Component opposite = e.getOppositeComponent();
    // Stops when focus goes nowhere, even if keepsFocus is set, or when it goes outside the editor
    // with no suppression active; moving between the editor's own children keeps editing open.
    if (opposite == null || !SwingUtilities.isDescendingFrom(opposite, editorComponent) && !keepsFocus) {
      cellEditor.stopCellEditing();
    }
  }

  @Override
  public void editingStopped(ChangeEvent e) {
    commit();
  }

  @Override
  public void editingCanceled(ChangeEvent e) {
    // Canceling commits too, so the value the editor holds is written just as it is on stop.
    commit();
  }

  /**
   * Recurses through every child, so nested fields of a compound editor also report focus loss;
   * attach and detach calls must be made on the same tree.
   */
  void updateFocusListeners(Component component, boolean attach) {
    if (component.isFocusable()) {
      if (attach) {
        component.addFocusListener(this);
      } else {
        component.removeFocusListener(this);
      }
    }

    if (component instanceof Container container) {
      for (int i = 0; i < container.getComponentCount(); i++) {
        updateFocusListeners(container.getComponent(i), attach);
      }
    }
  }



  /** The editor of the value that this cell editor shows. */
  public EditorContent getEditorContent() {
    return cellEditor;
  }
}
