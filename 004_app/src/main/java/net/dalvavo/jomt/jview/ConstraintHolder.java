/*
 * Declares access to a holder's UML constraints and a way to add one.
 */
package net.dalvavo.jomt.jview;

import java.util.List;

import org.eclipse.uml2.uml.Constraint;

public interface ConstraintHolder {
	List<Constraint> getConstraints();
	void addConstraint(Constraint constraint);
}
