package app.menu.handlers;

import org.eclipse.uml2.uml.LiteralString;
import org.eclipse.uml2.uml.LiteralUnlimitedNatural;
import org.eclipse.uml2.uml.MultiplicityElement;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.ValueSpecification;

/**
 * Reads and writes the multiplicity of an element as the text shown on diagrams: "1", "0..1",
 * "*", "1..*", or the empty text for an element whose bounds are not set.
 */
public final class MultiplicitySetter {
    private static final String RANGE = "..";
    private static final String MANY = "*";

    private MultiplicitySetter() {
    }

    /** The multiplicity of the element as text. */
    public static String get(MultiplicityElement element) {
        return formatMultiplicity(element.getLowerValue(), element.getUpperValue());
    }

    /**
     * The text of the bounds: the single value when they are equal or only one is set, "*" for
     * 0..*, else "lower..upper"; empty when neither is set.
     */
    public static String formatMultiplicity(ValueSpecification lower, ValueSpecification upper) {
        String low = textOf(lower);
        String up = textOf(upper);
        if (low == null && up == null) {
            return "";
        }
        if (low == null) {
            return up;
        }
        if (up == null || low.equals(up)) {
            return low;
        }
        if ("0".equals(low) && MANY.equals(up)) {
            return MANY;
        }
        return low + RANGE + up;
    }

    private static String textOf(ValueSpecification value) {
        if (value == null) {
            return null;
        }
        if (value instanceof LiteralUnlimitedNatural && ((LiteralUnlimitedNatural) value).getValue() < 0) {
            return MANY;
        }
        String text = value.stringValue();
        return text == null || text.isEmpty() ? null : text;
    }

    /**
     * Sets the bounds from the text: "n" sets both to n, "*" gives 0..*, "l..u" sets each; an
     * empty or null text removes both bounds. A bound that is not a number is kept as text.
     */
    public static void set(MultiplicityElement element, String text) {
        String value = text == null ? "" : text.trim();
        if (value.isEmpty()) {
            element.setLowerValue(null);
            element.setUpperValue(null);
            return;
        }
        String low;
        String up;
        int range = value.indexOf(RANGE);
        if (range >= 0) {
            low = value.substring(0, range).trim();
            up = value.substring(range + RANGE.length()).trim();
        } else if (MANY.equals(value)) {
            low = "0";
            up = MANY;
        } else {
            low = value;
            up = value;
        }
        setLower(element, low);
        setUpper(element, up);
    }

    private static void setLower(MultiplicityElement element, String text) {
        try {
            element.setLower(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            LiteralString literal = (LiteralString) element.createLowerValue(null, null,
                    UMLPackage.Literals.LITERAL_STRING);
            literal.setValue(text);
        }
    }

    private static void setUpper(MultiplicityElement element, String text) {
        if (MANY.equals(text)) {
            element.setUpper(LiteralUnlimitedNatural.UNLIMITED);
            return;
        }
        try {
            element.setUpper(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            LiteralString literal = (LiteralString) element.createUpperValue(null, null,
                    UMLPackage.Literals.LITERAL_STRING);
            literal.setValue(text);
        }
    }
}
