/*
 * Builds a modal dialog around a convert panel. It adds two link-direction check boxes and a
 * copy-hyperlink check box, all starting from saved settings, and records the user's choice when a
 * button fires. On OK the check states are copied into fields and written back to the settings, so
 * the next dialog starts with them. Callers then read the result, the flags and the convert
 * panel's mapping. convertElement and convertTopic turn a mapped package path into the UML package
 * found under the element's owner package in the project model.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.ui.property.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Dialog for converting hyperlinks on topics or diagram elements into links to
 * model elements. Check boxes choose the link directions and whether the
 * hyperlinks are copied to the model.
 */
@SuppressWarnings("serial")
public class MindmapTopicConvertDialog extends BaseDialog implements ActionListener {

    private static final long serialVersionUID = 8785507303075658578L;

    protected TopicConvertPanel convertPanel;
    private JCheckBox copyLinkCheck;
    private JCheckBox linkSourceCheck;
    private JCheckBox linkTargetCheck;
    private boolean copyToModel;
    /**
     * The link-direction flags are set only on OK, so they read false before then even when their
     * boxes start checked.
     */
    private boolean linkSourceToTarget;
    private boolean linkTargetToSource;

    protected Diagram diagram;
    /**
     * Stays 0, matching none of the constants below, until an action sets it.
     */
    private int result;
    public static final int RESULT_OK = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_CLOSED = -1;
    protected String label;
    protected Set elements;
    private EObject model;

    /**
     * Constructor creates Dialog.
     * 
     * @param parent
     *            - parent
     * @param model
     * @param elements
     *            - A set of elements to be converted
     * @param diagram
     *            - Diagram where the elements exists
     * @param dialogTitle
     *            - label passed to the convert panel
     */
    public MindmapTopicConvertDialog(JFrame parent, EObject model, Set elements, Diagram diagram, String dialogTitle) {
        // The fields are set before createConvertPanel, which passes them to the panel, and the
        // panel exists before initPanel lays it out; an override of createConvertPanel sees the
        // same order.
        super(parent, true);
        this.model = model;
        this.diagram = diagram;
        this.label = dialogTitle;
        this.elements = elements;
        createConvertPanel();
        initPanel();
    }

    public MindmapTopicConvertDialog(JFrame parent, Set elements, Diagram diagram, String dialogTitle) {
        // Passes a null model to the convert panel.
        this(parent, null, elements, diagram, dialogTitle);
    }

    /**
     * Initialize all swings components components
     */
    private void initPanel() {

        convertPanel.setPreferredSize(new Dimension(500, 150));

        JPanel panelLink = createMappingPanel();

        // The convert panel sits in the center with the hyperlink group below it; that block sits
        // above the row holding the copy box and the buttons.
        JPanel convertPanelWithLink = new JPanel(new BorderLayout());
        convertPanelWithLink.add(convertPanel, BorderLayout.CENTER);
        convertPanelWithLink.add(panelLink, BorderLayout.SOUTH);

        JPanel buttonPanel = createButtonPanel();

        JPanel completePanel = new JPanel(new BorderLayout());
        completePanel.add(BorderLayout.CENTER, convertPanelWithLink);
        completePanel.add(BorderLayout.SOUTH, buttonPanel);

        getContentPane().add(completePanel);

        setTitle(getDialogTitle());

        pack();
    }

    private JPanel createMappingPanel() {
        // The boxes are created before they are added; their labels call isAllTopicShapes, so
        // elements must already be set.
        initLinkSourceCheck();
        initLinkTargetCheck();

        // Two rows and as many columns as needed, so the two boxes stack vertically.
        JPanel panelLink = new JPanel(createGridLayout());
        addLinkSourceCheck(panelLink);
        addLinkTargetCheck(panelLink);

        JPanel panelLinkTitle = new JPanel(new BorderLayout());
        panelLinkTitle.add(panelLink, BorderLayout.CENTER);
        panelLinkTitle.setBorder(BorderFactory.createTitledBorder(
                new CompoundBorder(new LineBorder(Color.GRAY), null),
                localize("ui.mindmap_topic_uml_convert_dialog.group.hyperlink.label")));
        return panelLinkTitle;
    }

    private JPanel createButtonPanel() {
        // The box starts from the saved setting, but copyToModel is set only when the box is
        // toggled or OK is pressed.
        copyLinkCheck = new JCheckBox(getCopyLinkLabel());
        copyLinkCheck.setActionCommand("CopyToModel"); //$NON-NLS-1$
        copyLinkCheck.addActionListener(this);
        copyLinkCheck.setSelected(AppSettings.instance.getBoolean("convert_model.copy_link_source_to_target_model"));

        JPanel panelButton = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton done = new JButton(localize("projectview.button.ok.label"));
        done.setActionCommand("OK"); //$NON-NLS-1$
        done.addActionListener(this);

        JButton clear = new JButton(localize("projectview.button.cancel.label"));
        clear.setActionCommand("CANCEL"); //$NON-NLS-1$
        clear.addActionListener(this);

        if (Resources.isCancelButtonFirst()) {
            panelButton.add(clear);
            panelButton.add(done);
        } else {
            panelButton.add(done);
            panelButton.add(clear);
        }

        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(copyLinkCheck, BorderLayout.WEST);
        buttonPanel.add(panelButton, BorderLayout.EAST);
        return buttonPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("OK")) { //$NON-NLS-1$
            saveCheckStates();
            result = RESULT_OK;
            if (convertPanel.isSortable())
                dispose();
            // Saving the three boxes here makes the next dialog open with the same choices; Cancel
            // skips this, so the stored choices stay as they were.
            AppSettings.instance.setBoolean("convert_model.link_source_to_target_model", linkSourceCheck.isSelected());
            AppSettings.instance.setBoolean("convert_model.link_target_to_source_model", linkTargetCheck.isSelected());
            AppSettings.instance.setBoolean("convert_model.copy_link_source_to_target_model", copyLinkCheck.isSelected());
            AppSettings.instance.save();
        } else if (e.getActionCommand().equals("CANCEL")) { //$NON-NLS-1$
            result = RESULT_CANCEL;
            dispose();
        } else if (e.getActionCommand().equals("CopyToModel")) { //$NON-NLS-1$
            // Toggling the copy box updates only copyToModel; the direction flags wait for OK.
            this.copyToModel = copyLinkCheck.isSelected();
        } else {
            // Any other command counts as closing the dialog.
            result = RESULT_CLOSED;
            dispose();
        }
    }

    public boolean isCopyToModel() {
        return copyToModel;
    }

    public boolean isLinkTargetToSource() {
        return linkTargetToSource;
    }

    public boolean isLinkSourceToTarget() {
        return linkSourceToTarget;
    }

    /**
     * Falls back to the key itself when the bundle gives null.
     */
    protected static String localize(String key) {
        String message = Resources.getBundle().getString(key);
        if (message == null)
            return key;

        return message;
    }

    /**
     * Returns the dialog title. Subclasses may override it.
     */
    protected String getDialogTitle() {
        return localize("ui.mindmap_topic_uml_convert_dialog.title");
    }

    protected String getLinkTargetLabel() {
        // The topic wording is used only when every element is a topic shape.
        if (isAllTopicShapes()) {
            return localize("ui.uml_dnd_convert_dialog.button.element_to_topic.label");
        }
        return localize("ui.uml_dnd_convert_dialog.button.diagram_element_to_model.label");
    }

    protected String getLinkSourceLabel() {
        if (isAllTopicShapes()) {
            return localize("ui.uml_dnd_convert_dialog.button.topic_to_element.label");
        }
        return localize("ui.uml_dnd_convert_dialog.button.model_to_diagram_element.label");
    }

    protected void createConvertPanel() {
        convertPanel = new TopicConvertPanel(model, elements, diagram, label);
    }

    private void addLinkTargetCheck(JPanel panel) {
        panel.add(linkTargetCheck);
    }

    private void initLinkTargetCheck() {
        linkTargetCheck = new JCheckBox(getLinkTargetLabel());
        linkTargetCheck.setSelected(AppSettings.instance.getBoolean("convert_model.link_target_to_source_model"));
    }

    private GridLayout createGridLayout() {
        return new GridLayout(2, 0);
    }

    private void addLinkSourceCheck(JPanel panel) {
        panel.add(linkSourceCheck);
    }

    private void initLinkSourceCheck() {
        linkSourceCheck = new JCheckBox(getLinkSourceLabel());
        linkSourceCheck.setSelected(AppSettings.instance.getBoolean("convert_model.link_source_to_target_model"));
    }

    protected String getCopyLinkLabel() {
        return localize("ui.uml_dnd_convert_dialog.button.copy_hyperlink_to_model.label");
    }

    private void saveCheckStates() {
        linkSourceToTarget = linkSourceCheck.isSelected();
        linkTargetToSource = linkTargetCheck.isSelected();
        copyToModel = copyLinkCheck.isSelected();
    }

    public int getResult() {
        return this.result;
    }

    /**
     * The item list and the element-to-path map both come from the convert panel; convertElement
     * and convertTopic read the path map.
     */
    public List<Object> getMappedItems() {
        return convertPanel.getItemList();
    }

    public Map getMapping() {
        return convertPanel.getNameToPackageMap();
    }

    /**
     * An empty set counts as all topic shapes and returns true.
     */
    protected boolean isAllTopicShapes() {
        for (Object o : elements) {
            if (!(o instanceof MMTopicShape)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks up the package path the panel mapped for this element, prefixes the label of the
     * element's owner package, and walks that qualified path down from the owner; the result is
     * null when any step fails to match.
     */
    public org.eclipse.uml2.uml.Package convertElement(EObject e) {
        final Object nameToPackageMap = getMapping().get(e); // path of package
        String name = (String) nameToPackageMap;
        EObject rootPackage = resolveTarget(e);
        return findPackage(rootPackage, qualifyName(name, rootPackage));
    }

    /**
     * Performs the same path lookup as convertElement, for a topic shape.
     */
    public org.eclipse.uml2.uml.Package convertTopic(MMTopicShape ts) {
        final Object nameToPackageMap = getMapping().get(ts); // path of package
        String name = (String) nameToPackageMap;
        EObject rootPackage = resolveTarget(ts);
        return findPackage(rootPackage, qualifyName(name, rootPackage));
    }

    private String qualifyName(String name, EObject rootPackage) {
        // Only a UML package owner adds a prefix; with any other owner the name stays unqualified
        // and findPackage returns null anyway.
        if (rootPackage instanceof org.eclipse.uml2.uml.Package) {
            name = ((org.eclipse.uml2.uml.Package) rootPackage).getLabel() + "::" + name;
        }
        return name;
    }

    private EObject resolveTarget(EObject topic) {
        // The convert panel searches for the owner package starting from the current project's
        // model.
        EObject rootPackage = convertPanel.findOwnerPackage(AppRegistry.instance.getProject().model, topic);
        return rootPackage;
    }

    /**
     * Walks a qualified path. For example, with Root::a::b and an owner named Root, the first
     * segment must equal the owner's name, with a null name compared as empty. Each step then
     * checks the current package's name against its segment and moves to the member package named
     * by the next segment, ending at b.
     */
    private org.eclipse.uml2.uml.Package findPackage(EObject rootPackage, String name) {
        String[] split = name.split("::");
        if (split == null || split.length == 0) {
            return null;
        }
        org.eclipse.uml2.uml.Package parent = null;
        if (rootPackage instanceof org.eclipse.uml2.uml.Package) {
            if (Objects
                    .toString(((org.eclipse.uml2.uml.Package) rootPackage).getName(), "")
                    .equals(split[0])) {
                parent = (org.eclipse.uml2.uml.Package) rootPackage;
            } else {
                return null;
            }
        } else {
            return null;
        }

        for (int i = 0; i < split.length - 1; i++) {
            if (parent == null || !(parent.getName().equals(split[i]))) {
                return null;
            }
            // getMember here matches names case-sensitively and only among packages; a missing
            // member makes parent null, so the next step returns null, or the last step returns
            // that null.
            parent = (org.eclipse.uml2.uml.Package) parent.getMember(split[i + 1], false, UMLPackage.Literals.PACKAGE);
        }
        return parent;
    }
}
