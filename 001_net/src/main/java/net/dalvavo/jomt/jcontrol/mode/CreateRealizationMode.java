/*
 * Lets the user draw a realization from an interface to a behaviored classifier or a port.
 * addPoint runs its checks in turn: the kind pair, that both ends are not interfaces, then a
 * port-type prompt when the target is an untyped port. Any failure clears the mode. Success builds
 * a dashed realization presentation and dispatches a CreateRealizationCommand. selectPortType
 * leaves its outcome in two fields that addPoint passes to the command right after. canStartAt
 * picks the allowed start elements by a user preference, and prepareForPoint reverses the points
 * and swaps the endpoints.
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
import net.dalvavo.golf.widget.ViewHolder;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.RealizationPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateRealizationCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.EncapsulatedClassifier;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.UMLPackage;

public class CreateRealizationMode extends CreateRelationMode {
	/**
	 * Whether the user confirmed the port-type dialog during the current addPoint; reset by every
	 * selectPortType call.
	 */
	private boolean hasNewPortType;
	/**
	 * Type chosen in that dialog, or null when no type was chosen.
	 */
	private EncapsulatedClassifier newPortType;

	public CreateRealizationMode() {
		hasNewPortType = false;
		newPortType = null;
	}
	/**
	 * 実現関係を作成します。
	 */
	@Override
	public void addPoint(MouseEvent event) {
		RealizationPresentation realization = JmodelFactory.INSTANCE.createRealizationPresentation();

		if (!isValid()) {
			ErrorReporter.report("uml", getInvalidRealizationKey());
			clear();
			return;
		}
		if (!isNotBetweenInterfaces()) {
			ErrorReporter.report("uml", getInterfacePairErrorKey());
			clear();
			return;
		}
		// This may open a modal dialog. Cancelling it aborts the creation, like a failed check.
		if (!selectPortType(event, endpoints[1])) {
			clear();
			return;
		}

		ClassifierPresentation source = (ClassifierPresentation) endpoints[0];
		RectPresentation target = (RectPresentation) endpoints[1];

		applyPointsTo(realization);

		layoutSourceEndSpread(realization, source, target);
		layoutTargetEndSpread(realization, target, source);
		diagramView.flushPreview();
		// Puts the line one below the diagram's current maximum depth.
		realization.setDepth(NodeFinder.getMaxDepth(editor.getDiagram()) - 1);

		CreateRealizationCommand create = createRealizationCommand();

		create.setRelationPresentation(realization);
		create.setTargetPresentation(target);
		create.setSourcePresentation(source);
		create.setDiagram((UMLDiagram) getDiagram());
		create.setRefreshOnFinish(event.isShiftDown());
		create.setAutoCreatePortType(hasNewPortType);
		create.setPortType(newPortType);

		CommandEvent commandEvent = new CommandEvent(event.getSource(),	event.getID(), "CreateRealization", create, event.getModifiers());
		dispatchCommand(commandEvent);
	}

	/**
	 * Subclasses may return a more specific command; addPoint fills in the same fields either way.
	 */
	protected CreateRealizationCommand createRealizationCommand() {
		return new CreateRealizationCommand();
	}

	@Override
	protected boolean isValid() {
		EObject source = endpoints[0].getModel();
		EObject target = endpoints[1].getModel();
		// The source must be an Interface. A Port target passes at once, and any other target must
		// be a BehavioredClassifier.
		if (!(source instanceof Interface)) {
			return false;
		} else {
			if (target instanceof Port) {
				return true;
			}
			if (!(target instanceof BehavioredClassifier)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 2つのPresentationが共インターフェイスでないかどうかを確認します。
	 * 
	 * @return２つのPresentationが共インターフェイスではない時True、共にインターフェイスである時falseを返します。
	 */
	private boolean isNotBetweenInterfaces() {
		EObject source = endpoints[0].getModel();
		EObject target = endpoints[1].getModel();

		if (source instanceof Interface && target instanceof Interface) {
			return false;
		}
		return true;
	}

	@Override
	protected int getSearchLevel() {
		return 4;
	}

	@Override
	protected void configureClickLine() {
		clickLine.setDashPattern((byte) 1);
		clickLine.setDashLength(5);
	}

	@Override
	protected void setupPreview(boolean reversed, boolean reversedEndpoints) {
		previewLine.setStyle((byte) 4);
		previewLine.setFillStyle((byte) 0);
		previewLine.setDashPattern((byte) 1);
		previewLine.setDashLength(5);
		
		// Same scheme as the provided-interface mode but with decoration kind 1. It goes on end 1
		// when not reversed, on end 0 when both flags are set, and nowhere when only reversed is
		// set.
		if (reversed) {
			if (reversedEndpoints) {
				previewLine.setEndDecoration(0, 1);
			}
		}
		else {
			previewLine.setEndDecoration(1, 1);
		}
		
	}

	@Override
	protected void prepareForPoint() {
		// Reverses the point list, so [p, q, r] becomes [r, q, p], and swaps the two endpoints.
		List ll = new ArrayList();
		for (int i = points.size() - 1; i >= 0; i--) {
			ll.add(points.get(i));
		}
		points = ll;
		JomtPresentation tmp = endpoints[1];
		endpoints[1] = endpoints[0];
		endpoints[0] = tmp;
	}

	@Override
	public boolean canStartAt(JomtPresentation src) {

		// Null is refused before the preference is read.
		if (src == null) {
			return false;
		}

		// With the preference set, only an interface may start the line; otherwise a behaviored
		// classifier or a port may.
		boolean changeDirectionFlag = Messages.preferences.getBoolean("basic.change_direction_of_relation");

		EObject s = src.getModel();
		if (changeDirectionFlag) {
			if (s instanceof Interface) {
				return true;
			}
		} else {
			if (s instanceof BehavioredClassifier) {
				return true;
			}
			if (s instanceof Port) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Protected so a subclass can report a different message key; the interface-pair key cannot be
	 * changed.
	 */
	protected String getInvalidRealizationKey() {
		return "invalid_realization.message";
	}

	private String getInterfacePairErrorKey() {
		return "invalid_realization_between_interfaces.message";
	}
	
	private boolean selectPortType(MouseEvent event, JomtPresentation target) {
		// Reset first, so a type picked for an earlier line never carries over.
		hasNewPortType = false;
		newPortType = null;
		// A target that is not a port needs no type and passes.
		if (target == null || !(target instanceof PortPresentation)) {
			return true;
		}

		Port port = (Port) target.getModel();
		// A port presentation without a model aborts the creation.
		if (port == null) {
			return false;
		}
		// すでにポートの型が存在する場合はそのまま
		if (port.getType() != null) {
			return true;
		}

		// Finishes selection handling and clears the preview before the modal dialog opens.
		handleSelection(event, false);
		diagramView.flushPreview();
		
		JFrame parentFrame = (JFrame) ((WindowHost) ((ViewHolder) AppContext.EDITING.getWindowManager().getHost())).getComponent();
		SubmachineSelectionDialog dialog = new SubmachineSelectionDialog(parentFrame, port, UMLPackage.Literals.TYPED_ELEMENT__TYPE, MessageResources.getBundle().getString("projectview.item.class.label"));
		dialog.setTitle(MessageResources.getBundle().getString("ui.dialog.create_new_port_type.title"));
		dialog.setVisible(true);
		// The selection is read before dispose, and the result after it.
		Object selected = dialog.getSelection();
		dialog.dispose();

		// Only OK accepts. A non-null selection that is not an EncapsulatedClassifier throws
		// ClassCastException on the cast below.
		if (dialog.getResult() != JOptionPane.OK_OPTION) {
			return false;
		}
		// An OK with no selection still sets hasNewPortType, with newPortType left null.
		hasNewPortType = true;
		newPortType = (EncapsulatedClassifier)selected;
		
		return true;
	}
}
