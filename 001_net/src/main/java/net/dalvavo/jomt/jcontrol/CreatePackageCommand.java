/*
 * Creates a UML package, or places one given through setUmlPackage, and shows it on the diagram.
 * The owner is chosen from the container presentation or from the diagram's enclosing namespaces.
 * execute resolves the transaction and owner, and stops with a message if the owner is read-only.
 * Inside a transaction it sets the presentation's container, creates or re-nests the package, and
 * registers and adds the presentation. When an owner exists, it also sizes the presentation,
 * registers the package with RelationshipRegistry and applies autoLayout. Callers set the
 * presentation and diagram first.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.ModelConflictException;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.RelationshipRegistry;

import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Namespace;

public class CreatePackageCommand extends AbstractCommand {

    protected PackagePresentation packagePresentation = null;

    protected UMLDiagram diagram;

    protected RectPresentation containerPresentation = null;

    protected boolean autoLayout = false;

    /**
     * When set, this package is placed instead of a new one. execute copies it into a local
     * variable and never writes back, so this field stays null across retries.
     */
    protected org.eclipse.uml2.uml.Package umlPackage = null;

    @Override
    public void ignoreName(String name) {
    }

    public void setPackagePresentation(PackagePresentation p) {
        packagePresentation = p;
    }

    public void setDiagram(UMLDiagram d) {
        diagram = d;
    }

    public void setContainerPresentation(RectPresentation p) {
        containerPresentation = p;
    }

    public void setAutoLayout(boolean a) {
        autoLayout = a;
    }

    /**
     * A missing presentation, transaction or diagram returns quietly. A read-only owner shows a
     * message and returns. A ModelConflictException aborts and tries again, while a ModelException
     * is reported and stops the command. Any other exception aborts, is reported by the outer
     * catch, and stops the command.
     */
    @Override
    public void execute() {
        // the whole creation is retried a limited number of times on ModelConflictException
        int n = 100;
        // The body runs at most 100 times: inside the loop n goes from 99 on the first attempt
        // down to 0 on the last one.
        while (n-- > 0) {
            try {
                ModelTransaction tx = ProjectHolder.instance.getCurrentProject().transaction;
                // Missing inputs return without any report and without touching the transaction.
                if (packagePresentation == null || tx == null || diagram == null) {
                    return;
                }
                // The owner can be null when no package encloses the diagram, and the read-only
                // check sees that null.
                org.eclipse.uml2.uml.Package owner = findOwnerPackage();

                if (EcoreIds.isReadOnly(owner)) {
                    ErrorReporter.showMessage("app", "read_only_error.message");
                    return;
                }

                try {
                    if (useTransaction) {
                        tx.beginTransaction();
                    }
                    // A null container fails this check, so the presentation's container is left
                    // as it was.
                    if (containerPresentation instanceof PresentationContainer) {
                        packagePresentation
                                .setContainer((PresentationContainer) containerPresentation);
                    }

                    org.eclipse.uml2.uml.Package umlPackage = this.umlPackage;
                    if (umlPackage == null) {
                        // A new package is made unnamed inside the owner. A given package is
                        // re-nested only when a container presentation exists, and otherwise keeps
                        // its current nesting package.
                        umlPackage = NestedPackageFactory.createUnnamedPackage(owner);
                    } else {
                        if (containerPresentation != null) {
                            umlPackage.setNestingPackage(owner);
                        }
                    }

                    tx.addPresentation(packagePresentation);

                    DiagramElementAdder.add(umlPackage, packagePresentation,
                            diagram);

                    ((RectPresentation) packagePresentation).refresh();
                    // With no owner, the transaction still ends, but the presentation is neither
                    // sized nor registered, and autoLayout is not applied.
                    if (owner != null) {
                        applyDefaultSize(packagePresentation);
                        RelationshipRegistry.register(umlPackage);
                        if (useTransaction) {
                            tx.endTransaction();
                        }

                        if (AppContext.instance != null) {
                            AppContext.instance.setAutoLayout(autoLayout);
                        }
                    } else if (useTransaction) {
                        tx.endTransaction();
                    }
                    return;

                } catch (ModelConflictException e) {
                    if (useTransaction) {
                        tx.abortTransaction();
                    }
                    // Only the final conflict is reported. Earlier ones are retried silently, and
                    // when the last attempt fails the loop ends with nothing created.
                    if (n == 0) {
                        ErrorReporter.report(e);
                    }
                    continue;
                } catch (net.dalvavo.golf.model.ModelException ex) {
                	ErrorReporter.report(ex);

                    if (useTransaction) {
                        tx.abortTransaction();
                    }

                    return;
                } catch (Exception e2) {
                    if (useTransaction) {
                        tx.abortTransaction();
                    }
                    // Rethrowing reaches the outer catch, which reports the exception and returns
                    // without a retry.
                    throw e2;
                }
            } catch (Exception e) {
            	// This catch also covers failures before the transaction, such as a
            	// ClassCastException from findOwnerPackage.
            	ErrorReporter.report(e);
            	return;
            }

        }
    }

    /**
     * Without a container presentation, the diagram's owner is cast to Namespace and the search
     * walks up through getNamespace to the first package. For example, a diagram owned by a class
     * inside package P yields P, and null comes back if no package is found. With a container, its
     * model is cast to Package directly.
     */
    private org.eclipse.uml2.uml.Package findOwnerPackage() {
        org.eclipse.uml2.uml.Package owner = null;
        if (containerPresentation == null) {
            Namespace o = (Namespace) diagram.getOwner();
                    
            while (o != null) {
                if (o instanceof org.eclipse.uml2.uml.Package) {
                    owner = (org.eclipse.uml2.uml.Package) o;
                    return owner;
                } else {
                    o = o.getNamespace();
                }
            }
        } else {
            owner = (org.eclipse.uml2.uml.Package) containerPresentation.getModel();
            return owner;
        }
        return owner;
    }

    /**
     * A default size, when one exists, is applied as a fixed width and height. Otherwise the
     * presentation is fitted once to its content. Both paths leave auto-resize off.
     */
    private void applyDefaultSize(final LabelPresentation labelPresentation) {
        JomtDefaultSizeUtilities util = PresentationUtil
                .getDefaultSizeUtilities(labelPresentation);
        if (util.hasDefaultSize()) {
            labelPresentation.setAutoResize(false);

            labelPresentation.setWidth(util.getDefaultWidth());
            labelPresentation.setHeight(util.getDefaultHeight());

        } else {
            labelPresentation.setAutoResize(true);
            labelPresentation.resize();
            labelPresentation.setAutoResize(false);
        }
    }

	/**
	 * Must be set before execute for an existing package to be placed instead of a new one being
	 * created.
	 */
	public void setUmlPackage(org.eclipse.uml2.uml.Package umlPackage) {
		this.umlPackage = umlPackage;
	}
}
