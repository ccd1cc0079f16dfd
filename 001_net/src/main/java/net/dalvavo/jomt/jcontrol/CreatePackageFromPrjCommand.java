/*
 * Creates one nested package under a parent package inside the project's model transaction, then
 * adds it to the application repository. execute looks up a Package in the repository when no
 * parent was set, then calls createPackage between beginTransaction and commit. createPackage
 * builds an unnamed package under the parent, names it when a name is given, and registers it with
 * RelationshipRegistry. The result stays in a field that getCreatedPackage reads.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.RelationshipRegistry;
import core.TransactionConflictException;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Package;

public class CreatePackageFromPrjCommand extends AbstractCommand {

	protected Package parentPackage;
	protected Package createdPackage;

	public void setParentPackage(Package parentPackage) {
		this.parentPackage = parentPackage;
	}

	public Package getCreatedPackage() {
		return createdPackage;
	}

	@Override
	public void execute() {
		ModelTransaction tx = ProjectHolder.instance.getModel().transaction;

		// Up to 100 attempts. A conflict aborts and retries. A ModelException is reported and ends
		// the loop. Any other exception is aborted, reported by the outer catch, and ends the loop.
		int retryCount = 100;
		while (retryCount-- > 0) {
			try {
				if (parentPackage == null) {
					loadParentPackage();
				}

				try {
					tx.beginTransaction();
					createPackage(parentPackage, null);
					tx.commit();
					// The package reaches the repository only after a successful commit, so an
					// aborted attempt never adds it.
					AppContext.repository.add(createdPackage);
				} catch (TransactionConflictException e) {
					tx.abortTransaction();
					// The loop test has already decremented retryCount, so zero here means the
					// last attempt failed, and only that conflict is reported.
					if (retryCount == 0) {
						ErrorReporter.report(e);
					}
					continue;
				} catch (ModelException e) {
					ErrorReporter.report(e);
					tx.abortTransaction();
				} catch (Exception e) {
					tx.abortTransaction();
					throw e;
				}
			} catch (Exception e) {
				ErrorReporter.report(e);
				return;
			}
			return;
		}
	}

	public void createPackage(Package parentPackage, String packageName) {
		// A parent set earlier takes priority, and the argument only fills an empty field, so
		// execute's call with its own field changes nothing here.
		if (this.parentPackage == null) {
			setParentPackage(parentPackage);
		}

		createdPackage = NestedPackageFactory.createUnnamedPackage(this.parentPackage);
		if (packageName != null) {
			createdPackage.setName(packageName);
		}
		RelationshipRegistry.register(createdPackage);
	}

	protected void loadParentPackage() {
		parentPackage = (Package) AppContext.repository.find(Package.class);
	}
}
