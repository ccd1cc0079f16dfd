/*
 * Declares, through annotations only, four diagram-creation menu items for a selected operation:
 * state machine, activity, sequence and communication diagrams. The class has no body.
 * CreateUMLDiagramCommand is named as the handler class, and the four items differ only by
 * parameter string, label and icon, all under the same CreateDiagram.uml_diagram menu path.
 */
package app.ui.property;

import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.uml2.uml.Operation;

@Handler(targets = { Operation.class }, handlerClass = CreateUMLDiagramCommand.class)
@MenuCommand(id = "uml.CreateBehaviorDiagram", category = "create.diagram.uml")
@MenuItems({
		@MenuItem(path = "CreateDiagram.uml_diagram", parameters = "CreateStateChartDiagramFromPrj", label = "%uml_popupMenu_CreateStatemachineDiagram_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/StateChartDgm.png"),
		@MenuItem(path = "CreateDiagram.uml_diagram", parameters = "CreateActivityDiagramFromPrj", label = "%uml_popupMenu_CreateActivityDiagram_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/ActivityDgm.png"),
		@MenuItem(path = "CreateDiagram.uml_diagram", parameters = "CreateSequenceDiagramFromPrj", label = "%uml_popupMenu_CreateSequenceDiagram_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/SequenceDgm.png"),
		@MenuItem(path = "CreateDiagram.uml_diagram", parameters = "CreateCollaborationDiagramFromPrj", label = "%uml_popupMenu_CreateCommunicationDiagram_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/CollaborationDgm.png") })
public class CreateBehaviorDiagramHandler {
}
