package app;

import org.eclipse.uml2.uml.AttributeOwner;
import org.eclipse.uml2.uml.Property;

/**
 * Places attributes in the order of their owner.
 */
public final class PropertyOrderUtil {

    private PropertyOrderUtil() {
    }

    /**
     * Moves the attribute just before the reference attribute among the owner's attributes.
     */
    public static void insertBefore(AttributeOwner owner, Property attribute, Property reference) {
        OperationOrderUtil.move(owner.getOwnedAttributes(), attribute, reference, 0);
    }

    /**
     * Moves the attribute just after the reference attribute among the owner's attributes.
     */
    public static void insertAfter(AttributeOwner owner, Property attribute, Property reference) {
        OperationOrderUtil.move(owner.getOwnedAttributes(), attribute, reference, 1);
    }
}
