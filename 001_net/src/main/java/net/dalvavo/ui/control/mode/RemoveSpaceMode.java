/*
 * Specializes AdjustSpaceMode with fixed guide kinds, a sign factor of -1 and its own guide-line
 * placement. For each of the four directions, the target coordinate moves from the anchor toward
 * limits[0] and is clamped so it never passes the anchor the other way. The guide then spans the
 * limit points at that coordinate.
 */
package net.dalvavo.ui.control.mode;

import net.dalvavo.golf.geom2D.Point2D2;

public class RemoveSpaceMode extends AdjustSpaceMode {

  @Override
  protected byte getFirstGuideKind() {
    return 10;
  }

  @Override
  protected byte getSecondGuideKind() {
    return 10;
  }

  @Override
  protected byte getGuideKind() {
    return 4;
  }

  @Override
  protected int getSignFactor() {
    return -1;
  }

  @Override
  protected Point2D2[] computeGuideLines(final Point2D2[] anchors, final Point2D2[] limits) {
    if (direction == Direction.TOP) {
      // Example for TOP: with anchor y 100 and limits[0].y 40, max(40, 100 - huge) = 40 and then
      // min(40, 100) = 40. With limits[0].y 130, the result is min(130, 100) = 100, the anchor
      // itself.
      final double anchor = anchors[0].getY();

      final double target = Math.min(
          Math.max(
              limits[0].getY(),
              anchor - getMaxAdjustDistance(anchors[0], direction)),
          anchor);

      return new Point2D2[] {
          new Point2D2(limits[0].getX(), target),
          new Point2D2(limits[1].getX(), target) };
    } else if (direction == Direction.DOWN) {
      // Mirror of TOP: with anchor y 100, limits[0].y 160 gives 160, while limits[0].y 70 gives
      // max(70, 100) = 100.
      final double anchor = anchors[0].getY();

      final double target = Math.max(
          Math.min(
              limits[0].getY(),
              anchor + getMaxAdjustDistance(anchors[0], direction)),
          anchor);

      return new Point2D2[] {
          new Point2D2(limits[0].getX(), target),
          new Point2D2(limits[1].getX(), target) };
    } else if (direction == Direction.LEFT) {
      final double anchor = anchors[0].getX();

      final double target = Math.min(
          Math.max(
              limits[0].getX(),
              anchor - getMaxAdjustDistance(anchors[0], direction)),
          anchor);

      return new Point2D2[] {
          new Point2D2(target, limits[0].getY()),
          new Point2D2(target, limits[1].getY()) };
    } else if (direction == Direction.RIGHT) {
      final double anchor = anchors[0].getX();

      final double target = Math.max(
          Math.min(
              limits[0].getX(),
              anchor + getMaxAdjustDistance(anchors[0], direction)),
          anchor);

      return new Point2D2[] {
          new Point2D2(target, limits[0].getY()),
          new Point2D2(target, limits[1].getY()) };
    }

    // Any other direction leaves the limits unchanged as the guide line.
    return limits;
  }

  private double getMaxAdjustDistance(final Point2D2 anchor, final Direction currentDirection) {
    // There is no finite cap, so the clamp in computeGuideLines is decided by limits[0] and the
    // anchor alone.
    return Double.MAX_VALUE;
  }
}
