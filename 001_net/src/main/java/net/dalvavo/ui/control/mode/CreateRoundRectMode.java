/*
 * Same drag-to-rectangle flow as CreateRectMode, but the rectangle factory is asked for a rounded
 * element.
 */
package net.dalvavo.ui.control.mode;

import app.menu.handlers.ShapeChecks;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dg.GraphicalElement;

public class CreateRoundRectMode extends CreateRectMode {

  @Override
  protected GraphicalElement createElement(Bounds bounds) {
    return ShapeChecks.rectFactory().setRounded(true).create(bounds, getDiagram());
  }
}
