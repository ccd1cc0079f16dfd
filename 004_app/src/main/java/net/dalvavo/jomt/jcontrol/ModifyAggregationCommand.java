/*
 * Changes the aggregation kind of one end of an association drawn as a binary relation. Callers
 * set the aggregation kind, anchor point, presentation and domain before calling execute. execute
 * finds the association, either directly or through the instance specification it shows.
 * updateAggregation then resolves the association end from the anchor and the line points with
 * PropertyResolver and applies the kind inside a transaction on the domain.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.AssociationFinder;
import app.ui.property.PropertyMapper;
import app.menu.handlers.PropertyResolver;

import java.util.List;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Property;

public class ModifyAggregationCommand extends Command2 {
    private AggregationKind aggregationKind = null;
    private Point2D2 anchorPoint = null;
    private Presentation presentation;
    private ElementFilter domain;

    public void setAggregationKind(AggregationKind aggregationKind) {
        this.aggregationKind = aggregationKind;
    }

    public void setAnchorPoint(Point2D2 anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public void setPresentation(Presentation presentation) {
        this.presentation = presentation;
    }

    public void setDomain(ElementFilter domain) {
        this.domain = domain;
    }

    @Override
    public void execute() {
        try {
            Property property = null;
            // Anything but a binary relation presentation leaves the model unchanged, as does a
            // relation whose model is neither an Association nor an InstanceSpecification with a
            // findable association.
            if ((presentation instanceof BinaryRelationPresentation) == false) {
                return;
            }
            BinaryRelationPresentation rel = (BinaryRelationPresentation) presentation;
            EObject umlElement = rel.getModel();
            
            if (umlElement instanceof Association) {
                updateAggregation(rel, (Association) umlElement);
                
            } else if (umlElement instanceof InstanceSpecification) {
                Association ass = AssociationFinder.findAssociation((InstanceSpecification) umlElement);
                if(ass!=null) {
                    updateAggregation(rel, ass);    
                }
                
            } else {
               return;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    private void updateAggregation(BinaryRelationPresentation rel, Association ass) {
        // The fallback points are used only when the primary point list is empty.
        List linePoints = rel.getPrimaryPoints();
        if (linePoints.isEmpty()) {
            linePoints = rel.getFallbackPoints();
        }
        Property property = PropertyResolver.resolve(ass, anchorPoint, linePoints);
        try {
            domain.beginTransaction();
            PropertyMapper.applyAggregation(property, aggregationKind);
            
            // The hooks run inside the transaction, so their changes commit together with the
            // aggregation change.
            onAssociationUpdated(ass);
            onPropertyUpdated(property);
            
            domain.commit();

        } catch (ModelException e1) {
            ErrorLogger.logError(e1);
            domain.abortTransaction();
        }
    }
    
    protected void onAssociationUpdated(Association a) {
    }

    protected void onPropertyUpdated(Property property) {
    }
}
