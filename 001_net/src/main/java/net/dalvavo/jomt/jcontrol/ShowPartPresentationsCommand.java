/*
 * Lets the user pick which attributes of a selected class, or of a part's type, appear as nested
 * part presentations, and brings the diagram in line with that choice. fillTable lists the owned,
 * filtered attributes in a dialog, one row per attribute, and the base command's execute hands the
 * confirmed choice to attachPresentations. doSelected walks every attribute of the classifier:
 * selected ones without a presentation are queued, selected ones with one are shown, and
 * unselected ones with one are hidden and deleted. Queued parts are first linked by model
 * connectors where their types are associated, then drawn together by one creation command placed
 * under the selected presentation's name area.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.CommandRunner;
import app.menu.handlers.ConnectorFactory;
import common.IconLibrary;
import app.menu.handlers.ImageResolver;
import app.menu.handlers.PropertyUtils;
import app.menu.handlers.SourceCaster;
import app.menu.handlers.TypedValue;
import app.menu.handlers.WindowHost;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import net.dalvavo.golf.widget.FlavorChecker;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.MessageDialog;
import net.dalvavo.jomt.jview.PropertySelectionDialog;
import net.dalvavo.jomt.jview.RelationTableModel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.StructuredClassifier;
import org.eclipse.uml2.uml.Type;

public class ShowPartPresentationsCommand extends ShowPropertyPresentationsCommand {
    /**
     * Set by setParameter when the command is invoked with the "from_part" origin; it starts false
     * and nothing in this class resets it.
     */
    protected boolean showPart = false;

    @Override
    public void setParameter(String origin) {
        // Any other origin leaves the flag as it is; a null origin throws NullPointerException
        // because equals is called on it.
        if (origin.equals("from_part")) {
            showPart = true;
        }
    }

    @Override
    protected void fillTable(PropertySelectionDialog dialog) {
        fillTableWithAttributes(dialog);
    }

    @Override
    protected void attachPresentations(List<Property> propertyList, JomtPresentation selectedPresentation) {
        doSelected(propertyList, selectedPresentation);
    }

    /**
     * Resolves the classifier whose attributes are compared with the selection: either the
     * selected element itself or the type of a selected property. Anything else, including a
     * property with no type or a non-classifier type, makes the method return without changes. The
     * candidates come from getAllAttributes, so inherited attributes are compared too, even though
     * the dialog offers only owned ones, and any unselected one with a part presentation here is
     * removed.
     */
    protected void doSelected(List<Property> selectedPropertyList, JomtPresentation selectedPresentation) {
        // The linked set keeps queued parts in attribute order and drops duplicates, so the
        // creation command receives each property once.
        Set<Property> createPartSet = new LinkedHashSet<>();
        EObject modelElement = selectedPresentation.getModelElement();
        Classifier classifier = null;
        if (modelElement instanceof Classifier) {
            classifier = (Classifier) modelElement;
        } else if (modelElement instanceof Property) {
            if (((Property) modelElement).getType() instanceof Classifier) {
                classifier = (Classifier) ((Property) modelElement).getType();
            }
        }

        if (classifier == null) {
            return;
        }

        EList<Property> attributeList = classifier.getAllAttributes();
        List<Property> attributeCandidateList = new ArrayList<>();
        attributeCandidateList.addAll(attributeList);

        processAttributes(selectedPropertyList, selectedPresentation, createPartSet, attributeCandidateList);
        // Connectors are added to the model before the presentations are created, and only when at
        // least one new part is needed; an empty set skips both steps. The cast requires the
        // selected presentation to be a RectPresentation.
        if (!createPartSet.isEmpty()) {
            connectParts(selectedPresentation, createPartSet);
            createPartPresentations((RectPresentation) selectedPresentation, createPartSet);
        }

        for (Property attribute : attributeCandidateList) {
        }
    }

    /**
     * For each candidate, looks up the part presentation already nested in the selected
     * presentation and lets processProperty decide whether to queue it, show it or remove it.
     */
    protected void processAttributes(List<Property> selectedPropertyList, JomtPresentation selectedPresentation,
            Set<Property> createPartSet, List<Property> attributeCandidateList) {
        for (Property attribute : attributeCandidateList) {
            PartPresentation presentation = findPartPresentation(attribute, selectedPresentation);
            processProperty(selectedPropertyList, createPartSet, attribute, presentation);
        }
    }

    /**
     * There are four cases. A selected attribute with no presentation is queued for creation, and
     * a selected one with a presentation is made visible. An unselected one with a presentation is
     * hidden, then deleted by a delete command run in that presentation's editing domain, but only
     * when its property passes isValidProperty. An unselected one with no presentation is left
     * alone.
     */
    protected void processProperty(List<Property> selectedPropertyList, Set<Property> createPartSet, Property attribute,
            PartPresentation presentation) {
        if (selectedPropertyList.contains(attribute)) {
            if (presentation == null) {
                createPartSet.add(attribute);
            } else {
                presentation.setVisible(true);
            }
        } else {
            if (presentation != null) {
                if (isValidProperty((Property) presentation.getModelElement())) {
                    presentation.setVisible(false);
                    List<Presentation> presentationList = new ArrayList<>();
                    presentationList.add(presentation);
                    var deleteModelCommand = CommandFactory.createDeleteCommand(
                            TransactionUtil.getEditingDomain(presentation), presentationList);
                    CommandRunner.run(deleteModelCommand);
                }
            }
        }
    }

    /**
     * All queued parts go into one non-interactive creation command that shares a single drag
     * point and is parented to the selected presentation. It runs on the diagram the active view
     * currently shows.
     */
    protected void createPartPresentations(RectPresentation selectedPresentation, Set<Property> createPartSet) {
        CreateModelPresentationCommand createCommand = PresentationUtil.newCreateModelPresentationCommand();
        createCommand.setInteractive(false);
        createCommand.setTargetObjects(SourceCaster.cast(createPartSet));
        createCommand.setDiagram((UMLDiagram) diagramView.getCurrentDiagram());
        Point2D2 point = calcPosition(selectedPresentation);
        createCommand.setDragPoint(point);
        createCommand.setParentPresentation(selectedPresentation);
        executeCommand(createCommand);
    }

    /**
     * Starts at the selected presentation's location, moves down past the name area, then adds
     * ICON_OFFSET to both coordinates. For a classifier at (100, 50) with name height 20, y
     * becomes 50 + 4 + 20 + 15 + 4 = 93, giving (114, 107). A part at the same spot gives 50 + 10
     * + 20 + 10 = 90, then (114, 104). Any other presentation only gets the offset: (114, 64).
     */
    protected Point2D2 calcPosition(JomtPresentation selectedPresentation) {
        Point2D2 point = selectedPresentation.getLocation();
        if (selectedPresentation instanceof ClassifierPresentation) {
            point = new Point2D2(point.x, point.y + 4.0
                    + ((ClassifierPresentation) selectedPresentation).getNameHeight() + ROW_OFFSET
                    + 4.0);
        } else if (selectedPresentation instanceof PartPresentation) {
            point = new Point2D2(point.x, point.y + 10.0
                    + ((PartPresentation) selectedPresentation).getNameHeight() + 10.0);
        }
        point = new Point2D2(point.x + ICON_OFFSET, point.y + ICON_OFFSET);
        return point;
    }

    /**
     * Returns the first part presentation of the attribute whose container is the selected
     * presentation. It returns null when the attribute has none there or when the selection is not
     * a PresentationContainer. The raw double cast only changes the element type of the returned
     * list.
     */
    protected PartPresentation findPartPresentation(Property attribute, JomtPresentation selectedPresentation) {
        List<Presentation> presentationList = (List<Presentation>) (List) ElementUtils.getPresentations(attribute);
        if (presentationList != null && !presentationList.isEmpty()) {
            for (Presentation presentation : presentationList) {
                if (presentation instanceof PartPresentation) {
                    PartPresentation part = (PartPresentation) presentation;
                    if (selectedPresentation instanceof PresentationContainer && part.getContainer() == selectedPresentation) {
                        return part;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Resolves the classifier the same way doSelected does; if the result is not a UML Class, the
     * candidate list stays empty and the dialog gets a table with zero rows. The data array has
     * one row per listed attribute and as many columns as the dialog's table model.
     */
    protected void fillTableWithAttributes(PropertySelectionDialog dialog) {
        EObject modelElement = getSelectedPresentation().getModelElement();
        Classifier classifier = null;

        if (modelElement instanceof Classifier) {
            classifier = (Classifier) modelElement;
        } else if (modelElement instanceof Property) {
            if (((Property) modelElement).getType() instanceof Classifier) {
                classifier = (Classifier) ((Property) modelElement).getType();
            }
        }
        List<Property> attributeCandidateList = new ArrayList<>();
        collectOwnedAttributes(classifier, attributeCandidateList);

        List<Property> attributeList = new ArrayList<>();
        collectEditableParts(attributeCandidateList, attributeList);

        Object[][] data = new Object[attributeList.size()][dialog.getTableModel().getColumnCount()];
        fillTableRows(attributeList, data, dialog);

        dialog.setData(data);
    }

    private void collectEditableParts(List<Property> attributeCandidateList, List<Property> attributeList) {
        for (Property attribute : attributeCandidateList) {
            if (isPartProperty(attribute)) {
                attributeList.add(attribute);
            }
        }
    }

    /**
     * Keeps ports and properties typed by a Behavior out of the part list; a property with no type
     * passes this check.
     */
    protected boolean isPartProperty(Property candidate) {
        return !(candidate instanceof Port) && !(candidate.getType() instanceof Behavior);
    }

    /**
     * Only a UML Class contributes rows; other classifiers, and null, leave the list empty. Each
     * owned attribute must have a type, must not be excluded by PropertyFilter and must not be a
     * self-association end as isSelfAssociated defines it.
     */
    private void collectOwnedAttributes(Classifier classifier, List<Property> attributeCandidateList) {
        if (classifier instanceof org.eclipse.uml2.uml.Class) {
            org.eclipse.uml2.uml.Class thumlClass = (org.eclipse.uml2.uml.Class) classifier;
            for (Object element : thumlClass.getOwnedAttributes()) {
                Property attribute = (Property) element;
                if (isValidProperty(attribute) && !isSelfAssociated(classifier, attribute)) {
                    attributeCandidateList.add(attribute);
                }
            }
        }
    }

    protected boolean isValidProperty(Property attribute) {
        return !app.menu.handlers.PropertyFilter.isExcluded(attribute) && attribute.getType() != null;
    }

    /**
     * True only when the property is typed by the classifier itself and its opposite association
     * end is typed by something else, yet that end is still among the classifier's attributes,
     * inherited ones included.
     */
    private boolean isSelfAssociated(Classifier classifier, Property property) {
        if (property.getType() == classifier) {
            Property oppsateProperty = property.getOtherEnd();
            if (oppsateProperty != null && oppsateProperty.getType() != classifier) {
                if (classifier.getAllAttributes().contains(oppsateProperty)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Column positions are looked up once by label key, so the row setters work whatever the
     * column order of the table model. loop is the row index and follows attributeList order, so
     * row i always describes attributeList.get(i).
     */
    protected void fillTableRows(List<Property> attributeList, Object[][] data, PropertySelectionDialog dialog) {
        int showIndex = dialog.getTableModel().indexOfColumn(RelationTableModel.showLabelKey);
        int nameIndex = dialog.getTableModel().indexOfColumn(RelationTableModel.nameLabelKey);
        int classNameIndex = dialog.getTableModel().indexOfColumn(RelationTableModel.classNameLabelKey);
        int associationNameIndex = dialog.getTableModel().indexOfColumn(RelationTableModel.associationNameLabelKey);
        int dependTypeIndex = dialog.getTableModel().indexOfColumn(RelationTableModel.dependTypeLabelKey);

        int loop = 0;
        for (Property attribute : attributeList) {
            // An attribute without an association gets a TypedValue of its type in the class
            // column and an empty association column. Associated ones go through
            // setAssociatedRowValues, which fills in text labels instead.
            if (attribute.getAssociation() == null) {
                Property targetAttribute = attributeList.get(loop);
                Type typeObject = targetAttribute.getType();
                TypedValue dependType = new TypedValue(typeObject, null);
                setRowValues(targetAttribute, dependType, data, loop, showIndex,
                        nameIndex, classNameIndex, associationNameIndex, dependTypeIndex);
            } else {
                setAssociatedRowValues(attribute, data, loop, showIndex,
                        nameIndex, classNameIndex, associationNameIndex, dependTypeIndex);
            }
            loop++;
        }
    }

    private void setRowValues(Property targetAttribute, TypedValue dependType, Object[][] data,
            int loop, int showIndex, int nameIndex, int classNameIndex, int associationNameIndex, int dependTypeIndex) {
        data[loop][showIndex] = getDisplayFlag(targetAttribute, getSelectedPresentation());
        data[loop][nameIndex] = targetAttribute;
        data[loop][classNameIndex] = dependType;
        data[loop][associationNameIndex] = "";
        data[loop][dependTypeIndex] = IconLibrary.DEFAULT.getIcon(ImageResolver.getImage(targetAttribute));
    }

    private void setAssociatedRowValues(Property attribute, Object[][] data,
            int loop, int showIndex, int nameIndex, int classNameIndex, int associationNameIndex, int dependTypeIndex) {
        data[loop][showIndex] = getDisplayFlag(attribute, getSelectedPresentation());
        data[loop][nameIndex] = attribute;
        Type type = attribute.getType();
        if (type == null) {
            // A typeless attribute gets a placeholder label. A type whose label resolves to null
            // gets an empty string, and so does an association without a label.
            data[loop][classNameIndex] = "<<UnknowType>>";
        } else {
            String typeLabel = ImageResolver.getLabel(type);
            if (typeLabel == null) {
                typeLabel = "";
            }
            data[loop][classNameIndex] = typeLabel;
        }
        String associationNameLabel = ImageResolver.getLabel(attribute.getAssociation());
        if (associationNameLabel == null) {
            associationNameLabel = "";
        }
        data[loop][associationNameIndex] = associationNameLabel;
        data[loop][dependTypeIndex] = IconLibrary.DEFAULT.getIcon(ImageResolver.getImage(attribute));
    }

    /**
     * Collects the part presentations among the selected presentation's children whose model
     * element is no longer an attribute of the classifier, inherited ones included. The casts
     * require a ClassifierPresentation whose element is a Classifier.
     */
    public List<PartPresentation> getStalePartPresentations(JomtPresentation selectedPresentation) {
        List<PartPresentation> partPresentationList = new ArrayList<>();
        Classifier classifier = (Classifier) selectedPresentation.getModelElement();
        List<Presentation> list = ((ClassifierPresentation) selectedPresentation).getChildren();
        for (Object pres : list) {
            if (pres instanceof PartPresentation) {
                PartPresentation part = (PartPresentation) pres;
                if (!classifier.getAllAttributes().contains(part.getModelElement())) {
                    partPresentationList.add(part);
                }
            }
        }
        return partPresentationList;
    }

    @Override
    protected String getDialogTitle() {
        return localize("ui.show_part.dialog.title");
    }

    @Override
    protected PropertySelectionDialog createDialog(FlavorChecker flavor) {
        // The main window passed in must be a WindowHost whose component is a JFrame; that frame
        // parents the dialog.
        var window = ((WindowHost) flavor).getComponent();
        return new MessageDialog((JFrame) window, getDialogTitle());
    }

    /**
     * Tries every ordered pair of distinct queued parts that both have an association and a type,
     * so each unordered pair is visited twice, once from each side. For three parts a, b and c
     * that makes six connectPartPair calls; parts without an association are never connected.
     */
    protected void connectParts(JomtPresentation selectedPresentation, Set<Property> createPartSet) {
        for (Property property : createPartSet) {
            if (property.getAssociation() == null) {
                continue;
            }
            if (property.getType() == null) {
                continue;
            }
            for (Property property2 : createPartSet) {
                if (property2 == property) {
                    continue;
                }
                if (property2.getAssociation() == null) {
                    continue;
                }
                if (property2.getType() == null) {
                    continue;
                }
                connectPartPair(selectedPresentation.getDiagram(), property, property2);
            }
        }
    }

    /**
     * Scans the attributes of p1's type, from last to first, for ones typed by p2's type through
     * an association. For each match it takes the opposite member end: index 0, or index 1 when
     * index 0 is the attribute itself. It then creates a connector between p1 and p2, owned by
     * p1's owner and typed with that end's association, unless a connector over p1's ends already
     * joins them. Parts without an owner are skipped.
     */
    private void connectPartPair(UMLDiagram diagram, Property p1, Property p2) {
        if (p1.getOwner() == null || p2.getOwner() == null) {
            return;
        }
        Classifier c1Classifier = (Classifier) p1.getType();
        Classifier c2Classifier = (Classifier) p2.getType();

        EList<Property> propsOfC1 = c1Classifier.getAttributes();
        for (int index = propsOfC1.size() - 1; index >= 0; --index) {
            Property attrOfC1 = propsOfC1.get(index);
            Type c2Type = attrOfC1.getType();
            if (c2Type == null) {
                continue;
            }
            if (c2Type.equals(c2Classifier) && attrOfC1.getAssociation() != null) {
                Property c1assocP2 = attrOfC1.getAssociation().getMemberEnds().get(0);
                if (attrOfC1.equals(c1assocP2)) {
                    c1assocP2 = attrOfC1.getAssociation().getMemberEnds().get(1);
                }

                List connectorEnds = PropertyUtils.getConnectorEnds(p1);

                boolean existsConnector = false;
                // Finding one existing connector between p1 and p2 is enough to skip creation for
                // this attribute.
                for (int j = connectorEnds.size() - 1; j >= 0; --j) {
                    Connector connector = (Connector) ((ConnectorEnd) connectorEnds.get(j)).getOwner();
                    boolean isBetweenP1AndP2 = isConnectorBetween(connector, p1, p2);
                    if (isBetweenP1AndP2) {
                        existsConnector = true;
                        break;
                    }
                }

                if (!existsConnector) {
                    Connector connector = ConnectorFactory.create((StructuredClassifier) p1.getOwner(),
                            p1, p2, null, null, null);
                    connector.setType(c1assocP2.getAssociation());
                }
            }
        }
    }

    /**
     * True when every end's role is p1 or p2, so a connector with no ends, or with both ends on
     * p1, also counts. It returns false as soon as one end touches another element.
     */
    private boolean isConnectorBetween(Connector connector, Property p1, Property p2) {
        boolean isBetweenP1AndP2 = true;

        for (Iterator it_role = connector.getEnds().iterator(); it_role.hasNext();) {
            ConnectorEnd connectorEnd = (ConnectorEnd) it_role.next();
            ConnectableElement connected = connectorEnd.getRole();
            if (connected != p1 && connected != p2) {
                isBetweenP1AndP2 = false;
                break;
            }
        }
        return isBetweenP1AndP2;
    }
}
