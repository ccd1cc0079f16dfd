package app;

import java.awt.Color;
import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.ecore.EObject;

import app.menu.handlers.DiagramItem;

/**
 * Colours the items of a diagram shown in a comparison: an item whose model object has no
 * counterpart on the side compared against is drawn as added, one whose object differs from its
 * counterpart as changed; the others keep their colour. The priority orders the command among
 * the other commands of the item it is added to.
 */
public class DiffStyleCommand {

    /** The colour of an item whose object the other side lacks. */
    public static final Color ADDED_COLOR = new Color(0x2E, 0x8B, 0x57);

    /** The colour of an item whose object differs on the other side. */
    public static final Color CHANGED_COLOR = new Color(0x1E, 0x5A, 0xC8);

    private final Match comparison;

    private final DiffSide side;

    private final DiagramItem changed;

    private int priority;

    /**
     * @param comparison the match of the compared diagrams
     * @param side the side the items are compared against
     * @param changed the root of the items to colour; may be null when that diagram is absent
     */
    public DiffStyleCommand(Match comparison, DiffSide side, DiagramItem changed) {
        this.comparison = comparison;
        this.side = side;
        this.changed = changed;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Colours the items under the root, the root included. The source and the event that have it
     * run are not read, so both may be null.
     */
    public void execute(Object source, Object event) {
        if (changed == null || comparison == null) {
            return;
        }
        Deque<DiagramItem> items = new ArrayDeque<>();
        items.push(changed);
        while (!items.isEmpty()) {
            DiagramItem item = items.pop();
            Color color = colorOf(item.getModel());
            if (color != null) {
                item.setColor(color);
            }
            for (DiagramItem child : item.getChildren()) {
                items.push(child);
            }
        }
    }

    private Color colorOf(Object model) {
        if (!(model instanceof EObject)) {
            return null;
        }
        Match match = matchOf((EObject) model);
        if (match == null) {
            return null;
        }
        if (side.select(match) == null) {
            return ADDED_COLOR;
        }
        return match.getDifferences().isEmpty() ? null : CHANGED_COLOR;
    }

    /** The match of the object: looked up in the comparison, else among the submatches. */
    private Match matchOf(EObject object) {
        Comparison whole = comparison.getComparison();
        if (whole != null) {
            return whole.getMatch(object);
        }
        if (comparison.getLeft() == object || comparison.getRight() == object) {
            return comparison;
        }
        for (Match match : comparison.getAllSubmatches()) {
            if (match.getLeft() == object || match.getRight() == object) {
                return match;
            }
        }
        return null;
    }
}
