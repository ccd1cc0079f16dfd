package net.dalvavo.jmodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.InteractionOperand;

/**
 * A combined fragment on a sequence diagram: a frame split by dividers into one region per
 * operand. The dividers are kept as offsets from the top of the frame (key "operand.offsets");
 * offset 0 is the top of the frame and offset n (n operands) its bottom. What a region holds
 * are the messages and labels of the diagram that lie in it.
 */
public interface CombinedFragmentPresentation extends LabelPresentation {

    /** The smallest size of a fragment. */
    double MIN_SIZE = 40.0;

    // ----------------------------------------------------------------- operands and dividers

    /** The operands of the fragment's model; none when it shows no combined fragment. */
    default List<InteractionOperand> getOperands() {
        return getModel() instanceof CombinedFragment ? ((CombinedFragment) getModel()).getOperands()
                : new ArrayList<InteractionOperand>();
    }

    /** The number of regions: one per operand, at least one. */
    default int getOperandCount() {
        return Math.max(1, getOperands().size());
    }

    /** The offsets of the dividers below the top, top to bottom (one less than the regions). */
    default List<Double> getBoundaries() {
        List<Double> offsets = new ArrayList<Double>();
        String value = getStyleMap().get("operand.offsets");
        if (value != null && !value.isEmpty()) {
            for (String part : value.split(",")) {
                try {
                    offsets.add(Double.valueOf(part.trim()));
                } catch (NumberFormatException e) {
                    // a broken entry is dropped; the regions below it are laid out evenly
                }
            }
        }
        int dividers = getOperandCount() - 1;
        double header = getTopOffset();
        while (offsets.size() < dividers) {
            int i = offsets.size() + 1;
            offsets.add(header + (getHeight() - header) * i / getOperandCount());
        }
        return new ArrayList<Double>(offsets.subList(0, dividers));
    }

    private void setBoundaries(List<Double> offsets) {
        StringBuilder value = new StringBuilder();
        for (Double offset : offsets) {
            if (value.length() > 0) {
                value.append(',');
            }
            value.append(offset);
        }
        getStyleMap().put("operand.offsets", value.toString());
    }

    /** The same as getBoundaries. */
    default List<Double> getDividers() {
        return getBoundaries();
    }

    /** The same as getBoundaries. */
    default List<Double> getSeparators() {
        return getBoundaries();
    }

    /** The same as getBoundaries. */
    default List<Double> getOperandPositions() {
        return getBoundaries();
    }

    /** The height of the name tab at the top of the frame. */
    default double getTopOffset() {
        return getRowHeight();
    }

    /** The offset of divider i below the top: 0 for i = 0, the height for i = the number of regions. */
    default double getBoundary(int i) {
        if (i <= 0) {
            return 0;
        }
        List<Double> offsets = getBoundaries();
        return i > offsets.size() ? getHeight() : offsets.get(i - 1);
    }

    /** Moves divider i (1 to the number of regions less one) to the offset. */
    default void setBoundary(int i, double offset) {
        List<Double> offsets = getBoundaries();
        if (i >= 1 && i <= offsets.size()) {
            offsets.set(i - 1, offset);
            setBoundaries(offsets);
        }
    }

    /** The same as getBoundary. */
    default double getOperandOffset(int i) {
        return getBoundary(i);
    }

    /** The same as getBoundary. */
    default double getOperandPosition(int i) {
        return getBoundary(i);
    }

    /** The same as setBoundary. */
    default void setOperandPosition(int i, double offset) {
        setBoundary(i, offset);
    }

    /** The same as getBoundary. */
    default double getSeparatorOffset(int i) {
        return getBoundary(i);
    }

    /** The y of divider i on the diagram. */
    default double getDividerY(int i) {
        return getY() + getBoundary(i);
    }

    /** The same as getDividerY. */
    default double getOperandY(int i) {
        return getDividerY(i);
    }

    /** The same as getDividerY. */
    default double getOperandTop(int i) {
        return getDividerY(i);
    }

    /** The same as getDividerY. */
    default double getOperandBorder(int i) {
        return getDividerY(i);
    }

    /** The height of region i (0-based); 0 when there is no such region. */
    default double getOperandHeight(int i) {
        if (i < 0 || i >= getOperandCount()) {
            return 0;
        }
        return getBoundary(i + 1) - getBoundary(i);
    }

    /** Makes region i the given height; the dividers below it move with it. */
    default void setOperandHeight(int i, double height) {
        double delta = height - getOperandHeight(i);
        List<Double> offsets = getBoundaries();
        for (int k = i; k < offsets.size(); k++) {
            offsets.set(k, offsets.get(k) + delta);
        }
        setBoundaries(offsets);
        setHeight(getHeight() + delta);
    }

    /** Keeps the dividers inside the frame and in order. */
    default void updateOperandLayout() {
        List<Double> offsets = getBoundaries();
        double previous = getTopOffset();
        for (int k = 0; k < offsets.size(); k++) {
            double offset = Math.max(previous, Math.min(offsets.get(k), getHeight()));
            offsets.set(k, offset);
            previous = offset;
        }
        setBoundaries(offsets);
    }

    /** The same as updateOperandLayout. */
    default void adjustChildren() {
        updateOperandLayout();
    }

    /** The smallest width of the fragment. */
    default double getFragmentMinWidth() {
        return Math.max(MIN_SIZE, getPreferredWidth());
    }

    /** The smallest height: every region keeps at least one row. */
    default double getFragmentMinHeight() {
        return Math.max(MIN_SIZE, getTopOffset() + getOperandCount() * getRowHeight());
    }

    /** The frame's bounds. */
    default net.dalvavo.golf.geom2D.Area getFrameBounds() {
        return getArea();
    }

    /** The same as getFrameBounds. */
    default net.dalvavo.golf.geom2D.Area getBoundingArea() {
        return getArea();
    }

    /** The region index of the operand; -1 when it is not one of the fragment's operands. */
    private int indexOf(InteractionOperand operand) {
        return getOperands().indexOf(operand);
    }

    /** The labels nested in the fragment that show operands (their guards). */
    default List<LabelPresentation> getOperandPresentations() {
        List<LabelPresentation> labels = new ArrayList<LabelPresentation>();
        for (Presentation child : getChildren()) {
            if (child instanceof LabelPresentation && child.getModel() instanceof InteractionOperand) {
                labels.add((LabelPresentation) child);
            }
        }
        return labels;
    }

    /** The label of operand region i; null for none. */
    default LabelPresentation getOperandLabel(int i) {
        List<InteractionOperand> operands = getOperands();
        if (i < 0 || i >= operands.size()) {
            return null;
        }
        for (LabelPresentation label : getOperandPresentations()) {
            if (label.getModel() == operands.get(i)) {
                return label;
            }
        }
        return null;
    }

    /** The label of operand region i, as a list. */
    default List<LabelPresentation> getOperandLabels(int i) {
        List<LabelPresentation> labels = new ArrayList<LabelPresentation>();
        LabelPresentation label = getOperandLabel(i);
        if (label != null) {
            labels.add(label);
        }
        return labels;
    }

    // ----------------------------------------------------------------- what the fragment holds

    /** The messages and other presentations of the diagram that lie within the frame, top to bottom. */
    default List<Presentation> getNestedPresentations() {
        return getItemsBetween(getY(), getY() + getHeight());
    }

    /** The same as getNestedPresentations. */
    default List<Presentation> getNestedElements() {
        return getNestedPresentations();
    }

    /** The same as getNestedPresentations. */
    default List<Presentation> getContainedPresentations() {
        return getNestedPresentations();
    }

    /** The messages and labels of the diagram between y1 and y2 that lie across the frame. */
    default List<Presentation> getItemsBetween(double y1, double y2) {
        List<Presentation> items = new ArrayList<Presentation>();
        UMLDiagram diagram = getDiagram();
        if (diagram == null) {
            return items;
        }
        double top = Math.min(y1, y2);
        double bottom = Math.max(y1, y2);
        for (Iterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
            EObject object = it.next();
            if (object == this || !(object instanceof Presentation)) {
                continue;
            }
            double y;
            double x;
            if (object instanceof SequenceMessagePresentation) {
                SequenceMessagePresentation message = (SequenceMessagePresentation) object;
                y = message.getMessageY();
                x = message.getArea().getCenterX();
            } else if (object instanceof LabelPresentation && !(object instanceof LifelinePresentation)
                    && !(object instanceof SequenceMessageEndPresentation)) {
                LabelPresentation label = (LabelPresentation) object;
                y = label.getY();
                x = label.getCenterX();
            } else {
                continue;
            }
            if (y >= top && y <= bottom && x >= getX() && x <= getX() + getWidth()) {
                items.add((Presentation) object);
            }
        }
        items.sort(java.util.Comparator.comparingDouble(p -> p.getBounds().getY()));
        return items;
    }

    /** The messages within the frame. */
    default List<SequenceMessagePresentation> getContainedMessages() {
        List<SequenceMessagePresentation> messages = new ArrayList<SequenceMessagePresentation>();
        for (Presentation item : getNestedPresentations()) {
            if (item instanceof SequenceMessagePresentation) {
                messages.add((SequenceMessagePresentation) item);
            }
        }
        return messages;
    }

    /** The messages within region i (0-based). */
    default List<Presentation> getOperandItems(int i) {
        return getItemsBetween(getDividerY(i), getDividerY(i + 1));
    }

    /** The messages within the operand's region. */
    default List<Presentation> getOperandContents(InteractionOperand operand) {
        int i = indexOf(operand);
        return i < 0 ? new ArrayList<Presentation>() : getOperandItems(i);
    }

    /** The same as getOperandContents. */
    default List<Presentation> getOperandElements(InteractionOperand operand) {
        return getOperandContents(operand);
    }

    /** The messages within the operand's region, or within the frame for no operand. */
    default List<Presentation> getInnerMessages(InteractionOperand operand) {
        List<Presentation> messages = new ArrayList<Presentation>();
        for (Presentation item : operand == null ? getNestedPresentations() : getOperandContents(operand)) {
            if (item instanceof SequenceMessagePresentation) {
                messages.add(item);
            }
        }
        return messages;
    }

    /** The items of the diagram across the frame that lie outside the operand's region (all items outside the frame for none). */
    default List<Presentation> getExcludedItems(InteractionOperand operand) {
        List<Presentation> excluded = getItemsBetween(-Double.MAX_VALUE, Double.MAX_VALUE);
        excluded.removeAll(operand == null ? getNestedPresentations() : getOperandContents(operand));
        return excluded;
    }

    /** The topmost item in the operand's region; null for none. */
    default Presentation getFirstItem(InteractionOperand operand) {
        List<Presentation> items = getOperandContents(operand);
        return items.isEmpty() ? null : items.get(0);
    }

    /** The lowest item in the operand's region; null for none. */
    default Presentation getLastItem(InteractionOperand operand) {
        List<Presentation> items = getOperandContents(operand);
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    /** The topmost message within the frame; null for none. */
    default SequenceMessagePresentation getFirstMessage() {
        List<SequenceMessagePresentation> messages = getContainedMessages();
        return messages.isEmpty() ? null : messages.get(0);
    }

    /** The items across the frame above it. */
    default List<Presentation> getTopItems() {
        return getItemsBetween(-Double.MAX_VALUE, getY());
    }

    /** The items across the frame below it. */
    default List<Presentation> getBottomItems() {
        return getItemsBetween(getY() + getHeight(), Double.MAX_VALUE);
    }

    /** The messages across the frame above it. */
    default List<Presentation> getMessagesAbove() {
        return onlyMessages(getTopItems());
    }

    /** The messages across the frame below it. */
    default List<Presentation> getMessagesBelow() {
        return onlyMessages(getBottomItems());
    }

    private static List<Presentation> onlyMessages(List<Presentation> items) {
        List<Presentation> messages = new ArrayList<Presentation>();
        for (Presentation item : items) {
            if (item instanceof SequenceMessagePresentation) {
                messages.add(item);
            }
        }
        return messages;
    }

    /** The labels across the frame above it. */
    default List<LabelPresentation> getLabelsAbove() {
        return onlyLabels(getTopItems());
    }

    /** The labels across the frame below it. */
    default List<LabelPresentation> getLabelsBelow() {
        return onlyLabels(getBottomItems());
    }

    private static List<LabelPresentation> onlyLabels(List<Presentation> items) {
        List<LabelPresentation> labels = new ArrayList<LabelPresentation>();
        for (Presentation item : items) {
            if (item instanceof LabelPresentation) {
                labels.add((LabelPresentation) item);
            }
        }
        return labels;
    }

    /** The fragment this one lies in; null when it lies in none. */
    default CombinedFragmentPresentation getEnclosingFragment() {
        UMLDiagram diagram = getDiagram();
        if (diagram == null) {
            return null;
        }
        CombinedFragmentPresentation enclosing = null;
        for (Iterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
            EObject object = it.next();
            if (object != this && object instanceof CombinedFragmentPresentation) {
                CombinedFragmentPresentation other = (CombinedFragmentPresentation) object;
                if (other.getArea().contains(getArea()) && !other.getArea().equals(getArea())
                        && (enclosing == null || enclosing.getArea().contains(other.getArea()))) {
                    enclosing = other;
                }
            }
        }
        return enclosing;
    }

    /** How many fragments this one lies in. */
    default int getNestingLevel() {
        int level = 0;
        for (CombinedFragmentPresentation f = getEnclosingFragment(); f != null; f = f.getEnclosingFragment()) {
            level++;
        }
        return level;
    }

    /** Moves divider i to the y on the diagram. */
    default void setDividerY(int i, double y) {
        setBoundary(i, y - getY());
    }
}
