/*
 * Works like the text mode, but switches the text factory to boxed before creating the element at
 * the point.
 */
package net.dalvavo.ui.control.mode;

import app.menu.handlers.ShapeChecks;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.dg.GraphicalElement;

/**
 * 箱付きのテキストを生成するMode
 */
public class CreateTextBoxMode extends CreateTextMode {
    @Override
    protected GraphicalElement createTextElement(Point point, String value) {
        return ShapeChecks.getTextFactory().setBoxed(true).create(point, value, getDiagram());
    }
}
