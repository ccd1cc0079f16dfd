/*
 * Creates a UML classifier, or reuses one supplied through setClassifier, and places it on a
 * diagram with the given presentation inside a model transaction. execute resolves the owning
 * namespace from the parent presentation or the diagram, and lets the subclass's createClassifier
 * build the element. It then adds, resizes and sizes the presentation, ties it to a component or
 * parent presentation, and registers the element. The setters must be called before execute; a
 * missing presentation, diagram or session transaction makes execute do nothing. Model conflicts
 * retry the whole sequence, and the diagram view is refreshed at the end whatever the outcome.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.ModelConflictException;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.RelationshipRegistry;

import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ComponentInstancePresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeInstancePresentation;
import net.dalvavo.jmodel.NodePresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLInteractionDiagram;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Node;

/**
 * Class for creating Classifier, Classifier Presentation and add them on a Diagram.
 */
public abstract class CreateClassifierCommand extends AbstractCommand {

    /**
     * Presentation to place. execute casts it to both RectPresentation and LabelPresentation, so
     * it must be both; otherwise the ClassCastException aborts the transaction through the generic
     * catch.
     */
    protected Presentation presentation;


    /**
     * Target diagram, and the source of the namespace when no parent presentation is set.
     */
    protected UMLDiagram diagram;

    /**
     * Passed to the view's refresh at the end of execute.
     */
    protected boolean refreshOnFinish = false;

    /**
     * Optional enclosing presentation. When set it decides the namespace, and the new presentation
     * is nested under it and, for components, realized in it.
     */
    private JomtPresentation parentPresentation;
    /**
     * When true, execute begins and commits the transaction itself. When false the caller owns it,
     * and after a conflict execute begins a fresh one for the retry.
     */
    private boolean ownTransaction = true;
	/**
	 * Only consulted when ownTransaction is true; false leaves the begun transaction open for the
	 * caller to commit.
	 */
	private boolean commitTransaction = true;


    /** Classifier name which is set by command */
    protected String className = null;
	/**
	 * Existing classifier to show instead of creating a new one; null means createClassifier is
	 * called.
	 */
	protected Classifier classifier;


    /**
     * Sets model element presentation.
     *
     * @param aPresentation the Presentation to set
     */
    public void setPresentation(Presentation aPresentation) {
        presentation = aPresentation;
    }

    /**
     * Sets the diagram on which the new UMLClassifier will be created.
     *
     * @param aDiagram the UMLDiagram to set
     */
    public void setDiagram(UMLDiagram aDiagram) {
        diagram = aDiagram;
    }

    public void setParentPresentation(JomtPresentation aPresentation){
        parentPresentation = aPresentation;
    }

    public void setRefreshOnFinish(boolean refreshOnFinish) {
        this.refreshOnFinish = refreshOnFinish;
    }
    public void setOwnTransaction(boolean ownTransaction){
        this.ownTransaction = ownTransaction;
    }


	public void setCommitTransaction(boolean commitTransaction) {
		this.commitTransaction = commitTransaction;
	}
	/**
	 * Each attempt runs the full create-and-place sequence. A ModelConflictException aborts and
	 * retries, for up to 100 attempts; any other exception aborts, reports and stops.
	 */
	@Override
    public void execute() {
        ModelTransaction transaction = ProjectHolder.instance.getSession().transaction;
        if (presentation == null || transaction == null || diagram == null) {
            return;
        }
        // Resolved once, before the retry loop, so every attempt uses the same namespace.
        Namespace namespace = resolveNamespace();
		// A read-only namespace stops the command before any transaction is begun.
		if(EcoreIds.isReadOnly(namespace))
		{
			ErrorReporter.showMessage("app", "read_only_error.message");
			return;
		}

        // retry up to 100 times
        int counter = 100;
        // Post-decrement: the body runs while counter goes from 99 down to 0, which is 100
        // attempts, and then the loop ends.
        while (counter-- > 0) {
            try {
                if (ownTransaction) {
                    transaction.beginTransaction();
                }
                Classifier element;
				// A preset classifier is reused as is; when a parent presentation is set, its name
				// is also copied into className.
				element = getClassifier();
				if(element == null)
				{
					element = createClassifier(transaction, namespace);
				}
				else if(parentPresentation != null)
				{
					className = element.getName();
					if(element == null)
					{
						element = createClassifier(transaction, (org.eclipse.uml2.uml.Package)parentPresentation.getModelElement());
					}
				}

                transaction.addPresentation(presentation);
                // autoResize runs after the element is attached, then the onCreated hook, then
                // sizeLabel, which may replace the auto-resized size with default dimensions.
                DiagramElementAdder.add(element, presentation, diagram);
                ((RectPresentation) presentation).autoResize();

                // Subclass hook; it runs before sizing, so label changes it makes still count when
                // sizeLabel calls fitToText.
                onCreated();
                sizeLabel((LabelPresentation) presentation);

                // Realization runs before re-parenting. A NodePresentation parent makes
                // realizeInComponent throw, and the generic catch turns that into an abort and a
                // report.
                if(parentPresentation != null) {
                    realizeInComponent(transaction, element);
                    attachToParent();
                }
                RelationshipRegistry.register(element);
				// With ownTransaction false nothing is committed here, and the caller's
				// transaction stays open.
				if (ownTransaction && commitTransaction) {
					transaction.commit();
				}
                break;
            } catch (ModelConflictException e) {
                // A conflict aborts the attempt. A caller-owned transaction is reopened so the
                // next attempt, and the caller afterwards, still have one to work in.
                transaction.abortTransaction();
                if (!ownTransaction) {
                    transaction.beginTransaction();
                }
            } catch (ModelException e) {
                // Model errors are reported and not retried.
                ErrorReporter.report(e);
                transaction.abortTransaction();
                break;
            } catch (Exception e) {
                transaction.abortTransaction();
                // Command fails with unknown reason
                ErrorReporter.report(e);
                break;
            }
        }
        // Runs after success, failure or exhausted retries alike, but not after the early returns
        // above.
        refreshDiagram();
    }

    /**
     * Nests a ClassifierPresentation under the parent presentation, choosing the setParent
     * overload by the parent's runtime type. Parents of other types, and presentations that are
     * not classifier presentations, are left unchanged.
     */
    private void attachToParent() {
        if (!(presentation instanceof ClassifierPresentation)) {
            return;
        }

        ClassifierPresentation classifierPresentation = (ClassifierPresentation) presentation;
        if (parentPresentation instanceof ComponentPresentation) {
            classifierPresentation.setParent((ComponentPresentation) parentPresentation);
        } else if (parentPresentation instanceof NodePresentation) {
            classifierPresentation.setParent((NodePresentation) parentPresentation);
        } else if (parentPresentation instanceof PackagePresentation) {
            classifierPresentation.setParent((PackagePresentation) parentPresentation);
        } else if (parentPresentation instanceof NodeInstancePresentation) {
            classifierPresentation.setParent((NodeInstancePresentation) parentPresentation);
        } else if (parentPresentation instanceof ComponentInstancePresentation) {
            classifierPresentation.setParent((ComponentInstancePresentation) parentPresentation);
        }

        return;
    }

    /**
     * With no parent, the result is the diagram's namespace lifted to its package. A parent
     * element that is not a namespace gives its container, and a Node or Component parent falls
     * back to the diagram's package. Any other namespace parent, such as a package, is used
     * directly.
     */
    private Namespace resolveNamespace() {
        Namespace namespace = null;
        if (parentPresentation == null) {

            return toPackageNamespace((Namespace) diagram.getNamespace());
        }

        EObject element = parentPresentation.getModelElement();
        if (!(element instanceof Namespace)) {
            // All model elements are contained
            return (Namespace) element.eContainer();
        }

        // Classifiers placed into a node or component are owned by the diagram's package, not by
        // the node or component itself.
        if (element instanceof Node || element instanceof Component) {
            namespace = (Namespace) diagram.getNamespace();
            namespace =  toPackageNamespace(namespace);
            return namespace;
        }

        namespace = (Namespace) element;
        return namespace;
    }

    /**
     * Walks up getNamespace until it reaches a Package or null. For example, a diagram namespace
     * that is a class inside package P gives P, and with no enclosing package the result is null.
     * Interaction diagrams keep their namespace unchanged.
     */
    private Namespace toPackageNamespace(Namespace namespace) {
        if (diagram instanceof UMLInteractionDiagram) {
            return namespace;
        }
        while (true) {
            if (namespace == null) {
                break;
            } else if (namespace instanceof org.eclipse.uml2.uml.Package) {
                break;
            } else {
                namespace = namespace.getNamespace();
            }
        }
        return namespace;

    }

    /**
     * Ties the new classifier to a component parent. An artifact gets an unnamed manifestation of
     * the component, and a nested component gets nothing. Any other classifier is added as a
     * realizing classifier of a new unnamed realization.
     */
    private void realizeInComponent(ModelTransaction transaction,
                                    Classifier classifier) {
        if (parentPresentation instanceof ComponentPresentation) {
            Component component = (Component) parentPresentation.getModelElement();

            if (classifier instanceof Artifact) {
                Artifact artifact = (Artifact) classifier;
                artifact.createManifestation("", component);
            } else if (classifier instanceof Component) {
                return;
            } else if (classifier != null) {
                component.createRealization("").getRealizingClassifiers().add(classifier);
            }

        } else if (parentPresentation instanceof NodePresentation) {
            // Node parents are rejected here, which aborts the whole attempt in execute.
            throw new UnsupportedOperationException("未対応");
        }

    }

    /**
     * Update the presentation
     */
    protected void refreshDiagram() {
        // Skipped when no view is open.
        if (AppContext.view != null) {
            AppContext.view.refresh(refreshOnFinish);
        }
    }

    /**
     * Create a Classifier element which has the given name in a namespace.
     *
     * @param transaction the transaction for creating classifier
     * @param namespace the namespace which the classifier inside
     * @return a newly created class
     */
    protected abstract Classifier createClassifier(ModelTransaction transaction, Namespace namespace);

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Default sizing fixes width and height from the utilities' defaults with auto-size off;
     * otherwise the label auto-sizes and fits its text.
     */
    protected void sizeLabel(LabelPresentation label) {
        JomtDefaultSizeUtilities utilities = getSizeUtilities(label);
        if (utilities.isDefaultSize()) {
            label.setAutoSize(false);
            label.setWidth(utilities.getDefaultWidth());
            label.setHeight(utilities.getDefaultHeight());
        } else {
            label.setAutoSize(true);
            label.fitToText();
        }
    }

    /**
     * Overridable so subclasses can supply different default-size rules.
     */
    protected JomtDefaultSizeUtilities getSizeUtilities(LabelPresentation label) {
        return PresentationUtil.getDefaultSizeUtilities(label);
    }

    /**
     * Empty hook, called inside the transaction after the presentation is attached and
     * auto-resized.
     */
    protected void onCreated(){}

    public Classifier getClassifier() {
		return classifier;
	}
	public void setClassifier(Classifier classifier) {
		this.classifier = classifier;
	}
}
