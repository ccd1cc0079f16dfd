/*
 * Pans a scroll pane while the user drags with the button that MouseButtonUtil treats as the drag
 * button. mousePressed records the start point, and each mouseDragged scrolls by the distance
 * moved since the last event, then stores the new point. mouseReleased clears the point and
 * restores the cursor, and drags with no recorded press are ignored.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.MouseButtonUtil;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

class ScrollDragListener extends MouseAdapter
  implements MouseMotionListener {

  private JScrollPane scrollPane;

  public ScrollDragListener(JScrollPane scrollPane) {
    this.scrollPane = scrollPane;
  }

  private Point lastPoint;

  public void mousePressed(MouseEvent e) {
    if (MouseButtonUtil.isDragButton(e)) {
      // Screen coordinates are used because they stay fixed while the scrolled content moves under
      // the mouse.
      lastPoint = new Point(e.getXOnScreen(), e.getYOnScreen());
    }
  }

  public void mouseReleased(MouseEvent e) {
    if (MouseButtonUtil.isDragButton(e)) {
      lastPoint = null;
      scrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  public void mouseMoved(MouseEvent e) {
  }

  public void mouseDragged(MouseEvent e) {
    if (!MouseButtonUtil.isDragButton(e)) {
      return;
    }
    if (lastPoint == null) {
      return;
    }
    
    scrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

    JScrollBar vBar = scrollPane.getVerticalScrollBar();
    JScrollBar hBar = scrollPane.getHorizontalScrollBar();

    int cx = e.getXOnScreen();
    int cy = e.getYOnScreen();

    // scroll opposite to the mouse movement so the content follows the cursor
    vBar.setValue(vBar.getValue() + (lastPoint.y - cy));
    hBar.setValue(hBar.getValue() + (lastPoint.x - cx));

    // Storing the new point after every step keeps each scroll relative to the previous event.
    // Example: moving the mouse up from screen y 300 to 280 adds 20 to the vertical value.
    lastPoint.setLocation(cx, cy);

    e.consume();
  }
}
