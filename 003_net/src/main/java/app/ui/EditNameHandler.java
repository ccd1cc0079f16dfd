/*
 * Offers in-place editing of an element's name when exactly one object is selected and the view's
 * widget is a DiagramElementView that accepts that object. checkVisible stores the selected object
 * in target, and execute later passes it to startEditing on the same kind of widget.
 */
package app.ui;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jview.DiagramElementView;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import net.dalvavo.jomt.jutil.SelectionUtil;

/**
 * Allows editing the name of the selected element in the view
 *
 */
@MenuCommand(
  id = "common.EditingName",
  category = "edit")
@MenuItem(
  label = "%common_popupMenu_EditingName_label")
@Handler
public class EditNameHandler {
  /**
   * Set only when exactly one object is selected, so it keeps its earlier value after an
   * evaluation that returns false early.
   */
  private Object target = null;

  @Evaluate
  public boolean checkVisible(final Selection v, final InteractiveView g) {
    if (SelectionUtil.count(v) != 1) {
      return false;
    }
    target = SelectionUtil.getSelected(v);
    final Widget widget = g.getComponent2();
    // Widgets of any other type hide the item.
    if (widget instanceof DiagramElementView) {
      return ((DiagramElementView) widget).canEdit(target);
    }
    return false;
  }

  @Execute
  public void execute(final InteractiveView g) {
    final Widget widget = g.getComponent2();
    // The widget is fetched again at execution and checked again, because the view may hold a
    // different widget than it did at evaluation.
    if (widget instanceof DiagramElementView) {
      ((DiagramElementView) widget).startEditing(target);
    }
  }
}
