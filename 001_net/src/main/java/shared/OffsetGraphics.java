package shared;

/**
 * Graphics that keep an offset of their own on top of their transform, for drawing several
 * regions side by side.
 */
public interface OffsetGraphics {

	/**
	 * Moves the origin by the distance and adds it to the kept offset.
	 */
	void translateWithOffset(double dx, double dy);
}
