package shared;

/**
 * The multiplicity shown at an end of an association or a link, which the user clicks to change.
 */
public interface MultiplicityPresentation {

    /**
     * Whether the point, in diagram coordinates, lies on the shown multiplicity.
     */
    boolean contains(double x, double y);
}
