/*
 * Shows "Open All Diagram(s)" when the one selected tree node has at least one Diagram below it.
 * On execution, the first menu parameter, "OpenAllDiagramEditorFromPrj", is forwarded as the
 * action of a PopupMenuItem together with the triggering event.
 */
package app.ui;

import com.google.common.collect.Iterators;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.function.Function;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import net.dalvavo.jomt.jutil.SelectionUtil;

/**
 * Adds "Open All Diagram(s)"
 */
@SuppressWarnings({
  "unchecked", "rawtypes"
})
@MenuCommand(
  id = "common.OpenAllDiagram",
  category = "open.diagram")
@MenuItem(
  parameters = "OpenAllDiagramEditorFromPrj",
  label = "%common_popupMenu_OpenAllDiagram_label")
@Handler
public class OpenAllDiagramHandler {
  @Evaluate
  public boolean checkVisible(final Selection v, final InteractiveView g) {
    final List sel = SelectionUtil.select(v, 1, 1, Function.identity());
    if (!sel.isEmpty() && g instanceof TreeContainer) {
      // hasNext stops at the first Diagram found, so the tree is walked only as far as needed.
      return Iterators.filter(((TreeContainer) g).iterateTree(sel.get(0)), Diagram.class).hasNext();
    }
    return false;
  }

  @Execute
  public void openFirst(final ActionEvent ev, final List<String> ps) {
    // Without a parameter, nothing is done.
    if (!ps.isEmpty()) {
      new PopupMenuItem(ps.get(0)).actionPerformed(ev);
    }
  }
}
