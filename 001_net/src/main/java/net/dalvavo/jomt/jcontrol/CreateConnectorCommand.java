/*
 * Creates a UML connector for a relation between two connectable elements. Ends come from
 * setEndElements when both were given, otherwise from the models of the inherited source and
 * target presentations; optional port properties come from setEnds. createElement puts both in
 * target-first order and chooses an owner. createConnector then builds through ConnectorFactory
 * only when that owner is a StructuredClassifier. An element set with setCreatedElement is
 * returned instead of creating a new one.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ConnectorFactory;
import app.menu.handlers.PropertyUtils;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.RectPresentation;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.StructuredClassifier;
import org.eclipse.uml2.uml.Type;

public class CreateConnectorCommand extends CreateRelationCommand {
    private List<Property> ends = new ArrayList<Property>(2);

    /**
     * Index 0 is the source and 1 the target; these are used only when both are non-null.
     */
    private ConnectableElement[] endElements = new ConnectableElement[2];
    private Element createdElement;

    public Element createElement(ModelTransaction context) {
        if (createdElement != null) {
            return createdElement; // reuse created connector
        }
        ConnectableElement[] ends = new ConnectableElement[2];
        // end model elements are already assigned
        if (endElements[0] != null && endElements[1] != null) {
            // Ends are stored target first: ends[0] is the target and ends[1] the source,
            // whichever way they were supplied.
            ends[0] = endElements[1];
            ends[1] = endElements[0];
        } else {
            ends[0] = (ConnectableElement) targetPresentation.getModel();
            ends[1] = (ConnectableElement) sourcePresentation.getModel();
        }
        List<Property> ports = new ArrayList<Property>(2);
        // Port properties are reversed the same way so they stay paired with the ends.
        // Iterables.get yields null for a missing index, so setEnds([p]) gives [null, p].
        ports.add(Iterables.get(this.ends, 1, null));
        ports.add(Iterables.get(this.ends, 0, null));
        EObject owner = null;
        // Only the target end decides the owner. A Port is also a Property, so the Port branch is
        // reached only when the presentations are not both set and the port has no association.
        if (ends[0] instanceof Property) {
            if (sourcePresentation != null && targetPresentation != null) {
                // both presentations are set when the connection is drawn by the user
                owner = PropertyUtils.findOwner(sourcePresentation, targetPresentation);
            } else if (((Property) ends[0]).getAssociation() != null) {
                // This is the type at the other end of the association. It is null when there is
                // no opposite, and then no connector is built.
                owner = getOppositeType((Property) ends[0]);
            } else if (ends[0] instanceof Port) {
                // Uses the owner of the target-side port property first, then the source-side one,
                // then the port's own owner.
                if (ports.get(0) != null) {
                    owner = ports.get(0).getOwner();
                } else if (ports.get(1) != null) {
                    owner = ports.get(1).getOwner();
                } else {
                    owner = ends[0].getOwner();
                }
            } else {
                owner = ((Property) ends[0]).getOwner();
            }
        } else {
            owner = ends[0].getNamespace();
        }
        Connector connector =  createConnector(context, ends, owner, ports);

        if (name != null && connector != null) {
            connector.setName(name);
        }
        return connector;
    }

    protected Connector createConnector(ModelTransaction context, ConnectableElement[] ends, EObject owner, List<Property> ports) {
        Connector connector = null;
        // Any other owner, including null, yields null, which createElement returns as is.
        if (owner instanceof StructuredClassifier) {
            connector = ConnectorFactory.create((StructuredClassifier) owner, ends[0], ends[1], null, ports.get(0), ports.get(1));
        }

        return connector;
    }

    private Type getOppositeType(Property prop) {
        Property opposite = null;
        if (prop != null) {
            opposite = prop.getOpposite();
        }
        if (opposite != null) {
            return opposite.getType();
        }
        return null;
    }

    /**
     * Expects the port's parent to be a PartPresentation. That part's parent model is either a
     * Property, whose type is returned, or is cast and returned as the classifier itself.
     */
    @SuppressWarnings("unused")
    protected Classifier getPortClassifier(PortPresentation portPresentation) {
        PartPresentation part = (PartPresentation) portPresentation.getParent();
        EObject obj = part.getParent().getModel();
        if (obj instanceof Property) {
            return (Classifier) ((Property) obj).getType();
        } else {
            return (Classifier) obj;
        }
    }

    public void setEnds(List<Property> ends) {
        this.ends = ends;
    }

    protected boolean isPartPort(RectPresentation from) {
        if (from instanceof PortPresentation) {
            return (from.getParent() instanceof PartPresentation);
        }
        return false;
    }

    public void setEndElements(ConnectableElement src, ConnectableElement dst) {
        endElements[0] = src;
        endElements[1] = dst;
    }

    public Element getCreatedElement() {
        return createdElement;
    }

    public void setCreatedElement(Element createdElement) {
        this.createdElement = createdElement;
    }

}
