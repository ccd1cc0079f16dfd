/*
 * Builds Swing popup menus from the toolbar items of a model context. Asking for a selection
 * source creates a fresh popup. Setting a source marks the selection changed, validates the
 * adapter, and removes the items this class added earlier along with trailing separators. It then
 * rebuilds the items from the model. Each model item becomes a push, check, radio or submenu item
 * whose action forwards to a MenuItemAdapter. Separators mark changes of command category, and
 * submenus that end up empty are removed.
 */
package app.ui;

import com.google.common.collect.TreeTraverser;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import net.dalvavo.golf.widget.SelectionSource;
import net.dalvavo.ui.model.ACategory;
import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.AKeyBinding;
import net.dalvavo.ui.model.AMenuItem;

import org.eclipse.emf.common.notify.AdapterFactory;

public class MenuAdapter
        extends ContextAdapter
{

    public MenuAdapter(AdapterFactory adapterFactory)
    {
        super(adapterFactory);
    }

    @Override
    public InteractiveView getEditor()
    {
        // A plain context has no editor; the view and editor subclasses return one.
        return null;
    }

    @Override
    public SelectionSource getSelectionSource()
    {
        // Each call returns a new popup, already filled by setSelectionSource.
        PopupMenuWrapper source = new PopupMenuWrapper(new JPopupMenu());
        setSelectionSource(source);
        return source;
    }

    @Override
    public void setSelectionSource(SelectionSource selectionSource)
    {
        // The adapter is marked changed and validated before any menu item is removed or built.
        markSelectionChanged();

        validate();

        // The source's component must be a JPopupMenu; any other component fails this cast.
        JPopupMenu menu = (JPopupMenu) selectionSource.getComponent();
        // Only a popup that already has items is stripped. Items that this class did not create
        // survive, and new items are appended after them.
        if (menu.getComponentCount() > 0)
        {
            removeHandledItems(menu);
        }

        new MenuItemBuilder().buildItems(menu);
    }

    /**
     * Shared traversal that enters submenus: a JMenu's child is its popup menu, any other
     * container exposes its components, and all other components are leaves.
     */
    final static TreeTraverser<java.awt.Component> menuTraverser = new TreeTraverser<java.awt.Component>() {

        @Override
        public Iterable<java.awt.Component> children(java.awt.Component component)
        {
            if (component instanceof javax.swing.JMenu)
            {
                return Collections.singleton(((JMenu) component).getPopupMenu());
            }
            else if (component instanceof Container)
            {
                return Arrays.asList(((Container) component).getComponents());
            }
            return Collections.emptyList();
        }
    };

    protected void removeHandledItems(JPopupMenu popupMenu)
    {
        List<java.awt.Component> removables = new ArrayList<>();

        // Items are collected first and removed afterwards, so no container changes while the
        // traversal walks it.
        for (java.awt.Component each : menuTraverser.preOrderTraversal(popupMenu))
        {
            if (each instanceof JMenuItem)
            {
                if (each.getParent() != null)
                {
                    // Only items whose action is a DelegatingAction were made by MenuItemBuilder,
                    // so only those are removed.
                    if (((JMenuItem) each).getAction() instanceof DelegatingAction)
                    {
                        removables.add(each);
                    }
                }
            }
        }

        for (java.awt.Component each : removables)
        {
            each.getParent().remove(each);
        }

        // Walks back from the end of the top-level popup and removes separators until it meets
        // anything else. For example, [A, sep, sep] becomes [A]; separators earlier in the menu or
        // inside submenus stay.
        for (int index = popupMenu.getComponentCount() - 1; index >= 0; index--)
        {
            java.awt.Component component = popupMenu.getComponent(index);
            if (component instanceof JPopupMenu.Separator)
            {
                component.getParent().remove(component);
            }
            else
            {
                break;
            }
        }
    }

    /**
     * A new builder is made for each rebuild, so category tracking starts empty. The single
     * lastCategory field is shared by the top level and all submenus during one build.
     */
    public class MenuItemBuilder
    {
        private ACategory lastCategory;

        public void buildItems(JPopupMenu parentMenu)
        {
            // The target must be an AContext, and its toolbar items form the top level.
            AContext context = (AContext) getTarget();
            for (AMenuItem item : context.getToolbarItems())
            {
                addItem(parentMenu, item);
            }
        }

        protected void addItem(JPopupMenu parentMenu, final AMenuItem item)
        {
            MenuItemAdapter itemAdapter = createMenuItemAdapter(item);

            // Items without an adapter are skipped silently.
            if (itemAdapter == null)
            {
                return;
            }

            // A disabled adapter produces no widget at all; isWidgetEnabled separately decides
            // whether a shown item is greyed out.
            if (itemAdapter.isEnabled())
            {
                final JMenuItem jmenuItem = createMenuItem(item, itemAdapter);

                // The separator decision comes before the add, because needsSeparator checks
                // whether the menu is still empty.
                if (needsSeparator(parentMenu, jmenuItem, item))
                {
                    parentMenu.addSeparator();
                }

                parentMenu.add(jmenuItem);

                itemAdapter.updateWidget(jmenuItem);

                if (jmenuItem instanceof JMenu)
                {
                    // Submenus are filled recursively through addItem, so nested submenus are
                    // pruned the same way.
                    addSubItems((JMenu) jmenuItem, item);

                    // Remove menus that do not contain items
                    if (((JMenu) jmenuItem).getPopupMenu().getComponentCount() == 0)
                    {
                        int index = parentMenu.getComponentIndex(jmenuItem);

                        // Remove a preceding separator
                        if (--index >= 0)
                        {
                            java.awt.Component c = parentMenu.getComponent(index);
                            if (c instanceof JSeparator)
                            {
                                parentMenu.remove(index);
                            }
                        }

                        // Remove the menu itself
                        parentMenu.remove(jmenuItem);
                    }
                }
            }
        }

        protected void addSubItems(JMenu menu, AMenuItem item)
        {
            AContext context = (AContext) getTarget();
            // Child items are found relative to this adapter's context rather than taken as a
            // fixed list.
            for (AMenuItem subItem : item.findMenuItems(context))
            {
                addItem(menu.getPopupMenu(), subItem);
            }
        }

        protected JMenuItem createMenuItem(final AMenuItem item, MenuItemAdapter itemAdapter)
        {
            JMenuItem jmenuItem = newMenuItem(item);

            // Populate the action for the menu item

            Action action = new DelegatingAction(itemAdapter);
            // The enabled state is computed against the new widget before the action is attached.
            action.setEnabled(itemAdapter.isWidgetEnabled(jmenuItem));
            String label = item.getTranslatedLabel();
            if (label != null)
            {
                // The position of '$' is taken from the raw label and then read in the stripped
                // label. The length check skips the mnemonic when that position falls past the
                // stripped label's end.
                int index = label.indexOf('$');
                if (index >= 0)
                {
                    label = MenuItems2.stripMnemonic(label);
                    if (index < label.length())
                    {
                        action.putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, index);

                        int keyCode = KeyEvent.getExtendedKeyCodeForChar(label.charAt(index));
                        // A character with no key code still gets a displayed index but no
                        // mnemonic key.
                        if (keyCode != KeyEvent.VK_UNDEFINED)
                        {
                            action.putValue(Action.MNEMONIC_KEY, keyCode);
                        }
                    }
                }

                // NAME is set only for a non-null label, so an item without a label shows no text
                // from the action.
                action.putValue(Action.NAME, label);
            }
            action.putValue(Action.SHORT_DESCRIPTION, item.getTranslatedTooltip());

            action.putValue(Action.LARGE_ICON_KEY, loadIcon(item));
            action.putValue(Action.SMALL_ICON, loadIcon(item));

            // setAction copies the action's properties into the item, so every value must be put
            // before this call.
            jmenuItem.setAction(action);

            AKeyBinding keyBinding = findKeyBinding(item);
            if (keyBinding != null)
            {
                // The accelerator is set only when a key binding is found for the item.
                jmenuItem.setAccelerator(toKeyStroke(keyBinding));
            }

            return jmenuItem;
        }

        protected JMenuItem newMenuItem(AMenuItem item)
        {
            // Any type other than PUSH, CHECK or RADIO falls through to a JMenu submenu.
            switch (item.getMenuItemType())
            {
            case PUSH:
                return new JMenuItem();
            case CHECK:
                return new JCheckBoxMenuItem();
            case RADIO:
                return new JRadioButtonMenuItem();
            default:
            }
            return new JMenu();
        }

        private boolean needsSeparator(JPopupMenu parentMenu, JMenuItem menuItem, AMenuItem item)
        {
            // Invisible items never add a separator and never change lastCategory.
            if (menuItem.isVisible())
            {
                // Every item here must have a command; its category is compared by identity.
                ACategory category = item.getCommand().getCategory();

                // The first item in a menu records its category without a separator.
                if (parentMenu.getComponentCount() == 0)
                {
                    lastCategory = category;
                    return false;
                }

                // For categories A, A, B, a separator goes only before the B item.
                if (lastCategory != category)
                {
                    lastCategory = category;
                    return true;
                }
            }
            return false;
        }

        private Icon loadIcon(AMenuItem item)
        {
            return Dpi.INSTANCE.getIcon(item.getIconUri());
        }

        private KeyStroke toKeyStroke(AKeyBinding keyBinding)
        {
            String sequence = keyBinding.getKeySequence();

            if (Platform.isMac())
            {
                // When Platform.isMac() is true, only the first "control" is rewritten, so
                // "control S" becomes "meta S".
                sequence = sequence.replaceFirst("control", "meta");
            }

            return KeyStroke.getKeyStroke(sequence);
        }
    }

    /**
     * A Swing action that forwards its event to the item adapter. Its type also tags the items
     * that removeHandledItems may delete.
     */
    static class DelegatingAction
            extends AbstractAction
    {

        private static final long   serialVersionUID = 1L;

        final MenuItemAdapter delegate;

        DelegatingAction(MenuItemAdapter delegate)
        {
            this.delegate = Objects.requireNonNull(delegate, "delegate");
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            delegate.executeEvent(e);
        }
    }
}
