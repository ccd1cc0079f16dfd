package support;

/**
 * The gradation the fills of diagram elements are painted with: 0 paints them flat.
 */
public final class GradationUtils {

    private static volatile byte elementGradation;

    private GradationUtils() {
    }

    public static void setElementGradation(byte gradation) {
        elementGradation = gradation;
    }
}
