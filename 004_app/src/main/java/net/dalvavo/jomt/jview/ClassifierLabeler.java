/*
 * Turns a UML classifier into the label text shown for it.
 */
package net.dalvavo.jomt.jview;

import org.eclipse.uml2.uml.Classifier;

interface ClassifierLabeler {
	
	String getClassifierLabel(Classifier element); 

}
