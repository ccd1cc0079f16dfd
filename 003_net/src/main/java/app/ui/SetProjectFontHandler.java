/*
 * Shows "Set Project Font" when SelectionLookup.findProject resolves a project from the selection.
 * It delegates to a PopupMenuItem with the action "SetProjectFont" and the triggering event.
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
 * Adds "Set Project Font"
 *
 */
@MenuCommand(
  id = "common.SetProjectFont",
  category = "project.font")
@MenuItem(
  label = "%common_popupMenu_SetProjectFont_label",
  order = 9999)
@Handler(
  targets = {
    Project.class, Facet.class
  })
public class SetProjectFontHandler {
  @Evaluate
  public boolean checkVisible(final Selection v) {
    // This is the same visibility rule as the print-configuration and project-property items, so
    // all three appear together.
    return SelectionLookup.findProject(v) != null;
  }

  @Execute
  public void openFont(final ActionEvent event) {
    new PopupMenuItem("SetProjectFont").actionPerformed(event);
  }
}
