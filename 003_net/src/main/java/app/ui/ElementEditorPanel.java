/*
 * Builds and tears down property editors for one model element inside a project view tab. Editing
 * support is created by initEditing, which pairs a transactional editor provider with the
 * element's adapter factory and wraps it in a PropertyEditorSet; initPanel then lays out an outer
 * panel whose top holds a row-grid panel. Changing the element or calling setInitialized(false)
 * disposes the provider and decorator factory and clears all children, so the next
 * ensureInitialized rebuilds from scratch. Refresh and model-change calls are ignored unless the
 * element belongs to an editing domain, and enable passes leave the editors' own components alone.
 */
package app.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Collections;
import java.util.List;

import javax.swing.FocusManager;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.dalvavo.emf.edit.provider.swing.DelegatingEditorCreator;
import net.dalvavo.emf.edit.provider.swing.PropertyEditorFactory;
import net.dalvavo.emf.edit.provider.swing.TransactionalEditorProvider;
import net.dalvavo.jmodel.ModelKey;
import net.dalvavo.jomt.jview.RowGridBagLayout;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.DecoratorAdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.ui.property.AdapterFactoryProvider;

/**
 * Project view panel that builds property editors for a model element.
 */
public class ElementEditorPanel extends ModelPanel implements ProjectViewTab {
    private static final long serialVersionUID = -7574644065650728843L;

    /**
     * Disposed and cleared together with the editor provider when the panel is reset.
     */
    protected DecoratorAdapterFactory decoratorFactory;

    /**
     * The adapter factory.
     */
    protected net.dalvavo.emf.edit.provider.swing.EditorProvider editorProvider;

    /**
     * Passed to each editor provider created in initEditing; it wraps the default creator.
     */
    protected PropertyEditorFactory.EditorCreator propertyEditorFactory = new DelegatingEditorCreator(PropertyEditorFactory.EditorCreator.DEFAULT);

    /**
     * Holds the editors built for the element; null until initEditing runs and again after
     * setInitialized(false).
     */
    protected PropertyEditorSet editingHelper;

    /**
     * The main jPanel to add editors to.
     */
    protected JPanel outerPanel;

    /**
     * Row-grid panel placed at the top of outerPanel; ensureInitialized treats null here as a
     * failed build.
     */
    protected JPanel layoutPanel;
    protected RowGridBagLayout layout = null;

    private static Logger logger = LoggerFactory.getLogger(ElementEditorPanel.class);

    /**
     * One instance is shared by every panel; it has no fields, so sharing carries no per-panel
     * state.
     */
    private static final SizeSyncListener sizeListener = new SizeSyncListener();

    /**
     * Keeps the preferred size of a container at its minimum size.
     */
    private static class SizeSyncListener extends ComponentAdapter implements ContainerListener {
        @Override
        public void componentResized(ComponentEvent e) {
            syncPreferredSize(e);
        }

        @Override
        public void componentAdded(ContainerEvent e) {
            syncPreferredSize(e);
        }

        @Override
        public void componentRemoved(ContainerEvent e) {
            syncPreferredSize(e);
        }

        /**
         * Called for resizes and for child additions and removals, so the preferred size follows
         * the minimum size as children change.
         */
        private void syncPreferredSize(AWTEvent e) {
            logger.trace("{}", e);
            if (e.getSource() instanceof Component) {
                Component c = (Component) e.getSource();
                c.setPreferredSize(c.getMinimumSize());
            }
        }
    }

    @Override
    protected void initPanel() {

        // Editing support is built here only when setModelObject has not already done it; with
        // neither a provider nor an element the panel stays empty.
        if (editorProvider == null) {
            // Do not try to initPanel with a null element.
            if (element == null) {
                return;
            }
            initEditing(element);
        }

        layoutPanel = new JPanel();
        layout = new RowGridBagLayout();
        layoutPanel.setLayout(layout);

        outerPanel = new JPanel();
        outerPanel.setLayout(new BorderLayout());
        outerPanel.add(BorderLayout.NORTH, layoutPanel);
        // The same listener watches size and children, so adding editors to outerPanel re-syncs
        // its preferred size.
        outerPanel.addComponentListener(sizeListener);
        outerPanel.addContainerListener(sizeListener);

        add(outerPanel);
    }

    @Override
    public String getTabName()
    {
        return "";
    }

    /**
     * Does nothing until editing support exists.
     */
    @Override
    protected void update() {
        if (editingHelper != null) {
            editingHelper.update();
        }
    }

    @Override
    @Deprecated
    public List<ModelKey> getModelParameters() {
        return Collections.emptyList();
    }

    @Override
    public void ensureInitialized() {
        super.ensureInitialized();
        validate();
        // initPanel returns early when there is no element, leaving layoutPanel null; resetting
        // the flag lets a later call try again.
        if (layoutPanel == null) {
            super.setInitialized(false);
        }
    }

    /**
     * Returns an editor for the given feature of the current element.
     */
    protected PropertyCellEditor getEditorFor(Object feature) {
        return getEditor(getElement(), feature);
    }

    /**
     * Asks the editor set for an editor of the feature on the given object and switches its
     * content to active mode when the content supports modes; returns null when no editor is made.
     */
    protected PropertyCellEditor getEditor(Object self, Object feature) {
        PropertyCellEditor editor = editingHelper.createEditor(self, feature);
        if (editor != null) {
        	EditorContent compo = editor.getEditorContent();
            if (compo instanceof EditorMode) {
                ((EditorMode) compo).setActive(true);
            }
        }
        return editor;
    }

    /**
     * Returns an editor for the given feature of the current element and sets its index where
     * supported.
     */
    protected PropertyCellEditor getEditorAt(Object feature, int index) {
        return getEditorAt(getElement(), feature, index);
    }

    /**
     * The index is set after getEditor has activated the content, and only when the content
     * supports an index.
     */
    protected PropertyCellEditor getEditorAt(Object self, Object feature, int index) {
        PropertyCellEditor editor = getEditor(self, feature);
        if (editor != null) {
        	EditorContent compo = editor.getEditorContent();
            if (compo instanceof EditorIndex) {
                ((EditorIndex) compo).setIndex(index);
            }
        }
        return editor;
    }

    /**
     * Returns whatever the editor set reports for adding or removing; both need editing support to
     * exist.
     */
    protected boolean attachEditor(PropertyCellEditor editor) {
        return editingHelper.addEditor(editor);
    }

    protected boolean detachEditor(PropertyCellEditor editor) {
        return editingHelper.removeEditor(editor);
    }

    /**
     * Descriptors come from the editor set, so these lookups need initEditing to have run.
     */
    public PropertySource getRoot() {
        return editingHelper.getDescriptor(getElement());
    }

    public PropertySource getRootFor(Object object) {
        return editingHelper.getDescriptor(object);
    }

    public PropertyDescriptor findChild(PropertySource compositeObject, Object childObject) {
        return editingHelper.lookupEditorType(compositeObject, childObject);
    }

    /**
     * Whether this panel has no parent.
     */
    public boolean isTopLevel() {
        return getParent() == null;
    }

    public void refreshElement() {
        refreshIfChanged(element);
    }

    public void refreshIfChanged(Object elem2) {

        // Both the panel's element and the given object must belong to an editing domain; a null
        // element or a non-model object returns here.
        if (isNotInProject(element) || isNotInProject(elem2)) {
            return;
        }

        // Only the identical element triggers a refresh; an equal but distinct object does not.
        if (isSameObject(element, elem2)) {
            update(); // refresh editor panel.
            refreshEnabledState();
        }
    }

    /**
     * Updates the editors and enabled state when the given object is the current element.
     */
    @Override
    public void refreshWith(Object elem2) {

        if (isNotInProject(element) || isNotInProject(elem2)) {
            return;
        }

        if (isSameObject(element, elem2)) {
            update(); // refresh editor panel.
            refreshEnabledState();
        }
    }

    /**
     * Returns false only for an EObject with an editing domain; null, non-EObject values and
     * detached objects count as outside. The debug message is logged only when the detached object
     * is the panel's own element.
     */
    private boolean isNotInProject(Object obj) {
        if (obj instanceof EObject) {
            EditingDomain eDomain = AdapterFactoryEditingDomain.getEditingDomainFor(obj);
            if (eDomain != null) {
                return false;
            } else if (obj == element) {
                logger.debug("{} is not in current project.", obj);
            }
        }
        return true;
    }

    /**
     * Returns true for a component that belongs to one of this panel's editors, so enable passes
     * skip those components.
     */
    @Override
    protected boolean shouldSkipEnable(boolean b, Component component) {

        if (super.shouldSkipEnable(b, component)) {
            return true;
        }

        // is the component one of this panel's editors?
        for (PropertyCellEditor cellEditor : editingHelper) {
            if (cellEditor.getComponent() == component) {
                return true;
            }
        }
        return false;
    }

    /**
     * Identity check: null never matches, even when both arguments are null.
     */
    protected boolean isSameObject(Object elem1, Object elem2) {
        return (elem2 != null) && (elem2 == elem1);
    }

    /**
     * Ignores changes while the element is not in a project.
     */
    @Override
    @Deprecated
    public void onModelChanged(Notifier source, Object featuer) {

        if (isNotInProject(element)) {
            return;
        }
        super.onModelChanged(source, featuer);
    }

    @Override
    public void setInitialized(boolean init) {
        super.setInitialized(init);

        if (init == false) {

            // Move the focus off any descendant before the components are removed.
            Component comp = FocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

            if ((comp != null) && SwingUtilities.isDescendingFrom(comp, this)) {
                requestFocusInWindow();
            }

            // The editor set goes first, then the provider and decorator factory are disposed;
            // with editorProvider null, the next initPanel calls initEditing again.
            editingHelper = null;

            if (editorProvider != null) {
                editorProvider.dispose();
                editorProvider = null;
            }

            if (decoratorFactory != null) {
                decoratorFactory.dispose();
                decoratorFactory = null;
            }

            // Clearing layoutPanel makes ensureInitialized treat the panel as unbuilt until
            // initPanel succeeds.
            layoutPanel = null;
            layout = null;
            removeAll();

        }
    }

    @Override
    public void setListening(boolean newValue) {
        super.setListening(newValue);

        // Turning listening on rebuilds the editors for the current element; turning it off only
        // tears them down, because setModelObject(null) stops after the reset.
        if (newValue == true) {
            setModelObject(getElement());
        } else {
            setModelObject(null);
        }
    }

    @Override
    public void setElement(EObject newElement) {
        // Will reinitialize if the element has changed
        if (this.element != newElement) {
            setInitialized(false);
        }
        super.setElement(newElement);
    }

    public Object getModel() {
        return getElement();
    }

    /**
     * Every call resets the panel, even for the same object; a null object leaves it empty.
     */
    public void setModelObject(Object mobj) {

        // clear out old values
        setInitialized(false);
        if (mobj != null) {
            // setup the editor so that the values will be the correct.
            initEditing(mobj);
            // Runs after initEditing, so initPanel finds editorProvider set and does not build
            // editing support a second time.
            ensureInitialized();
            // Runs update and refreshEnabledState only when the object is the panel's element and
            // in an editing domain.
            refreshWith(mobj);
        }
    }

    /**
     * Creates the editing support for the given object.
     */
    protected void initEditing(Object mobj) {
        // The adapter factory is chosen per object and the transaction domain is looked up from
        // the object itself.
        AdapterFactory afact = getAdapterFactory(mobj);
        TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(mobj);
        editorProvider = new TransactionalEditorProvider(editingDomain, afact);
        editorProvider.setEditorCreator(propertyEditorFactory);
        // The provider is attached to this panel before the editor set is built on top of it.
        editorProvider.attach(this, null, null);
        editingHelper = new PropertyEditorSet(editorProvider, this);
    }

    protected AdapterFactory getAdapterFactory(Object abstractEObjectImpl) {
        return AdapterFactoryProvider.getAdapterFactory(abstractEObjectImpl);
    }

    /**
     * Adds an editor panel for the given element to the center of the panel.
     */
    protected void addEditorTo(JPanel top, EObject feature) {
        // Used with outerPanel, whose BorderLayout puts the new panel in the center below
        // layoutPanel.
        top.add(BorderLayout.CENTER, createEditorPanel(feature));
    }

    protected void addEditor(EObject elem) {
        addEditorTo(outerPanel, elem);
    }

    protected void addCurrentEditor() {
        addEditor(getElement());
    }

    protected JPanel createCurrentPanel() {
        return createEditorPanel(getElement());
    }

    /**
     * Label on top, the editor for the DEFINITION feature in the center; when no editor can be
     * made the panel holds only the label.
     */
    protected JPanel createEditorPanel(EObject aElement) {

        JPanel aPanel = new JPanel(new BorderLayout());
        aPanel.add(BorderLayout.NORTH, new JLabel(localize("projectview.item.definition.label")));
        PropertyCellEditor editor =
            getEditor(aElement, net.dalvavo.model.extension.ExtensionPackage.Literals.DEFINITION);
        if (editor != null) {
            aPanel.add(BorderLayout.CENTER, editor.getComponent());
        }

        return aPanel;
    }
}
