/*
 * Deletes a set of model objects from the current editing session after a chain of checks and
 * confirmations. execute takes the elements a caller set or, failing that, the current selection,
 * and drops the project root and facets. It then stops on read-only connectors, on profile
 * applications the user refuses, and on system-property references. It may swap the first element
 * for a qualifier or for a resolved object through QualifierSwitch, and it adds constraints that
 * only restrict the deleted properties. It builds and confirms a delete command, runs it,
 * optionally inside a transaction, and then repairs the diagram, closes editors and refreshes
 * presentations. Per-run state lives in fields, which reset clears, but it leaves source and the
 * flags as they are.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jmodel.DiagramUtil;
import app.ActivityDiagramValidator;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.CommandRunner;
import app.CommandResults;
import app.CommandCollector;
import app.CommandDeleteRequest;
import app.ui.property.DefaultViewOptions;
import app.menu.handlers.ElementUtil;
import app.FacetProvider;
import net.dalvavo.jmodel.ModelPresentation;
import app.ProfileChecker;
import app.PropertyLocator;
import app.SelectedTool;
import app.ElementContainer;
import app.ui.property.StructureView;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.common.ecore.EcoreHelper;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.geom2D.GeomPoint;
import app.menu.handlers.CommandException;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.NoteAnchorHelper;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.project.Facet;
import net.dalvavo.project.FacetHandler;
import net.dalvavo.project.FacetUtil;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectManager;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.UniqueEList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.ProfileApplication;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.util.UMLSwitch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** @sysdoc this class is deleting an element from model
 * @basic this class is deleting an element from model
 * @structure the argument is an element.
 */
@SuppressWarnings("deprecation")
public class DeleteFromModelCommand extends Command2 {

	private static final Logger logger = LoggerFactory.getLogger(DeleteFromModelCommand.class);
	protected Presentation[] presentations = null;
	/**
	 * When source equals this value, the qualifier switch in execute is skipped.
	 */
	protected static final String searchPanelSource = "DeleteFromSearchPanel";
	/**
	 * Set to delete; null or empty makes execute use the current selection instead. execute
	 * changes this set in place, removing and adding elements.
	 */
	protected Set<EObject> elements = null;
	/**
	 * When null at execute time, the diagram of the active editor is used.
	 */
	private Diagram diagram;
	protected List<EObject> selectedModels = null;
    /**
     * Serves three purposes: it is passed to the selection lookup, parsed for a qualifier index,
     * and resolved as a URI in replaceWithResource.
     */
    protected String source = null;

    /**@sysdoc set delete element information
     * @basic to get a element from local variable set the element which delete from model.
     * @structure the argument is a String value.
     */
	@Override
	public void setArgument(String source) {
		this.source = source;
	}

    /**
     * Clears only the per-run model fields; source, confirmDelete, rollbackFailed and exception
     * keep their values.
     */
    public void reset() {
        this.presentations = null;
        this.elements = null;
        this.diagram = null;
        this.selectedModels = null;
    }

    public void setDiagram(Diagram diagram) {
        this.diagram = diagram;
    }

	/**
	 * The given set is stored as is, so the removals and additions made by execute land in the
	 * caller's set.
	 */
	public void setElements(Set<EObject> elements) {
		this.elements = elements;
	}

	/**
	 * Sets the elements to delete from a selection of any objects; only the model objects among
	 * them are deleted.
	 */
	public void setElements(Collection<?> objects) {
		// Objects that are not EObjects are dropped, and the HashSet drops duplicates.
		Set<EObject> models = new HashSet<EObject>();
		for (Object object : objects) {
			if (object instanceof EObject) {
				models.add((EObject) object);
			}
		}
		this.elements = models;
	}

	/**
	 * Reads the number from position word.length(), so it is found only when target begins with
	 * word: "qualifier2" gives 2, while "qualifier" gives an empty string, which fails to parse
	 * and yields -1.
	 */
	protected int parseIndexAfter(String target, String word) {
		if (target.indexOf(word) != -1) {
            target = target.substring(word.length());
            try {
                return Integer.parseInt(target);
            } catch (NumberFormatException e) {}
		}
        return -1;
	}

	/**
	 * Dispatches on the UML type of the first element and replaces it in elements: a property or
	 * association gives way to the qualifier whose index source carries. Other classifiers are
	 * replaced by the object that source names as a URI. Every case returns a non-null value, so
	 * UMLSwitch stops at the most specific case that matches.
	 */
	@SuppressWarnings("unused")
	@Deprecated
	public class QualifierSwitch extends UMLSwitch<EObject> {
		public EObject selectQualifierOfProperty(
				//@paramtype org.eclipse.uml2.uml.Property
				Property p) {
			// The property is always removed; a qualifier takes its place only when source holds
			// an index, and an index beyond the qualifier list throws.
			elements.remove(p);
			int index = parseIndexAfter(source, "qualifier");
			if (index != -1) {
                //@paramtype Property
				EList<Property> qualifiers = p.getQualifiers();
                //@vartype Property
				Property q = qualifiers.get(index);
				elements.add(q);	
			}
			return p;
		}

		public EObject selectQualifierOfAssociation(org.eclipse.uml2.uml.Association association) {
			// Uses the first presentation of the association and expects it to be an
			// AssociationPresentation.
			AssociationPresentation ap = (AssociationPresentation) NoteAnchorHelper.getPresentations(association).get(0);
			elements.remove(association);
	        DiagramEditor editor = AppContext.diagramView.getActiveEditor();
	        Point mouseLoc = getMousePoint();
	        DefaultViewOptions viewOptions = editor.getViewOptions();
	        GeomPoint[] gpoints = null;
	        // The mouse position is converted from screen to world coordinates so it can be
	        // compared with the edge points.
	        double x = viewOptions.toWorldCoordX(mouseLoc.x);
	        double y = viewOptions.toWorldCoordY(mouseLoc.y);
	        gpoints = ap.getPoints().toArray(new GeomPoint[0]);
	        // If the edge has no current points, its initial points are used.
	        if (gpoints == null || gpoints.length == 0) {
	        	gpoints = ap.getInitialPoints().toArray(new GeomPoint[0]);
	        }
	        // The member end nearest the mouse point is chosen, and its qualifiers are indexed.
	        // When source has no index, the association is removed and nothing replaces it.
	        Property p = PropertyLocator.locateProperty(association, new GeomPoint(x, y), gpoints);
            final int index = parseIndexAfter(source, "qualifier");
            if (index != -1) {
                EList<Property> qualifiers = p.getQualifiers();
                Property a = qualifiers.get(index);
                elements.add(a);
            }
			return association;
		}
		
		public EObject selectQualifierOfAssociationClass(org.eclipse.uml2.uml.AssociationClass associationClass) {
			// First swaps the association class for the object resolved from source, then, if an
			// index is present, also adds the qualifier of the member end under the mouse.
			visitClassifier(associationClass);
			final int index = parseIndexAfter(source, "qualifier");
            if (index != -1) {
                DiagramEditor editor = AppContext.diagramView.getActiveEditor();
                Point mouseLoc = getMousePoint();                
                DefaultViewOptions viewOptions = editor.getViewOptions();
                double x = viewOptions.toWorldCoordX(mouseLoc.x);
                double y = viewOptions.toWorldCoordY(mouseLoc.y);
            	EList<Presentation> plist = NoteAnchorHelper.getPresentations(associationClass);
            	AssociationPresentation ap = null;
            	// The loop keeps the last AssociationPresentation in the list.
            	for(int i = 0; i < plist.size(); i++) {
            		if(plist.get(i) instanceof AssociationPresentation) {
            			ap = (AssociationPresentation) plist.get(i);
            		}
            	}
                GeomPoint[] gpoints = ap.getPoints().toArray(new GeomPoint[0]);                
                Property p = PropertyLocator.locateProperty(associationClass, new GeomPoint(x, y), gpoints);
                EList<Property> qualifiers = p.getQualifiers();
                Property a = qualifiers.get(index);
                elements.add(a);
            }
			return associationClass;
		}
		
		public EObject visitClassifier(
				//@paramtype org.eclipse.uml2.uml.Classifier
				Classifier c) {
			replaceWithResource(c);
			return c;
		}
		
		protected void replaceWithResource(
				//@paramtype org.eclipse.uml2.uml.Classifier
				Classifier c) {
			elements.remove(c);
	        ElementFilter session = AppRegistry.current.getEditor().session;
	        EditingDomain domain = session.getDomain();
	        ResourceSet rs = domain.getResourceSet();
	        // Resolves source as a URI in the session's resource set, loading the resource on
	        // demand, and adds the result in place of the classifier.
	        URI uri = URI.createURI(source);
	        EObject eobj = rs.getEObject(uri, true);
			elements.add(eobj);
		}

		@Override
		public EObject caseProperty(org.eclipse.uml2.uml.Property object) {
			return selectQualifierOfProperty(object);
		}

		@Override
		public EObject caseAssociation(org.eclipse.uml2.uml.Association object) {
			return selectQualifierOfAssociation(object);
		}
		
		@Override
		public EObject caseAssociationClass(org.eclipse.uml2.uml.AssociationClass object) {
			return selectQualifierOfAssociationClass(object);
		}

        @Override
        public EObject caseClassifier(org.eclipse.uml2.uml.Classifier object) {
            return visitClassifier(object);
        }
	}

	/**
	 * Confirmation dialogs are on unless the error logger is in silent mode; setConfirmDelete
	 * overrides this.
	 */
	private boolean confirmDelete = !ErrorLogger.isSilentMode();
	/**
	 * Set when the command or the transaction rollback fails.
	 */
	private boolean rollbackFailed = false;
	/**
	 * Set when any other exception reaches the outer catch of execute.
	 */
	private boolean exception = false;
	private ElementFilter session;
	/**
	 * True when elements came from the selection; only then does collectSelectedModels use the
	 * diagram's selected models.
	 */
	private boolean fromSelection = false;
	
	public void execute() {
		try {
			session = AppRegistry.current.getEditor().session;
			// Without a session there is nothing to delete from.
			if (session == null) {
				return;
			}
			if (elements == null || elements.isEmpty()) {
				fromSelection = true;
				elements = getSelectedElements();
			} else  {
				fromSelection = false;	
			}
			EditingDomain domain = session.getDomain();
			{
			// The project root and facets are never deleted, wherever the elements came from.
			Project project = ProjectManager.findProject(domain.getResourceSet());
			elements.removeIf(e -> {
				return e == project || e instanceof Facet;
			});
			
			}
			
			// A connector that is read-only, or whose owner is, stops the whole deletion before
			// any dialog appears.
			if (hasReadOnlyConnector()) {
                ErrorLogger.showError("app", "read_only_error.message");
				return;
			}

			if (diagram == null) {
				diagram = getCurrentDiagram();
			}
	
			int index1 = -1;
			int index2= -1;
			double y1 = 0d;
			double y2 = 0d;
			
			// Row and column indexes and the bounds are captured before deletion, so
			// validateActivityDiagram can restore them afterwards.
			if (diagram instanceof UMLActivityDiagram) {
				index1 = ((UMLActivityDiagram) diagram).getRowIndex();
				index2 = ((UMLActivityDiagram) diagram).getColumnIndex();
				
				y1 = ActivityDiagramValidator.measureBounds((UMLActivityDiagram) diagram, false);
				y2 = ActivityDiagramValidator.measureBounds((UMLActivityDiagram) diagram, true);
			}
			// Non-zero means an unappliable profile was found or the user declined.
			int ret = confirmProfileRemoval(elements);
			if (ret != 0) {
				return;
			}
			
			if ( diagram != null ) {
				AppContext.projectControl.repaintDiagram();
			}
	
			boolean systemPropertyReferenced = isSystemPropertyReferenced(elements);
			
			if ( diagram != null ) {
				AppContext.projectControl.resetView();
			}
			
			if (systemPropertyReferenced) {
				ErrorLogger.showError("app", "cannot_delete_system_property_default_type.message");
				return;
			}
	
			// The switch changes elements while it is being iterated; the immediate break ends the
			// loop before the iterator could fail.
			if (source != null) {
				if (!source.equals(searchPanelSource)) {
					// only the first element is examined for a qualifier
				for (EObject element : elements) {
					QualifierSwitch qswitch = new QualifierSwitch();
					qswitch.doSwitch(element);
					break;
				}
				}
			}
			
	        // Constraints whose only constrained element is a deleted property are collected for
	        // deletion too. For an association, this covers its member ends and their qualifiers.
	        // A constraint on {p} is added, while one on {p, q} is kept.
	        Set<EObject> gelements = new HashSet<EObject>();
	        for (EObject elem : elements) {
	        	if (elem instanceof Property) {
	        		Property prop = (Property) elem;
	        		Namespace namespace = ElementUtil.owningNamespace(prop);
	        		if (namespace != null) {
			        	EList<Constraint> ownedRules = namespace.getOwnedRules();
			        	List<Constraint> result = ownedRules.stream().filter(c -> c.getConstrainedElements().contains(prop) && c.getConstrainedElements().size() == 1).collect(Collectors.toList());
			        	gelements.addAll(result);
	        		}
	        	} else if (elem instanceof Association) {
	        		Association assoc = (Association) elem;
					
	        		List<Property> props = new ArrayList<Property>();
	        		props.addAll(assoc.getMemberEnds()); 
	        		
	        		Set<Property> qualifiers = props.stream().flatMap(p -> p.getQualifiers().stream()).collect(Collectors.toSet());
	        		props.addAll(qualifiers);
	    			for (Property prop: props) {	        		
	    				Namespace namespace = ElementUtil.owningNamespace(prop);
	    				if (namespace == null) {
	    					continue;
	    				}
	    				EList<Constraint> ownedRules = namespace.getOwnedRules();
	    	        	List<Constraint> result = ownedRules.stream().filter(c -> c.getConstrainedElements().contains(prop) && c.getConstrainedElements().size() == 1).collect(Collectors.toList());
	    	        	gelements.addAll(result);
	        		}
	        	}
	        }			
	        // Added after the loop, because adding to elements during its iteration would break
	        // the iteration.
	        elements.addAll(gelements);
	        boolean confirmed;
	        // Non-empty only for a diagram selection made of EObjects that are not mind-map
	        // elements.
	        List<EObject> selectedModels = collectSelectedModels();
	        
			Command command;
	        if (selectedModels.isEmpty()) {
	        	command = null;
	            confirmed = confirmDeletion(domain, elements);
	        } else {
	            // With a diagram selection, the structure view builds the command. The
	            // confirmation then lists the affected elements of every CommandFactory found
	            // inside it. A command that cannot execute counts as declined.
	            CommandDeleteRequest request = new CommandDeleteRequest(diagram, selectedModels, null);
	            command = StructureView.createCommand(domain, request, diagram, selectedModels);
	            if (command.canExecute()) {
					UniqueEList<EObject> eobjects = new UniqueEList.FastCompare<EObject>(); 
	            	Collection<CommandFactory> commands = CommandRunner.findCommands(command, CommandFactory.class);
	            	for (CommandFactory cf : commands) {	
						eobjects.addAll(cf.getAffectedElements());
	            	}
	                confirmed = confirmDeletion(domain, eobjects);
	            } else {
	                confirmed = false;
	            }
	        }
	
	        if (confirmed) {
	        	try {
			        if (diagram != null) {
			            AppContext.projectControl.repaintDiagram();
			        }
	
	        		if (transactional) {
				        session.beginTransaction();
	        		}
				    Collection<EObject> obeobjects = null;
					// Without a prebuilt command, the affected objects are collected before the
					// delete runs. With a prebuilt command, they come from its result after it
					// runs.
					if (command == null) {
						obeobjects = CommandCollector
								.collectElements(domain, CommandFactory.class, elements);
				        command = CommandFactory.createDeleteCommand(domain, elements);
				        CommandExecutor.run(domain, command);	
					} else {
						CommandExecutor.run(domain, command);						
			            obeobjects = CommandResults.toCollection(command.getResult());
					}
					// Keeps only the elements that survived the delete.
					elements.removeIf(e -> EcoreHelper.isDeleted(domain, e));
			        
	                // The diagram may itself have been deleted, in which case it is not refreshed.
	                if (diagram != null && !EcoreHelper.isDeleted(domain, diagram)) {
	                	if (diagram instanceof UMLCommunicationDiagram) {
	                	  DiagramUtil.refreshCommunication((UMLCommunicationDiagram) diagram);
	                	} else if (diagram instanceof UMLActivityDiagram) {
	                		logger.debug("skiped validateActivityDiagramAfterDelete().");
	                		validateActivityDiagram((UMLActivityDiagram) diagram, index1, index2, y1, y2);
	                	}
	                }
		            // Editors whose diagram no longer belongs to a resource are closed.
		            closeUnsavedDiagrams();
		            
	        		if (transactional) {
			            // The transaction is committed if it is still active, and aborted
			            // otherwise.
			            if (session.isTransactionActive()) { 
			                session.commit();
			            } else {
			                session.abortTransaction();
			            }
	        		}
					// Presentations are refreshed only after the transaction has ended.
					if (!obeobjects.isEmpty()) {
			            refreshRelatedPresentations(obeobjects);
					}
	        	} catch (CommandException | RollbackException e) {
            		logger.error("error has occurred." , e);
	                ErrorLogger.reportError(e);
	        		session.abortTransaction();
	        		rollbackFailed = true;
	        	} catch (Exception e) {
	        		if (transactional && session.isInTransaction()) {
		                session.abortTransaction();
	        		}
	        		throw e;
	        	} finally {
			        // Pairs with the repaint above and runs whether the delete succeeded or
			        // failed.
			        if (diagram != null) {
			            AppContext.projectControl.resetView();
			        }
	        	}
	        } else {
	        	if (command != null) {
	        		// A command built for the selection but not run is disposed.
	        		command.dispose();
	        	}
	        }
		} catch (Exception e) {
    		logger.error("error has occurred." , e);
            ErrorLogger.reportError(e);
			exception = true;
		}
	}

	/**
	 * With confirmation off, this returns true without asking and without the read-only check.
	 * Otherwise it asks the diagram question first, then refuses if any element is read-only.
	 */
	private boolean confirmDeletion(EditingDomain domain, Collection<?> elements) {
        if (confirmDelete) {
            int ret = confirmDeletingOnDiagram(domain, elements);
            if (ret != 0) {
            	return false;
            }
            
            for (Object object : elements) {
                if (object instanceof EObject) {
                    EObject target = (EObject) object;
                    if (EcoreHelper.isReadOnly(target)) {
                        ErrorLogger.showError("app", "read_only_error.message");
                        return false;
                    }
                }
            }
        }	
        
    	return true;
	}
	
	private List<EObject> collectSelectedModels() {
		if (fromSelection && diagram != null) {
			DiagramEditor activeEditor = AppContext.diagramView.getActiveEditor();
			if (activeEditor == null) {
				return Collections.emptyList();
			}
			List<Object> selectedModels = Arrays.asList(activeEditor.getSelectedModels());
		    // Passes when every selected model is an EObject and none is a mind-map element. An
		    // empty selection also passes but yields an empty list.
		    if (selectedModels.stream()
		    		.noneMatch(obj -> !(obj instanceof EObject) || obj
		    		instanceof MMDiagramElement)) {
		    	
		    	return Lists.newArrayList(Iterables.filter(selectedModels, EObject.class));
		    }
		}
		return Collections.emptyList();
	}
	
	/**
	 * Refreshes the presentations held by the active tool, when that tool is an ElementContainer,
	 * whose element is among the given objects.
	 */
	private void refreshRelatedPresentations(Collection<EObject> obeobjects) {
		DiagramEditor activeEditor = AppContext.diagramView.getActiveEditor();
		if (activeEditor == null) {
			return;
		}
		SelectedTool activeTool = activeEditor.getMode().getActiveTool();
		if (activeTool == null || !(activeTool instanceof ElementContainer)) {
			return;
		}
		List<Presentation> children = ((ElementContainer) activeTool).getChildren();
		for (ModelPresentation presentation : Iterables.filter(children, ModelPresentation.class)) {
			if (obeobjects.contains(presentation.getElement())) {
				presentation.refresh();
			}
		}
	}
	
	private boolean isSystemPropertyReferenced(Collection<EObject> eobjects) {
		Set<EObject> relatedSystemProperties = new HashSet<EObject>();
		// Each distinct facet of the deleted elements is looked up in the facet registry, and its
		// handler, if it is a FacetProvider, supplies related system-property elements.
		eobjects.stream()
			.map(FacetUtil::getFacet)
			.distinct()
			.forEach(facet -> {
				Facet.Registry registry = Facet.Registry.INSTANCE;
				FacetHandler facetHandler = registry.get(facet);
				if(facetHandler instanceof FacetProvider ) {
					FacetProvider facetProvider = (FacetProvider) facetHandler;
					relatedSystemProperties.addAll(facetProvider.getRelatedElements(facet));
				}
			});
		if (relatedSystemProperties.isEmpty()) {
			return false;
		}
		Set<NamedElement> relatedElements = new HashSet<NamedElement>();
		// Each related element and every namespace enclosing it are collected. Deleting the
		// package that owns a system property therefore counts as a reference.
		for (EObject eobject : relatedSystemProperties) {
			NamedElement element = (NamedElement) eobject;
			while (element != null) {
				relatedElements.add(element);
				element = element.getNamespace();
			}
		}
		for (EObject eobject : eobjects) {
			if (eobject instanceof NamedElement && relatedElements.contains(eobject)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks for confirmation when profile applications are about to be deleted.
	 * Returns a non-zero value if the deletion must not proceed.
	 */
	private int confirmProfileRemoval(Set<EObject> elements) {
		boolean hasProfileApplication = false;
		// Only applications with a non-null applied profile count. One unappliable profile stops
		// the deletion with a message; the others share a single confirmation.
		for (ProfileApplication application : Iterables.filter(elements, ProfileApplication.class)) {
			Profile appliedProfile = application.getAppliedProfile();
			if (appliedProfile != null) {
				if (ProfileChecker.isUnappliable(appliedProfile)) {
					ErrorLogger.showMessage("app", "unappliable_profile_application_confirm.message");
					return 1;
				}
				hasProfileApplication = true;
			}
		}
		if (hasProfileApplication) {
			int ret = ErrorLogger.showConfirmDialog("app", "delete_profile_application_confirm.message");
			if (ret != 0) {
				return ret;
			}
		}
		return 0;
	}

    protected void onClassifier(Classifier classifier) {
    }

	/**
	 * Asks the user for confirmation when the delete command cannot be fully executed.
	 * Returns a non-zero value if the user declines.
	 */
    private int confirmDeletingOnDiagram(EditingDomain domain, Collection<?> elements) {
        // The delete command is built from the elements plus the editor's selected models, with
        // frames unwrapped to their models. It is only tested when the confirm-on-diagram setting
        // is on.
        Set<Object> set = new HashSet<Object>(elements);
        DiagramEditor editor = AppContext.diagramView.getActiveEditor();
		if (editor != null) {
			Object[] selectedModels = editor.getSelectedModels();
			for (Object object : selectedModels) {
				if (object instanceof FrameModel) {
					object = ((FrameModel) object).getModel();
				}
				if (object instanceof EObject) {
					set.add(object);
				}
			}
		}
		Command command = CommandFactory.createDeleteCommand(domain, set);
		if (AppSettings.instance.getBoolean("basic.confirm_deleting_elements_on_diagram")) {
			AppContext.projectControl.repaintDiagram();
	        // The repaint and resetView calls bracket the canExecuteFully test.
	        boolean canExecuteFully = CommandFactory.canExecuteFully(command);
	        AppContext.projectControl.resetView();
	
			if (!canExecuteFully) {
	            int ret = ErrorLogger.confirmDialog("app", "delete_model_for_presentations.message");
				if (ret != 0) {
					return ret;
				}
			}
		}
        return 0;
    }

    protected Set<EObject> getSelectedElements() {
		// The source string is passed through as the selection source.
		return AppContext.projectControl.collectSelectedEObjects(source);
	}
	
	/**
	 * Reports true if any connector among the elements is read-only or has a read-only owner.
	 */
	private boolean hasReadOnlyConnector() {
		for (EObject obj : elements) {
			if (obj instanceof Connector) {
				if (EcoreHelper.isReadOnly(obj)
						|| EcoreHelper.isReadOnly(((Connector) obj).getOwner())) {
					return true;
				}
				
			}
		}
		return false;
	}
	
	/**
	 * Runs after deletion with the values captured in execute: guards are cleared and the diagram
	 * refreshed before bounds and then indexes are restored.
	 */
	protected void validateActivityDiagram(UMLActivityDiagram diagram, int index1, int index2, double y1, double y2) {
		ActivityDiagramValidator.clearGuards(diagram, index1, index2) ;
		ActivityDiagramValidator.refresh(diagram);
		ActivityDiagramValidator.restoreBounds(diagram, y1, y2);
		ActivityDiagramValidator.restoreIndexes(diagram, index1, index2);
	}
	
	private void closeUnsavedDiagrams() {
		// Editors are collected first and closed in a second loop, after iteration over
		// getOpenEditors() has finished.
		List<DiagramEditor> closeList = new ArrayList<DiagramEditor>();
		if (AppContext.diagramView == null) {
			return;
		}
		for(DiagramEditor editor : AppContext.diagramView.getOpenEditors()) {
			if(isUnsaved(editor.getDiagram())) closeList.add(editor);
		}
		
		for(DiagramEditor editor :closeList) {
			AppContext.diagramView.closeEditor(editor);
		}			
	}
	
	private boolean isUnsaved(Diagram diagram) {
		// A diagram with no resource is no longer stored in any resource, for example because the
		// delete removed it.
		return diagram.eResource() == null;
	}
	
	/**
	 * Returns null when there is no diagram view or no active editor.
	 */
	private Diagram getCurrentDiagram() {
		if (AppContext.diagramView == null) {
			return null;
		}
		DiagramEditor editor = AppContext.diagramView.getActiveEditor();
		if (editor != null) {
			return editor.getDiagram();
		}
		return null;
	}
    
    public void setConfirmDelete(boolean confirm) {
        confirmDelete = confirm;
    }
    
	public boolean hasRollbackFailed() {
		return rollbackFailed;
	}
    
	public boolean isException() {
		return exception;
	}
}
