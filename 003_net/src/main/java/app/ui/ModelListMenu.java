/*
 * Builds an "Open Model" submenu from the children of the one selected EObject. checkVisible maps
 * the selection through childrenOf and keeps the first resulting collection in items. buildMenu
 * turns each child that resolves to an EObject and is an IItemLabelProvider into an entry with the
 * action "OpenModelFromPrj%" plus the model's URI. A failure while getting a label or icon is
 * logged and replaced with null, so one faulty child does not stop the rest of the menu from being
 * built.
 */
package app.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.IconSource;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import net.dalvavo.jomt.jutil.SelectionUtil;
import app.ui.property.AdapterFactoryProvider;

/**
 * Adds "Open Model >".
 */
@MenuCommand(
  id = "common.OpenModel",
  category = "open.model")
@MenuItem(
  path = "OpenModel",
  label = "%common_popupMenu_OpenModel_label",
  type = MenuItem.MenuItemType.MENU)
@Handler(
  targets = EObject.class)
public class ModelListMenu {
  private static final Logger log = LoggerFactory.getLogger(ModelListMenu.class);
  /**
   * Starts empty so that building before any evaluation adds nothing. An evaluation that finds
   * nothing leaves the previous collection in place.
   */
  private Collection<?> items = Collections.emptyList();

  @Evaluate
  public boolean checkVisible(final Selection v) {
    // Each selected EObject is mapped to its children. Non-EObjects are filtered out by the type
    // check before childrenOf runs.
    @SuppressWarnings("unchecked")
    final List<Collection<?>> all =
        SelectionUtil.selectOf(v, 1, ClassUtil.ofType(EObject.class).andThen(this::childrenOf));
    if (all.isEmpty()) {
      return false;
    } else {
      // Only the first selected object's children are listed.
      items = all.get(0);
      return true;
    }
  }

  @AboutToShow
  public void buildMenu(final JMenuItem item) {
    for (final Object c : items) {
      final Object m = ContentResolver.resolveModel(c);
      // Children are skipped silently unless they resolve to an EObject and can supply their own
      // label and icon.
      if (m instanceof EObject && c instanceof IItemLabelProvider) {
        final String text = labelOf((IItemLabelProvider) c, c);
        final IconSource icon = iconOf((IItemLabelProvider) c, c);
        item.add(MenuItems2.create(text, "OpenModelFromPrj%" + EcoreUtil.getURI((EObject) m), icon));
      }
    }
  }

  protected Collection<?> childrenOf(final EObject e) {
    // Only connectors and objects that are neither elements nor diagram elements are listed
    if ((e instanceof Element && !(e instanceof Connector)) || e instanceof DiagramElement) {
      return null;
    }
    // Children are looked up through a ChildProvider adapter along DIPackage's child feature.
    // There are none when no provider is registered for the object.
    final ChildProvider provider = AdapterFactoryProvider.find(e, ChildProvider.class);
    return provider == null ? null : provider.getChildren(e, DIPackage.Literals.CHILD_FEATURE);
  }

  protected String labelOf(IItemLabelProvider lp, final Object e) {
    try {
      return lp.getText(e);
    } catch (final RuntimeException ex) {
      log.error("Failed to get text for " + e, ex);
      return null;
    }
  }

  protected IconSource iconOf(IItemLabelProvider lp, final Object e) {
    try {
      final Object img = lp.getImage(e);
      // The provider's image is converted for the screen DPI before it is wrapped as a menu icon.
      // A null image means the entry has no icon.
      return img == null ? null : new IconImage(Dpi.converter.convert(img));
    } catch (final RuntimeException ex) {
      log.error("Failed to get image for " + e, ex);
      return null;
    }
  }
}
