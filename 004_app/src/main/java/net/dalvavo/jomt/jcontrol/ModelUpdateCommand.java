/*
 * Writes property edits made in the property view back into the model. execute first gathers
 * ChangeSets from the view's behavior into pendingChanges and selects the behavior's element in
 * the tree. It then captures the tree peer's state and, inside a model transaction, applies each
 * ChangeSet whose values differ from the model, running one sub-command per changed property. The
 * tree state is restored whatever happens, and a transaction this command opened is aborted on
 * failure. Any exception ends up logged through ErrorLogger rather than thrown. pendingChanges,
 * behavior and modelElement are fields shared between execute and its helpers.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.BaseViewFactory;
import app.ui.property.BehaviorBase;
import app.ui.property.ModelParameterIds;
import app.ui.property.PropertyValues;
import app.ui.property.TypeWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.golf.model.ModelAdapter;
import net.dalvavo.jmodel.ChangeSet;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.jomt.jview.PropertyView;
import net.dalvavo.jomt.jview.TreeViewPeer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.uml2.uml.Parameter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelUpdateCommand extends Command2 {
    /**
     * Persists across execute calls; when it already holds entries, execute skips gathering and
     * applies them directly.
     */
    private List<ChangeSet> pendingChanges = new ArrayList<>();
    protected BehaviorBase behavior = null;
    private BaseViewFactory viewFactory = null;
    protected EObject modelElement;

    private static final Logger logger = LoggerFactory.getLogger(ModelUpdateCommand.class);

    @Override
    public void execute() {
        // The same object is used as an ElementFilter for containment and transactions and is cast
        // to ModelAdapter below to adapt targets, so the project's entities must implement both.
        ElementFilter model = AppRegistry.projectManager.getCurrentProject().entities;
        try {
            if(pendingChanges.isEmpty()) {
                PropertyView view = AppContext.diagramView.getPropertyView();
                behavior = view.getModel().getBehavior();
                if(null != behavior) {
                    viewFactory = behavior.getViewFactory();
                }

                if(null == behavior) {
                    return;
                }

                if(!view.isReadOnly()) {
                    return;
                }

                // Only elements that the current project's model contains are updated; any other
                // element ends the command before changes are gathered.
                modelElement = behavior.getModelElement();
                if(!model.contains(modelElement)) {
                    return;
                }
                collectChanges();
            }

            if(pendingChanges.isEmpty()) {
                return;
            }

            // Runs before the transaction and dereferences behavior, so it relies on behavior
            // having been set by a gathering pass.
            refreshSelection();

            TreeViewPeer treePeer = null;
            if (AppContext.diagramView != null && AppContext.diagramView.getViewControl() != null) {
                treePeer = AppContext.diagramView.getViewControl().getTreePeer();
            }
            // Zero is used only when there is no tree peer, and then it is never passed to
            // restoreState.
            int undoLevel = 0;
            if (treePeer != null) {
                undoLevel = treePeer.captureState();
            }
            // Opens and commits a transaction only when none is already running. A call made
            // inside an outer transaction joins it and leaves commit or abort to the caller.
            boolean shouldCommit = !model.isInTransaction();
            try {
                if(shouldCommit) {
                    model.beginTransaction();
                }
                ModelAdapter adapter = (ModelAdapter) model;
                for(ChangeSet updData : pendingChanges) {
                    EObject target = updData.getTarget();
                    // Each target is adapted to its EMF item property source, which supplies the
                    // property descriptors used to read and write values.
                    IItemPropertySource itemPropertySource = (IItemPropertySource)adapter.adapt(target, IItemPropertySource.class);
                    // Change sets whose values all already match the model are skipped, so no
                    // sub-command runs for them.
                    if(!hasDifference(updData, target, itemPropertySource)) {
                        continue;
                    }
                    applyChanges(updData, target, itemPropertySource);
                }
                if (shouldCommit) {
                    boolean inTransaction = !model.commit();
                    if (inTransaction && behavior != null) {
                        behavior.getViewFactory().flushChanges();
                    }
                }
            } catch (Exception e) {
                // Only a transaction this command opened is aborted; the exception is rethrown to
                // the outer catch, which logs it.
                if(shouldCommit) {
                    model.abortTransaction();
                }
                throw e;
            } finally {
                // Restores the tree to the captured state on success and on failure alike.
                if (treePeer != null) {
                    treePeer.restoreState(undoLevel);
                }
            }

        }
        catch(Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Returns true at the first property whose submitted value differs from the target's current
     * value, and false when every value matches or the set is empty. Descriptors are looked up
     * against the modelElement argument, while values are read from the ChangeSet's target.
     * Unknown property ids are logged and skipped, so a set that holds only unknown ids counts as
     * unchanged.
     */
    public boolean hasDifference(ChangeSet changeData, EObject modelElement, IItemPropertySource itemPropertySource) {
        Set<Map.Entry<Object, Object>> changes = changeData.entrySet();
        EObject itemElement = changeData.getTarget();
        for(Map.Entry<Object, Object> changeSet : changes) {
            Object propertyId = changeSet.getKey();
            Object value = changeSet.getValue();
            IItemPropertyDescriptor itemPropertyDescriptor = getPropertyDescriptor(itemPropertySource, modelElement, propertyId);
            if(null == itemPropertyDescriptor) {
                logger.error("Illegal propertyID:{}, model:{}", propertyId, modelElement);
                continue;
            }
            Object oldValue = PropertyValues.getValue(itemPropertyDescriptor, itemElement);
            if(!valuesEqual(value, oldValue)) {
               return true;
            }
        }
        return false;
    }

    /**
     * Two nulls are equal and a single null is not. Two collections are equal only when they have
     * the same size and pairwise-equal elements in iteration order, so [a, b] and [b, a] differ;
     * anything else is compared with equals.
     */
    private boolean valuesEqual(Object v1, Object v2) {
        if(v1 == null && v2 == null) {
            return true;
        }
        if(v1 == null || v2 == null) {
            return false;
        }
        if (v1 instanceof Collection && v2 instanceof Collection) {
            Collection<?> c1 = (Collection<?>)v1;
            Collection<?> c2 = (Collection<?>)v2;
            if (c1.size() != c2.size()) {
                return false;
            }
            Iterator<?> i1 = c1.iterator();
            Iterator<?> i2 = c2.iterator();
            while (i1.hasNext()){
                if(!i1.next().equals(i2.next())){
                    return false;
                }
            }
            return true;
        } else {
            return v1.equals(v2);
        }
    }

    /**
     * Each property whose value differs becomes its own command, run through runCommand; equal
     * values and unknown property ids produce no command.
     */
    public void applyChanges(ChangeSet changeData, EObject modelElement, IItemPropertySource itemPropertySource) {
        Set<Map.Entry<Object, Object>> changes = changeData.entrySet();
        for(Map.Entry<Object, Object> changeSet : changes) {
            Object propertyId = changeSet.getKey();
            Object value = changeSet.getValue();
            IItemPropertyDescriptor itemPropertyDescriptor = getPropertyDescriptor(itemPropertySource, modelElement, propertyId);
            if(null == itemPropertyDescriptor) {
                logger.error("Illegal propertyID:{}", propertyId);
                continue;
            }
            EObject itemElement = changeData.getTarget();
            Object oldValue = null;
            // For a Parameter, the old value is a TypeWrapper built from its type and the
            // parameter itself, so the submitted value is compared against that wrapper instead of
            // the descriptor's value.
            if(itemElement instanceof Parameter) {
                Parameter parameter = (Parameter) itemElement;
                oldValue = new TypeWrapper(parameter.getType(), parameter);
            } else {
                oldValue = PropertyValues.getValue(itemPropertyDescriptor, itemElement);
            }
            if(!valuesEqual(value, oldValue)) {
                logger.debug("update value :'{}' propertyID:'{}' model:'{}'", value, propertyId, modelElement);
                Command2 command = createUpdateCommand(itemElement, itemPropertyDescriptor, propertyId, value);
                runCommand(command);
                logger.trace("updated :'{}'", PropertyValues.getValue(itemPropertyDescriptor, modelElement));
            }
        }
    }

    private IItemPropertyDescriptor getPropertyDescriptor(IItemPropertySource itemPropertySource, EObject modelElement, Object propertyId) {
        return itemPropertySource.getPropertyDescriptor(modelElement, propertyId);
    }

    /**
     * Picks a specialised command for template parameter default values, constraining classifiers,
     * substitution actuals, names and the literal styleMap id. Any other property goes through the
     * generic descriptor-based command.
     */
    private Command2 createUpdateCommand(EObject modelElement, IItemPropertyDescriptor itemPropertyDescriptor, Object propertyId, Object value) {
        if (propertyId.equals(ModelParameterIds.DEFAULT_VALUE)) {
            return new SetTemplateParameterDefalutValueCommand(modelElement, value);
        } else if(propertyId.equals(ModelParameterIds.CONSTRAINING_CLASSIFIER)) {
            return new SetTemplateParameterConstraingClassifierCommand(modelElement, value);
        } else if (propertyId.equals(ModelParameterIds.SUBSTITUTION_ACTUAL)){
            return new SetTemplateSubstitutionActualCommand(modelElement, value);
        } else if (propertyId.equals(ModelParameterIds.NAME)) {
            return new SetNamedElementNameCommand(modelElement, value);
        } else if (propertyId.equals("styleMap")) {
            return new SetStyleMapCommand(modelElement, value);
        } else {
            return new SetModelPropertyCommand(modelElement, itemPropertyDescriptor, value);
        }
    }

    private void refreshSelection() {
        AppContext.diagramView.getViewControl()
            .getTreePeer().selectElement(behavior.getModelElement());
    }

    /**
     * Adds each non-empty ChangeSet that is not already pending. A set with no target is matched
     * by equals alone. A set with a target is skipped only when a pending set is equal to it and
     * has an equal target, so equal sets on different targets both stay.
     */
    private void collectChanges() {
        List<ChangeSet> changeSets = behavior.getChanges();
        for (ChangeSet changeSet : changeSets) {
            EObject target = changeSet.getTarget();
            if (target == null) {
                if (!changeSet.isEmpty() && !pendingChanges.contains(changeSet)) {
                    pendingChanges.add(changeSet);
                }
            } else {
                if (!changeSet.isEmpty() && !pendingChanges.stream().anyMatch(c -> c.equals(changeSet) && c.getTarget().equals(changeSet.getTarget()))){
                    pendingChanges.add(changeSet);
                }
            }
        }
    }
}
