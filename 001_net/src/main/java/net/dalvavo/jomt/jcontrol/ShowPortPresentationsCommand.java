/*
 * Shows or hides port presentations on a selected class or part, driven by a list dialog.
 * fillTable offers the ports owned by the classifier, or by the part's type, one row each with
 * display flag, port and port type. attachPresentations compares those same ports with the
 * confirmed choice. Chosen ports without a presentation are created in one command at a point left
 * of and below the selection, and chosen ones with a presentation are shown and passed to the
 * onPortPresentation hook. Unchosen ones are only hidden, never deleted.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.TypedValue;
import app.menu.handlers.WindowHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.widget.FlavorChecker;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jomt.jview.ListDialog;
import net.dalvavo.jomt.jview.PropertySelectionDialog;
import net.dalvavo.jomt.jview.RelationTableModel;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.EncapsulatedClassifier;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowPortPresentationsCommand extends ShowPropertyPresentationsCommand {

    private static final Logger logger = LoggerFactory.getLogger(ShowPortPresentationsCommand.class);

    @Override
    protected void fillTable(PropertySelectionDialog dialog) {
        fillPortTable(dialog);
    }

    @Override
    protected void attachPresentations(List<Property> propertyList, JomtPresentation selectedPresentation) {
        updatePortPresentations(propertyList, selectedPresentation);
    }

    /**
     * A classifier that is not an EncapsulatedClassifier leaves the dialog without data, and any
     * selection other than a classifier or part presentation gets an empty table. Row counts match
     * the port lists, so each loop fills every row.
     */
    protected void fillPortTable(PropertySelectionDialog dialog) {
        if (getSelectedPresentation() instanceof ClassifierPresentation) {
            Classifier classifier = (Classifier) getSelectedPresentation().getModelElement();
            if (classifier instanceof EncapsulatedClassifier) {
                Object[][] data = new Object[((EncapsulatedClassifier) classifier).getOwnedPorts().size()][dialog.getTableModel().getColumnCount()];
                fillClassifierPortRows((EncapsulatedClassifier) classifier, data, dialog);
                dialog.setData(data);
            }
        } else if (getSelectedPresentation() instanceof PartPresentation) {
            List<Port> portList = getPartTypePorts();
            Object[][] data = new Object[portList.size()][dialog.getTableModel().getColumnCount()];
            fillPartPortRows(portList, data, dialog);
            dialog.setData(data);
        } else {
            dialog.setData(new Object[0][]);
        }
    }

    /**
     * The part's type supplies the ports; an untyped part, or a type that owns no ports, yields an
     * empty list.
     */
    protected List<Port> getPartTypePorts() {
        List<Port> portList = new ArrayList<>();
        Property property = (Property) getSelectedPresentation().getModelElement();

        List<Port> ownedPorts = new ArrayList<>();
        Type type = property.getType();
        if (type instanceof EncapsulatedClassifier) {
            ownedPorts.addAll(((EncapsulatedClassifier) type).getOwnedPorts());
        }
        for (int i = 0; i < ownedPorts.size(); i++) {
            if (ownedPorts.get(i) instanceof Port) {
                portList.add(ownedPorts.get(i));
            }
        }
        return portList;
    }

    /**
     * Only the show, name and type columns are filled. The type column holds a TypedValue wrapping
     * the port's type, which may be null.
     */
    private void fillClassifierPortRows(EncapsulatedClassifier classifier,
            Object[][] data, PropertySelectionDialog dialog) {
        int showIndex = dialog.getTableModel().indexOfColumn(
                RelationTableModel.showLabelKey);
        int nameIndex = dialog.getTableModel().indexOfColumn(RelationTableModel.nameLabelKey);
        int dependTypeIndex = dialog.getTableModel().indexOfColumn(
                RelationTableModel.dependTypeLabelKey);

        List<Port> sourcePorts = classifier.getOwnedPorts();
        for (int i = 0; i < sourcePorts.size(); i++) {
            Port port = sourcePorts.get(i);
            Type type = port.getType();
            TypedValue dependType = new TypedValue(type, null);

            data[i][showIndex] = getDisplayFlag(port,
                    getSelectedPresentation());
            data[i][nameIndex] = port;
            data[i][dependTypeIndex] = dependType;
        }
    }

    /**
     * Same row layout as fillClassifierPortRows, built from the ports of the part's type.
     */
    private void fillPartPortRows(List<Port> portList,
            Object[][] data, PropertySelectionDialog dialog) {
        int showIndex = dialog.getTableModel().indexOfColumn(RelationTableModel.showLabelKey);
        int nameIndex = dialog.getTableModel().indexOfColumn(RelationTableModel.nameLabelKey);
        int dependTypeIndex = dialog.getTableModel().indexOfColumn(RelationTableModel.dependTypeLabelKey);

        for (int i = 0; i < portList.size(); i++) {
            Port port = portList.get(i);
            Type type = port.getType();
            TypedValue dependType = new TypedValue(type, null);

            data[i][showIndex] = getDisplayFlag(port,
                    getSelectedPresentation());
            data[i][nameIndex] = port;
            data[i][dependTypeIndex] = dependType;
        }
    }

    /**
     * Ports are taken from the selection itself, not from the dialog rows, so a port missing from
     * portList counts as deselected. The HashSet gives no fixed order to the ports handed to the
     * creation command.
     */
    protected void updatePortPresentations(List<Property> portList, JomtPresentation selectedPresentation) {
        Set<EObject> createPortPresentationSet = new HashSet<>();

        List<Port> portCandidates = getPortsOf(selectedPresentation);
        for (Port port : portCandidates) {
            PortPresentation presentation = findPortPresentation(port, selectedPresentation);
            if (portList.contains(port)) {
                if (presentation == null) {
                    createPortPresentationSet.add(port);
                } else {
                    presentation.setVisible(true);
                    onPortPresentation(presentation);
                }
            } else {
                // Unchosen ports are hidden, but their presentations stay, unlike parts, which are
                // deleted.
                if (presentation != null) {
                    presentation.setVisible(false);
                }
            }
        }
        if (!createPortPresentationSet.isEmpty()) {
            createPortPresentations((RectPresentation) selectedPresentation, createPortPresentationSet);
        }
    }

    /** Hook: called for an existing port presentation that is shown again. */
    protected void onPortPresentation(PortPresentation portPresentation) {
    }

    /**
     * Classifier selections use the classifier's own ports, and part selections use the ports of
     * the property's type; anything else yields an empty list.
     */
    protected List<Port> getPortsOf(JomtPresentation selectedPresentation) {
        List<Port> portCandidates = new ArrayList<>(0);
        if (selectedPresentation instanceof ClassifierPresentation) {
            portCandidates.addAll(getOwnedPortsOf(selectedPresentation.getModelElement()));
        } else if (selectedPresentation instanceof PartPresentation) {
            portCandidates.addAll(getOwnedPortsOf(((Property) selectedPresentation.getModelElement()).getType()));
        }
        return portCandidates;
    }

    private List<Port> getOwnedPortsOf(EObject element) {
        if (element instanceof EncapsulatedClassifier) {
            return ((EncapsulatedClassifier) element).getOwnedPorts();
        }
        return Collections.emptyList();
    }

    /**
     * Returns the first port presentation of the property that is a direct child of the selected
     * classifier or part presentation; any other selection kind gives null.
     */
    protected PortPresentation findPortPresentation(Property property, JomtPresentation selectedPresentation) {
        List<Presentation> presentationList = (List<Presentation>) (List) ElementUtils.getPresentations(property);
        if (presentationList == null || presentationList.isEmpty()) {
            return null;
        }
        for (Object presentation : presentationList) {
            if (presentation instanceof PortPresentation) {
                PortPresentation portPresentation = (PortPresentation) presentation;
                if (selectedPresentation instanceof ClassifierPresentation
                        || selectedPresentation instanceof PartPresentation) {
                    PresentationContainer container = (PresentationContainer) selectedPresentation;
                    if (container.getChildren().contains(portPresentation)) {
                        return portPresentation;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Every new port gets the same drag point and the selected presentation as parent. The
     * returned list holds the presentations the command reports creating.
     */
    protected List<Presentation> createPortPresentations(RectPresentation selectedPresentation,
            Set<EObject> elements) {
        CreateModelPresentationCommand createCommand = createPresentationCommand();
        createCommand.setInteractive(false);
        createCommand.setTargetObjects(elements);
        createCommand.setDiagram(selectedPresentation.getDiagram());
        Point2D2 point = calcPortPosition(selectedPresentation);
        createCommand.setDragPoint(point);
        createCommand.setParentPresentation(selectedPresentation);
        executeCommand(createCommand);

        return createCommand.getPresentations();
    }

    /** Hook: subclasses can override to supply the creation command. */
    protected CreateModelPresentationCommand createPresentationCommand() {
        return new CreateModelPresentationCommand();
    }

    /**
     * Moves 14 left and 14 down from the location, so a selection at (100, 50) gives (86, 64).
     */
    protected Point2D2 calcPortPosition(RectPresentation selectedPresentation) {
        Point2D2 point = selectedPresentation.getLocation();
        point = new Point2D2(point.x - 14, point.y + 14);
        return point;
    }

    @Override
    protected String getDialogTitle() {
        return localize("ui.show_port.dialog.title");
    }

    /**
     * Needs a WindowHost whose component is a JFrame; the ports are listed in a ListDialog.
     */
    @Override
    protected PropertySelectionDialog createDialog(FlavorChecker flavor) {
        var window = ((WindowHost) flavor).getComponent();
        return new ListDialog((JFrame) window, getDialogTitle());
    }
}
