package common;

/**
 * The grid points snap to: the grid line through the origin and the spacing of the lines.
 */
public record GridSettings(double originX, double originY, double spacingX, double spacingY) {
}
