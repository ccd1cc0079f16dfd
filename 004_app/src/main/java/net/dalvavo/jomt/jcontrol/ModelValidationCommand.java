/*
 * Checks the current project's model store for consistency and reports the outcome. execute wraps
 * validateModel in the diagram view's layout bracket, then either throws or shows an error message
 * when the result is invalid. validateModel first calls validate on the store's presentations
 * through linkPresentations. It then walks the store again, reporting null entries and registering
 * presentation ids so that duplicates are reported. Errors go through a Reporter that is also
 * installed in the static PresentationImpl.reporter for the run, and the result depends only on
 * whether that reporter saw an error.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.DebugFlags;
import app.ui.property.Reporter;
import app.ui.property.StringLists;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.ComponentInstancePresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.InstancePresentation;
import net.dalvavo.jmodel.InstanceSpecificationLinkPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jmodel.ModelProject;
import net.dalvavo.jmodel.NodeInstancePresentation;
import net.dalvavo.jmodel.NodePresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.impl.ActivityPartitionPresentationImpl;
import net.dalvavo.jmodel.impl.BinaryRelationPresentationImpl;
import net.dalvavo.jmodel.impl.ClassifierPresentationImpl;
import net.dalvavo.jmodel.impl.CommunicationMessagePresentationImpl;
import net.dalvavo.jmodel.impl.ComponentInstancePresentationImpl;
import net.dalvavo.jmodel.impl.InstancePresentationImpl;
import net.dalvavo.jmodel.impl.InstanceSpecificationLinkPresentationImpl;
import net.dalvavo.jmodel.impl.LabelPresentationImpl;
import net.dalvavo.jmodel.impl.NodeInstancePresentationImpl;
import net.dalvavo.jmodel.impl.NodePresentationImpl;
import net.dalvavo.jmodel.impl.PackagePresentationImpl;
import net.dalvavo.jmodel.impl.PathPresentationImpl;
import net.dalvavo.jmodel.impl.PresentationImpl;
import net.dalvavo.jmodel.impl.RectPresentationImpl;
import net.dalvavo.jmodel.impl.SequenceDestructionPresentationImpl;
import net.dalvavo.jmodel.impl.SequenceMessageEndPresentationImpl;
import net.dalvavo.jmodel.impl.SequenceMessagePresentationImpl;
import net.dalvavo.jmodel.impl.GenericPresentationImpl;
import net.dalvavo.jmodel.impl.ComponentPresentationImpl;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Message;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelValidationCommand extends Command2 {
    /**
     * Maps each id to its presentation for one validateModel run; it is cleared at the end so the
     * next run starts empty.
     */
    private Map idToElement = new HashMap();
    private Map idToAction = new HashMap();
    private Reporter reporter;
    /**
     * Null means validate whatever project the project manager holds as current; setProject pins a
     * specific one.
     */
    private ModelProject project = null;
    private boolean valid;

    private static final Logger logger = LoggerFactory.getLogger(ModelValidationCommand.class);

    @Override
    public void execute() {
        // Begins a layout only when the layout flag is not set, and the finally block ends it
        // under the same test, so a caller already inside a layout keeps control of it.
        if (!AppContext.isLayoutFlag()) {
            AppContext.diagramView.beginLayout();
        }
        String errorString = "ModelValidationCommand: Invalid models are detected!";
        try {
            valid = validateModel();
        } catch (Exception e) {
            logger.error("An exception has occurred", e);
            valid = false;
            errorString = "ModelValidationCommand: Model validation is failed!";
        } finally {
            if(!AppContext.isLayoutFlag()) {
                AppContext.diagramView.endLayout();
            }
            // With DebugFlags.strict, the invalid result is raised as a RuntimeException from the
            // finally block; otherwise the message keyed by Invalid_models_detected.message is
            // shown.
            if (!valid) {
                if(DebugFlags.strict) {
                    throw new RuntimeException("Invalid models detected");
                } else {
                    ErrorLogger.showErrorMessage("app",
                            "Invalid_models_detected.message");
                }
            }
        }
    }

    /**
     * Returns true without checking when there is neither a pinned project nor a current project,
     * including when the project manager is absent. Otherwise presentations are validated first,
     * then every entry is counted and examined. The answer is false exactly when the reporter
     * recorded an error.
     */
    public boolean validateModel() {
        initReporter();
        reporter.debug("ModelValidationCommand: start checking");
        ModelProject currentProject = project;
        if(currentProject == null) {
            if (AppRegistry.projectManager == null) {
                return true;
            } else {
                currentProject = AppRegistry.projectManager.getCurrentProject();
                if (currentProject == null) {
                    return true;
                }
            }
        }
        ModelEvent model =currentProject.entities;

        int num = 0;
        // Runs before the registration loop, so errors that presentations report through
        // PresentationImpl.reporter during validate count toward this run's result.
        linkPresentations(model);

        // num counts every entry, nulls included, and is only written to the debug log.
        for(Iterator iter = model.getElements().iterator(); iter.hasNext();) {
            num++;
            Object obj = iter.next();
            if(obj == null) {
                reporter.error("EntityStore contains null.");
            } else if(obj instanceof Element){
                if(obj instanceof Message){
                    checkMessage((Message)obj);
                }
                checkElement(obj);
            } else if (obj instanceof Presentation) {
                registerPresentation(obj);
            }
        }

        reporter.debug("ModelValidationCommand: end   num="+num);
        boolean retVal = true;
        if (reporter.hasErrors()) {
            retVal = false;
        }
        // Detaching the static reporter and clearing the maps happen only on normal completion; an
        // exception thrown earlier skips them.
        resetReporter();
        idToElement.clear();
        idToAction.clear();
        
        return retVal;
    }

    /**
     * Reuses an existing reporter. The built-in ValidationReporter has its error count reset to
     * zero so that earlier runs do not fail this one, while a reporter supplied through
     * setReporter is used as it is.
     */
    private void initReporter() {
        if (reporter == null) {
            reporter = new ValidationReporter();
        } else if (reporter instanceof ValidationReporter) {
            ((ValidationReporter) reporter).errorCount = 0;
        }
        PresentationImpl.reporter = reporter;
    }
    private void resetReporter() {
        PresentationImpl.reporter = null;
    }
    /**
     * Counts errors and logs both levels through this class's logger; hasErrors is true after any
     * error call.
     */
    class ValidationReporter implements Reporter {
        private int errorCount = 0;
        @Override
        public void debug(String text) {
            logger.debug(text);
        }

        @Override
        public void error(String text) {
            errorCount++;
            logger.error(text);
        }

        @Override
        public boolean hasErrors() {
            return errorCount > 0;
        }
    }

    private void checkMessage(Message m) {
    }

    private void checkAction(Action a) {
    }

    /**
     * Calls validate on each non-UML entry through the first matching branch, so order matters. An
     * object that implements several of these presentation interfaces is validated only as the
     * earliest one listed, and reordering changes which implementation runs. Each branch casts to
     * the matching Impl class, so entries must be instances of it.
     */
    private void linkPresentations(ModelEvent model) {
        for(Iterator iter = model.getElements().iterator(); iter.hasNext();) {
            Object obj = iter.next();
            if(obj instanceof Element){
                //do nothing.
            } else if (obj instanceof ComponentPresentation) {
                ((ComponentPresentationImpl)obj).validate(model);
            } else if (obj instanceof NodePresentation) {
                ((NodePresentationImpl)obj).validate(model);
            } else if (obj instanceof ClassifierPresentation) {
                ((ClassifierPresentationImpl)obj).validate(model);
            } else if (obj instanceof NodeInstancePresentation) {
                ((NodeInstancePresentationImpl)obj).validate(model);
            } else if (obj instanceof ComponentInstancePresentation) {
                ((ComponentInstancePresentationImpl)obj).validate(model);
            } else if (obj instanceof InstancePresentation) {
                ((InstancePresentationImpl)obj).validate(model);
            } else if (obj  instanceof CommunicationMessagePresentation){
                ((CommunicationMessagePresentationImpl)obj).validate(model);

            } else if (obj instanceof PackagePresentation) {
                ((PackagePresentationImpl)obj).validate(model);
            } else if (obj instanceof LabelPresentation) {
                ((LabelPresentationImpl) obj).validate(model);

            } else if (obj instanceof SequenceMessageEndPresentation) {
                ((SequenceMessageEndPresentationImpl) obj).validate(model);
            } else if (obj instanceof ActivityPartitionPresentation) {
                ((ActivityPartitionPresentationImpl)obj).validate(model);
            } else if (obj instanceof SequenceDestructionPresentation) {
                ((SequenceDestructionPresentationImpl)obj).validate(model);
            } else if (obj instanceof RectPresentation) {
                ((RectPresentationImpl)obj).validate(model);
            } else if (obj instanceof SequenceMessagePresentation) {
                ((SequenceMessagePresentationImpl)obj).validate(model);
            } else if (obj instanceof InstanceSpecificationLinkPresentation) {
                ((InstanceSpecificationLinkPresentationImpl)obj).validate(model);
            } else if (obj instanceof BinaryRelationPresentation) {
                ((BinaryRelationPresentationImpl)obj).validate(model);
            } else if (obj instanceof PathPresentation) {
                ((PathPresentationImpl)obj).validate(model);
            } else if (obj instanceof GenericPresentationImpl) {
                ((GenericPresentationImpl) obj).validate(model);
            } else if (obj instanceof Presentation) {
                ((PresentationImpl) obj).validate(model);
            }
        }
    }

    private void reportInvalidCount(String id, int val1, int val2) {
        reporter.error("ERROR : ID = "+ id +
                            " annotatedElementInvNum= "
                            + val1
                            + " expectedNum=" + val2);
    }


    private void registerAction(String id, Action a) {
        if (idToAction.containsKey(id) ) {
            reporter.error("ERROR : ID = " + id +
                            " ELEMENT TYPE IS ACTION.");
        } else {
            idToAction.put(id, a);
        }
    }

    private void checkElement(Object obj) {
    }

    private void registerPresentation(Object obj) {
        registerId(EcoreIds.getID((Presentation)obj), obj);
    }

    /**
     * The first registration of an id wins. A later object with the same id is reported with the
     * type names of both objects and is not stored. Example: two presentations sharing one id give
     * one error and leave the first in the map.
     */
    private void registerId(String id, Object element) {
        if (idToElement.containsKey(id)) {
            reporter.error("ERROR : duplicated ID = " + id +
                    ":\n ONE ELEMENT TYPE = " + StringLists.named(idToElement.get(id)).getName() +
                    ":\n THE OTHER ELEMENT TYPE = " + StringLists.named(element).getName());
        } else {
            idToElement.put(id, element);
        }
    }

    public Reporter getReporter() {
        return reporter;
    }

    /**
     * Replaces the reporter used by later validateModel runs, because initReporter keeps any
     * non-null reporter.
     */
    public void setReporter(Reporter reporter) {
        this.reporter = reporter;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Pins validation to this project; passing null falls back to the current project.
     */
    public void setProject(ModelProject project) {
        this.project = project;
    }

}
