/*
 * Sets the represents reference of the activity partition behind a presentation, picking the value
 * from candidates the caller supplies. Callers set the presentation and the candidates before
 * preparation. prepare then resolves the element and picks the first candidate that the element's
 * EMF.Edit property descriptor lists as a legal choice. execute writes that value through the same
 * descriptor, inside a project transaction when useTransaction is on. A result of 1 marks failure,
 * either because no settable descriptor was found or because an exception was thrown.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.AdapterFactories;
import app.ui.property.AppRegistry;

import com.google.common.collect.Iterables;

import java.util.Collection;
import java.util.Collections;

import net.dalvavo.golf.control.ComposableCommand;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.uml2.uml.UMLPackage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Set the value of {@code ActivityPartition#represents}
 */
public class SetRepresentsToActivityPartitionCommand extends ComposableCommand {
    
    private static final Logger logger = LoggerFactory.getLogger(SetRepresentsToActivityPartitionCommand.class);
    
    private Presentation presentation;
    private Collection<?> candidates;
    
    private EObject element;
    
    private Object value;
    
    /**
     * The assert fires only when Java assertions are enabled; without them a late call quietly
     * replaces the presentation.
     */
    public void setPresentation(Presentation presentation) {
        assert(!this.prepared) : "command is already prepared.";
        this.presentation = presentation;
    }
    
    public void setCandidates(Collection<?> candidates) {
        assert(!this.prepared) : "command is already prepared.";
        this.candidates = candidates;
    }
    
    /**
     * Returns false, so the command cannot execute, when either input is missing, when the
     * presentation has no element, or when no candidate is among the allowed choices. Example:
     * candidates [a, b, c] with choices {b, c} yield b, the first match in candidate order.
     */
    protected boolean prepare() {
        if (presentation == null || candidates == null) {
            return false;
        }
        
        this.element = presentation.getElement();
        if (this.element == null) {
            return false;
        }
        
        EReference feature = UMLPackage.Literals.ACTIVITY_PARTITION__REPRESENTS;
        
        Collection<?> choice = getChoiceValues(this.element, feature);
        // find with a null default returns null instead of throwing when nothing matches.
        value = Iterables.find(candidates, choice::contains, null);
        return (value != null);
    }
    
    @Override
    public void execute() {
        if (!canExecute()) {
            return;
        }
        
        ModelEvent transaction = AppRegistry.current.getProjectContext().transaction;
        if (useTransaction) {
            transaction.beginTransaction();
        }
        try {
            EReference feature = UMLPackage.Literals.ACTIVITY_PARTITION__REPRESENTS;
            // A false return means no adapter or no settable descriptor was found, and the
            // transaction is then aborted rather than committed.
            boolean succeeded = setFeatureValue(this.element, feature, this.value);
            if (succeeded) {
                if (useTransaction) {
                    transaction.commit();
                }
            } else {
                setResult(1);
                if (useTransaction) {
                    transaction.abortTransaction();
                }
                logger.error("Failed to set value `{}` to feature `{}` of `{}`", value, feature, element);
            }
        } catch (Exception e) {
            setResult(1);
            if (useTransaction) {
                transaction.abortTransaction();
            }
            logger.error("error has occurred.", e);
            ErrorLogger.logException(e);
        }
    }
    
    /**
     * Returns the choice values of the specified feature.
     */
    private Collection<?> getChoiceValues(EObject object, EStructuralFeature feature) {
        // Any missing link gives an empty list: no adapter, no descriptor, a feature that cannot
        // be set, or null choices. An empty list makes prepare find no candidate.
        IItemPropertySource source = (IItemPropertySource) AdapterFactories.adapt(object, IItemPropertySource.class);
        if (source != null) {
            IItemPropertyDescriptor descriptor = source.getPropertyDescriptor(object, feature);
            if (descriptor != null && descriptor.canSetProperty(object)) {
                Collection<?> values = descriptor.getChoiceOfValues(object);
                if (values != null) {
                    return values;
                }
            }
        }
        return Collections.emptyList();
    }
    
    /**
     * Set the value of the specified feature with the specified value.
     */
    private boolean setFeatureValue(EObject object, EStructuralFeature feature, Object value) {
        IItemPropertySource source = (IItemPropertySource) AdapterFactories.adapt(object, IItemPropertySource.class);
        if (source != null) {
            IItemPropertyDescriptor descriptor = source.getPropertyDescriptor(object, feature);
            if (descriptor != null && descriptor.canSetProperty(object)) {
                // A null value resets the feature instead of storing null.
                if (value != null) {
                    descriptor.setPropertyValue(object, value);
                } else {
                    descriptor.resetPropertyValue(object);
                }
                return true;
            }
        }
        return false;
    }
}
