package net.dalvavo.dd.dg;

import org.eclipse.emf.ecore.EObject;

/**
 * A graphical element showing a text.
 */
public interface Text extends EObject {

	String getText();
}
