/*
 * One handler backs two project menu entries, "set" and "sync". The entry's parameter is appended
 * to "SetProjectProperty%" to form the action passed to a PopupMenuItem. Both entries are visible
 * only when the selection resolves to a project through SelectionLookup.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

/**
 * Adds the project property "set" and "sync" items
 *
 */
@MenuCommand(
  id = "common.ProjectProperty",
  category = "project")
@MenuItems({
  @MenuItem(
    label = "%common_popupMenu_ProjectPropertySet_label",
    parameters = "set",
    order = 9999),
  @MenuItem(
    label = "%common_popupMenu_ProjectPropertySync_label",
    parameters = "sync",
    order = 9999)
})
@Handler(
  targets = {
    Project.class, Facet.class
  })
public class ProjectPropertyHandler {
  @Evaluate
  public boolean checkVisible(final Selection v) {
    return SelectionLookup.findProject(v) != null;
  }

  @Execute
  public void runProperty(final ActionEvent event, final List<String> ps) {
    if (!ps.isEmpty()) {
      // For example, the sync entry produces the action "SetProjectProperty%sync". Without a
      // parameter, nothing runs.
      new PopupMenuItem("SetProjectProperty" + "%" + ps.get(0)).actionPerformed(event);
    }
  }
}
