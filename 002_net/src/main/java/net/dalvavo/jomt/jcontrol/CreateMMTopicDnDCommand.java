/*
 * Turns a collection of dropped model objects into mind map topics on a diagram, inside one
 * editing transaction unless that is switched off. Callers set the inputs through the setters and
 * then call execute. It drops objects without a label, picks the current mind map diagram when
 * none was given, and then branches: with a parent topic it adds child topics under it, otherwise
 * it places floating topics at the drop point. Both paths share getElementLabel, addIconFor and
 * linkElement, and record every new topic in createdTopics and shapesByElement, which callers can
 * read afterwards through getShapesByElement. After the commit the first new topic is selected.
 */
package net.dalvavo.jomt.jcontrol;

import app.mindmap.ui.ImagePaths;
import app.mindmap.ui.ActionLabels;
import app.ui.property.AppContext;
import app.ui.property.AppSettings;
import app.menu.handlers.CommandRunner;
import app.mindmap.ui.LabelKeys;
import net.dalvavo.golf.model.ModelException;
import app.mindmap.ui.PropertyAccess;
import app.mindmap.ui.ProjectContext;
import app.mindmap.ui.ResourceBundleHolder;
import app.mindmap.ui.ResourceManager;
import app.mindmap.ui.ShapeLayout;
import app.UmlException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EObjectUtil;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.EditingException;
import net.dalvavo.golf.model.ModelEditor;
import net.dalvavo.jomt.jutil.UiThread;
import common.LinkUtil;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.ElementSelector;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMImage;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.project.Facet;
import net.dalvavo.project.ProjectElement;
import net.dalvavo.project.FacetUtil;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Creates mind map topics for dropped elements, either as children of a parent topic
 * or as floating topics at the drop point.
 */
public class CreateMMTopicDnDCommand extends BaseCommand {

    private MMTopicShape parentTopic;
	private Collection<EObject> elements;
	private MMDiagram diagram;
    private List<MMTopicShape> createdTopics = new ArrayList<MMTopicShape>();
    private List<MMBranchEdge> createdEdges = new ArrayList<MMBranchEdge>();
    /**
     * Position among the parent's children at which to insert, where a negative value means
     * append. With a root parent and a set orientation it counts only the children on that side.
     */
    private int insertIndex = -1;
    private MMOrientationKind orientation;
	/**
	 * Fetched from the project session at the start of execute; the helpers use its EMF domain to
	 * build their commands.
	 */
	private ModelEditor editingDomain = null;
	private boolean useTransaction = true;
	/**
	 * When false, the per-topic counter in createChildTopics never advances, so every root child
	 * gets the same side.
	 */
	private boolean alternateSides = false;
	private boolean addIcon = false;
	private boolean reverseLayout = false;
	/**
	 * Maps each processed element to the topic made for it. It is filled during execute and never
	 * cleared, so running execute again on the same instance adds to it.
	 */
	private Map<EObject, MMTopicShape> shapesByElement = new HashMap<EObject, MMTopicShape>();
	/**
	 * Recorded before any topic is added, so the parent's original closed state is still known
	 * after the children are inserted.
	 */
	private boolean parentWasClosed = false;
	/**
	 * Location for floating topics, and the point passed to ShapeLayout.placeAt for child topics.
	 */
	private Point dropPoint;
	
	public Map<EObject, MMTopicShape> getShapesByElement() {
		return shapesByElement;
	}
	
	public void setReverseLayout(boolean reverseLayout) {
		this.reverseLayout = reverseLayout;
	}

	public void setAddIcon(boolean addIcon) {
		this.addIcon = addIcon;
	}
	
	public void setAlternateSides(boolean alternateSides) {
		this.alternateSides = alternateSides;
	}

	public void setUseTransaction(boolean useTransaction) {
		this.useTransaction = useTransaction;
	}

	public void setParentTopic(MMTopicShape parentTopic) {
		this.parentTopic = parentTopic;
	}

	public void setElements(Collection<EObject> elements) {
		this.elements = elements;
	}
	
	public void setDiagram(Diagram diagram) {
		this.diagram = (MMDiagram) diagram;
	}
	
	public void setOrientation(MMOrientationKind orientation) {
		this.orientation = orientation;	
	}

	public void execute() {
		
		// The setting can only switch icons on; a true value set earlier through setAddIcon is
		// kept.
		addIcon = addIcon || AppSettings.instance.getBoolean("mindmap.add_icon_for_mindmap_topic_when_uml_model_and_diagram_is_dragdroped");
		
        try {
            editingDomain = ProjectContext.current.getSession().editor;
            DiagramRefresher diagramRefresher = AppContext.instance.getDiagramRefresher();
            // Without a session editor or a diagram refresher the command does nothing.
            if (editingDomain == null || diagramRefresher == null) {
                return;
            }
            
            if (elements.isEmpty()) {
                return;
            }
            
            // keep only the elements that have a label
    		List<EObject> elementsToProcess = new ArrayList<EObject>();
            // An element is skipped when getElementLabel gives null or an empty string, for
            // example a non-Action NamedElement with a null name. Each kept entry is cast to
            // EObject.
            for (Object element: elements) {
                String label = getElementLabel(element);
                if (label == null || label.isEmpty()) {
                    continue;
                }
                elementsToProcess.add((EObject)element);
            }
            
            if (elementsToProcess.isEmpty()) {
                return;
            }
            
            // The field is replaced by the filtered copy, so both creation paths see only labelled
            // elements.
            elements = new ArrayList<EObject>(elementsToProcess);
                        
    		// When no diagram was set, the refresher's current diagram is used only if it is a
    		// mind map diagram; otherwise the command stops before making any change.
    		if (diagram == null) {
    			Diagram baseDiagram = diagramRefresher.getCurrentDiagram();
                if (!(baseDiagram instanceof MMDiagram)) {
                	return;
                }
                diagram = (MMDiagram) baseDiagram;
    		}
            
            if (!AppContext.isEditable()) { 
            	diagramRefresher.getDiagramController().clearSelection();
            }
            
            // Reset on each run, then set only when the parent is closed right now.
            parentWasClosed = false;
            if (parentTopic != null && parentTopic.isClosed()) {
            	parentWasClosed = true;
            }
            
            try {
            	// With useTransaction false the caller owns the transaction, so begin, commit and
            	// abort are never called here.
            	if (useTransaction) {
            		editingDomain.beginTransaction();
            	}

            	if (parentTopic != null) {
                	createChildTopics();
                    // If parent was closed, then close parent again after created children
                    if (parentWasClosed) {
                		// Runs after the children exist and before the commit, with its own
                		// transaction flag set.
                		OpenCloseMMTopicCommand command = new OpenCloseMMTopicCommand();
                    	command.setTopic(parentTopic);
                		command.setUseTransaction(true);
                		command.execute();                		
                    }
                } else {
                	createFloatingTopics();
                }
                if (useTransaction) {
                	editingDomain.commitTransaction();
                }
                // Selection happens after the commit, and editing is then re-enabled later on the
                // UI thread.
                selectCreatedTopics();
                UiThread.runLater(() -> diagramRefresher.setEditable(true));
            } catch (UmlException e) {
                ExceptionLogger.logMessage("uml", e.getMessage());
                if (useTransaction) editingDomain.abortTransaction();
            } catch (EditingException e) {
                ExceptionLogger.log(e);
            	if (useTransaction) editingDomain.abortTransaction();
            } catch (ModelException e) {
                ExceptionLogger.log(e);
            	if (useTransaction) editingDomain.abortTransaction();
            } catch (Exception e) {
            	if (useTransaction) editingDomain.abortTransaction();
            	throw e;
            }
            
        } catch(Exception e) {
            ExceptionLogger.log(e);
		}
	}

	/**
	 * Creates one unattached topic per element, each with orientation NONE and all at the same
	 * drop point, so several dropped elements stack on one location. The label is set through a
	 * command on the editing domain, while location, icon, links and the diagram's topic list are
	 * set directly on the new object.
	 */
	private void createFloatingTopics() throws ModelException,
			InterruptedException, RollbackException {
        for (EObject element : elements) {
        	// Create floating topic
        	MMTopicShape floatingTopic = MMNotationFactory.eINSTANCE.createMMTopicShape();
        	floatingTopic.setOrientation(MMOrientationKind.NONE);
        	// Set name
        	CommandRunner.run(SetCommand.create(editingDomain.getDomain(), 
        			floatingTopic, 
        			MMNotationPackage.Literals.MM_TOPIC_SHAPE__LABEL,
        			getElementLabel(element)));
			floatingTopic.setLocation(NotationFactory.eINSTANCE.createPoint(dropPoint.getX(), dropPoint.getY()));			
			addIconFor(element, floatingTopic);
        	// Link with model element
        	linkElement(element, floatingTopic);
        	// Add to diagram
        	diagram.getTopics().add(floatingTopic);
        	
        	createdTopics.add(floatingTopic);
        	shapesByElement.put(element, floatingTopic);
        }
	}

	/**
	 * Adds one image to the topic when icons are enabled and the element is not itself a topic
	 * shape. A source without a colon is resolved through ImagePaths first, and one containing a
	 * colon is used as given. Nothing is added when ResourceManager gives no source.
	 */
	private void addIconFor(Object element, MMTopicShape topic) throws InterruptedException, RollbackException {
		if (!addIcon || element instanceof MMTopicShape) {
			return;
		}
		String imageSource = ResourceManager.getImageSource(element);
		if (imageSource != null) {
			MMImage image = MMNotationFactory.eINSTANCE.createMMImage();
			if (!imageSource.contains(":")) {
				imageSource = ImagePaths.resolve(imageSource);
			}
			image.setSource(imageSource);
			CommandRunner.run(AddCommand.create(editingDomain.getDomain(), topic, MMNotationPackage.Literals.MM_TOPIC_SHAPE__IMAGES, image));
		}		
	}


	/**
	 * Chooses a label by kind: labelled resources read NAME_KEY, named UML elements use their
	 * name, and everything else reads DEFAULT_KEY. For an Action, a non-null ActionLabels
	 * abbreviation wins outright. An Action with an empty name falls back to a facet-resolved
	 * label whose default comes from the resource bundle. The result can be null or empty, which
	 * execute treats as having no label.
	 */
	private String getElementLabel(Object element) {
		String label = "";
		if (ResourceManager.isLabelled(element)) {
        	label = PropertyAccess.readProperty(element, LabelKeys.NAME_KEY);
		} else if (element instanceof NamedElement) {
        	label = ((NamedElement)element).getName();
        	if (element instanceof Action) {
	            String abbreviation = ActionLabels.findLabel((Action) element);
	            if (abbreviation != null) {
	            	return abbreviation;
	            }
	            label = ((NamedElement)element).getName();
	            if ("".equals(label)) {
	            	String thisKey = "uml.action_state.label";
	            	String _default_value = ResourceBundleHolder.getBundle().getString(thisKey);
	            	Facet facet = FacetUtil.getFacet((Action)element);
	            	label = FacetUtil.resolveLabel((Action)element, facet.getSymbolicName(),
							thisKey, _default_value, UMLPackage.Literals.NAMED_ELEMENT__NAME);
	            }

        	}
        } else {
        	label = PropertyAccess.readProperty(element, LabelKeys.DEFAULT_KEY); 
       	}
		return label;
	}

	/**
	 * Adds one child topic and branch edge per element under the parent, then sets position, icon,
	 * side and links. For a root parent with both an orientation and an insertIndex, the index is
	 * first turned from a count among same-side children into a position in the full child list.
	 * With children RIGHT, LEFT, RIGHT, LEFT, orientation LEFT and insertIndex 1, the loop stops
	 * at i = 3, so insertion lands before the second LEFT child. If there are too few same-side
	 * children, the original index is used unchanged.
	 */
	private void createChildTopics() throws ModelException, InterruptedException, RollbackException {
        int anIndex = insertIndex < 0 ? -1 : insertIndex;
        if (anIndex != -1 && orientation != null && parentTopic.isRoot()) {
            EList<?> childTopics = parentTopic.getChildren();
            int cnt = 0;
            for (int i = 0; i < childTopics.size(); i++) {
                MMTopicShape child = (MMTopicShape) childTopics.get(i);
                if (child.getOrientation() == orientation) {
                    if (cnt++ >= anIndex) {
                        anIndex = i;
                        break;
                    }
                }
            }
        }
        		
        int index = 0;
        for (EObject element : elements) {
        	// Create child topic
        	MMTopicShape shape = MMNotationFactory.eINSTANCE.createMMTopicShape();
        	// Create branch edge
        	MMBranchEdge edge = MMNotationFactory.eINSTANCE.createMMBranchEdge();
        	edge.setRoute(NotationFactory.eINSTANCE.createEdgeRoute());
        	// Add to diagram
        	diagram.getTopics().add(shape);
            edge.setTarget(shape);
        	
        	EditingDomain domain = editingDomain.getDomain();
            CompoundCommand command = new CompoundCommand();
            // Add child to parent
            command.append(AddCommand.create(domain, parentTopic, MMNotationPackage.Literals.MM_TOPIC_SHAPE__CHILDREN, shape, anIndex));
            // Set name
            command.append(SetCommand.create(domain, shape, MMNotationPackage.Literals.MM_TOPIC_SHAPE__LABEL, getElementLabel(element)));
            CommandRunner.run(command);
            
            // Moving the index past the new child keeps several dropped elements in drop order,
            // instead of each landing in front of the previous one.
            if (anIndex >= 0) {
                anIndex ++;
            }
            
        	// Set position
            ShapeLayout.placeAt(shape, dropPoint);  
			addIconFor(element, shape);

            // For orientation
            if (parentTopic.isRoot()) {
            	if (orientation == null) {
                    if (reverseLayout) {
                    	if (index % 2 == 0) {
                    		shape.setOrientation(MMOrientationKind.LEFT); // left
                    	} else {
                    		shape.setOrientation(MMOrientationKind.RIGHT); // right                        		
                    	}
                    } else {
                    	if (index % 2 == 0) {
                    		shape.setOrientation(MMOrientationKind.RIGHT); // right
                    	} else {
                    		shape.setOrientation(MMOrientationKind.LEFT); // left                        		
                    	}
                    }
            	} else {
                    shape.setOrientation(orientation); 
            	}
            } else {
            	// Set shape orientation to the parent's
                shape.setOrientation(parentTopic.getOrientation());
            }
            // Link with model element
            linkElement(element, shape);
            createdTopics.add(shape);
            createdEdges.add(edge);
            
            shapesByElement.put(element, shape);
            // With alternateSides on, the counter runs 0, 1, 2, so three topics go RIGHT, LEFT,
            // RIGHT, or LEFT, RIGHT, LEFT when reversed.
            if (alternateSides) {
        	    index++;
            }
        } 
	}

	/**
	 * Always links the topic back to the element. The link from element to topic is added only for
	 * elements that are neither diagrams nor project elements and that EObjectUtil does not report
	 * as unlinkable.
	 */
	private void linkElement(EObject element, MMTopicShape topic) {
		if (!(element instanceof Diagram) 
    		&& !(element instanceof ProjectElement)
    		&& !EObjectUtil.isUnlinkable(element)) {
			LinkUtil.addLink(element, topic);
		}
		LinkUtil.addLink(topic, element);
	}

	/**
	 * Selects only the first created topic, converting its diagram location into device
	 * coordinates for the selector. It does nothing when no topic was made or no refresher is
	 * available.
	 */
	private void selectCreatedTopics() {
        DiagramRefresher dr = AppContext.instance.getDiagramRefresher();
        if (createdTopics.isEmpty() || dr == null) {
            return;
        }        
        MMTopicShape firstTopic = createdTopics.get(0);
        double x = dr.getCoordinates().toDeviceCoordX(firstTopic.getLocationX());
        double y = dr.getCoordinates().toDeviceCoordY(firstTopic.getLocationY());
        ElementSelector selector = new ElementSelector(dr);
        selector.selectAt(new DiagramElement[] {firstTopic}, x, y);
	}
	
	public void setInsertIndex(int anIndex) {
		this.insertIndex = anIndex;
	}

	public void setDropPoint(Point dropPoint) {
		this.dropPoint = dropPoint;
	}

}
