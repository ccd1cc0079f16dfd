package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jomt.jutil.ElementFilter;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Feature;

/**
 * Control implementation to create an attribute.
 * This assumes that the owner has been selected in the project browser.
 *
 */
public class CreateAttributeFromPrjCommand extends CreateFeatureCommand {

	private Classifier owner = null;

	protected Feature buildFeature(ElementFilter trans, Classifier owner) {
		// The result is marked for registration before it is created.
		setRefreshView(true);
		return createFeatureNamed(trans, owner);
	}

	/**
	 * An owner given through setOwner takes precedence over the project browser selection.
	 */
	protected Classifier findTargetClassifier() {
		if (owner != null) {
			return owner;
		}
		return getOwnerFromProject();
	}

	public void setOwner(Classifier owner) {
		this.owner = owner;
	}
}
