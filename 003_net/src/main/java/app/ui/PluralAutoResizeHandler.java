/*
 * Provides an "AutoResize" submenu whose on and off entries set auto-resize on several selected
 * diagram elements at once. At evaluation, the entry's parameter is parsed. A compound command is
 * then built with one command for each element that exposes the property and kept in
 * pendingCommand. execute hands that command to a CommandJob on the injected editing domain and
 * resets the field. Each evaluation replaces the previous command, so the one executed belongs to
 * the entry last evaluated.
 */
package app.ui;

import jakarta.inject.Inject;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import net.dalvavo.jomt.jutil.SelectionUtil;
import app.menu.handlers.CommandJob;

/**
 * Activates AutoResize menu item
 * 
 *
 */
@SuppressWarnings({
  "rawtypes", "unchecked"
})
@MenuCommand(
  id = "common.SetPluralAutoResize",
  category = "edit.size")
@MenuItems({
  // The parent menu carries no parameter. Each child passes "true" or "false" as its first
  // parameter.
  @MenuItem(
    path = "AutoResize",
    label = "%common_popupMenu_SetAutoResize_label",
    tooltip = "%common_popupMenu_SetAutoResize_tooltip",
    type = MenuItem.MenuItemType.MENU),
  @MenuItem(
    parameters = "true",
    path = "AutoResize.true",
    label = "%Diagram_on_label",
    tooltip = "%Diagram_on_tooltip"),
  @MenuItem(
    parameters = "false",
    path = "AutoResize.false",
    label = "%Diagram_off_label",
    tooltip = "%Diagram_off_tooltip")
})
@Handler(
  targets = AdaptableNotifier.class)
public class PluralAutoResizeHandler {
  @Inject
  protected TransactionalEditingDomain editingDomain;
  protected Command pendingCommand = UnexecutableCommand.INSTANCE;

  @Evaluate
  public boolean isEnabledFor(final Selection v, final List<String> ps) {
    // A command built at the previous evaluation and not executed is released before being replaced.
    pendingCommand.dispose();
    final CompoundCommand c = new CompoundCommand();
    // The parent menu has no parameter, so newVal is null for it.
    final Boolean newVal = parseFlag(ps);
    for (final DiagramElement e : SelectionUtil.select(v, 2,
      ObjectFinder.typeFilter(DiagramElement.class))) {
      final Boolean old = PropertyAccess.getAutoResize(e);
      // Elements without the property add nothing. If none has it, the compound stays empty, and
      // EMF's CompoundCommand cannot execute when empty, which disables the entry.
      if (old != null) {
        if (newVal != null) {
          c.append(createCommand(e, newVal));
        } else {
          // For the parent menu, identity commands make it enabled whenever some element has the
          // property, without changing anything.
          c.append(IdentityCommand.INSTANCE);
        }
      }
    }
    // For example, with two elements that have the property and the "false" entry, this yields two
    // set-false commands. unwrap gives back the lone command when there is just one.
    pendingCommand = c.unwrap();
    return pendingCommand.canExecute();
  }

  @Execute
  public void execute() {
    final Command command = pendingCommand;
    // The field is cleared before scheduling so the same command is never handed to two jobs.
    pendingCommand = UnexecutableCommand.INSTANCE;
    new CommandJob(editingDomain, command).schedule();
  }

  protected Command createCommand(final DiagramElement e, final boolean newVal) {
    return Commands.create(editingDomain, null, e, CommandKind.Property.AUTO_RESIZE, newVal);
  }

  protected Boolean parseFlag(final List<String> ps) {
    // parseBoolean yields true only for "true" in any case. Any other text gives false.
    return ps.isEmpty() ? null : Boolean.valueOf(Boolean.parseBoolean(ps.get(0)));
  }
}
