/*
 * Builds a "Manage Hyperlink" submenu that lists the hyperlinks of one target object, followed by
 * an entry that opens hyperlink editing. findTarget chooses the target. In a DiagramEditor2 with
 * an empty selection, and only when EditionChecks.isEditionNotJ holds, the target is the shown
 * diagram; otherwise it is the first selected object mapped to a model object. checkVisible hides
 * the menu when there is no target or the target's model object is hidden. buildMenu finds the
 * target again rather than keeping state between calls. Action strings end in "FromDgm" inside an
 * AbstractEditorView and in "FromPrj" elsewhere.
 */
package app.ui;

import com.google.common.collect.Iterables;

import java.awt.Container;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.ModelUtil;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.jomt.jutil.EditionChecks;
import net.dalvavo.jomt.jview.AbstractEditorView;
import net.dalvavo.jomt.jview.HyperlinkAdapter;
import net.dalvavo.jomt.jview.DiagramEditor2;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.HyperlinkUtil;
import net.dalvavo.project.ProjectElement;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.ProfileApplication;
import net.dalvavo.jomt.jutil.SelectionUtil;
import app.menu.handlers.Messages;

@MenuCommand(
  id = "common.ManageHyperlink",
  category = "edit.hyperlink")
@MenuItem(
  label = "%common_popupMenu_ManageHyperlink_label",
  tooltip = "%common_popupMenu_ManageHyperlink_tooltip",
  type = MenuItem.MenuItemType.MENU,
  order = 9999)
@Handler
public class HyperlinkMenu {
  @Evaluate
  public boolean checkVisible(final Selection v, final InteractiveView g) {
    final EObject target = findTarget(v, g);
    if (target == null) {
      return false;
    } else if (target instanceof DiagramElement) {
      final EObject eObject = ElementMapper.toEObject((DiagramElement) target);
      if (eObject != null && ModelUtil.isHidden(eObject)) {
        return false;
      }
    } else if (ModelUtil.isHidden(target)) {
      return false;
    }
    return true;
  }

  private EObject findTarget(final Selection v, final InteractiveView g) {
    // In a diagram editor where the edition check fails, there is never a target, so the menu is
    // hidden. When the check holds and something is selected, the selection is used as in other
    // views.
    if (g instanceof DiagramEditor2) {
      if (EditionChecks.isEditionNotJ()) {
        if (v.isEmpty()) {
          return ((DiagramEditor2) g).getDiagram();
        }
      } else {
        return null;
      }
    }
    // Maps the selected object to the object whose hyperlinks are listed, or to null when it has
    // none.
    return Iterables.getFirst(SelectionUtil.select(v, 1, 1, o -> {
      if (o instanceof ModelType) {
        final AdaptableNotifier notifier = ObjectFinder.find((ModelType) o, AdaptableNotifier.class);
        // A ModelType counts only when its notifier adapts to HyperlinkAdapter. The target is then
        // whatever HyperlinkResolver gives for the notifier's target.
        if (notifier != null && Adapters.adapt(notifier, HyperlinkAdapter.class) != null) {
          return HyperlinkResolver.resolve(notifier.getTarget());
        }
      } else if ((o instanceof DiagramElement) && !(o instanceof Diagram)) {
        final DiagramElement elm = (DiagramElement) o;
        final EObject eObject = ElementMapper.toEObject(elm);
        // Falls back to the diagram element itself when it maps to no model object.
        return eObject != null ? eObject : elm;
      } else if (o instanceof EObject && !(o instanceof ProjectElement)
          && !(o instanceof ProfileApplication)) {
        return (EObject) o;
      }
      return null;
    }), null);
  }

  @AboutToShow
  public void buildMenu(final Selection v, final InteractiveView g, final JMenuItem item) {
    // When this item is its parent's only child, the entries are added straight into the parent,
    // which flattens the submenu. Otherwise they go inside the item.
    final Container m = item.getParent().getComponentCount() == 1 ? item.getParent() : item;
    final EObject target = findTarget(v, g);
    final List<Hyperlink> hs = HyperlinkUtil.hyperlinksOf(target);
    Container candidate = null;
    if (hs.isEmpty()) {
      final JMenuItem dummy =
          MenuItems2.create(getString("diagramview.popupmenu.none.label"), null, null);
      dummy.setEnabled(false);
      m.add(dummy);
      candidate = dummy.getParent();
    } else {
      // The loop index identifies the hyperlink. For example, the third link in a diagram editor
      // gets the action "OpenHyperlinkFromDgm%2".
      final String prefix =
          (g instanceof AbstractEditorView ? "OpenHyperlinkFromDgm" : "OpenHyperlinkFromPrj") + "%";
      for (int i = 0; i < hs.size(); i++) {
        final Hyperlink h = hs.get(i);
        JMenuItem mi =
            MenuItems2.create(HyperlinkUtil.labelOf(h), prefix + i, new IconImage(HyperlinkUtil.iconOf(h)));
        m.add(mi);
        candidate = mi.getParent();
      }
    }
    // candidate is the parent of the last entry added. A separator is added only when the entries
    // landed directly in a popup menu.
    if (candidate instanceof JPopupMenu) {
      ((JPopupMenu) candidate).addSeparator();
    }
    final JMenuItem mi = MenuItems2.create(getString("diagramview.popupmenu.edit_hyperlink.label"),
        g instanceof AbstractEditorView ? "HyperlinkInfoFromDgm" : "HyperlinkInfoFromPrj", null);
    // The accelerator comes from the message bundle. A missing or unparsable pattern gives no
    // accelerator.
    final KeyStroke stroke = toKeyStroke(getString("diagramview.popupmenu.edit_hyperlink.key"));
    if (stroke != null) {
      mi.setAccelerator(stroke);
    }
    m.add(mi);
  }

  private String getString(final String key) {
    final String str = Messages.getBundle().getString(key);
    // Returns the key itself when the bundle has no text for it.
    return str == null ? key : str;
  }

  private KeyStroke toKeyStroke(String pattern) {
    if (pattern == null) {
      return null;
    }
    if (Platform.isMac()) {
      // On macOS, the first "control" becomes "meta", so "control H" turns into "meta H".
      // KeyStroke.getKeyStroke returns null for a malformed pattern.
      pattern = pattern.replaceFirst("control", "meta");
    }
    return KeyStroke.getKeyStroke(pattern);
  }
}
