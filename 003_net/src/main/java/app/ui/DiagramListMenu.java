/*
 * Builds an "Open Diagram" submenu that lists every Diagram found below the one selected tree
 * node. checkVisible walks the tree from that node and fills the shared diagrams list. buildMenu
 * reads that list, so it depends on the evaluation that ran just before it. Each entry carries an
 * action string made of an editor kind, a "%" and the diagram's URI. The entry also shows the
 * diagram's name and icon.
 */
package app.ui;

import com.google.common.collect.Iterators;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JMenuItem;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.jomt.jutil.IconLookup;
import net.dalvavo.matrix.UMatrixDiagram;
import net.dalvavo.notation.TableView;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.util.EcoreUtil;
import net.dalvavo.jomt.jutil.SelectionUtil;
import app.menu.handlers.Messages;

/**
 * Adds "Open Diagram >"
 *
 */
@SuppressWarnings("rawtypes")
@MenuCommand(
  id = "common.OpenDiagram",
  category = "open.diagram")
@MenuItem(
  path = "OpenDiagram",
  label = "%common_popupMenu_OpenDiagram_label",
  type = MenuItem.MenuItemType.MENU)
@Handler
public class DiagramListMenu {
  /**
   * Filled by checkVisible and read by buildMenu. It is cleared at the start of every evaluation
   * so that diagrams from an earlier selection never appear.
   */
  private final List<Diagram> diagrams = new ArrayList<>();

  @Evaluate
  public boolean checkVisible(final Selection v, final InteractiveView g) {
    final List sel = SelectionUtil.select(v, 1, 1, Function.identity());
    diagrams.clear();
    // Only a TreeContainer can be walked. Any other view leaves the list empty, which hides the
    // menu.
    if (!sel.isEmpty() && g instanceof TreeContainer) {
      final TreeIterator i = ((TreeContainer) g).iterateTree(sel.get(0));
      // Keeps only Diagram instances, in the order the tree iterator yields them.
      Iterators.addAll(diagrams, Iterators.filter(i, Diagram.class));
    }
    return !diagrams.isEmpty();
  }

  @AboutToShow
  public void buildMenu(final JMenuItem item) {
    // A disabled "none" placeholder is added when the list is empty. This happens only if the menu
    // is built without a successful evaluation.
    if (diagrams.isEmpty()) {
      final String label = translate("projectview.popupmenu.item.none");
      final JMenuItem dummy = MenuItems2.create(label, null, null);
      dummy.setEnabled(false);
      item.add(dummy);
    } else {
      for (final Diagram d : diagrams) {
        // For example, a TableView gets the action string "OpenTableEditor%" followed by its URI.
        final JMenuItem mi = MenuItems2.create(d.getName(), editorKind(d) + "%" + EcoreUtil.getURI(d).toString(),
            IconLookup.getInstance().getIcon(d));
        item.add(mi);
      }
    }
  }

  private String editorKind(Diagram d) {
    // TableView is tested first. Anything that is neither a TableView nor a UMatrixDiagram falls
    // back to the general diagram editor.
    return d instanceof TableView ? "OpenTableEditor"
        : d instanceof UMatrixDiagram ? "OpenMatrixEditor" : "OpenDiagramEditor";
  }

  private String translate(final String key) {
    final String str = Messages.getProjectBundle().getString(key);
    // Falls back to the key itself so the placeholder never has an empty label.
    return str == null ? key : str;
  }
}
