/*
 * Offers a check-box menu item that toggles the auto-resize property of the first selected diagram
 * element. Evaluation reads the element's current flag and keeps it for the check mark. It also
 * prepares a command that sets the opposite value and stores it in pendingCommand. Showing the
 * item copies the kept flag into its selected state. Executing hands the prepared command to a
 * CommandJob on the injected editing domain, so an evaluation must come before each execution.
 */
package app.ui;

import com.google.common.collect.Iterables;

import jakarta.inject.Inject;

import javax.swing.JMenuItem;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import net.dalvavo.jomt.jutil.SelectionUtil;
import app.menu.handlers.CommandJob;

/**
 * Activates AutoResize menu item
 * 
 *
 */
@MenuCommand(
  id = "common.SetAutoResize",
  category = "edit.size")
@MenuItem(
  path = "AutoResize",
  label = "%common_popupMenu_SetAutoResize_label",
  tooltip = "%common_popupMenu_SetAutoResize_tooltip",
  type = MenuItem.MenuItemType.CHECK)
@Handler(
  targets = AdaptableNotifier.class)
public class AutoResizeHandler {
  @Inject
  protected TransactionalEditingDomain editingDomain;
  /**
   * Holds the command prepared by the latest evaluation until execute takes it. It starts as the
   * unexecutable placeholder so that the first evaluation has something to dispose.
   */
  protected Command pendingCommand = UnexecutableCommand.INSTANCE;
  /**
   * Last flag read at evaluation and used by updateCheck. When no element or property is found, it
   * keeps its earlier value, but the item is then unavailable.
   */
  private boolean autoResize;

  @Evaluate
  public boolean checkVisible(final Selection v) {
    // A command built at the previous evaluation and not executed is released before being replaced.
    pendingCommand.dispose();
    // Only the first matching element is used, or null when the selection holds none.
    final DiagramElement e = Iterables.getFirst(
      SelectionUtil.selectOf(v, 1, ObjectFinder.typeFilter(DiagramElement.class)), null);
    final Boolean p = PropertyAccess.getAutoResize(e);
    if (p != null) {
      autoResize = p;
      // The command inverts the flag: an element with auto-resize true gets a command setting
      // false, so the checked item shows as ticked and clicking it clears the flag.
      pendingCommand = createCommand(e, !autoResize);
    } else {
      pendingCommand = UnexecutableCommand.INSTANCE;
    }
    // The item is available only when the prepared command can run, so a null property always
    // yields false.
    return pendingCommand.canExecute();
  }

  @AboutToShow
  public void updateCheck(final JMenuItem item) {
    item.setSelected(autoResize);
  }

  @Execute
  public void execute() {
    final Command command = pendingCommand;
    // The field is reset before scheduling so that a second execute cannot hand the same command
    // to another job.
    pendingCommand = UnexecutableCommand.INSTANCE;
    new CommandJob(editingDomain, command).schedule();
  }

  /**
   * Builds the single-element set command against the injected domain; PluralAutoResizeHandler has
   * the same hook.
   */
  protected Command createCommand(final DiagramElement e, final boolean newVal) {
    return Commands.create(editingDomain, null, e, CommandKind.Property.AUTO_RESIZE, newVal);
  }
}
