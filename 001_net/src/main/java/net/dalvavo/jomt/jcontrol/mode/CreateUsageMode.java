/*
 * Creates usage links between classifier-like elements, components, interfaces and ports. addPoint
 * runs three gates in order: the model-type rules in isValid, a separate refusal of
 * interface-to-interface pairs, and ensurePortType. ensurePortType asks the user to pick or create
 * a type when the target is an untyped port. The outcome of that dialog is kept in two fields and
 * copied into the CreateUsageCommand in the same addPoint call. prepareForPoint reverses the
 * collected points and swaps the two ends. canStartAt depends on the preference
 * "basic.change_direction_of_relation".
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.AppContext;
import app.menu.handlers.Messages;
import app.menu.handlers.MessageResources;
import app.menu.handlers.SubmachineSelectionDialog;
import app.menu.handlers.WindowHost;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ComponentInstancePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UsagePresentation;
import net.dalvavo.jomt.jcontrol.CreateUsageCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.EncapsulatedClassifier;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Signal;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.UseCase;

public class CreateUsageMode extends CreateRelationMode {
	/**
	 * ensurePortType resets this field and newPortType on every call. It sets them only when the
	 * user confirms the dialog, so addPoint always reads the values from the current click.
	 */
	private boolean portTypeCreated = false;
	private EncapsulatedClassifier newPortType = null;

	@Override
	public void addPoint(MouseEvent e) {
		UsagePresentation link = JmodelFactory.instance.createUsagePresentation();
		
		if (!isValid()) {
			ErrorReporter.showError("uml", getInvalidMessageKey());
			clear();
			return;
		}
		// An interface-to-interface pair already passes isValid, because an Interface counts as a
		// classifier element. This separate check gives that case its own error message.
		if (!isNotBetweenInterfaces()) {
			ErrorReporter.showError("uml", getInterfaceErrorKey());
			clear();
			return;
		}
		// A cancelled port-type dialog only clears the link and shows no error.
		if (!ensurePortType(e, linkEnds[1])) {
			clear();
			return;
		}
		ClassifierPresentation source = (ClassifierPresentation) linkEnds[0];
		RectPresentation target = (RectPresentation) linkEnds[1];

		applyPointsTo(link);
		layoutSourceEndSpread(link, source, target);
		layoutTargetEndSpread(link, target, source);
		
		canvas.refresh();

		// Same depth rule as for transitions: one below the smallest depth on the diagram, for
		// example 2 when the minimum is 3.
		link.setDepth(NodeFinder.getMinDepth(view.getDiagram()) - 1);
		CreateUsageCommand command = createCommand();
		command.setRelationPresentation(link);
		command.setTargetPresentation(target);
		command.setSource(source);
		command.setDiagram((UMLDiagram) getDiagram());
		command.setRefreshOnFinish(e.isShiftDown());
		// Tells the command whether a port type was chosen in the dialog, and which classifier was
		// chosen. When the target was not an untyped port, these are false and null.
		command.setAutoCreatePortType(portTypeCreated);
		command.setPortClassifier(newPortType);
		fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateUsage", command, e.getModifiers()));
	}

	protected CreateUsageCommand createCommand() {
		return new CreateUsageCommand();
	}

	@Override
	protected boolean isValid() {
		// The checks work on the model elements behind the presentations, not on the presentation
		// classes.
		EObject sourceElement = linkEnds[0].getModel();
		EObject targetElement = linkEnds[1].getModel();

		if (!(sourceElement instanceof NamedElement)) {
			return false;
		}
		if (!(targetElement instanceof NamedElement)) {
			return false;
		}

		// A Property as source is refused whatever the target is.
		if (sourceElement instanceof Property) {
			return false;
		}

		// A port target accepts only an Interface source, and ports skip the classifier rules
		// below. For example, Interface to Port is true and Class to Port is false.
		if (targetElement instanceof Port) {
			if (!(sourceElement instanceof Interface)) {
				return false;
			}
			return true;
		}

		NamedElement source = (NamedElement) sourceElement;
		NamedElement target = (NamedElement) targetElement;

		// Examples traced through the rules: Class to Interface passes here, Component to Class
		// passes at the fourth rule, and Signal to Class fails every rule, because Signal is
		// excluded from classifier elements.
		if (isClassifierElement(source) && isClassifierOrInterface(target)) {
			return true;
		}

		if (isComponent(source) && isComponentOrInterface(target)) {
			return true;
		}

		if (isClassifierElement(source) && isComponent(target)) {
			return true;
		}

		if (isComponent(source) && isClassifierElement(target)) {
			return true;
		}

		return false;
	}
	
	private boolean isNotBetweenInterfaces() {
		EObject sourceElement = linkEnds[0].getModel();
		EObject targetElement = linkEnds[1].getModel();
		
		if (sourceElement instanceof Interface && targetElement instanceof Interface) {
			return false;
		}
		return true;
	}

	@Override
	public int getSearchLevel() {
		return 4;
	}

	@Override
	protected void configureClickLine() {
		// The click line uses the same dash settings as the preview line, so the dashed look stays
		// the same before and after the first click.
		clickLine.setDashPattern((byte) 1);
		clickLine.setDashLength(5);
	}

	@Override
	protected void setupPreview(boolean clickBegun, boolean clickJustStarted) {
		previewLine.setLineStyle((byte) 4);
		previewLine.setTailStyle((byte) 0);
		previewLine.setDashPattern((byte) 1);
		previewLine.setDashLength(5);
		// The end decoration changes only when a click has just begun. While a click is in
		// progress after that, the existing decoration is kept.
		if (clickBegun) {
			if (clickJustStarted) {
				previewLine.setEndDecoration(0, 1);
			}
		} else {
			previewLine.setEndDecoration(1, 1);
		}
	}

	// Reverses the collected points and swaps the two link ends.
	@Override
	protected void prepareForPoint() {
		// A new list is built in reverse order and assigned to points; the old list is not
		// changed. For example, [a, b, c] becomes [c, b, a], and the first and second link ends
		// trade places.
		List<Point2D2> changedPoints = new ArrayList<Point2D2>();
		for (int i = points.size() - 1; i >= 0; i--) {
			changedPoints.add((Point2D2) points.get(i));
		}
		points = (List) changedPoints;
		JomtPresentation target = linkEnds[1];
		linkEnds[1] = linkEnds[0];
		linkEnds[0] = target;
	}

	@Override
	public boolean canStartAt(JomtPresentation p) {
		if (p == null) {
			return false;
		}
		// A model that is not a NamedElement leaves element null, and the type checks on it then
		// fail.
		NamedElement element =  (p.getModel() instanceof NamedElement) ? (NamedElement) p.getModel() : null;

		// With the preference on, only a classifier presentation whose model is an Interface can
		// start. With it off, a plain classifier element, any component instance or any port can
		// start, and an interface cannot.
		if(Messages.instance.getBoolean("basic.change_direction_of_relation")) {
			if (p instanceof ClassifierPresentation && element instanceof Interface) {
				return true;
			}
		} else {
			if ((p instanceof ClassifierPresentation && isClassifierElement(element))
					|| p instanceof ComponentInstancePresentation) {
				return true;
			} 

			if (p instanceof PortPresentation) {
				return true;
			}
		}


		return false;
	}

	protected String getInvalidMessageKey() {
		return "invalid_usage.message";
	}

	private String getInterfaceErrorKey() {
		return "invalid_usage_between_interfaces.message";
	}

	private boolean isComponentOrInterface(NamedElement element) {
		return isComponent(element) || isInterface(element);
	}

	private boolean isComponent(NamedElement element){
		return element instanceof Component;
	}

	private boolean isClassifierOrInterface(NamedElement element) {
		return isClassifierElement(element) || isInterface(element);
	}

	private boolean isInterface(NamedElement element){
		return element instanceof Interface;
	}

	private boolean isClassifierElement(NamedElement element) {
		// Class and Interface pass this test. Component is excluded here and handled by
		// isComponent instead, along with the other listed subtypes.
		if (element instanceof Classifier &&
				!(element instanceof UseCase) &&
				!(element instanceof Artifact) &&
				!(element instanceof State) &&
				!(element instanceof Lifeline) &&
				!(element instanceof Component) &&
				!(element instanceof DataType) &&
				!(element instanceof Node) &&
				!(element instanceof Signal)) {
			return true;
		}
		return false;
	}

	// For a port without a type, asks the user to create one; returns false when cancelled.
	private boolean ensurePortType(MouseEvent e, JomtPresentation target) {
		// Resetting first makes sure a port type picked on an earlier click never leaks into this
		// command.
		portTypeCreated = false;
		newPortType = null;
		// Null targets and targets that are not ports need no type, so the link goes ahead.
		if (target == null || !(target instanceof PortPresentation)) {
			return true;
		}

		Port port = (Port) target.getModel();
		// A port presentation without a model ends the click as if the dialog were cancelled.
		if (port == null) {
			return false;
		}
		// A port that already has a type goes ahead with both fields still at their reset values.
		if (port.getType() != null) {
			return true;
		}

		// The selection and canvas are updated before the modal dialog opens, so the user can see
		// what is being edited while the dialog blocks.
		handleSelection(e, false);
		canvas.refresh();
		JFrame frame = (JFrame) ((WindowHost) AppContext.instance.getApplication().getHost()).getComponent();
		SubmachineSelectionDialog dialog = new SubmachineSelectionDialog(frame, port,
				UMLPackage.Literals.TYPED_ELEMENT__TYPE, MessageResources.getBundle().getString("projectview.item.class.label"));
		dialog.setTitle(MessageResources.getBundle().getString("ui.dialog.create_new_port_type.title"));
		dialog.setVisible(true);
		// The selection is read before dispose, and it counts only when the dialog result is
		// YES_OPTION. Any other result returns false.
		Object element = dialog.getSelection();
		dialog.dispose();
		if (dialog.getResult() != JOptionPane.YES_OPTION) {
			return false;
		}

		portTypeCreated = true;
		// The chosen element is cast to EncapsulatedClassifier and handed to the command through
		// newPortType.
		newPortType = (EncapsulatedClassifier) element;
		return true;
	}
}
