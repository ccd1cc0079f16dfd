/*
 * Adds accessor operations for the UML property selected in the project view to the classifier
 * that owns it. Every helper re-reads that selection through getSelectedProperty, so it must stay
 * a Property for the whole command. buildFeature makes the setter and then the getter through the
 * inherited createOperationNamed. Each operation copies the property's static flag, type and
 * literal multiplicity onto its parameter, and a boolean-typed property gets an "is" getter
 * instead of "get".
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import java.util.Objects;

import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jomt.jview.DiagramOptions;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.LiteralInteger;
import org.eclipse.uml2.uml.LiteralString;
import org.eclipse.uml2.uml.LiteralUnlimitedNatural;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.internal.operations.OperationOperations;

public class CreateGetterAndSetterFromPrjCommand extends CreateMethodFromPrjCommand {
    @Override
    protected Classifier findTargetClassifier() {
        // The owner of the selected property becomes the target, and any owner that is not a
        // Classifier yields null.
        Element element = getSelectedProperty().getOwner();
        if (element instanceof Classifier) {
            return (Classifier) element;
        }
        return null;
    }

    protected boolean isStatic2() {
        return getSelectedProperty().isStatic();
    }

    protected boolean isBooleanType() {
        Type type = getSelectedProperty().getType();
        if (type == null) {
            return false;
        }
        String typeName = type.getName();
        // String.matches must cover the whole name, so "bool", "Bool", "boolean", "Boolean" and
        // "BOOL" pass, but "BOOLEAN" and "Booleans" do not. An untyped property or an unnamed type
        // counts as not boolean.
        return (typeName == null) ? false : typeName.matches("^[Bb]ool(ean)?|^BOOL");
    }
  
    private Property getSelectedProperty() {
        // The selection is read fresh on each call and never cached; with no Property selected
        // this throws instead of returning null.
        Property property = AppContext.EDITING.getProjectView().getSelectedModel(
            Property.class);
        if (property != null) {
            return property;
        }
        throw new UnsupportedOperationException("model is not Property.");
    }

    protected String getCapitalizedName() {
        String name = Objects.toString(getSelectedProperty().getName(), "");
        if (name.isEmpty()) {
            return name;
        }
        // Only the first character is upper-cased, so "count" gives "Count", hence setCount and
        // getCount. A null or empty name stays "", so the operations are named just "set" and
        // "get".
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    @Override
    protected Feature buildFeature(ElementFilter transaction, Classifier classifier) {
        // Null is returned rather than either of the two operations created.
        createSetter(transaction, classifier);
        createGetter(transaction, classifier);
        return null;
    }

    public Feature createSetter(ElementFilter tran, Classifier classifier) {
        Operation setter = (Operation) createOperationNamed(tran, classifier, "set" + 
            getCapitalizedName());
        setter.setIsStatic(isStatic2());
        // The parameter takes the property's name and type, so a property "count" of type int
        // gives setCount(count : int).
        Parameter param = setter.createOwnedParameter(
            getSelectedProperty().getName(), 
            getSelectedProperty().getType());
        param.setDirection(ParameterDirectionKind.IN_LITERAL);
        applyMultiplicity(param, 
            getSelectedProperty().getLowerValue(), 
            getSelectedProperty().getUpperValue());
        return setter;
    }

    public Feature createGetter(ElementFilter tran, Classifier classifier) {
        // For a property "active" typed Boolean this gives isActive; typed String, it gives
        // getActive.
        String prefix = isBooleanType() ? "is" : "get";

        Operation getter = (Operation) createOperationNamed(tran, classifier, prefix + 
            getCapitalizedName());
        getter.setIsStatic(isStatic2());
        Parameter returnParam = getter.getReturnResult();
        // An existing return result is reused; otherwise one is made with an empty name and no
        // type, and the type is set just below.
        if (returnParam == null) {
            returnParam = OperationOperations.createReturnResult(getter, "", 
                null);
        }
        returnParam.setType(getSelectedProperty().getType());
        returnParam.setDirection(ParameterDirectionKind.RETURN_LITERAL);
        applyMultiplicity(returnParam, 
            getSelectedProperty().getLowerValue(), 
            getSelectedProperty().getUpperValue());
        return getter;
    }

    /**
     * Copies only literal bounds, and any other ValueSpecification kind leaves the parameter's
     * bound untouched. For a LiteralString lower bound only the text "0" is copied, as a new
     * element, so the property keeps its own value object.
     */
    private void applyMultiplicity(Parameter parameter, ValueSpecification lower, ValueSpecification upper) {
        if (lower != null) {
            if (lower instanceof LiteralInteger) {
                parameter.setLower(lower.integerValue());
            } else if (lower instanceof LiteralUnlimitedNatural) {
                parameter.setLower(lower.unlimitedValue());
            } else if (lower instanceof LiteralString && "0".equals(lower.stringValue())) {

                LiteralString lowerValue = UMLFactory.eINSTANCE.createLiteralString();
                lowerValue.setValue("0");
                parameter.setLowerValue(lowerValue);
            }
        }

        if (upper != null) {
            if (upper instanceof LiteralInteger) {
                parameter.setUpper(upper.integerValue());
            } else if (upper instanceof LiteralUnlimitedNatural) {
                parameter.setUpper(upper.unlimitedValue());
            }
        }
    }

    protected void resetViewAfterExecute() {
        DiagramOptions options = AppContext.EDITING.getViewState().getDiagramOptions();
        options.setEnabled(false);
        options.update();
    }
}
