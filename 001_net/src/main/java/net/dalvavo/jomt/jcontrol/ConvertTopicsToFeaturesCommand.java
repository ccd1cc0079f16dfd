/*
 * Turns mind map topics into features of one classifier inside a single transaction: enumeration
 * literals when enumeration mode is on, otherwise attributes or operations depending on attribute
 * mode. Callers configure the command through its setters before execute. Each topic's text, with
 * line breaks turned into spaces, becomes the name, made unique against the classifier's existing
 * members. Each created element is passed to onElementCreated, which subclasses can override.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ProjectHolder;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;

public class ConvertTopicsToFeaturesCommand extends AbstractCommand {

	/**
	 * Must be an Enumeration when enumeration mode is on, since execute casts it there.
	 */
	private Classifier classifier;
	/**
	 * Must be set before execute; each entry is cast to MMTopicShape.
	 */
	private List<DiagramElement> elements;
	private boolean attributeMode;
	/**
	 * Checked before attributeMode, so it wins when both are set.
	 */
	private boolean enumerationMode;
	/**
	 * Parent presentation for new enumeration literals; attributes and operations don't use it.
	 */
	private RectPresentation locationPresentation;

	@Override
	public void execute() {
		// A null classifier or an empty list does nothing and starts no transaction.
		if (classifier == null || elements.isEmpty()) {
			return;
		}

		ModelTransaction session = ProjectHolder.instance.getProject().transaction;
		try {
			session.beginTransaction();
			for (DiagramElement element : elements) {
				MMTopicShape topic = (MMTopicShape) element;
				if (enumerationMode) {	
					new CreateEnumerationLiteralCommand();
					CreateEnumerationLiteralCommand command2 = new CreateEnumerationLiteralCommand();
					// Newlines become spaces before uniqueness is checked.
					command2.setInstanceName(uniqueLiteralName(topic.getText().replaceAll("\n", " "), ((Enumeration) classifier).getOwnedLiterals()));
					command2.setParentPresentation(locationPresentation);
					invokeCommand(command2);
					onElementCreated(command2.getInstanceSpecification());
					continue;
				}

				CreateFeatureCommand command = null;
				String name;
				if (attributeMode) {
					command = new CreateAttributeCommand();
					name = uniqueAttributeName(topic.getText().replaceAll("\n", " "), classifier.getAttributes());
				} else {
					command = new CreateMethodCommand();
					name = uniqueOperationName(topic.getText().replaceAll("\n", " "), classifier.getOperations());
				}
				command.setFeatureName(name.replaceAll("\n", " "));
				command.setTargetClassifier(classifier);
				// The outer transaction covers every topic, so one failure aborts all features
				// created in this run.
				command.setUseTransaction(false);
				invokeCommand(command);
				onElementCreated(command.getResultFeature());
			}				
			session.endTransaction();
		} catch (ModelException e) {
			ErrorReporter.report(e);
			session.abortTransaction();
		} catch (Exception e) {
			session.abortTransaction();
			ErrorReporter.report(e);
		}
	}

	/**
	 * Called once for each created literal or feature, right after its command has run.
	 */
	protected void onElementCreated(NamedElement element) {
		// do nothing
	}

	/**
	 * Appends _0, _1 and so on to the original text until no attribute has that name. Example:
	 * with size and size_0 taken, size becomes size_1. The comparison is exact and case-sensitive.
	 */
	private String uniqueAttributeName(String name, List<Property> attributes) {
		String base = name;
		int i = 0;
		while (hasAttributeNamed(name, attributes)) {
			name = base + '_' + String.valueOf(i++).toString();
		}
		return name;
	}

	/**
	 * Same scheme as uniqueAttributeName, checked against operation names only, so differing
	 * parameters don't make a name distinct.
	 */
	private String uniqueOperationName(String name, List<Operation> operations) {
		String base = name;
		int i = 0;
		while (hasOperationNamed(name, operations)) {
			name = base + '_' + String.valueOf(i++).toString();
		}
		return name;
	}

	/**
	 * Same scheme again, checked against the enumeration's owned literals.
	 */
	private String uniqueLiteralName(String name, List<EnumerationLiteral> literals) {
		String base = name;
		int i = 0;
		while (hasLiteralNamed(name, literals)) {
			name = base + '_' + String.valueOf(i++).toString();
		}
		return name;
	}

	/**
	 * Calling equals on the candidate name means members whose name is null simply don't match.
	 */
	private boolean hasAttributeNamed(String name, List<Property> attributes) {
		for (Property attribute : attributes) {
			if (name.equals(attribute.getName())) {
				return true;
			}
		}
		return false;
	}

	private boolean hasOperationNamed(String name, List<Operation> operations) {
		for (Operation operation : operations) {
			if (name.equals(operation.getName())) {
				return true;
			}
		}
		return false;
	}

	private boolean hasLiteralNamed(String name, List<EnumerationLiteral> literals) {
		for (EnumerationLiteral literal : literals) {
			if (name.equals(literal.getName())) {
				return true;
			}
		}
		return false;
	}

	public void setClassifier(Classifier classifier) {
		this.classifier = classifier;
	}

	public void setElements(List<DiagramElement> elements) {
		this.elements = elements;
	}

	public void setAttributeMode(boolean attributeMode) {
		this.attributeMode = attributeMode;
	}

	public void setEnumerationMode(boolean enumerationMode) {
		this.enumerationMode = enumerationMode;
	}

	public void setLocationPresentation(RectPresentation rectPresentation) {
		this.locationPresentation = rectPresentation;
	}

}
