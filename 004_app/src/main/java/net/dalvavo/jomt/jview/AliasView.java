/*
 * Shows project model elements in a tree table with a type column and two alias columns, and
 * rebuilds it each time a ProjectView becomes the selected view. Selection flows from
 * onSelectionChanged through refreshAliases into initView. initView drops the previous table and
 * renderer, builds a new table, adds the shared decorators, keeps the three non-tree columns and
 * wires the editor peer, handler and toolbar buttons. onChange then adds the decorator groups and
 * shows or hides the kept columns according to application settings. Both decorator collections
 * are static, built lazily and shared by every instance, and onChange, getObjectAt and
 * isSyncEnabled rely on initView having already run.
 */
package net.dalvavo.jomt.jview;

import net.dalvavo.golf.widget.FileChooser;
import net.dalvavo.emf.edit.provider.swing.ElementTableModel;
import app.ui.property.AppContext;
import app.ui.property.AppSettings;
import app.ui.property.AbstractView;
import app.ui.property.AdapterFactoryProvider;
import common.BaseRenderer;
import net.dalvavo.emf.edit.provider.swing.ColumnFactory;
import common.ContentAccessor;
import net.dalvavo.jomt.jview.swing.ContentPanel;
import common.Decorator;
import common.DecoratorFactory;
import common.DecoratorGroups;
import common.DecoratorProvider;
import app.ui.property.DependencyUtil2;
import app.ui.property.FeatureUtil;
import common.LinkUtil;
import app.ui.property.PropertyMapper;
import app.ui.property.Resources;
import net.dalvavo.emf.edit.provider.swing.TableSupport;
import common.TreeColumnFactory;
import common.TreeHandler;
import app.ui.property.TreeListener;
import common.ValueSource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ToolBarUI;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.emf.edit.provider.swing.SwingProviders;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.golf.widget.DiagramPanel;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jomt.jutil.NameUtil;
import net.dalvavo.jomt.jutil.WidgetFactory;
import net.dalvavo.jomt.jview.swing.ElementTreeEditorPeer;
import net.dalvavo.jomt.jview.swing.FileDialogWrapper;
import net.dalvavo.jomt.jview.swing.ModelTreeRenderer;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectManager;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.View;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IDisposable;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.ParameterableElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Its content is empty until a ProjectView is selected, and whether it is shown at all is decided
 * by isVisible.
 */
@View
@Context(id = "ui.view.project.AliasView")
public class AliasView extends ModelTreeView{
    //Component
    protected JButton filterButton = null;
    /**
     * Created in initView and read by isSyncEnabled, so that method throws a NullPointerException
     * if called before the first build.
     */
    protected JToggleButton syncButton = null;
    /**
     * Right-aligned with zero gaps, and also used by the toolbar's updateUI override, which puts
     * it back when a look-and-feel change leaves the toolbar with no layout.
     */
    private FlowLayout toolBarLayout = new FlowLayout(FlowLayout.RIGHT, 0, 0);

    /**
     * Resolved once, when the class loads. Index 0 names the tree column and indices 1 to 3 name
     * the type, alias1 and alias2 columns, so initView needs at least four entries or it throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] columnNames = loadColumnNames("projectview.alias.columns");

    /**
     * Setting key that gives the sync toggle its initial selected state when initView creates it.
     */
    public static final String SYNC_WITH_DIAGRAM_SELECTION_KEY = "ui.alias.group.basic.sync_with_diagram_selection";

    /**
     * The three toggleable columns are kept here because, once updateColumns has taken one out of
     * the column model, these fields are the only way to add it back.
     */
    private TableColumn typeColumn;
    private TableColumn alias1Column;
    private TableColumn alias2Column;

    /**
     * Replaced on every initView and released both when the selection becomes null and in remove.
     */
    private ElementTreeView aliasTable;
    /**
     * Built over the current table's handler. If it implements IDisposable it is disposed before
     * being replaced and again in remove.
     */
    private ModelTreeRenderer aliasViewer;

    /**
     * Passes null to the superclass. The table and content panel are only built later, when a
     * ProjectView is selected.
     */
    public AliasView() {
        super(null);
    }

    @Evaluate
    public boolean isVisible() {
        return AppSettings.instance.getBoolean("basic.editor.show_alias_view");
    }

    /**
     * A null view releases the current table but leaves the fields set. A non-null view goes on to
     * refreshAliases, which ignores every view that is not a ProjectView.
     */
    @Override
    public void onSelectionChanged(AbstractView view) {
        super.onSelectionChanged(view);
        if (view != null) {
            refreshAliases(view);
        } else {
            TableSupport.release(aliasTable);
        }
    }

    private void refreshAliases(AbstractView view) {
        // Any other view type leaves the current table and its content unchanged.
        if (!(view instanceof ProjectView)) {
            return;
        }
        ProjectView projectView = (ProjectView) view;
        // The project's ModelEvent is passed both to setModel and to initView, where it serves as
        // the ElementFilter that supplies the editing domain. setModel must run first.
        ModelEvent modelEvent = projectView.getProject().modelEvent;
        setModel(modelEvent);
        initView(projectView, modelEvent);
    }

    /**
     * Everything below follows from the filter's editing domain: the project is looked up from the
     * domain's resource set, and the adapter factory is looked up by the "net.dalvavo.AliasTree"
     * id.
     */
    private void initView(ProjectView projectView, ElementFilter filter) {

        EditingDomain domain = filter.getDomain();
        Project project = ProjectManager.findProject(domain.getResourceSet());

        AdapterFactory aliasFactory = AdapterFactoryProvider.getFactory(domain, "net.dalvavo.AliasTree");

        AliasTableModel aliasTreeModel = new AliasTableModel();
        // The listener and the table model are created before the old table is released, so the
        // new table is built from objects that do not depend on the previous one.
        TreeListener listener = new TreeListener(TableSupport.create(domain, aliasFactory, aliasTreeModel));

        // Releases the previous table and disposes the previous renderer before replacing them, so
        // that repeated selections do not leave old ones attached to the domain.
        if (aliasTable != null) {
            TableSupport.release(aliasTable);
        }
        if (aliasViewer instanceof IDisposable) {
            ((IDisposable) aliasViewer).dispose();
        }
        // The order of the addColumn calls fixes the model indices: 0 is the tree column (width
        // 100), 1 the type text from AliasTextRenderer, and 2 and 3 the values named alias1 and
        // alias2 (width 10 each).
        aliasTable = TableSupport.forDomain(domain)
                        .withFactory(aliasFactory)
                        .withListener(listener)
                        .addColumn(TreeColumnFactory.create(columnNames[0]).width(100))
                        .addColumn(ColumnFactory.create(columnNames[1], new AliasTextRenderer()).width(10))
                        .addColumn(ColumnFactory.withValue(columnNames[2], ValueSource.of("alias1")).width(10))
                        .addColumn(ColumnFactory.withValue(columnNames[3], ValueSource.of("alias2")).width(10))
                        .withProject(project)
                        .setFlag(true)
                        .build(aliasTreeModel);

        // Must run after build, because applyDecorators reads the decorator target from
        // aliasTable.
        applyDecorators();

        // Indices 1 to 3 match the addColumn order above. Index 0, the tree column, is never kept
        // and so can never be hidden.
        TableColumnModel columnModel = aliasTable.getColumnModel();
        typeColumn = columnModel.getColumn(1);
        alias1Column = columnModel.getColumn(2);
        alias2Column = columnModel.getColumn(3);

        // The peer wraps the new table. attachEditor makes it the editor that updateColumns,
        // hasColumn and getObjectAt fetch through getEditor() and cast back to reach the table.
        ElementTreeEditorPeer peer = new ElementTreeEditorPeer(aliasTable);

        aliasTable.setAutoscrolls(true);

        attachEditor(peer);
        // The handler is cast to TreeHandler, so a handler of any other type throws a
        // ClassCastException here.
        ModelHandler handler = aliasTable.getHandler();
        setHandler((TreeHandler) handler);

        aliasViewer = new ModelTreeRenderer(handler);

        //filter button
        filterButton = new JButton();
        // Clicks are sent to the project view with the command "FILTER". This class adds no
        // handler of its own.
        filterButton.addActionListener(projectView);
        filterButton.setActionCommand("FILTER");
        ImageIcon imageIcon = NameUtil.loadIcon(getString("projectview.button.alias.filter.image"));
        filterButton.setIcon(imageIcon);
        filterButton.setToolTipText(getLocalizedString("projectview.alias.filter_button.label"));

        ImageIcon syncIcon = NameUtil.loadIcon(getString("projectview.button.sync_aliasview_with_diagram_selection.image"));
        // The toggle starts from the saved setting. Its state is then read through isSyncEnabled,
        // and its clicks also go to the project view, with the command "Check".
        syncButton = new JToggleButton(syncIcon, AppSettings.instance.getBoolean(SYNC_WITH_DIAGRAM_SELECTION_KEY));
        syncButton.setToolTipText(getLocalizedString("projectview.view.sync_aliasview_with_diagram_selection.label"));
        syncButton.addActionListener(projectView);
        syncButton.setActionCommand("Check");

        // Both buttons must exist by now, because createToolBar adds syncButton and filterButton
        // to the toolbar.
        JSplitPane splitPane = createSplitPane(aliasTable);

        setContentPanel(new ContentPanel(splitPane));

        // The UI is refreshed last, after the table has been placed in the new content panel.
        aliasTable.updateUI();

    }

    /**
     * The static syncDecorators list is built on first use and added to the decorator provider of
     * each new table, so every table built by any instance gets the same decorator objects.
     */
    private void applyDecorators() {
        final DecoratorProvider decoratorProvider = SwingProviders
                        .getProvider(aliasTable.getDecoratorTarget());
        if (syncDecorators == null) {
            initDecorators();
        }
        decoratorProvider.add(syncDecorators);
    }

    /**
     * Builds two decorators. The first exposes the children of any EObject through
     * ContentAccessor. The second follows owned template signature, then owned parameter, then
     * parametered element, from a NamedElement to NamedElements, so template parameters show up
     * under their owner.
     */
    private void initDecorators() {
        syncDecorators = new ArrayList<>();

        // add default decorators
        syncDecorators.add(DecoratorFactory.createWithChildren(
                        EcorePackage.Literals.EOBJECT, EObject.class,
                        ContentAccessor::getChildren).createContentDecorator());

        syncDecorators.add(DecoratorGroups.create(FeatureUtil.newPath()
                        .addStep(UMLPackage.Literals.TEMPLATEABLE_ELEMENT__OWNED_TEMPLATE_SIGNATURE)
                        .addStep(UMLPackage.Literals.TEMPLATE_SIGNATURE__OWNED_PARAMETER)
                        .addStep(UMLPackage.Literals.TEMPLATE_PARAMETER__PARAMETERED_ELEMENT)
                        .build(),
                        UMLPackage.Literals.NAMED_ELEMENT, UMLPackage.Literals.NAMED_ELEMENT)
                        .createContentDecorator());

    }

    /**
     * The split is vertical, so the left component is the top pane (the toolbar panel) and the
     * right component is the bottom pane (the scrolled table). The zero minimum size lets the
     * divider collapse the toolbar completely, and one-touch expansion adds buttons that do this.
     */
    private JSplitPane createSplitPane(Component component) {
        final JScrollPane scrollPane = new JScrollPane(component);

        Component toolBar = createToolBar();
        JPanel toolBarPanel = new JPanel(new BorderLayout());
        toolBarPanel.add(toolBar, BorderLayout.CENTER);
        toolBarPanel.setMinimumSize(new Dimension(0, 0));

        final JSplitPane splitPane = new JSplitPane();
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setDividerLocation(0.0);
        splitPane.setRightComponent(scrollPane);
        splitPane.setLeftComponent(toolBarPanel);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(8);
        return splitPane;
    }

    private Component createToolBar() {

        // The override reinstalls the look-and-feel UI from UIManager. If that leaves no layout,
        // it puts the shared right-aligned FlowLayout back with zero gaps, then invalidates the
        // toolbar so it is laid out again.
        JToolBar toolBar = new JToolBar() {
            private static final long serialVersionUID = -3866855134882501215L;

            @Override
            public void updateUI() {
                setUI((ToolBarUI) UIManager.getUI(this));
                if (getLayout() == null) {
                    toolBarLayout.setHgap(0);
                    toolBarLayout.setVgap(0);
                    setLayout(toolBarLayout);
                }
                invalidate();
            }
        };

        // Set explicitly as well, so the toolbar uses the right-aligned layout from the start,
        // whatever layout its UI installed.
        toolBar.setLayout(toolBarLayout);
        toolBar.setFloatable(false);
        toolBar.setBorder(null);
        toolBar.add(syncButton);
        toolBar.add(filterButton);
        return toolBar;
    }

    /**
     * The key names an array of further resource keys, and each of those is looked up again to get
     * its display text. For example, the array ["a", "b"] yields [getString("a"), getString("b")].
     * An empty array yields an empty result.
     */
    private static String[] loadColumnNames(String resourceKeys) {
        String[] resources = Resources.getInstance().getStringArray(
                        resourceKeys);
        List<String> columnNames = new ArrayList<>();
        for (int i = 0; i < resources.length; i++) {
            columnNames.add(Resources.getInstance().getString(resources[i]));
        }
        return columnNames.toArray(new String[columnNames.size()]);
    }

    /**
     * Groups are applied before the columns are updated, and both rely on the table and editor
     * peer that initView created.
     */
    @Override
    public void onChange() {
        applyGroupDecorators();
        updateColumns();
    }

    /**
     * Static and filled lazily without synchronization, so every AliasView instance adds these
     * same lists to its own table's provider.
     */
    private static List<Decorator> syncDecorators = null;
    /**
     * Maps each setting key to its decorators. The key serves both as the map key and as the
     * AppSettings boolean that switches the group on or off.
     */
    private static Map<String, Collection<Decorator>> groupDecorators = null;

    /**
     * Each group is first added and then removed again if its setting is false, so only enabled
     * groups stay on the provider. For example, with "ui.alias.group.basic.class" set to false,
     * the class decorator is added and immediately removed. Groups are visited in HashMap order,
     * which is unspecified.
     */
    private void applyGroupDecorators() {
        DecoratorProvider decoratorProvider = SwingProviders
                        .getProvider(aliasTable
                                        .getDecoratorTarget());
        if (groupDecorators == null) {
            initGroupDecorators();
        }
        for (String groupName : groupDecorators.keySet()) {
            Collection<Decorator> decorators = groupDecorators
                            .get(groupName);
            decoratorProvider.add(decorators);
            if (!AppSettings.instance.getBoolean(groupName)) {
                decoratorProvider.remove(decorators);
            }
        }
    }

    /**
     * Each entry wraps one content decorator. create lists the element types to show under a
     * parent type, and createMatching shows instances of a Java class under the parent type when
     * they pass the given predicate.
     */
    private static void initGroupDecorators() {
        groupDecorators = new HashMap<>();

        /*
         * Model
         */
        groupDecorators.put("ui.alias.group.basic.model", Arrays.asList(DecoratorFactory
                        .create(
                                        DIPackage.Literals.DIAGRAM,
                                        Arrays.asList(JmodelPackage.Literals.MODEL))
                        .createContentDecorator()));

        /*
         * Package
         */
        groupDecorators.put("ui.alias.group.basic.package", Arrays.asList(DecoratorFactory
                        .create(
                                        DIPackage.Literals.DIAGRAM,
                                        Arrays.asList(JmodelPackage.Literals.PACKAGE))
                        .createContentDecorator()));

        // Uses createFor with EObject as the parent type, so diagrams are listed under any element
        // rather than under a particular metaclass.
        groupDecorators.put("ui.alias.group.basic.diagram", Arrays.asList(DecoratorFactory
                        .createFor(
                                        EcorePackage.Literals.EOBJECT,
                                        Arrays.asList(DIPackage.Literals.DIAGRAM))
                        .createContentDecorator()));

        /*
         * Class
         */
        groupDecorators.put("ui.alias.group.basic.class", Arrays.asList(DecoratorFactory
                        .create(
                                        UMLPackage.Literals.NAMESPACE,
                                        Arrays.asList(UMLPackage.Literals.CLASS,
                                                        UMLPackage.Literals.INTERFACE,
                                                        UMLPackage.Literals.ACTOR,
                                                        UMLPackage.Literals.ASSOCIATION_CLASS))
                        .createContentDecorator()));

        groupDecorators.put("ui.alias.group.basic.data_type",
                        Arrays.asList(DecoratorFactory
                                        .create(UMLPackage.Literals.NAMESPACE,
                                                        Arrays.asList(UMLPackage.Literals.DATA_TYPE))
                                        .createContentDecorator()));

        groupDecorators.put("ui.alias.group.basic.primitive_type",
                        Arrays.asList(DecoratorFactory
                                        .create(UMLPackage.Literals.NAMESPACE,
                                                        Arrays.asList(UMLPackage.Literals.PRIMITIVE_TYPE))
                                        .createContentDecorator()));

        groupDecorators.put("ui.alias.group.basic.enumeration",
                        Arrays.asList(DecoratorFactory
                                        .create(UMLPackage.Literals.NAMESPACE,
                                                        Arrays.asList(UMLPackage.Literals.ENUMERATION))
                                        .createContentDecorator()));

        // Only properties with no association are shown here. The "roll" group below takes the
        // complementary case, so each property belongs to exactly one of the two groups.
        groupDecorators.put("ui.alias.group.basic.attribute",
                        Arrays.asList(DecoratorFactory
                                        .createMatching(UMLPackage.Literals.CLASSIFIER,
                                                        Property.class,
                                                        p -> p.getAssociation() == null)
                                        .createContentDecorator()));

        groupDecorators.put("ui.alias.group.basic.operation",
                        Arrays.asList(DecoratorFactory
                                        .create(UMLPackage.Literals.CLASSIFIER,
                                                        Arrays.asList(UMLPackage.Literals.OPERATION))
                                        .createContentDecorator()));

        groupDecorators.put("ui.alias.group.basic.enumeration_literal",
                        Arrays.asList(DecoratorFactory
                                        .create(UMLPackage.Literals.ENUMERATION,
                                                        Arrays.asList(UMLPackage.Literals.ENUMERATION_LITERAL))
                                        .createContentDecorator()));

        groupDecorators.put("ui.alias.group.basic.parameter", Arrays.asList(DecoratorFactory
                        .create(
                                        UMLPackage.Literals.OPERATION,
                                        Arrays.asList(UMLPackage.Literals.PARAMETER))
                        .createContentDecorator()));

        // A parameterable element counts as a template parameter only when getTemplateParameter()
        // returns a non-null value.
        groupDecorators.put("ui.alias.group.basic.template_parameter", Arrays.asList(DecoratorFactory
                        .createMatching(
                                        UMLPackage.Literals.CLASSIFIER,
                                        ParameterableElement.class,
                                        p -> p.getTemplateParameter() != null)
                        .createContentDecorator()));

        /*
         * Relationship
         */
        groupDecorators.put("ui.alias.group.basic.association", Arrays.asList(DecoratorFactory
                        .create(
                                        UMLPackage.Literals.NAMESPACE,
                                        Arrays.asList(UMLPackage.Literals.ASSOCIATION))
                        .createContentDecorator()));

        // Properties that do have an association, the counterpart of the attribute group.
        groupDecorators.put("ui.alias.group.basic.roll", Arrays.asList(DecoratorFactory
                        .createMatching(
                                        UMLPackage.Literals.CLASSIFIER,
                                        Property.class,
                                        p -> p.getAssociation() != null)
                        .createContentDecorator()));

        // The parent type here is PROPERTY, so qualifiers are shown under their owning property,
        // filtered by PropertyMapper.isQualified.
        groupDecorators.put("ui.alias.group.basic.qualifier", Arrays.asList(DecoratorFactory
                        .createMatching(
                                        UMLPackage.Literals.PROPERTY, Property.class, p -> PropertyMapper.isQualified(p))
                        .createContentDecorator()));

        groupDecorators.put("ui.alias.group.basic.generalization",
                        Arrays.asList(DecoratorFactory
                                        .create(UMLPackage.Literals.NAMESPACE,
                                                        Arrays.asList(UMLPackage.Literals.GENERALIZATION))
                                        .createContentDecorator()));

        groupDecorators.put("ui.alias.group.basic.usage", Arrays.asList(DecoratorFactory
                        .create(
                                        UMLPackage.Literals.NAMESPACE,
                                        Arrays.asList(UMLPackage.Literals.USAGE))
                        .createContentDecorator()));

        groupDecorators.put("ui.alias.group.basic.realization",
                        Arrays.asList(DecoratorFactory
                                        .create(UMLPackage.Literals.NAMESPACE,
                                                        Arrays.asList(UMLPackage.Literals.INTERFACE_REALIZATION))
                                        .createContentDecorator()));

        groupDecorators.put("ui.alias.group.basic.dependency",
                        Arrays.asList(DecoratorFactory
                                        .create(UMLPackage.Literals.NAMESPACE,
                                                        Arrays.asList(UMLPackage.Literals.DEPENDENCY))
                                        .createContentDecorator()));

        // The object and link groups split instance specifications with LinkUtil.isLink, so each
        // instance lands in exactly one of them.
        groupDecorators.put("ui.alias.group.basic.object", Arrays.asList(DecoratorFactory
                        .createMatching(
                                        UMLPackage.Literals.NAMESPACE,
                                        InstanceSpecification.class,
                                        o -> !LinkUtil
                                                        .isLink(o))
                        .createContentDecorator()));

        groupDecorators.put("ui.alias.group.basic.link", Arrays.asList(DecoratorFactory
                        .createMatching(
                                        UMLPackage.Literals.NAMESPACE,
                                        InstanceSpecification.class,
                                        o -> LinkUtil.isLink(o))
                        .createContentDecorator()));

        /*
         * UseCase
         */
        groupDecorators.put("ui.alias.group.basic.usecase", Arrays.asList(DecoratorFactory
                        .create(
                                        UMLPackage.Literals.NAMESPACE,
                                        Arrays.asList(UMLPackage.Literals.USE_CASE))
                        .createContentDecorator()));

        groupDecorators.put("ui.alias.group.basic.extend", Arrays.asList(DecoratorFactory
                        .create(
                                        UMLPackage.Literals.USE_CASE,
                                        Arrays.asList(UMLPackage.Literals.EXTEND))
                        .createContentDecorator()));

        groupDecorators.put("ui.alias.group.basic.include", Arrays.asList(DecoratorFactory
                        .create(
                                        UMLPackage.Literals.USE_CASE,
                                        Arrays.asList(UMLPackage.Literals.INCLUDE))
                        .createContentDecorator()));

        groupDecorators.put("ui.alias.group.basic.extension_point",
                        Arrays.asList(DecoratorFactory
                                        .create(UMLPackage.Literals.USE_CASE,
                                                        Arrays.asList(UMLPackage.Literals.EXTENSION_POINT))
                                        .createContentDecorator()));
        /*
         * Else
         */
        groupDecorators.put("ui.alias.group.basic.note", Arrays.asList(DecoratorFactory
                        .create(
                                        UMLPackage.Literals.NAMESPACE,
                                        Arrays.asList(UMLPackage.Literals.COMMENT))
                        .createContentDecorator()));

        groupDecorators.put("ui.alias.group.basic.text", Arrays.asList(DecoratorFactory
                        .create(
                                        DIPackage.Literals.DIAGRAM,
                                        Arrays.asList(JmodelPackage.Literals.TEXT))
                        .createContentDecorator()));
    }

    /**
     * For each of the three settings, the column is added back if the setting is on and the column
     * is missing, and removed if the setting is off and the column is present. The hasColumn check
     * prevents adding a column twice. For example, turning column_alias1 off removes alias1Column,
     * and turning it back on adds the same kept column again.
     */
    private void updateColumns() {
        ElementTreeView treeView = (ElementTreeView) ((ElementTreeEditorPeer) getEditor())
                        .getComponent();

        if (AppSettings.instance.getBoolean("ui.alias.group.basic.column_type")) {
            if (!hasColumn(typeColumn)) {
                treeView.addColumn(typeColumn);
            }
        } else {
            if (hasColumn(typeColumn)) {
                treeView.removeColumn(typeColumn);
            }
        }

        if (AppSettings.instance.getBoolean("ui.alias.group.basic.column_alias1")) {
            if (!hasColumn(alias1Column)) {
                treeView.addColumn(alias1Column);
            }
        } else {
            if (hasColumn(alias1Column)) {
                treeView.removeColumn(alias1Column);
            }
        }

        if (AppSettings.instance.getBoolean("ui.alias.group.basic.column_alias2")) {
            if (!hasColumn(alias2Column)) {
                treeView.addColumn(alias2Column);
            }
        } else {
            if (hasColumn(alias2Column)) {
                treeView.removeColumn(alias2Column);
            }
        }
    }

    /**
     * Compares by identity against the columns now in the editor peer's table, so only the exact
     * objects kept by initView are found.
     */
    private boolean hasColumn(TableColumn column) {
        Enumeration<TableColumn> columns = ((ElementTreeView)((ElementTreeEditorPeer) getEditor()).getComponent()).getColumnModel()
                        .getColumns();
        while (columns.hasMoreElements()) {
            if (columns.nextElement() == column) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns Localized String
     */
    protected static String getLocalizedString(String key) {
        // Does the same lookup as getString, but is static and protected.
        return Resources.getInstance().getString(key);
    }


    @Override
    public String getTitle() {
        return getString("projectview.view.alias.label");

    }

    @Override
    public String getTooltip() {
        return getString("projectview.view.alias.tooltip");
    }

    private String getString(String key) {
        return Resources.getInstance().getString(key);
    }

    /**
     * Shows a file chooser for the current diagram editor.
     * @return whether the chooser's result is 1
     */
    public static boolean isSingleSelected() {
        // Casts the current diagram view's editor to DiagramPanel and creates a chooser for it
        // through WidgetFactory. After chooseFile, the chooser is cast to FileDialogWrapper to
        // read its result, and every result other than 1 gives false.
        DiagramPanel diagramPanel = (DiagramPanel) AppContext.diagramView
                        .getCurrent().getEditor();
        FileChooser fileChooser = WidgetFactory.getInstance().create(diagramPanel);
        fileChooser.chooseFile();
        int res = ((FileDialogWrapper) fileChooser).getResult();
        if (res != 1) {
            return false;
        }
        return true;
    }

    /**
     * Returns the element at the given point of the table, or null.
     */
    public Object getObjectAt(int x, int y) {
        // The coordinates are in the table's own coordinate space. rowAtPoint returns -1 when the
        // point is on no row, and then null is returned instead of asking the model.
        ElementTreeView treeView = (ElementTreeView) ((ElementTreeEditorPeer) getEditor()).getComponent();
        int r = treeView.rowAtPoint(new Point(x, y));
        if (r != -1) {
            ElementTableModel tm = (ElementTableModel) treeView.getModel();
            return tm.getElementAt(r);
        }
        return null;
    }

    /**
     * This method returns selected value on JToggleButton
     * @return boolean
     */
    public boolean isSyncEnabled() {
        // Reads the live toggle state rather than the saved setting, so it reflects clicks made
        // since the view was built.
        return syncButton.isSelected();
    }

    /**
     * Returns ElementTreeView of alias view
     *
     * @return ElementTreeView
     */
    public ElementTreeView getAliasTable() {
        return aliasTable;
    }

    /**
     * Supplies the text for the type column by passing each row's target to
     * DependencyUtil2.getTypeText.
     */
    private class AliasTextRenderer extends BaseRenderer {

        @Override
        public String getText(Object target) {
            return DependencyUtil2.getTypeText(target);
        }

    }

    /**
     * Releases the table and disposes the renderer before the superclass removes the view itself.
     */
    @Override
    public void remove() {
        TableSupport.release(aliasTable);
        if (aliasViewer instanceof IDisposable) {
            ((IDisposable) aliasViewer).dispose();
        }
        super.remove();
    }

}
