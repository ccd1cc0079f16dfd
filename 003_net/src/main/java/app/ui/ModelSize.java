package app.ui;

/**
 * A width and a height in diagram units.
 */
public class ModelSize {

    private final double width;

    private final double height;

    public ModelSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
