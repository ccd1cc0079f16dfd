/*
 * Shows one check box per class-diagram display option and keeps the boxes in step with the
 * diagram's style map, a map of string keys to "true" or "false". Each box starts from a default,
 * and update then loads every box from the target diagram's style map. Clicking a box writes the
 * whole set of values back into that map in one transaction. createModelParameter packs the same
 * values into a ModelParameter under "styleMap". Adding an option means changing three places that
 * must use matching keys: initVisibilityCheckBoxes, fillStyleMap and applyStyleMap.
 */
package app.ui.property;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jmodel.UMLDiagram;

public class ClassDiagramVisibilityTab extends BaseViewFactory {

    private static final long serialVersionUID = -5863142288930589196L;

    /**
     * Created in initApplyButton, which initVisibilityPanel calls before it registers the button
     * and places it; protected so subclasses can reach it.
     */
    protected JButton applyButton = null;
    /**
     * Each box below stands for one style key. They stay null until initVisibilityCheckBoxes runs,
     * and fillStyleMap and applyStyleMap touch every one of them, so both need it to have run
     * first.
     */
    private VisibilityCheckBox attributeCompartmentVisibility = null;
    private VisibilityCheckBox operationCompartmentVisibility = null;
    private VisibilityCheckBox visibilityKindVisibility = null;
    private VisibilityCheckBox associationEndVisibility = null;
    /**
     * These four attribute boxes are protected, unlike the others, so subclasses can read or set
     * them directly.
     */
    protected VisibilityCheckBox attributeTypeVisibility = null;
    protected VisibilityCheckBox attributeInitialValueVisibility = null;
    protected VisibilityCheckBox attributeStereotypeVisibility = null;
    protected VisibilityCheckBox attributeConstraintVisibility = null;
    private VisibilityCheckBox operationReturnTypeVisibility = null;
    private VisibilityCheckBox operationParameterVisibility = null;
    private VisibilityCheckBox operationParameterTypeVisibility = null;
    private VisibilityCheckBox operationParameterDirectionKindVisibility = null;
    private VisibilityCheckBox operationStereotypeVisibility = null;
    private VisibilityCheckBox operationConstraintVisibility = null;
    private VisibilityCheckBox publicAttributeVisibility = null;
    private VisibilityCheckBox protectedAttributeVisibility = null;
    private VisibilityCheckBox packageAttributeVisibility = null;
    private VisibilityCheckBox privateAttributeVisibility = null;
    private VisibilityCheckBox publicOperationVisibility = null;
    private VisibilityCheckBox protectedOperationVisibility = null;
    private VisibilityCheckBox packageOperationVisibility = null;
    private VisibilityCheckBox privateOperationVisibility = null;
    private VisibilityCheckBox associationNameDirectionVisibility = null;
    /**
     * Outer panel holding the apply button at the top and the box column in the centre; created in
     * initPanel before initVisibilityPanel fills it.
     */
    private JPanel panel = null;

    protected void initPanel() {
        panel = new JPanel(new BorderLayout());
        initVisibilityPanel();
        add(panel, BorderLayout.CENTER);
    }

    public List<ModelParameter> getModelParameters() {
        // Always a single parameter, built from the current state of all boxes.
        List modelParamList = new ArrayList<ModelParameter>();
        modelParamList.add(createModelParameter());
        return modelParamList;
    }

    public String getTabName() {
        return getString("projectview.tab.class_diagram.initial_value.label");
    }

    protected void update() {
        prepareUpdate();
        setEventEnabled(false);
        // Sets every box from the diagram's style map; the cast assumes the target is a
        // UMLDiagram. Events are off meanwhile, and the box listener writes only while they are
        // on, so loading does not write back through it.
        applyStyleMap(((UMLDiagram) target).getStyleMap());
        setEventEnabled(true);
    }

    /**
     * Creates a labelled box, hooks it to the model, registers it and appends it to the given
     * container. The parameter named panel is the inner box column; it hides the field of the same
     * name.
     */
    protected VisibilityCheckBox createVisibilityCheckBox(JPanel panel, String key) {
        VisibilityCheckBox checkBox = new VisibilityCheckBox(getString(key));
        // a change goes into the diagram's settings at once, where update reads them
        checkBox.addActionListener(e -> {
            // Both guards must hold; with events off or no model event source, a click changes
            // only the box itself.
            if (isEventEnabled() && getModelEvent() != null) {
                Map<String, String> styles = new HashMap<String, String>();
                // All boxes are collected, not just the clicked one, so every key is written each
                // time. For example, ticking the private-operation box rewrites all entries, with
                // only that one changing value. putAll replaces these keys and leaves any other
                // entries in the diagram's style map as they were.
                fillStyleMap(styles);
                // The write sits between beginTransaction and commit, so all entries land as one
                // committed model change.
                getModelEvent().beginTransaction();
                ((UMLDiagram) target).getStyleMap().putAll(styles);
                getModelEvent().commit();
            }
        });
        registerComponent(checkBox);
        panel.add(checkBox);
        return checkBox;
    }

    protected void initVisibilityPanel() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        // A 1-by-4 rigid area leaves a small gap above the first box.
        p.add(Box.createRigidArea(new Dimension(1, 4)));

        // The button must be created here before it is registered and added, or null would be
        // passed on.
        initApplyButton();
        registerComponent(applyButton);
        JPanel buttonPanel = new JPanel(new BorderLayout());
        // Added without a constraint, so BorderLayout puts it in the centre and the button spans
        // the full width of the top row.
        buttonPanel.add(applyButton);
        panel.add(buttonPanel, BorderLayout.NORTH);

        // The boxes go into the inner column p, which then takes the centre of the outer panel
        // below the button.
        initVisibilityCheckBoxes(p);

        panel.add(p, BorderLayout.CENTER);
    }

    protected void initVisibilityCheckBoxes(JPanel panel) {
        // The order of the boxes here is their on-screen order. Apart from the two compartment
        // boxes, each box starts from a boolean configuration entry whose key differs from its
        // style key. For example, "uml.class.attribute_type_visibility" seeds the box saved as
        // "attribute.type.visibility".
        attributeCompartmentVisibility = createVisibilityCheckBox(panel, "projectview.attribute.compartment.visibility.label");
        // These defaults show only until update, which replaces every box's state with the values
        // from the diagram's style map.
        attributeCompartmentVisibility.setSelected(true);

        operationCompartmentVisibility = createVisibilityCheckBox(panel, "projectview.operation.compartment.visibility.label");
        operationCompartmentVisibility.setSelected(true);

        visibilityKindVisibility = createVisibilityCheckBox(panel, "projectview.visibility.kind.visibility.label");
        visibilityKindVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.class.visibility_kind.visibility"));

        // The association-end box reads its own configuration key, separate from the class
        // visibility-kind box above.
        associationEndVisibility = createVisibilityCheckBox(panel, "projectview.association_end.visibility.kind.visibility.label");
        associationEndVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.association_end.visibility_kind.visibility"));

        attributeTypeVisibility = createVisibilityCheckBox(panel, "projectview.attribute.type.visibility.label");
        attributeTypeVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.class.attribute_type_visibility"));

        attributeInitialValueVisibility = createVisibilityCheckBox(panel, "projectview.attribute.initial.value.visibility.label");
        attributeInitialValueVisibility
                .setSelected(ConfigHolder.config.getBoolean(
                                "uml.class.attribute_initial_value_visibility"));

        attributeStereotypeVisibility = createVisibilityCheckBox(panel, "projectview.attribute.stereotype.visibility.label");
        attributeStereotypeVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.class.attribute_stereotype_visibility"));

        attributeConstraintVisibility = createVisibilityCheckBox(panel, "projectview.attribute.constraint.visibility.label");
        attributeConstraintVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.class.attribute_constraint_visibility"));

        operationReturnTypeVisibility = createVisibilityCheckBox(panel, "projectview.operation.return.type.visibility.label");
        operationReturnTypeVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.class.method_return_type_visibility"));

        operationParameterVisibility = createVisibilityCheckBox(panel, "projectview.operation.parameter.visibility.label");
        operationParameterVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.class.method_param_visibility"));

        operationParameterTypeVisibility = createVisibilityCheckBox(panel, "projectview.operation.parameter.type.visibility.label");
        operationParameterTypeVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.class.method_param_type_visibility"));

        operationParameterDirectionKindVisibility = createVisibilityCheckBox(panel, "projectview.operation.parameter.directionkind.visibility.label");
        operationParameterDirectionKindVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.class.method_param_direction_visibility"));

        operationStereotypeVisibility = createVisibilityCheckBox(panel, "projectview.operation.stereotype.visibility.label");
        operationStereotypeVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.class.method_stereotype_visibility"));

        operationConstraintVisibility = createVisibilityCheckBox(panel, "projectview.operation.constraint.visibility.label");
        operationConstraintVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.class.method_constraint_visibility"));

        // The next eight boxes cover public, protected, package and private attributes, then the
        // same four kinds of operation, each with its own configuration default.
        publicAttributeVisibility = createVisibilityCheckBox(panel, "projectview.public.attribute.visibility.label");
        publicAttributeVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.class.attribute_public_visibility"));

        protectedAttributeVisibility = createVisibilityCheckBox(panel, "projectview.protected.attribute.visibility.label");
        protectedAttributeVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.class.attribute_protected_visibility"));

        packageAttributeVisibility = createVisibilityCheckBox(panel, "projectview.package.attribute.visibility.label");
        packageAttributeVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.class.attribute_package_visibility"));

        privateAttributeVisibility = createVisibilityCheckBox(panel, "projectview.private.attribute.visibility.label");
        privateAttributeVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.class.attribute_private_visibility"));

        publicOperationVisibility = createVisibilityCheckBox(panel, "projectview.public.operation.visibility.label");
        publicOperationVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.class.method_public_visibility"));

        protectedOperationVisibility = createVisibilityCheckBox(panel, "projectview.protected.operation.visibility.label");
        protectedOperationVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.class.method_protected_visibility"));

        packageOperationVisibility = createVisibilityCheckBox(panel, "projectview.package.operation.visibility.label");
        packageOperationVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.class.method_package_visibility"));

        privateOperationVisibility = createVisibilityCheckBox(panel, "projectview.private.operation.visibility.label");
        privateOperationVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.class.method_private_visibility"));
        // This is the last box; a new option added after it also needs matching entries in
        // fillStyleMap and applyStyleMap.
        associationNameDirectionVisibility = createVisibilityCheckBox(panel, "projectview.association.name.direction.visibility.label");
        associationNameDirectionVisibility.setSelected(ConfigHolder.config.getBoolean(
                "uml.association_name_direction_visibility"));
    }

    protected void initApplyButton() {
        applyButton = new JButton(getString("projectview.apply_initial_visibility.label"));
        applyButton.setToolTipText(getString("projectview.apply_initial_visibility.tooltip"));
        // A click goes to a DalvavoAction created with the name
        // "ApplyClassDiagramInitVisibilities", not to code in this tab.
        applyButton
                .addActionListener(new DalvavoAction("ApplyClassDiagramInitVisibilities"));
    }

    protected ModelParameter createModelParameter() {
        // Built from the boxes rather than from the diagram, so it carries what the panel shows;
        // StyleMapUtil.toStyleValue turns the map into the single value stored under "styleMap".
        ModelParameter modelparam = new ModelParameter(target, 1, UMLDiagram.class);
        Map<String, String> styleMap = new HashMap<String, String>();
        fillStyleMap(styleMap);
        modelparam.put("styleMap", StyleMapUtil.toStyleValue(styleMap));
        return modelparam;
    }

    /**
     * Writes one entry per box, each value being "true" or "false" from String.valueOf. For
     * example, a ticked attribute-type box gives "attribute.type.visibility" -> "true". The keys
     * must match those read in applyStyleMap exactly.
     */
    protected void fillStyleMap(Map<String, String> map) {
        map.put("attribute.compartment.visibility",
                String.valueOf(attributeCompartmentVisibility.isSelected()));
        map.put("operation.compartment.visibility",
                String.valueOf(operationCompartmentVisibility.isSelected()));
        map.put("visibility.kind.visibility",
                String.valueOf(visibilityKindVisibility.isSelected()));
        map.put("association.end.visibility",
                String.valueOf(associationEndVisibility.isSelected()));
        map.put("attribute.type.visibility",
                String.valueOf(attributeTypeVisibility.isSelected()));
        map.put("attribute.initial.value.visibility",
                String.valueOf(attributeInitialValueVisibility.isSelected()));
        map.put("attribute.stereotype.visibility",
                String.valueOf(attributeStereotypeVisibility.isSelected()));
        map.put("attribute.constraint.visibility",
                String.valueOf(attributeConstraintVisibility.isSelected()));
        map.put("operation.return.type.visibility",
                String.valueOf(operationReturnTypeVisibility.isSelected()));
        map.put("operation.parameter.visibility",
                String.valueOf(operationParameterVisibility.isSelected()));
        map.put("operation.parameter.type.visibility",
                String.valueOf(operationParameterTypeVisibility.isSelected()));
        // The direction-kind key spells "directionkind" as one word, the same as in applyStyleMap.
        map.put("operation.parameter.directionkind.visibility",
                String.valueOf(operationParameterDirectionKindVisibility
                        .isSelected()));
        map.put("operation.stereotype.visibility",
                String.valueOf(operationStereotypeVisibility.isSelected()));
        map.put("operation.constraint.visibility",
                String.valueOf(operationConstraintVisibility.isSelected()));
        map.put("public.attribute.visibility",
                String.valueOf(publicAttributeVisibility.isSelected()));
        map.put("protected.attribute.visibility",
                String.valueOf(protectedAttributeVisibility.isSelected()));
        map.put("package.attribute.visibility",
                String.valueOf(packageAttributeVisibility.isSelected()));
        map.put("private.attribute.visibility",
                String.valueOf(privateAttributeVisibility.isSelected()));
        map.put("public.operation.visibility",
                String.valueOf(publicOperationVisibility.isSelected()));
        map.put("protected.operation.visibility",
                String.valueOf(protectedOperationVisibility.isSelected()));
        map.put("package.operation.visibility",
                String.valueOf(packageOperationVisibility.isSelected()));
        map.put("private.operation.visibility",
                String.valueOf(privateOperationVisibility.isSelected()));
        map.put("association.name.direction.visibility",
                String.valueOf(associationNameDirectionVisibility.isSelected()));
    }

    /**
     * Reads the same keys back with Boolean.valueOf, which yields true only for "true" in any
     * letter case; a missing key gives null and so false. For example, a map without
     * "attribute.compartment.visibility" unticks that box even though it starts ticked. Other
     * entries in the map are ignored.
     */
    protected void applyStyleMap(Map<String, String> map) {
        // Every box is set, so no state carries over from the previously shown diagram.
        attributeCompartmentVisibility.setSelected(Boolean.valueOf(map
                .get("attribute.compartment.visibility")));
        operationCompartmentVisibility.setSelected(Boolean.valueOf(map
                .get("operation.compartment.visibility")));
        visibilityKindVisibility.setSelected(Boolean.valueOf(map
                .get("visibility.kind.visibility")));
        associationEndVisibility.setSelected(Boolean.valueOf(map
                .get("association.end.visibility")));
        attributeTypeVisibility.setSelected(Boolean.valueOf(map
                .get("attribute.type.visibility")));
        attributeInitialValueVisibility.setSelected(Boolean.valueOf(map
                .get("attribute.initial.value.visibility")));
        attributeStereotypeVisibility.setSelected(Boolean.valueOf(map
                .get("attribute.stereotype.visibility")));
        attributeConstraintVisibility.setSelected(Boolean.valueOf(map
                .get("attribute.constraint.visibility")));
        operationReturnTypeVisibility.setSelected(Boolean.valueOf(map
                .get("operation.return.type.visibility")));
        operationParameterVisibility.setSelected(Boolean.valueOf(map
                .get("operation.parameter.visibility")));
        operationParameterTypeVisibility.setSelected(Boolean.valueOf(map
                .get("operation.parameter.type.visibility")));
        operationParameterDirectionKindVisibility
                .setSelected(Boolean.valueOf(map
                        .get("operation.parameter.directionkind.visibility")));
        operationStereotypeVisibility.setSelected(Boolean.valueOf(map
                .get("operation.stereotype.visibility")));
        operationConstraintVisibility.setSelected(Boolean.valueOf(map
                .get("operation.constraint.visibility")));
        publicAttributeVisibility.setSelected(Boolean.valueOf(map
                .get("public.attribute.visibility")));
        protectedAttributeVisibility.setSelected(Boolean.valueOf(map
                .get("protected.attribute.visibility")));
        packageAttributeVisibility.setSelected(Boolean.valueOf(map
                .get("package.attribute.visibility")));
        privateAttributeVisibility.setSelected(Boolean.valueOf(map
                .get("private.attribute.visibility")));
        publicOperationVisibility.setSelected(Boolean.valueOf(map
                .get("public.operation.visibility")));
        protectedOperationVisibility.setSelected(Boolean.valueOf(map
                .get("protected.operation.visibility")));
        packageOperationVisibility.setSelected(Boolean.valueOf(map
                .get("package.operation.visibility")));
        privateOperationVisibility.setSelected(Boolean.valueOf(map
                .get("private.operation.visibility")));
        associationNameDirectionVisibility.setSelected(Boolean.valueOf(map
                .get("association.name.direction.visibility")));
    }

}
