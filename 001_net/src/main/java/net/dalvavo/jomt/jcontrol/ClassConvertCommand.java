package net.dalvavo.jomt.jcontrol;

import java.util.ArrayList;

import net.dalvavo.golf.control.AbstractCommand;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.TemplateSignature;

/**
 * Base class for commands that convert one UML classifier to another.
 */
public abstract class ClassConvertCommand extends AbstractCommand{

	/**
	 * Does nothing here. Conversion work belongs to subclasses.
	 */
	public void execute() {}

	/**
	 * Moves the template signature from oldc to newc. Does nothing if oldc has no signature.
	 */
	protected void rebindTemplate(Classifier oldc, Classifier newc) {

        TemplateSignature signature = oldc.getOwnedTemplateSignature();
        if(signature == null) {
            return;
        }
        signature.setTemplate(newc);
	}

	/**
	 * The type argument the command is started with names the conversion.
	 */
	@Override
	public void setType(String type) {
		setConversionType(type);
	}

	/**
	 * Sets what the classifier is converted to.
	 */
	public abstract void setConversionType(String conversionType);

	/**
	 * Moves what oldc owns besides its features to newc: the template signature, the
	 * generalizations and the comments.
	 */
	protected void copyClassifierDetails(Classifier oldc, Classifier newc) {
		rebindTemplate(oldc, newc);
		for (Generalization generalization : new ArrayList<Generalization>(oldc.getGeneralizations())) {
			generalization.setSpecific(newc);
		}
		newc.getOwnedComments().addAll(oldc.getOwnedComments());
	}

}
