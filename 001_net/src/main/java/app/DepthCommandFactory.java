package app;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.edit.command.MoveCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

import app.menu.handlers.ReferenceCommandFactory;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;

/**
 * Commands that change the stacking depth of diagram elements. Elements are drawn in the order of
 * the list that holds them, so the last one is in front; a change of depth moves an element
 * within that list.
 */
public final class DepthCommandFactory {

    /** To the front of all. */
    public static final int FRONT = Integer.MIN_VALUE;
    /** One step to the front. */
    public static final int FORWARD = Integer.MIN_VALUE + 1;
    /** One step to the back. */
    public static final int BACKWARD = Integer.MIN_VALUE + 2;
    /** To the back of all. */
    public static final int BACK = Integer.MIN_VALUE + 3;

    private DepthCommandFactory() {
    }

    /**
     * A command moving each element within its owner's list by the order: one of the four
     * constants above, or any other value as the index to move to. Elements not held in a list are
     * left as they are; an empty command cannot be executed.
     */
    public static Command createDepthCommand(EditingDomain domain, ReferenceCommandFactory reference, Diagram diagram,
            List<? extends DiagramElement> elements, int order) {
        CompoundCommand command = new CompoundCommand(CompoundCommand.MERGE_COMMAND_ALL);
        List<? extends DiagramElement> ordered = new ArrayList<>(elements);
        if (order == BACK || order == FORWARD) {
            ordered = reversedByIndex(ordered);
        } else {
            ordered = byIndex(ordered);
        }
        for (DiagramElement element : ordered) {
            EObject owner = element.eContainer();
            EReference feature = element.eContainmentFeature();
            if (owner == null || feature == null || !feature.isMany()) {
                continue;
            }
            List<?> siblings = (List<?>) owner.eGet(feature);
            int index = siblings.indexOf(element);
            int target = targetIndex(order, index, siblings.size());
            if (target != index) {
                command.append(MoveCommand.create(domain, owner, feature, element, target));
            }
        }
        return command.isEmpty() ? UnexecutableCommand.INSTANCE : command;
    }

    private static int targetIndex(int order, int index, int size) {
        switch (order) {
        case FRONT:
            return size - 1;
        case FORWARD:
            return Math.min(size - 1, index + 1);
        case BACKWARD:
            return Math.max(0, index - 1);
        case BACK:
            return 0;
        default:
            return Math.max(0, Math.min(size - 1, order));
        }
    }

    private static <T extends DiagramElement> List<T> byIndex(List<T> elements) {
        List<T> sorted = new ArrayList<>(elements);
        sorted.sort((a, b) -> Integer.compare(indexOf(a), indexOf(b)));
        return sorted;
    }

    private static <T extends DiagramElement> List<T> reversedByIndex(List<T> elements) {
        List<T> sorted = new ArrayList<>(elements);
        sorted.sort((a, b) -> Integer.compare(indexOf(b), indexOf(a)));
        return sorted;
    }

    private static int indexOf(DiagramElement element) {
        EObject owner = element.eContainer();
        EReference feature = element.eContainmentFeature();
        if (owner == null || feature == null || !feature.isMany()) {
            return -1;
        }
        return ((List<?>) owner.eGet(feature)).indexOf(element);
    }
}
