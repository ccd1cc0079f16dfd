/*
 * Shows the project print-configuration item when SelectionLookup.findProject resolves a project
 * from the selection. It delegates to a PopupMenuItem with the action "PrintConfig" and the
 * triggering event.
 */
package app.ui;

import java.awt.event.ActionEvent;

import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

/**
 * Adds the project print configuration item
 *
 */
@MenuCommand(
  id = "common.ProjectPrintConfig",
  category = "print.config")
@MenuItem(
  label = "%common_popupMenu_ProjectPrintConfig_label",
  order = 9999)
@Handler(
  targets = {
    Project.class, Facet.class
  })
public class PrintConfigHandler {
  @Evaluate
  public boolean checkVisible(final Selection v) {
    // A selected facet counts only when its project has exactly one visible facet, as decided in
    // SelectionLookup.
    return SelectionLookup.findProject(v) != null;
  }

  @Execute
  public void openConfig(final ActionEvent event) {
    new PopupMenuItem("PrintConfig").actionPerformed(event);
  }
}
