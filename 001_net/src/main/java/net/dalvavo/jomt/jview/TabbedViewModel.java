package net.dalvavo.jomt.jview;

import java.util.List;
import java.util.Map;

import app.menu.handlers.CommandContext;
import app.menu.handlers.MessageResources;
import app.menu.handlers.Preferences2;
import net.dalvavo.golf.widget.Widget;

/**
 * A view made of tabs, such as the project view: each tab is the context of the commands run in
 * it, one tab is active at a time.
 */
public interface TabbedViewModel {

    /** The resources the menus of a tabbed view are built from. */
    static Preferences2 getInstance() {
        return MessageResources.getMessageBundle();
    }

    /** The tabs in the order shown. */
    List<CommandContext> getTabs();

    /** Makes the tab the active one. */
    void activate(CommandContext tab);

    /** The widget shown for each tab. */
    Map<CommandContext, Widget> getTabComponents();
}
