/*
 * Base for commands that create an InstanceSpecification and place it on a diagram. Callers set
 * the presentation, the diagram and an optional parent presentation, then call execute, and the
 * subclass supplies the model element through createInstance. execute works inside the project
 * transaction. It resolves the diagram's namespace, creates the instance, adds and links the
 * presentation, sizes it, runs the diagram hook if asked and commits, aborting on failure. The
 * view is refreshed after every outcome except an early return.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramElementAdder;
import net.dalvavo.golf.model.ModelException;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import app.InvalidModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ComponentInstancePresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.InstancePresentation;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeInstancePresentation;
import net.dalvavo.jmodel.NodePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLObjectDiagram;
import net.dalvavo.jmodel.impl.LabelPresentationImpl;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.UseCase;

public abstract class CreateInstanceCommand extends AbstractCommand
{
    /**
     * Must be both a RectPresentation and a LabelPresentation, because execute casts it to each;
     * any other type fails with ClassCastException, which the generic catch reports.
     */
    protected Presentation presentation;
    /**
     * Its owner element must be a Namespace, because getDiagramNamespace casts it to one.
     */
    protected UMLDiagram diagram;
    /**
     * Passed on to the view manager's refresh.
     */
    protected boolean silent = false;
    /**
     * Optional. It is linked only to an InstancePresentation, and only when it is one of the four
     * parent types that connectPresentation handles.
     */
    protected JomtPresentation parentPresentation;
    /**
     * Set on each attempt in execute from createInstance, and exposed by getInstanceSpecification.
     */
    protected InstanceSpecification instanceSpec;
    protected String instanceName = null;
    /**
     * Set by the "dgm" argument, which makes execute call afterDiagramCreated before committing.
     */
    protected boolean diagramMode = false;
 
    public void setInstanceName(String instanceName)
    {
        this.instanceName = instanceName;
    }
 
    public void setPresentation(Presentation presentation)
    {
        this.presentation = presentation;
    }
  
    public void setDiagram(UMLDiagram diagram)
    {
        this.diagram = diagram;
    }
 
    public void setParentPresentation(JomtPresentation presentation)
    {
        this.parentPresentation = presentation;
    }
 
    public void setSilent(boolean silent)
    {
        this.silent = silent;
    }
 
    public InstanceSpecification getInstanceSpecification()
    {
        return this.instanceSpec;
    }
  
    @Override
    public void setArgument(String key)
    {
        // The key is compared case-insensitively, so "DGM" also switches diagram mode on; every
        // other key goes to the parent.
        if ("dgm".equalsIgnoreCase(key))
        {
            this.diagramMode = true;
        }
        else
        {
            super.setArgument(key);
        }
    }
 
    @Override
    public void execute()
    {
        ModelTransaction tran = ProjectHolder.INSTANCE.getProjectAccessor().transaction;
        // Without a presentation, a transaction and a diagram the command returns at once, with no
        // refresh.
        if (!isReadyToExecute(tran)) {
            return;
        }
        // Only a ModelException repeats the whole attempt, at most 100 times in all. Success and
        // every other exception leave the loop, and the view then refreshes once.
        int attempts = 100;
        while (true)
        {
            try
            {
                // useTransaction is inherited; when it is false, nothing is begun, committed or
                // aborted here.
                if (this.useTransaction) {
                    tran.beginTransaction();
                }
                // The namespace is resolved on every attempt, so a retry sees the diagram's
                // current owner.
                Namespace diagramNamespace = resolveNamespace(tran);
                this.instanceSpec = 
                    createInstance(tran, diagramNamespace);
                if (this.presentation != null) {
                    tran.addPresentation(this.presentation);
                    DiagramElementAdder.add(this.instanceSpec, 
                            this.presentation, this.diagram);
                    // Only an InstanceSpecificationPresentation gets the visibility step, which
                    // runs before the bounds are updated and the label is sized.
                    if ((this.presentation instanceof InstanceSpecificationPresentation))
                    {
                        registerInstance();
                    }
                    ((RectPresentation) this.presentation).updateBounds();
                    sizeLabel((LabelPresentation) this.presentation);
                    if ((this.parentPresentation != null) && 
                        ((this.presentation instanceof InstancePresentation))) 
                    {
                        connectPresentation(this.parentPresentation, 
                            (InstancePresentation) this.presentation);
                    }
                }
                // The hook runs inside the transaction, so a failure in it aborts the creation
                // too.
                if (this.diagramMode) {
                    afterDiagramCreated();
                }
                if (this.useTransaction) {
                    tran.commitTransaction();
                }
                break;
            }
            catch (ModelException e)
            {
                // the transaction is rolled back and the creation is tried again; the last
                // failure is reported
                if (this.useTransaction) {
                    tran.abortTransaction();
                }
                // Pre-decrement: 100 drops to 99 after the first failure, and only the hundredth
                // consecutive failure reaches zero.
                if (--attempts == 0) {
                    ErrorReporter.showError(e);
                    break;
                }
            }
            catch (InvalidModelException e2)
            {
                // Unlike the other catches, this one reports the error before aborting the
                // transaction.
                ErrorReporter.showError(e2);
                if (this.useTransaction) {
                    tran.abortTransaction();
                }
                break;
            }
            catch (Exception e1)
            {
                if (this.useTransaction) {
                    tran.abortTransaction();
                }
                ErrorReporter.showError(e1);
                break;
            }
        }
        refreshAfterExecute();
    }
 


    /**
     * The first matching parent type wins, and a parent of any other type leaves pres unlinked.
     */
    protected void connectPresentation(JomtPresentation parentPres, InstancePresentation pres)
    {
        if ((parentPres instanceof ComponentPresentation))
        {
            pres.setParentComponent((ComponentPresentation) parentPres);
        }
        else if ((parentPres instanceof NodePresentation))
        {
            pres.setParentNode((NodePresentation) parentPres);
        }
        else if ((parentPres instanceof ComponentInstancePresentation))
        {
            pres.setParentComponentInstance((ComponentInstancePresentation) parentPres);
        }
        else if ((parentPres instanceof NodeInstancePresentation))
        {
            pres.setParentNodeInstance((NodeInstancePresentation) parentPres);
        }
    }
 
    protected abstract InstanceSpecification createInstance(ModelTransaction paramModelTransaction, Namespace namespace);
 
    /**
     * Object diagrams get their own visibility setup, and every other diagram kind gets the
     * general instance one. Both casts assume an InstanceSpecificationPresentation, which execute
     * checks before calling this.
     */
    protected void registerInstance()
    {
        if ((this.diagram instanceof UMLObjectDiagram)) {
            InstanceSpecificationFactory.applyObjectDiagramVisibility((InstanceSpecificationPresentation) this.presentation);
        } else {
            InstanceSpecificationFactory.applyInstanceVisibility((InstanceSpecificationPresentation) this.presentation);
        }
    }
 
    private Namespace resolveNamespace(ModelTransaction tran)
    {
        Namespace diagramNamespace = getDiagramNamespace();
        if ((diagramNamespace instanceof UseCase)) {
            return diagramNamespace;
        }
        if ((diagramNamespace instanceof Node)) {
            return diagramNamespace;
        }
        if ((diagramNamespace instanceof Component)) {}
        return diagramNamespace;
    }
 
    protected boolean isReadyToExecute(ModelTransaction tran)
    {
        return (this.presentation != null) && (tran != null) && (this.diagram != null);
    }
 
    protected Namespace getDiagramNamespace()
    {
        return (Namespace) this.diagram.getOwnerElement();
    }
 
    protected void refreshAfterExecute()
    {
        // Skipped when no view manager exists, and silent is handed on as is.
        if (AppContext.VIEW_MANAGER != null) {
            AppContext.VIEW_MANAGER.refresh(this.silent);
        }
    }
 
    /**
     * The auto-resized width is the larger of the text width and the minimum width, plus 20; text
     * 80 with minimum 100 gives 120. That rule casts to LabelPresentationImpl. It is always used
     * without an editing context; with one, a configured default size is applied instead, with
     * auto-resize off.
     */
    protected void sizeLabel(LabelPresentation presentation)
    {
        if (AppContext.EDITING == null)
        {
            presentation.setAutoResize(true);
            presentation.setWidth(Math.max(((LabelPresentationImpl) presentation).getTextWidth(), presentation.getMinWidth()) + 20.0D);
            presentation.adjustHeight();
        }
        else
        {
            JomtDefaultSizeUtilities jdsu = PresentationUtil.getDefaultSizeUtilities(presentation);
            if (jdsu.hasDefaultSize())
            {
                presentation.setAutoResize(false);
                presentation.setWidth(jdsu.getDefaultWidth());
                presentation.setHeight(jdsu.getDefaultHeight());
            }
            else
            {
                presentation.setAutoResize(true);
                presentation.setWidth(Math.max(((LabelPresentationImpl) presentation).getTextWidth(), presentation.getMinWidth()) + 20.0D);
                presentation.adjustHeight();
            }
        }
    }
 
    /**
     * Empty hook for subclasses, reached only in diagram mode and before the commit.
     */
    protected void afterDiagramCreated() {}
}
