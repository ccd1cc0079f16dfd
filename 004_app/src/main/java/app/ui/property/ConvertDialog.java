/*
 * Shows a modal dialog that lists the elements to convert in a table, with hyperlink,
 * synchronization and copy-link options, and turns the confirmed choice into one compound EMF
 * command run as a background job. The constructor builds the table first, then the hyperlink,
 * sync and button panels; the sync panel reads both the table and the combo renderer, so that
 * order is needed. Pressing OK copies the selected rows and the option flags into fields, saves
 * the checkbox states to AppSettings and disposes the dialog. createJob then reads those fields
 * and hands each target to the subclass's appendCommands, which can call appendElementCommands.
 * elementMap caches the chosen child per row and is shared by the kind column and the sync-rule
 * lookup.
 */
package app.ui.property;

import app.ui.LabelProvider;

import com.google.common.collect.Iterables;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RootPaneContainer;
import javax.swing.SortOrder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.edit.provider.swing.ItemLabelProvider;
import net.dalvavo.emf.edit.provider.swing.ItemTableBuilder;
import net.dalvavo.emf.edit.provider.swing.ListComboBoxModel;
import net.dalvavo.emf.edit.provider.swing.TransactionalItemLabelProvider;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jomt.jview.DialogDecorator;
import net.dalvavo.model.extension.ExtensionFactory;
import net.dalvavo.model.extension.ExtensionPackage;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.HyperlinkUtil;
import net.dalvavo.model.extension.Synchronization;
import net.dalvavo.model.extension.SynchronizationRule;
import net.dalvavo.project.Facet;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import app.menu.handlers.CommandJob;
import app.menu.handlers.DiagramElements;

/**
 * Subclasses supply getChildren, which drives the kind column and the sync rules, and
 * appendCommands, which builds the edits for each confirmed target.
 */
public abstract class ConvertDialog extends JDialog implements ActionListener {

    private static final long SERIAL_VERSION = 8785507303075658578L;

    protected EditingDomain editingDomain;
    protected JTable table;

    private JCheckBox copyLinkCheckBox;
    private JCheckBox linkSourceToTargetCheckBox;
    private JCheckBox linkTargetToSourceCheckBox;

    private JCheckBox synchronizeCheckBox;
    private JComboBox<SynchronizationRule> syncRuleComboBox;
    private boolean copyLinkEnabled;
    private boolean linkSourceToTargetEnabled;
    private boolean linkTargetToSourceEnabled;
    private SynchronizationRule syncRule;
    protected Diagram diagram;
    /**
     * Set to one of the RESULT_ constants by actionPerformed; it stays 0 until a handled action
     * sets it.
     */
    private int result;

    public static final int RESULT_OK = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_CLOSED = -1;

    protected List<?> elements;
    /**
     * Maps a row object to its chosen child; filled lazily by getCachedChild and overwritten by
     * edits in the kind column.
     */
    protected Map<Object, Object> elementMap = new HashMap<>();

    private AdapterFactory adapterFactory;

    private ItemLabelProvider nameLabelProvider;

    private LabelProvider parentLabelProvider;

    private LabelProvider kindLabelProvider;
    private LabelProvider kindEditor;

    private LabelComboRenderer comboRenderer;

    /**
     * Copy of the rows selected when OK was pressed; null before that.
     */
    private List<Object> convertTargets;

    /**
     * initPanel runs inside this constructor, so subclass overrides of the create methods run
     * before the subclass's own field initializers have been applied.
     */
    public ConvertDialog(JFrame frame, List<?> elements,
            Diagram diagram) {
        super(frame, true);

        DialogDecorator.decorate((RootPaneContainer) this);

        this.diagram = diagram;
        this.elements = elements;

        initPanel();
    }

    @Override
    public void pack() {
        super.pack();

        DialogDecorator.adjustToScreen(this);
    }

    /**
     * Returns no children by default, which leaves every row without a child, hides the kind
     * column unless elements is empty, and gives collectSyncRules nothing to match.
     */
    protected List<?> getChildren(Object parent) {
        return Collections.emptyList();
    }

    protected Object getCachedChild(Object item) {
        // computeIfAbsent stores only non-null results, so a row whose getChildren list is empty
        // is looked up again on every call; for a non-empty list the first child becomes the
        // default choice.
        return elementMap.computeIfAbsent(item, key -> Iterables.getFirst(getChildren(key), null));
    }

    protected void setCachedChild(Object parent, Object child) {
        // Replaces the default first child; the kind column's setValue calls this when a cell edit
        // is committed.
        elementMap.put(parent, child);
    }

    protected void initPanel() {

        // Editing domain of the input diagram
        editingDomain = AdapterFactoryEditingDomain
                .getEditingDomainFor(diagram);
        // This adapter factory is shared by every label provider in the dialog and by getParent.
        adapterFactory = AdapterFactoryProvider
                .create(editingDomain, "net.dalvavo.StructureTree");

        Container contentPane = this.getContentPane();
        // The table must exist before createSyncPanel, which registers a selection listener on it
        // and reads its selected rows.
        contentPane.add(createTablePane(), BorderLayout.CENTER);

        JPanel panel = new JPanel(new BorderLayout());
        // createHyperlinkPanel must run before createSyncPanel because it creates comboRenderer,
        // which the sync combo box installs.
        panel.add(createHyperlinkPanel(), BorderLayout.NORTH);
        panel.add(createSyncPanel(), BorderLayout.CENTER);
        panel.add(createButtonPanel(), BorderLayout.SOUTH);

        contentPane.add(panel, BorderLayout.SOUTH);

        this.setTitle(getDialogTitle());

        pack();
    }

    protected JComponent createTablePane() {
        JScrollPane scrollPane;
        table = createTable();
        scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(IconCache
                .scale(500), IconCache.scale(145)));
        return scrollPane;
    }

    protected JTable createTable() {
        // Both providers are kept in fields so dispose can release them.
        nameLabelProvider = new ItemLabelProvider(adapterFactory,
                ProjectViewKeys.NAME_LABEL);
        // Precondition: the diagram's editing domain is a TransactionalEditingDomain, otherwise
        // this cast throws ClassCastException.
        parentLabelProvider = new TransactionalItemLabelProvider(
                (TransactionalEditingDomain) editingDomain,
                adapterFactory, TreeKeys.QUALIFIED_NAME);

        // The parent column maps each EObject row through getParent and labels the result with the
        // qualified-name key; name sorts first (priority 0) and parent second (priority 1).
        ItemTableBuilder builder = ItemTableBuilder
                .forDomain(editingDomain)
                .filter(new TreeFilter())
                .input(elements)
                .addColumn(TableColumns.column(
                        translate("projectview.table.header.parent.label"),
                        parentLabelProvider)
                                .map(EObject.class, this::getParent)
                                .sortOrder(SortOrder.UNSORTED).sortPriority(1).preferredWidth(
                                        IconCache
                                                .scale(100)))
                .addColumn(TableColumns.column(
                        translate("projectview.table.header.name.label"),
                        nameLabelProvider).sortOrder(
                                SortOrder.UNSORTED)
                                .sortPriority(0).preferredWidth(
                                        IconCache
                                                .scale(100)));

        // The kind column appears only when every element has at least one child; allMatch is also
        // true for an empty elements list, so the column is added in that case too.
        if (elements.stream().allMatch(p -> !getChildren(p).isEmpty())) {
            kindLabelProvider = new ItemLabelProvider(adapterFactory,
                    ProjectViewKeys.KIND_LABEL);
            kindEditor = ComboEditors.create(editingDomain,
                    adapterFactory, TreeKeys.QUALIFIED_NAME);
            // Kind sorts ascending at priority 3 and is editable through ComboColumn, whose values
            // live in elementMap.
            builder.addColumn(createColumn(
                    translate("projectview.table.header.kind.label"),
                    kindLabelProvider).sortOrder(
                            SortOrder.ASCENDING)
                    .sortPriority(3).preferredWidth(IconCache.scale(
                            100)));
        }

        JTable table;
        table = builder.build();

        // Dragging rows is turned off, and multiple intervals can be selected so any subset of
        // rows can be converted.
        table.setDragEnabled(false);

        table.getSelectionModel().setSelectionMode(
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // All rows start selected, so pressing OK at once converts every element, and the sync
        // rules start as the intersection over all rows.
        table.selectAll();

        return table;
    }

    protected JPanel createHyperlinkPanel() {

        // Kept in a field because createSyncPanel, called later, installs it as the combo renderer
        // and dispose releases it.
        comboRenderer = new LabelComboRenderer(new TransactionalItemLabelProvider(
                (TransactionalEditingDomain) editingDomain,
                adapterFactory, ProjectViewKeys.RULE_LABEL));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(BorderLayout.NORTH, createSourceToTargetCheckBox());
        panel.add(BorderLayout.SOUTH, createTargetToSourceCheckBox());
        panel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(Color.GRAY),
                        null),
                translate("ui.mindmap_topic_uml_convert_dialog.group.hyperlink.label")));
        return panel;
    }

    protected JPanel createSyncPanel() {
        int vgap = IconCache.scale(5);
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, vgap));

        synchronizeCheckBox = new JCheckBox(translate("ui.uml_dnd_convert_dialog.button.configure_sync.label"));
        // Restores the last saved synchronize state; actionPerformed writes it back on OK.
        synchronizeCheckBox.setSelected(
                AppSettings.store.getBoolean("convert_model.synchronize_source_to_target_model"));
        panel.add(synchronizeCheckBox);

        // The combo's backing list starts empty; updateSyncControls refills it in place, reaching
        // it again through ListComboBoxModel.getItems.
        BasicEList.FastCompare list = new BasicEList.FastCompare();

        syncRuleComboBox = new JComboBox<>(ListComboBoxModel.create(list));
        syncRuleComboBox.setRenderer(comboRenderer);
        panel.add(syncRuleComboBox);

        synchronizeCheckBox.addChangeListener(e -> updateSyncControls());
        // Ignoring adjusting events rebuilds the rule list once per finished selection change
        // rather than on each drag step.
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                updateSyncControls();
            }
        });
        // First fill, so the controls match the initial all-rows selection.
        updateSyncControls();

        return panel;
    }

    protected JPanel createButtonPanel() {

        copyLinkCheckBox = new JCheckBox(getCopyHyperlinkLabel());
        copyLinkCheckBox.setActionCommand("CopyToModel");
        copyLinkCheckBox.addActionListener(this);
        // Restores the saved copy-link state; OK writes it back.
        copyLinkCheckBox.setSelected(AppSettings.store
                .getBoolean("convert_model.copy_link_source_to_target_model"));

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton(
                translate("projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        JButton cancelButton = new JButton(
                translate("projectview.button.cancel.label"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // On macOS Cancel is placed before OK; elsewhere OK comes first.
        if (Resources.isMac()) {
            panel.add(cancelButton);
            panel.add(okButton);
        } else {
            panel.add(okButton);
            panel.add(cancelButton);
        }

        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(copyLinkCheckBox, BorderLayout.WEST);
        buttonPanel.add(panel, BorderLayout.EAST);

        return buttonPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Action commands are the strings set in createButtonPanel; any other command counts as
        // closed.
        if (e.getActionCommand().equals("OK")) {
            // Only the selected rows are taken. This is a copy, so later changes to elements do
            // not affect it.
            convertTargets = new ArrayList<>();
            Iterables.addAll(convertTargets, ObjectTableModel.getSelectedObjects(table));

            linkSourceToTargetEnabled = linkSourceToTargetCheckBox
                    .isSelected();
            linkTargetToSourceEnabled = linkTargetToSourceCheckBox
                    .isSelected();
            // A rule is kept only while the combo is enabled, that is when synchronize is checked
            // and at least one shared rule exists; otherwise syncRule is null and
            // appendElementCommands adds no synchronization.
            syncRule = syncRuleComboBox.isEnabled() ? (SynchronizationRule) syncRuleComboBox.getSelectedItem()
                    : null;
            copyLinkEnabled = copyLinkCheckBox.isSelected();
            result = RESULT_OK;
            AppSettings.store.setBoolean("convert_model.link_source_to_target_model",
                    linkSourceToTargetCheckBox.isSelected());
            AppSettings.store.setBoolean("convert_model.link_target_to_source_model",
                    linkTargetToSourceCheckBox.isSelected());
            AppSettings.store.setBoolean("convert_model.synchronize_source_to_target_model",
                    synchronizeCheckBox.isSelected());
            AppSettings.store.setBoolean("convert_model.copy_link_source_to_target_model",
                    copyLinkCheckBox.isSelected());

            // Persists the four checkbox states before closing, so the next dialog opens with
            // them.
            AppSettings.store.save();
            this.dispose();
        } else if (e.getActionCommand().equals("CANCEL")) {
            result = RESULT_CANCEL;
            this.dispose();
        } else if (e.getActionCommand().equals("CopyToModel")) {
            // Keeps copyLinkEnabled in step with the checkbox right away; OK reads the checkbox
            // again anyway.
            copyLinkEnabled = copyLinkCheckBox.isSelected();
        } else {
            result = RESULT_CLOSED;
            this.dispose();
        }
    }

    @Override
    public void dispose() {
        // Releases the table and every label provider this dialog created; the kind providers
        // exist only when the kind column was added, and comboRenderer only after
        // createHyperlinkPanel ran.
        ItemTableBuilder.release(table);
        nameLabelProvider.dispose();
        parentLabelProvider.dispose();
        if (kindLabelProvider != null) {
            kindLabelProvider.dispose();
        }
        if (kindEditor != null) {
            kindEditor.dispose();
        }
        if (comboRenderer != null) {
            comboRenderer.dispose();
        }
        super.dispose();
    }

    private boolean isCopyLinkEnabled() {
        return copyLinkEnabled;
    }

    private boolean isLinkTargetToSourceEnabled() {
        return linkTargetToSourceEnabled;
    }

    private boolean isLinkSourceToTargetEnabled() {
        return linkSourceToTargetEnabled;
    }

    protected static String translate(String key) {
        String value = Resources.messages()
                .getString(key);
        // Falls back to the key itself when no message is found, so a missing entry shows the key
        // text instead of null.
        if (value == null) {
            return key;
        }
        return value;
    }

    protected String getDialogTitle() {
        return translate("ui.mindmap_topic_uml_convert_dialog.title");
    }

    protected String getElementToModelLabel() {
        return translate("ui.uml_dnd_convert_dialog.button.diagram_element_to_model.label");
    }

    protected String getModelToElementLabel() {
        return translate("ui.uml_dnd_convert_dialog.button.model_to_diagram_element.label");
    }

    protected String getCopyHyperlinkLabel() {
        return translate("ui.uml_dnd_convert_dialog.button.copy_hyperlink_to_model.label");
    }

    private JComponent createTargetToSourceCheckBox() {
        linkTargetToSourceCheckBox = new JCheckBox(
                getElementToModelLabel());
        linkTargetToSourceCheckBox.setSelected(AppSettings.store
                .getBoolean("convert_model.link_target_to_source_model"));
        return linkTargetToSourceCheckBox;
    }

    private JComponent createSourceToTargetCheckBox() {
        linkSourceToTargetCheckBox = new JCheckBox(
                getModelToElementLabel());
        linkSourceToTargetCheckBox.setSelected(AppSettings.store
                .getBoolean("convert_model.link_source_to_target_model"));
        return linkSourceToTargetCheckBox;
    }

    private void updateSyncControls() {
        // Rebuilds the rule list in place, then refreshes the model so the combo shows the new
        // contents.
        ComboBoxModel model = syncRuleComboBox.getModel();
        List items = ListComboBoxModel.getItems(model);

        collectSyncRules(items, true);
        ((ListComboBoxModel) model).refresh();

        // With no shared rule both controls are disabled, so OK stores a null rule.
        if (items.isEmpty()) {
            synchronizeCheckBox.setEnabled(false);
            syncRuleComboBox.setEnabled(false);
        } else {
            synchronizeCheckBox.setEnabled(true);
            syncRuleComboBox.setEnabled(synchronizeCheckBox.isSelected());

            // If the previous choice is not among the new rules, the first one is picked; e.g.
            // rules {r1, r2} narrowing to {r2} moves the selection to r2.
            if (!items.contains(model.getSelectedItem())) {
                syncRuleComboBox.setSelectedIndex(0);
            }
        }
    }

    /**
     * Fills items with the rules common to every selected row that has an EObject child: the first
     * such row adds all its rules and each later one keeps only the shared ones via retainAll.
     * Rows without an EObject child are skipped and do not narrow the set; if none qualify, the
     * list stays empty.
     */
    private void collectSyncRules(List<SynchronizationRule> items, boolean sourceToTarget) {
        items.clear();

        boolean first = true;
        for (EObject source : Iterables.filter(ObjectTableModel.getSelectedObjects(table), EObject.class)) {
            // The row's chosen or default child is the other end of the rule lookup.
            Object target = getCachedChild(source);

            if (target instanceof EObject) {
                EObject from;
                EObject to;

                // With the flag true, the only value passed by updateSyncControls, the cached
                // child is passed as from and the row object as to.
                if (sourceToTarget) {
                    from = (EObject) target;
                    to = source;
                } else {
                    from = source;
                    to = (EObject) target;
                }
                // Rules are searched for this from/to pair across the editing domain's whole
                // resource set.
                EList<SynchronizationRule> list = SyncRules.findRules(adapterFactory,
                        editingDomain.getResourceSet(), from, to);
                if (first) {
                    first = false;
                    items.addAll(list);
                } else {
                    items.retainAll(list);
                }
            }
        }
    }

    /**
     * RESULT_OK, RESULT_CANCEL or RESULT_CLOSED after a handled action, 0 before any.
     */
    public int getResult() {
        return result;
    }

    /**
     * The list built when OK was pressed; null if OK was never pressed.
     */
    public List<?> getConvertTargets() {
        return convertTargets;
    }

    /**
     * creating convert process for run as background task
     */
    public Job createJob(TransactionalEditingDomain editingDomain,
            GeomPoint offset) {
        // Each target adds its edits to one compound command titled with the dialog title, and
        // unwrap hands over the single inner command when only one was appended. Must run after
        // OK, since convertTargets is null before that.
        CompoundCommand command = new CompoundCommand(this.getTitle());
        List<?> convertTargets = getConvertTargets();

        for (Object source : convertTargets) {
            appendCommands(editingDomain, command, source, offset);
        }
        return new CommandJob(editingDomain, command.unwrap());
    }

    /**
     * Adds the edits for one confirmed target; subclasses can reuse appendElementCommands for the
     * hyperlink, sync and copy-link parts.
     */
    protected abstract void appendCommands(EditingDomain editingDomain,
            CompoundCommand command, Object source, GeomPoint offset);

    public void appendElementCommands(EditingDomain editingDomain,
            CompoundCommand command, EObject source, DiagramElement node) {
        // The model element behind the diagram node is what gets synchronized and receives copied
        // links, while the node itself only gets a link from source.
        EObject modelElement = DiagramElements.getModelElement(node);

        // Source to target creates two hyperlinks from source, one to the node and one to its
        // model element; target to source creates one, from the model element back to source.
        if (isLinkSourceToTargetEnabled()) {
            appendHyperlink(editingDomain, command, source,
                    (EObject) node);
            appendHyperlink(editingDomain, command, source,
                    modelElement);
        }
        if (isLinkTargetToSourceEnabled()) {
            appendHyperlink(editingDomain, command, modelElement,
                    source);
        }
        // Uses the rule chosen on OK, with the model element as sync source and the dialog's
        // source as sync target.
        if (syncRule != null) {
            appendSynchronization(editingDomain, command, modelElement,
                    source, syncRule.getRule());
        }
        // Copies each of source's existing hyperlinks onto the model element, URI links and
        // element links alike.
        if (isCopyLinkEnabled()) {
            List<Hyperlink> links = HyperlinkUtil.findHyperlinks(source);

            if (!links.isEmpty()) {
                appendHyperlinks(editingDomain, command, links, modelElement);
            }
        }
    }

    private void appendHyperlink(EditingDomain editingDomain,
            CompoundCommand command, EObject source, EObject target) {
        // Each call creates a new Hyperlink and sets both ends through SetCommands, so the edits
        // take effect only when the compound command executes.
        Hyperlink link = ExtensionFactory.factory.createHyperlink();
        command.append(SetCommand.create(editingDomain, link,
                ExtensionPackage.Literals.HYPERLINK_SOURCE, source));
        command.append(SetCommand.create(editingDomain, link,
                ExtensionPackage.Literals.HYPERLINK_TARGET, target));
    }

    private void appendHyperlinkUri(EditingDomain editingDomain,
            CompoundCommand command, EObject source, URI uri) {
        Hyperlink link = ExtensionFactory.factory.createHyperlink();
        command.append(SetCommand.create(editingDomain, link,
                ExtensionPackage.Literals.HYPERLINK_SOURCE, source));
        command.append(SetCommand.create(editingDomain, link,
                ExtensionPackage.Literals.HYPERLINK_URI, uri));
    }

    private void appendSynchronization(EditingDomain editingDomain,
            CompoundCommand command, EObject source, EObject target,
            SynchronizationRule rule) {
        Synchronization synchronization = ExtensionFactory.factory
                .createSynchronization();
        command.append(SetCommand.create(this.editingDomain,
                synchronization, ExtensionPackage.Literals.SYNC_SOURCE,
                source));
        command.append(SetCommand.create(this.editingDomain,
                synchronization, ExtensionPackage.Literals.SYNC_TARGET,
                target));
        command.append(SetCommand.create(this.editingDomain,
                synchronization, ExtensionPackage.Literals.SYNC_RULE,
                rule));
    }

    /**
     * A link with both a URI and a target element yields two new links, one of each kind; a link
     * with neither yields none.
     */
    private void appendHyperlinks(EditingDomain editingDomain,
            CompoundCommand command, List<Hyperlink> hyperlinks,
            EObject target) {
        for (Hyperlink link : hyperlinks) {
            URI uri = link.getUri();
            if (uri != null) {
                appendHyperlinkUri(editingDomain, command, target, uri);
            }
            EObject sourceTarget = link.getTargetElement();
            if (sourceTarget != null) {
                appendHyperlink(editingDomain, command, target,
                        sourceTarget);
            }
        }
    }

    private ComboColumn createColumn(String header,
            LabelProvider labelProvider) {
        return (ComboColumn) new ComboColumn(labelProvider)
                .header(header);
    }

    /**
     * Get parent object. if parent of input object is not exist, return null.
     *
     */
    protected Object getParent(Object obj) {
        // Returns null when the adapter factory supplies no editing-domain item provider for obj.
        Object adapter = adapterFactory.adapt(obj,
                IEditingDomainItemProvider.class);
        if (adapter instanceof IEditingDomainItemProvider) {
            return ((IEditingDomainItemProvider) adapter)
                    .getParent(obj);
        }
        return null;
    }

    protected Boolean isOwnerType(Object object) {
        // Owners are UML packages and facets; findOwner stops at the first one it meets.
        return object instanceof org.eclipse.uml2.uml.Package
                || object instanceof Facet;
    }

    /**
     * get first package or facet owner object. if owner of input object is not
     * exist, return null.
     *
     */
    protected Object findOwner(Object obj) {
        // The 100000-step cap ends the walk with null if the parent chain loops or is very deep.
        int max = 100000;
        int count = 0;
        Object p = getParent(obj);
        // Starts from obj's parent, so obj itself is never returned even when it is a package or
        // facet.
        while (p != null) {
            if (isOwnerType(p)) {
                return p;
            }
            p = getParent(p);

            // for loop protection
            if (++count >= max) {
                return null;
            }
        }

        return null;
    }

    /**
     * A column whose values pass through valueMapper, the identity by default, and are drawn with
     * labelProvider.
     */
    class MappedColumn extends TableColumns.Column {

        protected LabelProvider labelProvider;
        protected Function<Object, Object> valueMapper = Function.identity();

        protected MappedColumn(LabelProvider labelProvider) {
            this.labelProvider = Objects.requireNonNull(
                    labelProvider, "labelProvider");
        }

        public Object getValue(CellContext context, Object object) {
            return mapObject(diagram);
        }

        public String getText(CellContext context, Object object) {
            return labelProvider.getText(getValue(context,
                    object));
        }

        public LabelProvider getLabelProvider() {
            return labelProvider;
        }

        public MappedColumn setLabelProvider(
                LabelProvider labelProvider) {
            this.labelProvider = Objects.requireNonNull(
                    labelProvider, "labelProvider");
            return this;
        }

        public Function<Object, Object> getValueMapper() {
            return valueMapper;
        }

        public MappedColumn setValueMapper(
                Function<Object, Object> valueMapper) {
            this.valueMapper = Objects.requireNonNull(valueMapper,
                    "valueMapper");
            return this;
        }

        /**
         * Wraps transform so values of other types map to null; e.g. with type EObject, a String
         * value gives null.
         */
        public <T> MappedColumn mapValue(Class<T> type,
                Function<T, Object> transform) {
            Objects.requireNonNull(transform, "valueMapper");

            return setValueMapper(obj -> {
                if (type.isInstance(obj)) {
                    return transform.apply(type.cast(obj));
                } else {
                    return null;
                }
            });
        }

        protected Object mapObject(Object object) {
            return valueMapper.apply(object);
        }

        protected TableCellRenderer createRenderer(
                CellContext context) {
            LabelCellRenderer renderer = new LabelCellRenderer(
                    labelProvider);
            renderer.setFormat(getFormat());
            return renderer;
        }
    }

    /**
     * Reads and writes its value through the dialog's child cache, so a choice made here is what
     * collectSyncRules and getCachedChild later return for that row.
     */
    private class ComboColumn extends TableColumns.Column implements
            ColumnSupport.Editable {

        protected LabelProvider labelProvider;

        protected ComboColumn(LabelProvider labelProvider) {
            this.labelProvider = Objects.requireNonNull(
                    labelProvider, "labelProvider");
        }

        protected TableCellRenderer createRenderer(
                CellContext context) {
            LabelCellRenderer renderer = new LabelCellRenderer(
                    labelProvider);
            renderer.setFormat(getFormat());
            return renderer;
        }

        protected TableCellEditor createEditor(CellContext context) {
            // Choices come from getChildren(null), which is empty in the default implementation.
            JComboBox<Object> combo = new JComboBox<>(getChildren(null)
                    .toArray(new Object[0]));
            combo.setRenderer(new LabelComboRenderer(labelProvider));
            return new DefaultCellEditor(combo);
        }

        public Object getValue(CellContext context, Object object) {
            Object child = getCachedChild(object);

            return child;
        }

        public String getText(CellContext context, Object object) {
            return labelProvider.getText(getValue(context,
                    object));
        }

        public void setValue(CellContext context, Object object, Object value) {
            // Stores the edited value as the row's child, replacing the default first child.
            setCachedChild(object, value);
        }
    }
}
