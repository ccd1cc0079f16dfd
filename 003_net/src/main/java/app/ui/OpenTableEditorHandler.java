/*
 * Shows "Open Table Editor" when the selection holds a TableView. It opens the view through the
 * same "OpenDiagramEditorFromPrj" action that OpenDiagramEditorHandler uses.
 */
package app.ui;

import java.awt.event.ActionEvent;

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
 * Adds "Open Table Editor"
 *
 *
 */
@MenuCommand(
  id = "common.OpenTableEditor",
  category = "edit")
@MenuItem(
  label = "%common_popupMenu_OpenTableEditor_label")
@Handler(
  targets = TableView.class)
public class OpenTableEditorHandler {
  @Evaluate
  public boolean checkVisible(final Selection v) {
    // The item is visible when at least one selected object is a TableView.
    return !SelectionUtil.select(v, 1, ClassUtil.ofType(TableView.class)).isEmpty();
  }

  @Execute
  public void openEditor(final ActionEvent event) {
    new PopupMenuItem("OpenDiagramEditorFromPrj").actionPerformed(event);
  }
}
