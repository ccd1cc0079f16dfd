/*
 * Runs a model validation command through the command controller after a model change. It does so
 * only while validation is enabled and the event names at least one changed element.
 */
package app.ui.property;

import net.dalvavo.golf.control.CommandController;
import net.dalvavo.golf.model.ModelElementEvent;
import net.dalvavo.golf.model.ModelChangeListener;
import net.dalvavo.jomt.jcontrol.CommandFactory;

public class ModelChangeHandler implements ModelChangeListener {

	@Override
	public void onElementChanged(ModelElementEvent event) {
		if(!AppContext.validationEnabled){
			return;
		}
		if (event.getChangedElements() == null || event.getChangedElements().length == 0) {
			return;
		}
		CommandController.getInstance().execute(
				CommandFactory.getModelValidationCommand());
	}
	
}
