/*
 * Defines a submenu on topic shapes with four entries: Class, Interface, Actor and UseCase. Each
 * entry passes its kind as the single parameter. On execution the handler builds no command
 * itself. It forwards the received action event to a named action whose name joins a fixed prefix
 * with that parameter.
 */
package app.mindmap.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import net.dalvavo.golf.control.NamedAction;
import net.dalvavo.golf.widget.View;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@MenuCommand(id = "mindmap.ConvertToUML", category = "convert")
@MenuItems({
    // This is the parent submenu entry, without parameters; the four entries below attach to it
    // through their "ConvertToUML." paths.
    @MenuItem(label = "%mindmap_popupMenu_ConvertToUML_label",type = MenuItem.MenuItemType.MENU, path = "ConvertToUML"),
    @MenuItem(label = "%mindmap_popupMenu_ConvertToUMLClass_label", path = "ConvertToUML.Class", parameters = "Class",
            iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/classPrj.png"),
    @MenuItem(label = "%mindmap_popupMenu_ConvertToUMLInterface_label", path = "ConvertToUML.Interface", parameters = "Interface",
            iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/interfacePrj.png"),
    @MenuItem(label = "%mindmap_popupMenu_ConvertToUMLActor_label", path = "ConvertToUML.Actor", parameters = "Actor",
            iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/actorPrj.png"),
    @MenuItem(label = "%mindmap_popupMenu_ConvertToUMLUseCase_label", path = "ConvertToUML.UseCase", parameters = "UseCase",
            iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/usecasePrj.png")
})
@Handler(targets = MMTopicShape.class)
public class ConvertToUMLHandler {

    @Evaluate
    public boolean isAvailableForView(View view) {
        return false;
    }

    @Execute
    public void run(ActionEvent e, List<String> parameters) {
        // An empty parameter list returns early, so parameters.get(0) below cannot throw and no
        // name with an empty kind is built.
        if (parameters.isEmpty()) {
            return;
        }

        // e.g. parameter "Class" runs "ConvertToUMLFromPrj%Class"
        String cmd = "ConvertToUMLFromPrj%" + parameters.get(0);
        // The received event is passed to the named action unchanged.
        new NamedAction(cmd).actionPerformed(e);
    }
}
