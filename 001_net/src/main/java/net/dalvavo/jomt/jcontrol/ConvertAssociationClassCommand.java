/*
 * Converts selected association-class diagram elements either into a plain association or into an
 * ordinary class joined to both former ends by two new associations, all inside one model
 * transaction. execute resolves each selection to its box-and-path pair through the first anchor
 * and dispatches to convertToAssociation or convertToClass according to conversionType. Both paths
 * create new association presentations with createAssociationPresentation and model associations
 * through CreateAssociationCommand. They copy end properties and stereotypes from the old ends,
 * redraw the other presentations of the same association class, and finally delete the old
 * association class with a delete command on the editing domain. Sub-commands run with their own
 * transactions switched off so that they join the outer one.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.Messages;
import app.menu.handlers.MultiplicitySetter;
import app.menu.handlers.ProjectHolder;
import net.dalvavo.jmodel.PropertyUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.AssociationPathPresentation;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.model.extension.ExtensionUtil;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.AssociationClass;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;

public class ConvertAssociationClassCommand extends ClassConvertCommand{
	/**
	 * Compared with "association" in execute; any other non-null value converts to a class.
	 */
	private String conversionType;
	private ModelTransaction model = ProjectHolder.instance.getProject().modelTransaction;
	/**
	 * Captured at construction from the current view. Every new association is created on this
	 * diagram, whereas the new class uses the diagram of the selected box.
	 */
	private UMLDiagram diagram = (UMLDiagram) AppContext.EDITING.getCurrentView().getDiagram();
	
	@Override
	public void setConversionType(String conversionType) {
		// A null argument keeps the previously set type.
		if (conversionType != null) {
			this.conversionType = conversionType;
		}
	}
	
	@Override
	public void execute() {
		try {
			// Model edits and presentation edits for every selected element share this one
			// transaction, so any failure aborts them all.
			model.beginTransaction();
            Object selectedObjects[] = getSelectedPresentations();
            org.eclipse.uml2.uml.Class clazz = null;
            for (int i = 0; i < selectedObjects.length; i++) {
        		AssociationPathPresentation assPath = null;
        		AssociationClassPresentation assClass = null;
        		if (selectedObjects[i] instanceof AssociationClassPresentation) {
        			assClass = (AssociationClassPresentation) selectedObjects[i];
        			// A box and a path lead to the same pair, box and path, through the anchor at
        			// index 0.
        			AssociationClassAnchorPresentation aca = assClass.getAnchors().get(0);
        			assPath = aca.getAssociationPath();
        		} else {
        			assPath = (AssociationPathPresentation) selectedObjects[i];
        			AssociationClassAnchorPresentation aca = assPath.getAnchors().get(0);
        			assClass = aca.getAssociationClass();
        		}
        		if (conversionType.equals("association")) {
        			int response = ErrorReporter.ask("uml", "convert_associationclass_to_association.message");
        			// Confirmation is asked once per selected element. A response of 1 skips that
        			// element; any other response converts it.
        			if (response != 1) {
        				convertToAssociation(assPath);
        			}
        		} else {
        			// Only the class from the last converted element is kept and later selected.
        			clazz = convertToClass(assClass, assPath);
        		}
            }
            model.commitTransaction();
            // Selection happens after the commit and only when a class was produced.
            if (clazz != null){
            	AppContext.EDITING.select(clazz);
            }
		} catch(Exception e){
			model.abortTransaction();
			ErrorReporter.report(e);
		}
		
	}
	/**
	 * Keeps only association-class boxes and paths. The returned array may be empty if none of the
	 * selected elements match.
	 */
	private Object[] getSelectedPresentations() {
		DiagramElement[] dgElms = AppContext.EDITING.getCurrentView().getSelectedElements();
		if (dgElms == null || dgElms.length == 0)
			return null;
		List<JomtPresentation> list = new ArrayList<JomtPresentation>();
		for ( int i = 0; i < dgElms.length; i++) {
			if (dgElms[i] instanceof net.dalvavo.jmodel.AssociationClassPresentation ||
				dgElms[i] instanceof net.dalvavo.jmodel.AssociationPathPresentation	) {
				list.add((JomtPresentation) dgElms[i]);
			}
		}
		return list.toArray();
	}
	
	
	private org.eclipse.uml2.uml.Class convertToClass(AssociationClassPresentation assClass, AssociationPathPresentation assPath)
			throws InterruptedException, RollbackException{
		ClassifierPresentation clazzPresentation = JmodelFactory.factory.createClassifierPresentation();
		ClassifierCreator.initClassifier(clazzPresentation);
		// Namespace and depth are taken from the box so that the new class lands at the same level
		// in the diagram.
		clazzPresentation.setNamespace(assClass.getNamespace());
		clazzPresentation.setDepth(assClass.getDepth());
		org.eclipse.uml2.uml.AssociationClass ac = (org.eclipse.uml2.uml.AssociationClass) assClass.getModel();
		// A null name becomes "", which is also written back to the association class.
		String name = Objects.toString(ac.getName(), "");
		
		CreateClassifierCommand com = new CreateClassCommand();
		com.setClassName(name);
		ac.setName(name);
		
		com.setPresentation(clazzPresentation);
		com.setDiagram(assClass.getDiagram());
		// Turning off the command's own transaction makes it join the one opened in execute.
		com.setOwnTransaction(false);
		runCommand(com);
		
		RectPresentation source= (RectPresentation)assPath.getSourceRect();
		RectPresentation target = (RectPresentation)assPath.getTargetRect();
		
		// One path is replaced by two associations, source–class and class–target. A path between
		// A and B becomes A–C and C–B, where C is the new class.
		AssociationPresentation assS = createAssociationPresentation(source, clazzPresentation);
		AssociationPresentation assT = createAssociationPresentation(clazzPresentation, target);
		
		createAssociation(source, clazzPresentation, assS);
		createAssociation(clazzPresentation, target, assT);
		
		reconnectEnds(assPath, assS, assT, clazzPresentation.getName());
		// remove navigable member ends from the classes that own them
		for (Iterator i = ac.getMemberEnds().iterator(); i.hasNext();) {
	         Property p = (Property)i.next();
	         if (p.isNavigable()) {
	        	 org.eclipse.uml2.uml.Class c = (org.eclipse.uml2.uml.Class) p.getOwner();
	        	 c.getOwnedAttributes().remove(p);
	        	 
	         }
	       }
		copyStereotypes((AssociationClass) assPath.getModel(), (Association)assS.getModel());
		copyStereotypes((AssociationClass) assPath.getModel(), (Association)assT.getModel());

		// Attributes and operations move from the association class to the new class.
		copyFeatures((org.eclipse.uml2.uml.AssociationClass) assPath.getModel(), (org.eclipse.uml2.uml.Class) clazzPresentation.getModel());
		
		List<BinaryRelationPresentation> assClassSourceList = assClass.getSourceRelations();
		List<BinaryRelationPresentation> assClassTargetList = assClass.getTargetRelations();
		List<BinaryRelationPresentation> groupRelations = new ArrayList<BinaryRelationPresentation>();
		if (assClassSourceList.isEmpty() == false) {
			groupRelations.addAll(assClassSourceList);
		}
		
		if (assClassTargetList.isEmpty() == false) {
			groupRelations.addAll(assClassTargetList);
		}

		for (BinaryRelationPresentation jPresentation : groupRelations) {
			// Relations on the box other than the association path itself (compared by model) are
			// re-pointed at the new class box.
			if (!assPath.getModel().equals(jPresentation.getModel())) {
				moveRelationPoints(jPresentation, assClass, clazzPresentation);
			}
		}
		
		// Boxes of the same association class on other diagrams get their own new class
		// presentations.
		copyOtherClassRelations(assClass, (AssociationClass)assPath.getModel(), (org.eclipse.uml2.uml.Class) clazzPresentation.getModel());
		PresentationContainer pg = assClass.getContainer();
		if (pg instanceof PackagePresentation) {
			clazzPresentation.setOwnerPackage((PackagePresentation)pg);
		}
		
		ExtensionUtil.copyExtensions((org.eclipse.uml2.uml.Class)clazzPresentation.getModel(), ExtensionUtil.getExtensions((AssociationClass)assPath.getModel()));
		org.eclipse.uml2.uml.Class clazz = (org.eclipse.uml2.uml.Class) clazzPresentation.getModel();
		clazz.setIsAbstract(((AssociationClass)assPath.getModel()).isAbstract());
		clazz.setVisibility(((AssociationClass)assPath.getModel()).getVisibility());
		clazz.setIsActive(((AssociationClass)assPath.getModel()).isActive());
		clazz.setIsLeaf(((AssociationClass)assPath.getModel()).isLeaf());
		clazz.setPackage((org.eclipse.uml2.uml.Package)((AssociationClass)assPath.getModel()).getNamespace());
		EditingDomain domain = model.getDomain();
		
		// The association class is deleted last, after its attributes, operations, stereotypes and
		// relations have been transferred away from it.
		CommandExecutor.execute(domain, CommandFactory.createDeleteCommand(domain, (org.eclipse.uml2.uml.AssociationClass) assPath.getModel()));
		return clazz;
	}
	
	private void copyOtherClassRelations(AssociationClassPresentation selected,
			AssociationClass ac, org.eclipse.uml2.uml.Class clazz) {
		List<?> ps = ElementUtils.getPresentations(ac);
	    for (int i = 0; i < ps.size(); i++) {
	      Object obj = ps.get(i);
	      if (obj instanceof AssociationClassPresentation) {
	    	  AssociationClassPresentation acp = (AssociationClassPresentation) obj;
	    	  List<?> relationDP = acp.getRelations();
	    	  // Only boxes other than the selected one are handled here; the selected box was
	    	  // already dealt with in convertToClass.
	    	  if (!obj.equals(selected)) {
	    		  Set<org.eclipse.uml2.uml.Class> classes = new HashSet();
	    		  classes.add(clazz);
	    		  CreateModelPresentationCommand command = new CreateModelPresentationCommand();
	    		  command.setTargetObjects(classes);
	    		  command.setDiagram(acp.getDiagram());
	    		  command.setNamespace(acp.getNamespace());
	    		  // With autosize off, the new presentation is not resized to fit its content.
	    		  command.setAutoSize(false);
	    		  runCommand(command);
	    		  List<?> mps = command.getPresentations();
	    		  // The loop walks backwards so that indices stay valid if moving a relation
	    		  // removes it from the box's relation list.
	    		  for (int o = relationDP.size()-1; o >=0; o--) {
	    			  BinaryRelationPresentation bp = (BinaryRelationPresentation) relationDP.get(o);
	    			  if (!bp.getModel().equals(ac)) {
	    				  // The relation is moved onto the first presentation the command created.
	    				  moveRelationPoints(bp, acp, (ClassifierPresentation) mps.get(0));
	    			  }
	    		  }
	    	  }
	      }
	    }
	}

	private void copyFeatures(AssociationClass ac, org.eclipse.uml2.uml.Class clazz) {
		Iterator i = ac.getAppliedStereotypes().iterator();
		while (i.hasNext()) {
			Stereotype sc = (Stereotype) i.next();
			// A stereotype is applied only when it is applicable to the new class; inapplicable
			// ones are dropped.
			if (clazz.getApplicableStereotypes().contains(sc)) {
				clazz.applyStereotype(sc);
			}
		}
		// The snapshot is needed because adding to the class's containment list removes each
		// attribute from ac, which would shift indices. Operations are handled the same way below.
		List<Property> ps = new ArrayList<Property>(ac.getOwnedAttributes());
		for(int i1 = 0; i1 < ps.size(); i1++) {
			Property p = ps.get(i1);
			
			clazz.getOwnedAttributes().add(p);
		}
		List<Operation> operations = new ArrayList<Operation>(ac.getOwnedOperations());
		for (int i1 = 0; i1 < operations.size(); i1++) {
			Operation o = operations.get(i1);
			clazz.getOwnedOperations().add(o);
		}
		copyClassifierDetails(ac, clazz);
	}
	
	private void copyStereotypes(AssociationClass ac,Association association) {
		Iterator i = ac.getAppliedStereotypes().iterator();
		while (i.hasNext()) {
			Stereotype sc = (Stereotype) i.next();
			if (association.getApplicableStereotypes().contains(sc)) {
				association.applyStereotype(sc);
			}
		}
	}
	/**
	 * Gives each new association's ends the old ends' properties and then forces the class side.
	 * For original ends A "*" and B "0..1": assS gets A "1" and C "0..1", and assT gets C "*" and
	 * B "1". The ends at the old outer classes become navigable, and the class-side ends keep the
	 * original navigability.
	 */
	private void reconnectEnds(AssociationPathPresentation assPath,
			AssociationPresentation assS, AssociationPresentation assT, String clazzName) {
		Property sourcePathS = assPath.getSourceEnd();
		Property targetPathT = assPath.getTargetEnd();
		
		Property sourceAssS = assS.getSourceEnd();
		Property targetAssS = assS.getTargetEnd();
		
		Property sourceAssT = assT.getSourceEnd();
		Property targetAssT = assT.getTargetEnd();
		
		copyProperty(sourcePathS, sourceAssS);
		copyProperty(targetPathT, targetAssS);
		copyProperty(sourcePathS, sourceAssT);
		copyProperty(targetPathT, targetAssT);
		
		MultiplicitySetter.set(sourceAssS, "1");
		PropertyUtil.setNavigable(sourceAssS, true);
		PropertyUtil.setNavigable(targetAssS, targetPathT.isNavigable());
		sourceAssS.setAggregation(sourcePathS.getAggregation());
		targetAssS.setAggregation(AggregationKind.NONE_LITERAL);
		
		EList<Property> qualifiers = targetAssS.getQualifiers();
		// Qualifiers are removed backwards so that indices stay valid while the list shrinks.
		for (int i = qualifiers.size() - 1; i >= 0; i--) {
			targetAssS.getQualifiers().remove(qualifiers.get(i));
		}
		
		qualifiers = sourceAssT.getQualifiers();
		for (int i = qualifiers.size() - 1; i >= 0; i--) {
			sourceAssT.getQualifiers().remove(qualifiers.get(i));
		}
		MultiplicitySetter.set(targetAssT, "1");
		PropertyUtil.setNavigable(sourceAssT, sourcePathS.isNavigable());
		PropertyUtil.setNavigable(targetAssT, true);
		// Aggregation on each class-side end is reset to NONE; the outer ends keep the original
		// aggregation.
		sourceAssT.setAggregation(AggregationKind.NONE_LITERAL);
		targetAssT.setAggregation(targetPathT.getAggregation());
	}
	
	private void convertToAssociation(AssociationPathPresentation assPath)
			throws InterruptedException, RollbackException {
		
		RectPresentation rectS = (RectPresentation) assPath.getSourceRect();
		RectPresentation rectT = (RectPresentation) assPath.getTargetRect();
		
		// One association replaces the path between the same two rectangles.
		AssociationPresentation ap = createAssociationPresentation(rectS, rectT);	
		
		createAssociation(rectS, rectT, ap);
		
		Property sourcePathS = assPath.getSourceEnd();
		Property targetPathT = assPath.getTargetEnd();

		Property sourceAss = ap.getSourceEnd();
		Property targetAss = ap.getTargetEnd();
		
		copyProperty(sourcePathS, sourceAss);
		copyProperty(targetPathT, targetAss);
		
		Association association = (Association) ap.getModel();	
		AssociationClass clazz = (AssociationClass) assPath.getModel();
		
		copyStereotypes(clazz, association);
		
		copyOtherPaths(assPath, association, clazz);
		
		// The association takes its name from the path presentation, not from the model element.
		association.setName(assPath.getName());
		
		EditingDomain domain = model.getDomain();
		CommandExecutor.execute(domain, CommandFactory.createDeleteCommand(domain, assPath.getModel()));
	}
	
	private void copyOtherPaths(AssociationPathPresentation selected,
			Association newAssociation, AssociationClass clazz) {
	    // Every other path presentation of the same association class is redrawn as a presentation
	    // of the new association on that path's own diagram.
	    for (int i = 0; i < ElementUtils.getPresentations(clazz).size(); i++) {
	      Object obj = ElementUtils.getPresentations(clazz).get(i);
	      if (obj instanceof AssociationPathPresentation &&
	    		  !obj.equals(selected)) {
	    	 AssociationPathPresentation otherPath = (AssociationPathPresentation) obj;
	    	 
	    	 AssociationPresentation createAssociationPresentation = createAssociationPresentation((RectPresentation) otherPath.getSourceRect(), (RectPresentation)otherPath.getTargetRect());
 			 
 			 //CopyBendPoints and ends...
 			 createAssociationPresentation.getBendPoints().clear();
 			 // The bend points are replaced with the other path's points so that the new line
 			 // follows the same route.
 			 createAssociationPresentation.getBendPoints().addAll(otherPath.getBendPoints());
 			 
 			 createAssociationPresentation.setSourceRect(otherPath.getSourceRect());
 			 createAssociationPresentation.setTargetRect(otherPath.getTargetRect());
 			 
 			 adjustRelation(createAssociationPresentation); 
	    	 DiagramElementAdder.add(newAssociation, createAssociationPresentation, otherPath.getDiagram());
	      }
	    }
	}
	
	protected static void adjustRelation(BinaryRelationPresentation relation) {
	    // Delegates entirely to ModelSaver.save.
	    ModelSaver.save(relation);
	  }
	
	private void createAssociation(RectPresentation source,
			RectPresentation rectTarget, AssociationPresentation ap){
		CreateAssociationCommand command = new CreateAssociationCommand();
		command.setSource(source);
		command.setTargetPresentation(rectTarget);
		command.setRelationPresentation(ap);
		command.setDiagram(diagram);
	    // Turning off the command's transaction makes it join the outer one.
	    command.setUseTransaction(false);
		runCommand(command);
	}
	
	private void copyProperty(Property source1, Property target1 ) {	
		target1.setName(source1.getName());
		target1.setIsNavigable(source1.isNavigable());
		// Multiplicity is copied as its string form through MultiplicitySetter.
		MultiplicitySetter.set(target1, MultiplicitySetter.get(source1));
		target1.setAggregation(source1.getAggregation());
		// The default value is deep-copied with EcoreUtil.copy, so the target gets its own value
		// instead of taking the source's.
		target1.setDefaultValue(EcoreUtil.copy(source1.getDefaultValue()));
		target1.setVisibility(source1.getVisibility());
		target1.setIsStatic(source1.isStatic());
		ExtensionUtil.copyExtensions(target1, ExtensionUtil.getExtensions(source1));
		target1.setIsDerived(source1.isDerived());
		for(Iterator i = source1.getQualifiers().iterator(); i.hasNext(); ) {
			Property p = (Property)i.next();
			// The contains check compares the same object. A source qualifier that is not already
			// in the target's list gets a new qualifier with the same name and type.
			if(!target1.getQualifiers().contains(p))
				target1.createQualifier(p.getName(), p.getType());
		}
	}

	private AssociationPresentation createAssociationPresentation(RectPresentation source, RectPresentation target) {
		AssociationPresentation ap = JmodelFactory.factory.createAssociationPresentation();
		if (diagram instanceof UMLClassDiagram) {
			// On a class diagram, a missing property parses as false, so the direction is then
			// hidden.
			boolean nameDirection = Boolean.parseBoolean(diagram.getProperty("association.name.direction.visibility"));
			ap.setDirectionVisible(nameDirection);
		}
		// The bundle supplies default visibilities; on class diagrams, the diagram properties
		// below override them.
		ap.setStereotypeVisibility(Messages.bundle.getBoolean("uml.association.stereotype_visibility"));
		ap.setConstraintVisibility(Messages.bundle.getBoolean("uml.association.constraint_visibility"));
		ap.setEndVisibility(Messages.bundle.getBoolean("uml.association_end.visibility_kind.visibility"));
		if (diagram instanceof UMLClassDiagram) {
			String visibility = diagram.getProperty("association.end.visibility");
			boolean visibilityDisplay = ap.isVisibilityShown();
			if (visibility != null) {
				// When the diagram property is set, it decides end visibility; otherwise the value
				// from isVisibilityShown is kept.
				visibilityDisplay = Boolean.valueOf(visibility).booleanValue();
			}
			ap.setEndVisibility(visibilityDisplay);
		}
		
		placeEnd(ap, source);
		placeEnd(ap, target);
		
		// Depth is set to the diagram's node count minus one.
		ap.setDepth(NodeFinder.getNodeCount(diagram) - 1);
		return ap;
	}

	protected void placeEnd(BinaryRelationPresentation bsp, RectPresentation rect) {
		// The ratio is (0.5, 0.3) for a classifier presentation with exactly one connection whose
		// model is a simple classifier; otherwise it is (0.5, 0.5).
		if (isSingleClassifier(rect)) {
			bsp.setRatio(0.5D, 0.3D);
		} else {
			bsp.setRatio(0.5D, 0.5D);
		}
	}
	
	private boolean isSingleClassifier(RectPresentation re) {
		if ((re instanceof ClassifierPresentation) && re.getConnectionCount() == 1) {
			return ClassifierUtil.isSimpleClassifier(re.getModel());
		}
		return false;
		
	}
	
	private void moveRelationPoints(BinaryRelationPresentation relation, JomtPresentation jp, LabelPresentation acp) {
		Point2D2[] array = relation.getPoints().toArray(new Point2D2[0]);

		Point2D2[] newPoints = new Point2D2[array.length];

		for (int i = 0; i < array.length; i++) {
			newPoints[i] = new Point2D2(array[i]);
		}

		ModRelationPntsCommand command = new ModRelationPntsCommand();
		command.setRelation(relation);
		// Whichever end of the relation sits on jp, source or target, is moved to acp and anchored
		// at its centre, (0.5, 0.5).
		if (relation.getSourceRect().equals(jp)) {
			command.setSourcePresentation(acp);
			command.setSourcePoint(0.5, 0.5);
		}else {
			command.setTargetPresentation(acp);
			command.setTargetPoint(0.5, 0.5);
		}
		// The move runs inside the outer transaction rather than opening its own.
		command.setUseTransaction(false);
		runCommand(command);
	}
	
}
