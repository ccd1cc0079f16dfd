/*
 * EMF factory for the application model, with one create method per model element type plus access
 * to the package. eINSTANCE comes from ApplicationFactoryImpl.getInstance() when this interface is
 * initialized.
 */
package net.dalvavo.ui.model;

import net.dalvavo.ui.model.impl.ApplicationFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface ApplicationFactory extends EFactory {
	public static final ApplicationFactory eINSTANCE = ApplicationFactoryImpl.getInstance();

	public AContext createContext();

	public AApplication createApplication();

	public AView createView();

	public AEditor createEditor();

	public ACategory createCategory();

	public ACommand createCommand();

	public AHandledItem createHandledItem();

	public AHandler createHandler();

	public AMenuItem createMenuItem();

	public AKeyBinding createKeyBinding();

	public ApplicationPackage getApplicationPackage();

} // ApplicationFactory
