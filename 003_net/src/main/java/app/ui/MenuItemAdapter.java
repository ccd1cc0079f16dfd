package app.ui;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.Selections;
import net.dalvavo.ui.model.AHandledItem;

/**
 * 
 * <p>
 * The adapter for menu items.
 * </p>
 */
public class MenuItemAdapter {
  /**
   * Read-only view of the item's parameters, passed under "parameters" on every handler call.
   */
  protected final List<String> parameters;
  protected final HandlerInvoker wrapper;
  protected Selection selection;

  public MenuItemAdapter(final AHandledItem handledItem,
      final HandlerInvoker wrapper) {
    // Starts with an empty selection so isEnabled works before setSelection is first called.
    this.selection = Selections.empty();
    // The item is checked for null but not kept. Only its parameters are stored.
    Objects.requireNonNull(handledItem, "handledItem"); //$NON-NLS-1$
    this.wrapper =
        Objects.requireNonNull(wrapper, "wrapper"); //$NON-NLS-1$
    parameters = Collections.unmodifiableList(handledItem.getParameters());
  }

  /**
   * Updates the selection
   * 
   * @param selection
   *          the new selection
   */
  public void setSelection(final Selection selection) {
    this.selection = Objects.requireNonNull(selection, "selection"); //$NON-NLS-1$
  }

  /**
   * Executes the handler associated with this menu item.
   */
  public void executeEvent(final Object event) {
    // This local map shadows the field; the field's list goes in under "parameters".
    final EventParameters parameters = new EventParameters();
    parameters.getValues().put("event", event); //$NON-NLS-1$
    parameters.getValues().put("parameters", this.parameters); //$NON-NLS-1$
    wrapper.execute(parameters);
  }

  /**
   * Enabled only when the handler applies to the current selection and its evaluation also passes.
   */
  public boolean isEnabled() {
    // The evaluation is skipped when the handler does not apply to the selection.
    if (!wrapper.isApplicable(selection)) {
      return false;
    }
    final EventParameters parameters = new EventParameters();
    parameters.getValues().put("parameters", this.parameters); //$NON-NLS-1$
    return wrapper.evaluate(parameters);
  }

  /**
   * Returns a value indicating whether the menu item is enabled for the given
   * widget. Unlike {@link #isEnabled()}, this method does not consider
   * applicability to the current selection.
   * 
   * @return {@code true} if the handler bound to this menu item can execute.
   */
  public boolean isWidgetEnabled(Object widget) {
    final EventParameters parameters = new EventParameters();
    parameters.getValues().put("widget", widget); //$NON-NLS-1$
    parameters.getValues().put("parameters", this.parameters); //$NON-NLS-1$
    return wrapper.canExecute(parameters);
  }

  /**
   * Notifies the wrapped handler that the widget of this menu item is about to
   * be shown.
   * 
   * @param widget
   *          the target widget to be updated.
   */
  public void updateWidget(Object widget) {
    final EventParameters parameters = new EventParameters();
    parameters.getValues().put("widget", widget); //$NON-NLS-1$
    parameters.getValues().put("parameters", this.parameters); //$NON-NLS-1$
    wrapper.aboutToShow(parameters);
  }
}
