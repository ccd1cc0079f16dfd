/*
 * Shows "Open Diagram Editor" when the selection holds a diagram that is not a table view. Opening
 * is delegated to a PopupMenuItem with the action "OpenDiagramEditorFromPrj" and the triggering
 * event.
 */
package app.ui;

import com.google.common.collect.Iterables;

import java.awt.event.ActionEvent;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.notation.TableView;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import net.dalvavo.jomt.jutil.SelectionUtil;

/**
 * Adds "Open Diagram Editor"
 */
@MenuCommand(
  id = "common.OpenDiagramEditor",
  category = "edit")
@MenuItem(
  label = "%common_popupMenu_OpenDiagramEditor_label")
@Handler(
  targets = Diagram.class)
public class OpenDiagramEditorHandler {
  @Evaluate
  public boolean checkVisible(final Selection v) {
    // Returns true as soon as one selected diagram qualifies. Table views are left to
    // OpenTableEditorHandler.
    return Iterables.any(SelectionUtil.select(v, 1, ClassUtil.ofType(Diagram.class)), this::isEditableDiagram);
  }

  private boolean isEditableDiagram(final Object v) {
    return v instanceof Diagram && !(v instanceof TableView);
  }

  @Execute
  public void openEditor(final ActionEvent event) {
    new PopupMenuItem("OpenDiagramEditorFromPrj").actionPerformed(event);
  }
}
