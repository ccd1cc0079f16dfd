package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.control.AbstractCommand;

import org.eclipse.uml2.uml.Classifier;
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

}
