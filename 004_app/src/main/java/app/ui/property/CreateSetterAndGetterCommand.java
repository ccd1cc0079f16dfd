/*
 * Offers a submenu on a selected UML property with three entries, for a setter, a getter or both.
 * It builds no model element itself: isApplicable gates the submenu on the selection, and execute
 * passes the chosen entry's parameter string to a DalvavoAction as its id and runs it with the
 * triggering event.
 */
package app.ui.property;

import com.google.common.collect.Iterables;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.function.Function;

import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.uml2.uml.Property;

@Handler(targets = Property.class, facets = "net.dalvavo.uml2.uml")
@MenuCommand(id = "uml.CreateSetterAndGetter", category = "create.model")
@MenuItems({
	// The first item is the submenu container and carries no parameters; each of the three
	// children carries exactly one parameter string.
	@MenuItem(path = "CreateSetterAndGetter", label = "%uml_popupMenu_CreateSetterAndGetter_label",
			type = MenuItem.MenuItemType.MENU),
	@MenuItem(path = "CreateSetterAndGetter.setter", parameters = "CreateSetterFromPrj",
			label = "%uml_popupMenu_AddSetter_label"),
	@MenuItem(path = "CreateSetterAndGetter.getter", parameters = "CreateGetterFromPrj",
			label = "%uml_popupMenu_AddGetter_label"),
	@MenuItem(path = "CreateSetterAndGetter.setter_getter", parameters = "CreateGetterAndSetterFromPrj", label = "%uml_popupMenu_AddSetterAndGetter_label") })
public class CreateSetterAndGetterCommand {

	// Static and shared by all instances; casts the selected object to Property, then keeps it
	// only if PropertyMapper.isAccessorTarget accepts it.
	private static Function<Object, Property> propertyFunction =
			FilterFactory.castTo(Property.class).andThen(FilterFactory.filter(PropertyMapper::isAccessorTarget));

	@Evaluate
	public boolean isApplicable(SelectionResult selectionResult) {
		// Iterables.getFirst returns null for an empty result, so the command applies only when
		// the query yields a non-null first property.
		return Iterables.getFirst(SelectionQuery.select(selectionResult, 1, 1, propertyFunction), null) != null;
	}

	@Execute
	public void execute(ActionEvent actionEvent, List<String> parameters) {
		// An empty parameter list does nothing. Only the first parameter is used, as the
		// DalvavoAction id.
		if (!parameters.isEmpty()) {
			DalvavoAction action = new DalvavoAction(parameters.get(0));
			action.actionPerformed(actionEvent);
		}
	}
}
