package app.ui;

import net.dalvavo.golf.widget.Scene;

/**
 * A node of a scene with bounds, shown on a canvas in the scene it belongs to; a printer of the
 * canvas may be attached to it (ModelSource.attachView).
 */
public class ModelNode extends ModelType implements ViewElement, shared.ViewNode {

    private Scene scene;

    private double x;

    private double y;

    private double width;

    private double height;

    /**
     * Adds a node below this one; nodes are kept in the order added.
     */
    public void addNode(ModelType node) {
        addChild(node);
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setBounds(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
