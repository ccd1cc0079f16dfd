/*
 * Writes a name and two alias values to one model object in a single transaction; callers supply
 * all four values through the setters before execute. getAliasAttribute finds the EAttribute
 * through the object's adapter and property descriptor. The name is set with an EMF SetCommand on
 * the editing domain. ExtensionUtil stores the aliases against the same attribute under the keys
 * "alias1" and "alias2". When no attribute is found, the transaction still begins and commits, but
 * nothing is written.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.AdapterFactories;
import app.menu.handlers.CommandExecutor;
import app.menu.handlers.EObjectAdapter;
import app.menu.handlers.PropertyProvider;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.model.extension.ExtensionUtil;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

public class SetMultiAliasCommand extends AbstractCommand {

	private Object model;

	private String name;

	private String alias1;

	private String alias2;

	@Override
	public void execute() {
		try {
			ModelTransaction context = ProjectHolder.current.getProject().transaction;
			try {
				context.beginTransaction();
				EditingDomain domain = context.getDomain();
				// The attribute is looked up inside the transaction, and this lookup decides
				// whether any of the three writes happen.
				EAttribute attribute = getAliasAttribute();
				if (attribute != null) {
					CommandExecutor.execute(domain, SetCommand.create(domain, model, attribute, name));
					// The cast expects model to be an EObject; any other object throws
					// ClassCastException, which aborts the transaction.
					ExtensionUtil.setAliasValue((EObject) model, attribute, "alias1", alias1);
					ExtensionUtil.setAliasValue((EObject) model, attribute, "alias2", alias2);
				}

				context.commitTransaction();
			} catch (ModelException e) {
				ErrorReporter.report(e);
				context.abortTransaction();
			} catch (Exception e) {
				// Failures other than ModelException roll back and are rethrown to the outer
				// catch, which reports them.
				context.abortTransaction();
				throw e;
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Returns null when the adapter is not a PropertyProvider, when it has no descriptor for the
	 * model, or when the descriptor's feature is not an attribute.
	 */
	private EAttribute getAliasAttribute() {
		EObjectAdapter adapter = (EObjectAdapter) AdapterFactories.adapt(model, EObjectAdapter.class);
		if (!(adapter instanceof PropertyProvider)) {
			return null;
		}
		IItemPropertyDescriptor property = ((PropertyProvider) adapter).getPropertyDescriptor(model);
		if (property == null) {
			return null;
		}
		Object feature = property.getFeature(model);
		if (!ExtensionUtil.isAttribute(feature)) {
			return null;
		}
		return (EAttribute) feature;
	}

	public void setModel(Object model) {
		this.model = model;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAlias1(String alias1) {
		this.alias1 = alias1;
	}

	public void setAlias2(String alias2) {
		this.alias2 = alias2;
	}

}
