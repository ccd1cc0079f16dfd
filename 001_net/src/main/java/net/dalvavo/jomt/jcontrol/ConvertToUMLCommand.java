/*
 * Base for commands that turn selected items into UML classifiers of the kind held in elementKind:
 * Class, Interface, Actor or UseCase. execute gets the selection from the subclass, opens a
 * transaction and shows the subclass's convert dialog. If the user confirms, it creates one
 * classifier for each convertible target under the owner the dialog picks, then applies the
 * dialog's hyperlink options. Subclasses decide where the selection comes from, which items may
 * convert and which dialog is shown.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.DuplicateNameException;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ViewComponentHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.JFrame;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.DropTargetHandler;
import net.dalvavo.jomt.jview.AbstractConvertDialog;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.HyperlinkUtil;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Vertex;

public abstract class ConvertToUMLCommand extends AbstractCommand {
	/**
	 * Must be non-null by the time a classifier is created, since both createClassifier methods
	 * call equals on it; any value other than the four kinds makes them return null, so that
	 * target is skipped.
	 */
	protected String elementKind;
	
	@Override
	public void setArgument(String arg) {
		// A null argument keeps the kind already set.
		if (arg != null) {
			this.elementKind = arg;
		}
	}

	@Override
	public void execute() {
		try {
			TransactionContext session = ProjectHolder.instance.getProject().transaction;
			Object[] elements = getSelectedModels();
			// An empty or missing selection returns before any transaction or dialog.
			if (elements == null || elements.length == 0) {
				return;
			}

			try {
				// The transaction is begun before the dialog opens, and it is also ended when the
				// dialog result is anything other than 1, with nothing created in that case.
				session.beginTransaction();
				final JFrame frame = (JFrame) ((ViewComponentHolder) AppContext.EDITING.getWindowManager().getMainWindow())
						.getComponent();
				AbstractConvertDialog dlg = createDialog(elements, frame);
				dlg.setLocationRelativeTo(frame);
				dlg.setVisible(true);				
				if (dlg.getResult() == 1) {
					for (final Object element : dlg.getTargets()) {
						if (!isConvertible(element)) {
							continue;
						}
						// Topics get their owner from getTopicOwner and other named elements from
						// getElementOwner; a null classifier skips the hyperlink options.
						if (element instanceof MMTopicShape) {
							MMTopicShape topic = (MMTopicShape) element;
							Namespace owner = dlg.getTopicOwner(topic);
							Classifier classifier = createClassifier(topic, owner);
							if (classifier != null) {
								applyOptions(dlg, topic, classifier);
							}
						} else if (element instanceof NamedElement) {
							NamedElement namedElement = (NamedElement) element;
							Namespace owner = dlg.getElementOwner(namedElement);
							Classifier classifier = createClassifier(namedElement, owner);
							if (classifier != null) {
								applyOptions(dlg, namedElement, classifier);
							}
						}
					}
				}
				session.endTransaction();	
			} catch (DuplicateNameException e) {
				session.abortTransaction();
				ErrorReporter.showMessage("uml", "classifier_unique_name_error.message"); //$NON-NLS-1$
			} catch (ModelException e) {
				ErrorReporter.report(e);
				session.abortTransaction();
			} catch (Exception e) {
				session.abortTransaction();
				throw e;
			}	
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
	
	protected abstract boolean isConvertible(Object element);
	
	/**
	 * For named model elements: line breaks are removed from the name, a null name becomes empty,
	 * and the given namespace is used unchanged. EDIT_MODE is switched off only after a known kind
	 * was created.
	 */
	private Classifier createClassifier(NamedElement element, Namespace namespace) {

		TransactionContext session = ProjectHolder.instance.getProject().transaction;
		
		Classifier classifier = null;
		String name = Objects.toString(element.getName(), "").replaceAll("\n", "");
		if (elementKind.equals("Class")) {
			classifier = ClassifierCreator.createClass(session, namespace, name);
		} else if (elementKind.equals("Interface")) {
			classifier = ClassifierCreator.createInterface(session, namespace, name);
		} else if (elementKind.equals("Actor")) {
			classifier = ClassifierCreator.createActor(session, namespace, name);
		} else if (elementKind.equals("UseCase")) {
			classifier = ClassifierCreator.createUseCase(session, namespace, name);		
		} else {
			return null;
		}
		AppContext.EDIT_MODE.setActive(false);
		return classifier;
	}	
		
	/**
	 * For diagram elements: a null namespace falls back to the owner element of the UML or mind
	 * map diagram holding the element. The name is a topic's text unchanged, or empty for other
	 * elements. Interfaces go through the overridable createInterfaceClassifier.
	 */
	private Classifier createClassifier(DiagramElement element, Namespace namespace) {
		TransactionContext session = ProjectHolder.instance.getProject().transaction;
		
		if (namespace == null) {
			Diagram diagram = DiagramElements.getDiagram(element);
			if (diagram instanceof UMLDiagram) {
				namespace = (Namespace) ((UMLDiagram) diagram).getOwnerElement();
			} else if (diagram instanceof MMDiagram) {
				namespace = (Namespace) ((MMDiagram) diagram).getOwnerElement();
			}
		}
		Classifier classifier = null;
		String name = "";
		if (element instanceof MMTopicShape) {
			name = ((MMTopicShape) element).getText();
		}
		if (elementKind.equals("Class")) {
			classifier = ClassifierCreator.createClass(session, namespace, name);
		} else if (elementKind.equals("Interface")) {
			classifier = createInterfaceClassifier(session, namespace, name);
		} else if (elementKind.equals("Actor")) {
			classifier = ClassifierCreator.createActor(session, namespace, name);
		} else if (elementKind.equals("UseCase")) {
			classifier = ClassifierCreator.createUseCase(session, namespace, name);
		} else {
			return null;
		}
		AppContext.EDIT_MODE.setActive(false);
		return classifier;
	}
	
	protected Classifier createInterfaceFromTopic(MMTopicShape topic, Namespace owner, ModelTransaction session) {
		return ClassifierCreator.createInterface(session, owner, topic.getText());
	}

	/**
	 * Overridable step, used by the diagram-element overload when elementKind is Interface.
	 */
	protected Classifier createInterfaceClassifier(ModelTransaction session, Namespace namespace, String name) {
		return ClassifierCreator.createInterface(session, namespace, name);
	}
	
	protected abstract Object[] getSelectedModels();

	/**
	 * Topics are kept as they are, diagram model objects contribute their model element only when
	 * it is a Vertex, and anything else is dropped. The set removes duplicates, so two
	 * presentations of one vertex give one entry.
	 */
	protected Set<EObject> collectEditableElements(Object[] elements) {
		Set<EObject> editableElements = new HashSet<EObject>();
		for (Object obj : elements) {
			if (obj instanceof MMTopicShape) {
				editableElements.add((MMTopicShape) obj);
			} else if (obj instanceof DiagramModelObject) {
				EObject dmo = ((DiagramModelObject) obj).getModelElement();
				if (dmo instanceof Vertex) {
					editableElements.add(dmo);
				}
			}
		}
		return editableElements;
	}

	protected abstract AbstractConvertDialog createDialog(Object[] elements, JFrame frame);

	/**
	 * Runs after the classifier exists: context is the converted item and object the new
	 * classifier. The three options are independent and may all apply.
	 */
	private void applyOptions(AbstractConvertDialog dlg, EObject context, EObject object) {

		boolean linkToCreated = dlg.isLinkToCreated();
		boolean linkFromCreated = dlg.isLinkFromCreated();
		boolean copyHyperlinks = dlg.isCopyHyperlinks();

		if (copyHyperlinks) {
			// Each hyperlink found on the source item is copied onto the new classifier.
			List<Hyperlink> hyperlinks = (List<Hyperlink>) (List) HyperlinkUtil.getHyperlinks(context);
			for (Hyperlink hyperlink : hyperlinks) {
				DropTargetHandler.copyHyperlink(object, hyperlink);
			}
		}
		// For link-to, createHyperlink gets the source first and the classifier second; link-from
		// reverses that order.
		if (linkToCreated) {
			DropTargetHandler.createHyperlink(context, object);
		}
		if (linkFromCreated) {
			DropTargetHandler.createHyperlink(object, context);
		}
	}
}
