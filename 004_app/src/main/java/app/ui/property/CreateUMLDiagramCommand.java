/*
 * Offers nine popup menu entries that create a UML diagram for a selected package, behaviored
 * classifier or interface, limited to the net.dalvavo.uml2.uml facet. isApplicable decides whether
 * the entries show by finding a namespace that can own a diagram, and execute turns the chosen
 * entry's parameter into a DalvavoAction and runs it with the triggering event. No diagram is
 * built in this class; it only routes the choice to the action named by the parameter.
 */
package app.ui.property;

import java.awt.event.ActionEvent;
import java.util.List;

import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Namespace;

/**
 * The three target types are wider than what is finally accepted, since isApplicable also checks
 * diagram ownership and the owner's type.
 */
@Handler(targets = { org.eclipse.uml2.uml.Package.class, BehavioredClassifier.class, Interface.class }, facets = "net.dalvavo.uml2.uml")
@MenuCommand(id = "uml.CreateUMLDiagram", category = "create.diagram.uml")
@MenuItems({
		// Every entry shares one menu path and differs only by its parameter, which execute hands
		// to DalvavoAction. Each diagram kind therefore depends on its parameter string alone.
		@MenuItem(path = "CreateDiagram.uml_diagram", parameters = "CreateClassDiagramFromPrj",
				label = "%uml_popupMenu_CreateClassDiagram_label",
				iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/ClassDiagram.png"),
		@MenuItem(path = "CreateDiagram.uml_diagram", parameters = "CreateObjectDiagramFromPrj",
				label = "%uml_popupMenu_CreateObjectDiagram_label",
				iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/ObjectDiagram.png"),
		@MenuItem(path = "CreateDiagram.uml_diagram", parameters = "CreatePackageDiagramFromPrj",
				label = "%uml_popupMenu_CreatePackageDiagram_label",
				iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/PackageDiagram.png"),
		@MenuItem(path = "CreateDiagram.uml_diagram", parameters = "CreateUseCaseDiagramFromPrj",
				label = "%uml_popupMenu_CreateUseCaseDiagram_label",
				iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/usecaseDgm.png"),
		@MenuItem(path = "CreateDiagram.uml_diagram", parameters = "CreateStateChartDiagramFromPrj",
				label = "%uml_popupMenu_CreateStatemachineDiagram_label",
				iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/StateChartDgm.png"),
		@MenuItem(path = "CreateDiagram.uml_diagram", parameters = "CreateActivityDiagramFromPrj",
				label = "%uml_popupMenu_CreateActivityDiagram_label",
				iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/ActivityDgm.png"),
		@MenuItem(path = "CreateDiagram.uml_diagram", parameters = "CreateSequenceDiagramFromPrj",
				label = "%uml_popupMenu_CreateSequenceDiagram_label",
				iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/SequenceDgm.png"),
		@MenuItem(path = "CreateDiagram.uml_diagram", parameters = "CreateCollaborationDiagramFromPrj",
				label = "%uml_popupMenu_CreateCommunicationDiagram_label",
				iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/CollaborationDgm.png"),
		@MenuItem(path = "CreateDiagram.uml_diagram", parameters = "CreateCompositeStructureDiagramFromPrj",
				label = "%uml_popupMenu_CreateCompositeStructureDiagram_label",
				iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/CompositeStructureDiagram.png") })
public class CreateUMLDiagramCommand {

	// Both conditions must hold; a null namespace short-circuits before getOwner is called.
	@Evaluate
	public boolean isApplicable(SelectionResult selectionResult) {
		// The namespace comes from NamespaceFinder, filtered by ModelAccess.isDiagramOwner; a null
		// result counts as no match.
		Namespace namespace = NamespaceFinder.findNamespaceWith(selectionResult, FilterFactory.filter(ModelAccess::isDiagramOwner));
		// A namespace directly owned by a DataType is rejected even when it can own diagrams; for
		// example, one whose owner is an Enumeration is excluded, since Enumeration is a DataType.
		return namespace != null && !(namespace.getOwner() instanceof DataType);
	}

	// With no parameters nothing runs; only the first parameter is used, as the DalvavoAction id,
	// and any further ones are ignored.
	@Execute
	public void execute(ActionEvent actionEvent, List<String> parameters) {
		if (!parameters.isEmpty()) {
			// For example, the class diagram entry passes CreateClassDiagramFromPrj, which becomes
			// the action id here.
			DalvavoAction action = new DalvavoAction(parameters.get(0));
			action.actionPerformed(actionEvent);
		}
	}

}
