package net.dalvavo.jmodel.impl;

import java.util.AbstractList;
import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;

/**
 * The points of a line, read and written through the "x,y" entries the line stores: adding,
 * setting and removing points changes the line itself. The points read are GeomPoints.
 */
class PointList extends AbstractList<Point2D2> {

    private final List<String> stored;

    PointList(List<String> stored) {
        this.stored = stored;
    }

    static String format(java.awt.geom.Point2D point) {
        return point.getX() + "," + point.getY();
    }

    static GeomPoint parse(String entry) {
        int comma = entry.indexOf(',');
        return new GeomPoint(Double.parseDouble(entry.substring(0, comma)),
                Double.parseDouble(entry.substring(comma + 1)));
    }

    @Override
    public Point2D2 get(int index) {
        return parse(stored.get(index));
    }

    @Override
    public int size() {
        return stored.size();
    }

    @Override
    public Point2D2 set(int index, Point2D2 point) {
        return parse(stored.set(index, format(point)));
    }

    @Override
    public void add(int index, Point2D2 point) {
        stored.add(index, format(point));
    }

    @Override
    public Point2D2 remove(int index) {
        return parse(stored.remove(index));
    }

    @Override
    public void clear() {
        stored.clear();
    }
}
