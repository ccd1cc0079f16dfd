package support;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.AttributeOwner;
import org.eclipse.uml2.uml.Property;

/**
 * Moves an attribute one place up or down within its owner's attributes. Moving the first one up or the last one down
 * changes nothing.
 */
public final class AttributeOrdering {

    private AttributeOrdering() {
    }

    public static void moveUp(AttributeOwner owner, Property element) {
        move(owner, element, -1);
    }

    public static void moveDown(AttributeOwner owner, Property element) {
        move(owner, element, 1);
    }

    private static void move(AttributeOwner owner, Property element, int step) {
        move(owner.getOwnedAttributes(), element, step);
    }

    /**
     * Moves the element step places within the list; an element not in the list, or one that would
     * leave it, stays where it is. The other orderings of this package move through it too.
     */
    static void move(EList<?> list, Object element, int step) {
        int index = list.indexOf(element);
        int target = index + step;
        if (index < 0 || target < 0 || target >= list.size()) {
            return;
        }
        list.move(target, index);
    }
}
