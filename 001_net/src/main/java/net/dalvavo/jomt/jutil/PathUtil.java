package net.dalvavo.jomt.jutil;

import java.awt.geom.Line2D;
import java.io.File;
import java.nio.file.Paths;
import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jmodel.PathPresentation;

/**
 * Paths of folders the application ships with, path strings, and points along lines.
 */
public final class PathUtil {

    private static final double DEGENERATE_TOLERANCE = 1.0;

    private PathUtil() {
    }

    /**
     * The path with its separators made the platform's and its "." and ".." parts resolved, as in
     * "a/./b/../c" giving "a/c". Null stays null.
     */
    public static String normalize(String path) {
        if (path == null || path.isEmpty()) {
            return path;
        }
        return Paths.get(toSystemPath(path)).normalize().toString();
    }

    /** The same as normalize. */
    public static String normalizePath(String path) {
        return normalize(path);
    }

    /** The path with both kinds of separator replaced by the platform's. */
    public static String toSystemPath(String path) {
        if (path == null) {
            return null;
        }
        return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }

    /**
     * True when the handle's points make no bend: two points that meet, or a middle point lying
     * on the straight line between the first and the last (within one unit).
     */
    public static boolean isDegenerate(java.awt.geom.Point2D[] points) {
        if (points == null || points.length < 2) {
            return true;
        }
        java.awt.geom.Point2D first = points[0];
        java.awt.geom.Point2D last = points[points.length - 1];
        if (points.length == 2) {
            return first.distance(last) < DEGENERATE_TOLERANCE;
        }
        for (int i = 1; i < points.length - 1; i++) {
            if (Line2D.ptSegDist(first.getX(), first.getY(), last.getX(), last.getY(), points[i].getX(),
                    points[i].getY()) >= DEGENERATE_TOLERANCE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Where the point lies along the path, as a share of the path's length from its start: 0 at
     * the start, 1 at the end. The point is taken to the nearest place on the path.
     */
    public static double getPositionRate(java.awt.geom.Point2D point, PathPresentation path) {
        List<net.dalvavo.golf.geom2D.Point2D2> points = path.getPoints();
        if (points == null || points.size() < 2) {
            return 0.5;
        }
        double total = 0;
        double bestDistance = Double.MAX_VALUE;
        double bestLength = 0;
        for (int i = 0; i < points.size() - 1; i++) {
            net.dalvavo.golf.geom2D.Point2D2 a = points.get(i);
            net.dalvavo.golf.geom2D.Point2D2 b = points.get(i + 1);
            double length = a.distance(b);
            double t = 0;
            if (length > 0) {
                t = ((point.getX() - a.getX()) * (b.getX() - a.getX()) + (point.getY() - a.getY()) * (b.getY() - a.getY()))
                        / (length * length);
                t = Math.max(0, Math.min(1, t));
            }
            double x = a.getX() + t * (b.getX() - a.getX());
            double y = a.getY() + t * (b.getY() - a.getY());
            double distance = point.distance(x, y);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestLength = total + t * length;
            }
            total += length;
        }
        return total > 0 ? bestLength / total : 0.5;
    }

    /**
     * The folder of the sample projects, "samples" under the install location, ending with a
     * separator so a file name can be appended directly.
     */
    public static String getSampleDirectory() {
        String install = InstallPaths.getInstallLocation();
        File dir = install == null ? new File("samples") : new File(install, "samples");
        return dir.getAbsolutePath() + File.separator;
    }
}
