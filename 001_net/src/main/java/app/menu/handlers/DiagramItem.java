package app.menu.handlers;

/**
 * An item drawn on a diagram view, such as a hyperlink or mini icon. Its kind tells what it is
 * (a bit value); hidden items are not drawn.
 */
public class DiagramItem {
    private int kind;
    private boolean visible = true;

    public DiagramItem() {
    }

    public int getKind() {
        return kind;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
