package net.dalvavo.jomt.jview;

import javax.swing.JButton;

/**
 * A button that moves items between the two lists of a transfer panel, in one direction.
 */
public class DirectionButton extends JButton {

    private static final long serialVersionUID = 1L;

    /** RIGHT moves the selected items to the right list, STRONG_RIGHT moves all of them. */
    public enum Direction {
        STRONG_RIGHT(">>"), RIGHT(">"), LEFT("<"), STRONG_LEFT("<<");

        private final String label;

        Direction(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    private final Direction direction;

    public DirectionButton(Direction direction) {
        super(direction.getLabel());
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }
}
