/*
 * Creates a generalization between the classifiers behind a source label and a target label, and
 * shows it on a diagram, optionally inside a transaction. If xgeneral already has a generalization
 * for xspecific, the command either shows an error or just displays the existing relationship with
 * the new presentation. Otherwise it reuses a generalization from setElement or creates one,
 * registers it and displays it. When a sibling presentation is set, the new presentation is
 * grouped with it under a shared junction placed from label geometry. Once the input checks pass,
 * the view is updated in a finally block whatever the outcome.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramElementAdder;
import common.ModelValidationException;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.RelationshipRegistry;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Line2D2;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.GeneralizationGroupPresentation;
import net.dalvavo.jmodel.GeneralizationPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Generalization;

/**
 * Command for creating new Generalization.
 */
public class CreateGeneralizationCommand extends AbstractCommand {

    protected GeneralizationPresentation presentation;
    protected LabelPresentation sourceLabel;
    protected LabelPresentation targetLabel;
    protected UMLDiagram diagram;
    /**
     * Presentation of another generalization. When it is set, the new presentation is grouped with
     * it under one junction.
     */
    protected GeneralizationPresentation siblingPresentation;
    protected boolean refreshView = false;
    /**
     * Holds the generalization found or created by the last execute.
     */
    Generalization generalization;
    private String name;    
	/**
	 * Optional preset element. If it is a Generalization, it is reused instead of creating a new
	 * one.
	 */
	private Element element;
    /**
     * 1 after setDirection receives "horizontal", 0 after any other non-null string.
     */
    protected int direction = 0;
    


    public void setPresentation(GeneralizationPresentation presentation) {
        this.presentation = presentation;
    }

    public void setSourceLabel(LabelPresentation source) {
        sourceLabel = source;
    }

    public void setTargetLabel(LabelPresentation target) {
        targetLabel = target;
    }

    public void setSiblingPresentation(GeneralizationPresentation sibling) {
        siblingPresentation = sibling;
    }

    public void setDiagram(UMLDiagram diagram) {
        this.diagram = diagram;
    }
    
    public void setRefreshView(boolean refreshView) {
        this.refreshView = refreshView;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Null leaves the current value unchanged. The comparison is case-sensitive, so "Horizontal"
     * gives 0.
     */
    public void setDirection(String direction){
        if(direction == null){
            return;
        }
        this.direction = direction.equals("horizontal") ? 1 : 0;
    }
    @Override
    public void execute() {
        ModelTransaction transaction = ProjectHolder.project.getModel().transaction;
        try{
            // Both labels are required. Their model elements are cast to Classifier below without
            // a check.
            if (presentation == null || transaction==null || sourceLabel == null || targetLabel == null) {
                return;
            }

             final Classifier xspecific = (Classifier) sourceLabel.getModelElement();
             final Classifier xgeneral = (Classifier) targetLabel.getModelElement();
            
            try {
            	if(useTransaction) {
            		transaction.beginTransaction();
            	}

                // The lookup runs on xgeneral with xspecific as the argument. A non-null result
                // means the relationship already exists in the model.
                generalization = xgeneral.getGeneralization(xspecific);
                if (generalization != null) {//already exist
                    // When the existing generalization's general and specific are exactly the
                    // target's and source's elements, only the loop message is shown.
                    if(generalization.getGeneral().equals(targetLabel.getModelElement()) &&
                        generalization.getSpecific().equals(sourceLabel.getModelElement())){
                        showLoopError();
                    } else if(hasSharedGeneralization(sourceLabel, targetLabel)){
                        showDuplicateError();
                    } else {
                        //display
                        transaction.add(presentation);
                        presentation.setSource(sourceLabel);
                        presentation.setTarget(targetLabel);
                        transaction.add(presentation);
                        DiagramElementAdder.add(generalization, presentation, diagram);
                        ModelSaver.save(presentation);
                        onLayoutComplete();
                    }
                } else {
                    // There is no relationship yet, so one is reused or created and registered
                    // before the presentation is attached.
                    prepareGeneralization(transaction, xspecific, xgeneral);

                    //display
                    transaction.add(presentation);                            
                    presentation.setSource(sourceLabel);
                    presentation.setTarget(targetLabel);
                    transaction.add(presentation);
                    DiagramElementAdder.add(generalization, presentation, diagram);
                    ModelSaver.save(presentation);
                    onLayoutComplete();
                    GeneralizationGroupPresentation junction = null;

                    // Grouping happens only for a newly created generalization. The branch for an
                    // existing one never joins a sibling.
                    if (siblingPresentation != null) {

                        // A grouped sibling already has a junction, which is reused without
                        // recomputing its side or point.
                        if (siblingPresentation.isGrouped()) {
                            junction = siblingPresentation.getGroup();
                            // join the sibling's existing group
                            presentation.setGroup(junction);
                        } else {
                        	
                            // An ungrouped sibling needs a new junction. It is added to the
                            // transaction and to the diagram with no model element.
                            junction = createGroupPresentation();
                            transaction.add(junction);
                            DiagramElementAdder.add(null, junction, diagram);


                            // The new presentation goes first, so computeJunctionPoint measures
                            // from its source label.
                            List<GeneralizationPresentation> presentationsList = new ArrayList<>();
                            presentationsList.add(presentation);
                            presentationsList.add(siblingPresentation);

                            presentation.setGroup(junction);
                            siblingPresentation.setGroup(junction);
                            // The side is decided from the source label and both target labels.
                            // The junction point is then computed from the direction just stored.
                            int side = computeSide(sourceLabel, targetLabel , (LabelPresentation)siblingPresentation.getTarget());
                            junction.setDirection(side);
                            junction.setJunctionPoint(computeJunctionPoint(presentationsList, junction.getDirection()));

                        }

                    }
                }
                // This runs on every branch that completes, including the two message-only
                // branches, where the field holds the existing generalization.
                afterGeneralization(generalization);
               
            	if(useTransaction) {
            		transaction.commit();
            	}

            } catch (ModelValidationException me) {
                ErrorReporter.showMessage("uml", me.getMessage());
                if(useTransaction) {
                	transaction.abortTransaction();
                }
            }catch(net.dalvavo.golf.model.ModelException me){
                ErrorReporter.report(me);
                if(useTransaction) {
                	transaction.abortTransaction();
                }
            }catch(Exception e){
            	if(useTransaction) {
            		transaction.abortTransaction();
            	}
            	throw e;
            } finally {
            	// The view refresh runs after success and after failure alike, but not after the
            	// early return above.
            	if(AppContext.view != null){
            		AppContext.view.updateView(refreshView);
            	}
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Stores the result in the generalization field and registers it with RelationshipRegistry. No
     * presentation work happens here.
     */
    public void prepareGeneralization(ModelTransaction transaction, Classifier xspecific, Classifier xgeneral) {

        generalization = findOrCreateGeneralization(transaction, xspecific, xgeneral);
        RelationshipRegistry.register(generalization);
    }

    protected void showDuplicateError(){
        ErrorReporter.showMessage("uml", "duplicated_generalization.message");
    }
    
    protected void showLoopError(){
        ErrorReporter.showMessage("uml", "generalization_loop_detected.message");
    }
    
    /**
     * A preset Generalization from setElement wins. Any other element, including null, leads to
     * createGeneralization on xgeneral with xspecific as the argument.
     */
    protected Generalization findOrCreateGeneralization(ModelTransaction transaction, Classifier xspecific, Classifier xgeneral) {

       Element elem =  getElement();
       if (elem instanceof Generalization) {
        	return (Generalization)elem;
       }

       return xgeneral.createGeneralization(xspecific);
    }

    /**
     * Hook for subclasses, called after the {@link Generalization} was added to the model.
     * 
     * @param generalization A generalization element
     */
    protected void afterGeneralization(Generalization generalization) {
    	//do nothing
    }

    /**
     * True when any GeneralizationPresentation among the source label's connections also appears,
     * by equals, among the target label's connections. The check is a nested scan over both lists.
     */
    private boolean hasSharedGeneralization(final LabelPresentation source, final LabelPresentation target){
        List sourceList = source.getConnections();
        List targetList = target.getConnections();
        for(int j=0; j<sourceList.size(); j++){
            Object p = sourceList.get(j);
            if(p instanceof GeneralizationPresentation){
                for(int k=0; k<targetList.size(); k++){
                    if(((Presentation) targetList.get(k)).equals(p)){
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Position 1 puts the junction to the right of the first presentation's source label, centred
     * vertically; any other value puts it below, centred horizontally. For example, a vertical
     * junction for a source at (100, 50) sized 80×40 gets x = 140 and y = 90 plus the vertical
     * offset.
     */
    protected Point2D2 computeJunctionPoint(List<GeneralizationPresentation> touchedPresentations, int position) {
        if (position != 1) {

            LabelPresentation lp = (LabelPresentation) touchedPresentations.get(0).getSource();
            Point2D2 ch = lp.getLocation();
            double w = lp.getWidth();
            double h = lp.getHeight();


            double oX = ch.x + w;
            double oY = ch.y + h;

            double yOffset = computeVerticalOffset(touchedPresentations, oY, h);

            double x = ch.x + (w / 2);
            double y = oY + yOffset;
            return new Point2D2(x, y);
        }

    	LabelPresentation lp1 = (LabelPresentation) touchedPresentations.get(0).getSource();
    	Point2D2 ch = lp1.getLocation();
		double w = lp1.getWidth();
		double h = lp1.getHeight();
		
        double oX = ch.x + w;
        double oY = ch.y + h;

        double xOffset = computeHorizontalOffset(touchedPresentations, oX, w);
        double x = oX + xOffset;
        double y = ch.y + (h  / 2);


        return new Point2D2(x, y);
    }

    /**
     * If any target starts at or to the right of oX − w, the offset is half the gap from oX to the
     * nearest target start at or beyond oX, and at least 15. Example: oX 180, target at 300 gives
     * 60. Otherwise the offset is half of (rightmost edge at or before oX − oX + w), capped at
     * −15, minus w. When no target starts at or beyond oX itself, minLabelXFrom returns 0, so the
     * half gap is negative and the floor of 15 applies.
     */
    protected double computeHorizontalOffset(List<GeneralizationPresentation> touchedPres, double oX, double w) {
        double xOffset = 0;
        boolean check = anyLabelBeyondX(touchedPres, oX, w);
        if (check) {
            final double minX = minLabelXFrom(touchedPres, oX);
            xOffset = (minX - oX) / 2;
            if (xOffset < 15) xOffset = 15;
        } else {
            double mx = maxRightEdgeBefore(touchedPres, oX);
            mx -= oX;
            mx += w;
            mx /= 2;
            if (mx > -15){ mx = -15; }
            xOffset = mx - w;
        }
        return xOffset;
    }

    /**
     * Vertical counterpart of computeHorizontalOffset. Example for the else branch: oY 90, h 40,
     * and the lowest target bottom 20 give (20 − 90 + 40) / 2 = −15. That stays −15, so the offset
     * is −55 and the junction y becomes 35.
     */
    protected double computeVerticalOffset(List<GeneralizationPresentation> touchedPres, double oY, double h) {
        double yOffset = 0;
        boolean check = anyLabelBeyondY(touchedPres, oY, h);
        if (check) {
            final double minY = minLabelYFrom(touchedPres, oY);
            yOffset = (minY - oY) / 2;
            if (yOffset < 15) yOffset = 15;
        } else {

            double my = maxBottomEdgeBefore(touchedPres, oY);
            my -= oY;
            my += h;
            my /= 2;
            if (my > -15){ my  =-15;}

            yOffset = my - h;

        }
        return yOffset;
    }


    /**
     * The threshold startX − w is the source label's left edge when startX is its right edge.
     * Entries that are not GeneralizationPresentation are skipped.
     */
    protected boolean anyLabelBeyondX(List<GeneralizationPresentation> presentations, double startX, double w){
        double initialX = startX - w;
        for(int i=0; i<presentations.size(); ++i) {
            Object pres = presentations.get(i);
            if(pres instanceof GeneralizationPresentation){
            	GeneralizationPresentation gPres = (GeneralizationPresentation) pres;
                LabelPresentation label = (LabelPresentation) gPres.getTarget();
                Point2D2 pX = label.getLocation();
                if(pX.x >= initialX){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Returns the smallest target left x at or beyond startX, or 0.0 when none qualifies.
     */
    protected double minLabelXFrom(List<GeneralizationPresentation> presentations, double startX){
    	double initialX = Double.MAX_VALUE;
        for(int i=0; i<presentations.size(); ++i){
        	Object pres = presentations.get(i);
            if(pres instanceof GeneralizationPresentation){
            	GeneralizationPresentation gPres = (GeneralizationPresentation) pres;
                LabelPresentation target = (LabelPresentation) gPres.getTarget();
                double offset =  target.getLocation().x;
                if(offset >= startX && offset < initialX){
                    initialX = offset;
                }
            }
        }
        if(initialX == Double.MAX_VALUE) initialX = 0.0;
        return initialX;
    }
    /**
     * Returns the largest target right edge at or before startX. When none qualifies it returns
     * Double.MIN_VALUE, a tiny positive number.
     */
    protected double maxRightEdgeBefore(List<GeneralizationPresentation> presentations, double startX){
    	double retVal = Double.MIN_VALUE;
        for(int i=0; i<presentations.size(); ++i){
        	Object pres = presentations.get(i);
            if(pres instanceof GeneralizationPresentation){
            	GeneralizationPresentation gPres = (GeneralizationPresentation) pres;
                LabelPresentation target = (LabelPresentation) gPres.getTarget();
                double offset =  target.getLocation().x + target.getWidth();
                if(offset <= startX && offset > retVal){
                    retVal = offset;
                }
            }
        }
        return ( retVal);
    }
    /**
     * Returns true when any target's top y is at or below oY − h, the source label's top when oY
     * is its bottom.
     */
    protected boolean anyLabelBeyondY(List<GeneralizationPresentation> touchedPres, double oY, double h) {
        double initialY = oY - h;
        for (int i = 0; i < touchedPres.size(); ++i) {
        	Object pres = touchedPres.get(i);
            if (pres instanceof GeneralizationPresentation) {
                 GeneralizationPresentation gPres = (GeneralizationPresentation) pres;           
                LabelPresentation label = (LabelPresentation) gPres.getTarget();
                Point2D2 pX = label.getLocation();
                if (pX.y >= initialY) return true;
            }
        }
        return false;
    }
    /**
     * Returns the smallest target top y at or beyond oY, or 0.0 when none qualifies.
     */
    protected double minLabelYFrom(List<GeneralizationPresentation> touchedPres, double oY) {
        double initialY = Double.MAX_VALUE;
        for (int i = 0; i < touchedPres.size(); ++i) {
        	Object pres = touchedPres.get(i);
            if (pres instanceof GeneralizationPresentation) {
                 GeneralizationPresentation gPres = (GeneralizationPresentation) pres;           
                LabelPresentation target = (LabelPresentation) gPres.getTarget();
                double offset =  target.getLocation().y;
                if (offset >= oY && offset < initialY) {
                    initialY = offset;
                }
            }
        }
        if (initialY == Double.MAX_VALUE) initialY = 0.0;
        return initialY;
    }
    /**
     * Returns the largest target bottom edge at or above oY, or Double.MIN_VALUE when none
     * qualifies.
     */
    protected double maxBottomEdgeBefore(List<GeneralizationPresentation> touchedPres, double oY) {
        double retVal = Double.MIN_VALUE;
        for (int i = 0; i < touchedPres.size(); ++i) {
        	Object pres = touchedPres.get(i);
            if (pres instanceof GeneralizationPresentation) {
                GeneralizationPresentation gPres = (GeneralizationPresentation) pres;   
                LabelPresentation target = (LabelPresentation) gPres.getTarget();
                double offset =  target.getLocation().y + target.getHeight();
                if (offset <= oY && offset > retVal) {
                    retVal =  offset;
                }
            }
        }
        return  retVal ;

    }
    /**
     * Called right after the presentation is saved in both display branches. It does nothing here.
     */
    protected void onLayoutComplete() {
        // hook for subclasses
    }
    
    /**
     * Factory for the junction used when grouping with an ungrouped sibling.
     */
    protected GeneralizationGroupPresentation createGroupPresentation() {
        return JmodelFactory.INSTANCE.createGeneralizationGroupPresentation();
    }
    
    public Generalization getGeneralization(){
        return generalization;
    }
	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
	}
	  
	/**
	 * Tests the midpoint of the two target centres against both diagonals of the source label's
	 * box with relativeCCW. When both tests agree (both ≥ 1 or both < 1) it returns 1, which
	 * computeJunctionPoint treats as horizontal. When they differ it returns 0, treated as
	 * vertical.
	 */
	private int computeSide(final LabelPresentation source, final LabelPresentation targetA, final LabelPresentation targetB){
	    final Point2D2 mid = new Point2D2((targetA.getCenterX() + targetB.getCenterX())/2.0, (targetA.getCenterY() +  targetB.getCenterY())/2.0);
	    Line2D2 lineA = new Line2D2(source.getLocation().x, source.getLocation().y , source.getLocation().x + source.getWidth(), source.getLocation().y + source.getHeight());
	    Line2D2 lineB = new Line2D2(source.getLocation().x + source.getWidth(), source.getLocation().y , source.getLocation().x, source.getLocation().y + source.getHeight());
	
	    if(lineA.relativeCCW(mid) >= 1 && lineB.relativeCCW(mid) >= 1){
	          return 1;              
	    } else if(lineA.relativeCCW(mid) >= 1 && lineB.relativeCCW(mid) < 1){
	         return 0;   
	    } else if(lineA.relativeCCW(mid) < 1 && lineB.relativeCCW(mid) >= 1){  
	          return 0;
	    } else if(lineA.relativeCCW(mid) < 1 && lineB.relativeCCW(mid) < 1){
	         return 1;
	    }
	    
	    return 1;
    }
}
