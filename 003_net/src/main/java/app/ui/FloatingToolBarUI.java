/*
 * Lets a Swing tool bar be dragged out of its container into a separate floating window and docked
 * back on one of the container's borders. While the mouse moves, dragTo shows an outline whose
 * colour and orientation depend on whether the current point can dock. On release, floatAt records
 * where the window should appear and calls setFloating, either to dock at the border chosen from
 * the drop point or to float. originalContainer, captured the first time the tool bar leaves it,
 * and the cached floating window are shared by all these calls, and each change ends by
 * revalidating and repainting that container.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Window;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicToolBarUI;

public class FloatingToolBarUI extends BasicToolBarUI {
    /**
     * Home of the tool bar, set the first time it floats or is dragged; docking always re-adds the
     * tool bar here.
     */
    private Container originalContainer;
    /**
     * Recomputed on every constraint lookup: the tool bar's height when it is horizontal, its
     * width when it is vertical.
     */
    private int dockThreshold = 0;
    /**
     * Last value passed to setFloating; isFloating reports this instead of the base class state.
     */
    private boolean floatingNow;
    /**
     * Screen position for the floating window, stored by setFloatingLocation and read when
     * setFloating(true) places the window.
     */
    private int floatX;
    private int floatY;
    /**
     * Created lazily on first use and reused across every later float and dock.
     */
    private RootPaneContainer floatingWindow;

    @Override
    public void setFloating(boolean b, Point p) {
        // Requests for a tool bar that is not floatable are ignored entirely.
        if (toolBar.isFloatable()) {
            // The drag outline is hidden as soon as a float or dock is decided.
            if (this.dragWindow != null) {
                this.dragWindow.setVisible(false);
            }

            this.floatingNow = b;
            if (b) {
                // Only the first float detaches the tool bar from its home; later floats reuse the
                // remembered container.
                if (this.originalContainer == null) {
                    this.originalContainer = this.toolBar.getParent();
                    this.originalContainer.remove(this.toolBar);
                }

                Point p2 = new Point();
                this.toolBar.getLocation(p2);
                // Remembers the border the tool bar sat on, which the constraint lookups fall back
                // to when they get a null point.
                this.constraintBeforeFloating = this.constraintAt(this.originalContainer, p2);
                // The property listener is registered only while floating and is removed again
                // when docking.
                if (this.propertyListener != null) {
                    UIManager.addPropertyChangeListener(this.propertyListener);
                }

                if (this.floatingWindow == null) {
                    this.floatingWindow = this.createFloatingWindow(this.toolBar);
                }

                // The floating window always shows the tool bar horizontally, whatever border it
                // came from.
                this.floatingWindow.getContentPane().add(this.toolBar, "Center");
                this.setOrientation(HORIZONTAL);
                // The window is packed to the tool bar first, then moved to the recorded location,
                // then shown.
                if (this.floatingWindow instanceof Window) {
                    ((Window)this.floatingWindow).pack();
                }

                if (this.floatingWindow instanceof Window) {
                    ((Window)this.floatingWindow).setLocation(this.getFloatX(), this.getFloatY());
                }

                if (this.floatingWindow instanceof Window) {
                    ((Window)this.floatingWindow).setVisible(true);
                }
            } else {
                // Even when docking, a window is needed here because its content pane is asked to
                // remove the tool bar next.
                if (this.floatingWindow == null) {
                    this.floatingWindow = this.createFloatingWindow(this.toolBar);
                }

                if (this.floatingWindow instanceof Window) {
                    ((Window)this.floatingWindow).setVisible(false);
                }

                this.floatingWindow.getContentPane().remove(this.toolBar);
                // A null drop point returns the border remembered before floating, so the tool bar
                // goes back where it was.
                String s = this.constraintForDrop(this.originalContainer, p);
                this.setOrientation(this.orientationFor(s));
                if (this.originalContainer == null) {
                    this.originalContainer = this.toolBar.getParent();
                }

                if (this.propertyListener != null) {
                    UIManager.removePropertyChangeListener(this.propertyListener);
                }

                // add(String, Component) places the tool bar under the border name, such as
                // "South".
                this.originalContainer.add(s, this.toolBar);
            }

            // The container is invalidated and its parent validated so the layout takes in the
            // added or removed tool bar.
            this.originalContainer.invalidate();
            Container container = this.originalContainer.getParent();
            if (container != null) {
                container.validate();
            }

            this.originalContainer.repaint();
        }
    }

    @Override
    protected void dragTo(Point p, Point p2) {
        // p is the mouse point relative to the tool bar and p2 is the tool bar's position on
        // screen, so their sum is the mouse's screen position.
        if (this.toolBar.isFloatable()) {
            try {
                if (this.dragWindow == null) {
                    this.dragWindow = this.createDragWindow(this.toolBar);
                }

                Point p3 = this.dragWindow.getOffset();
                // With no grab offset yet, the outline is centred on the mouse: a 200x30 tool bar
                // gives offset (100,15), and a mouse at screen (500,300) puts the outline at
                // (400,285).
                if (p3 == null) {
                    Dimension d = this.toolBar.getPreferredSize();
                    p3 = new Point(d.width / 2, d.height / 2);
                    this.dragWindow.setOffset(p3);
                }

                Point p4 = new Point(p2.x + p.x, p2.y + p.y);
                Point p5 = new Point(p4.x - p3.x, p4.y - p3.y);
                if (this.originalContainer == null) {
                    this.originalContainer = this.toolBar.getParent();
                }

                // The tool bar's screen position is converted into its parent's coordinates to
                // record the border it currently sits on.
                Point p6 = new Point(p2);
                SwingUtilities.convertPointFromScreen(p6, this.toolBar.getParent());
                this.constraintBeforeFloating = this.constraintAt(this.originalContainer, p6);
                Point p7 = this.originalContainer.getLocationOnScreen();
                // p6 is reused for the mouse point relative to the original container, which is
                // what canDock and the drop lookup expect.
                p6 = new Point(p4.x - p7.x, p4.y - p7.y);
                // A dockable point gives the docking colours and the orientation of the border it
                // would land on; otherwise the floating look is used.
                if (this.canDock(this.originalContainer, p6)) {
                    this.dragWindow.setBackground(this.getDockingColor());
                    int orientation = this.orientationFor(this.constraintForDrop(this.originalContainer, p6));
                    this.dragWindow.setOrientation(orientation);
                    this.dragWindow.setBorderColor(this.dockingBorderColor);
                } else {
                    this.dragWindow.setBackground(this.getFloatingColor());
                    this.dragWindow.setOrientation(this.getFloatingOrientation());
                    this.dragWindow.setBorderColor(this.floatingBorderColor);
                }

                this.dragWindow.setLocation(p5.x, p5.y);
                // The outline is sized and shown once per drag; later calls only move it.
                if (!this.dragWindow.isVisible()) {
                    Dimension d = this.toolBar.getPreferredSize();
                    this.dragWindow.setSize(d.width, d.height);
                    this.dragWindow.setVisible(true);
                }
            } catch (IllegalComponentStateException e) {
            }
        }

    }

    // West and East are only chosen while the tool bar is vertical.
    private String constraintAt(Component p, Point p2) {
        // A null point means "no new position", so the border recorded before floating is returned
        // unchanged.
        if (p2 == null) {
            return this.constraintBeforeFloating;
        } else {
            String s = "North";
            if (p.contains(p2)) {
                // Worked case: in an 800x600 container with a horizontal tool bar 30 high, the
                // threshold is 30, so (10,580) gives South (580 >= 570) and (10,10) gives North;
                // any point outside the container also gives North.
                this.dockThreshold = this.toolBar.getOrientation() == HORIZONTAL ? this.toolBar.getSize().height : this.toolBar.getSize().width;
                if (p2.y >= this.originalContainer.getSize().height - this.dockThreshold) {
                    s = "South";
                } else if (p2.x < this.dockThreshold && this.toolBar.getOrientation() == VERTICAL) {
                    s = "West";
                } else if (p2.x >= this.originalContainer.getSize().width - this.dockThreshold && this.toolBar.getOrientation() == VERTICAL) {
                    s = "East";
                } else if (p2.y < this.dockThreshold) {
                    s = "North";
                }
            }

            return s;
        }
    }

    // Later checks win, so North has the highest priority.
    private String constraintForDrop(Component p, Point p2) {
        if (p2 == null) {
            return this.constraintBeforeFloating;
        } else {
            String s = "North";
            if (p.contains(p2)) {
                // Worked case: in an 800x600 container with a vertical tool bar 40 wide, (10,580)
                // is set to South and then to West (10 < 40), while (10,10) is set to West and
                // then to North.
                this.dockThreshold = this.toolBar.getOrientation() == HORIZONTAL ? this.toolBar.getSize().height : this.toolBar.getSize().width;
                if (p2.y >= this.originalContainer.getSize().height - this.dockThreshold) {
                    s = "South";
                }

                if (p2.x < this.dockThreshold) {
                    s = "West";
                }

                if (p2.x >= this.originalContainer.getSize().width - this.dockThreshold) {
                    s = "East";
                }

                if (p2.y < this.dockThreshold) {
                    s = "North";
                }
            }

            return s;
        }
    }

    /**
     * East and West map to vertical, North and South to horizontal; null or any other string keeps
     * the tool bar's current orientation.
     */
    private int orientationFor(String s) {
        int orientation = this.toolBar.getOrientation();
        if (s != null) {
            if (s.equals("East") || s.equals("West")) {
                orientation = VERTICAL;
            } else if (s.equals("North") || s.equals("South")) {
                orientation = HORIZONTAL;
            }
        }

        return orientation;
    }

    /**
     * Works out the drop position the same way dragTo does, so the floating window appears where
     * the outline was; it expects the drag window to already exist.
     */
    @Override
    protected void floatAt(Point p, Point p2) {
        if (this.toolBar.isFloatable()) {
            try {
                Point p3 = this.dragWindow.getOffset();
                // If no offset was set during the drag, the press point p serves as the offset and
                // is also stored.
                if (p3 == null) {
                    p3 = p;
                    this.dragWindow.setOffset(p);
                }

                Point p4 = new Point(p2.x + p.x, p2.y + p.y);
                this.setFloatingLocation(p4.x - p3.x, p4.y - p3.y);
                if (this.originalContainer != null) {
                    Point p5 = this.originalContainer.getLocationOnScreen();
                    Point p6 = new Point(p4.x - p5.x, p4.y - p5.y);
                    // A dockable drop docks at the border found for the point relative to the
                    // container; every other case, including having no home container, floats.
                    if (this.canDock(this.originalContainer, p6)) {
                        this.setFloating(false, p6);
                    } else {
                        this.setFloating(true, null);
                    }
                } else {
                    this.setFloating(true, null);
                }

                // The offset is cleared so the next drag computes a fresh one.
                this.dragWindow.setOffset(null);
            } catch (IllegalComponentStateException e) {
            }
        }

    }

    /**
     * This only records the position; the window moves the next time setFloating(true) shows it.
     */
    @Override
    public void setFloatingLocation(int x, int y) {
        this.floatX = x;
        this.floatY = y;
    }

    @Override
    public boolean isFloating() {
        return this.floatingNow;
    }

    public int getFloatX() {
        return this.floatX;
    }

    public int getFloatY() {
        return this.floatY;
    }

    public RootPaneContainer getFloatingWindow() {
        return this.floatingWindow;
    }

    public Container getOriginalContainer() {
        return this.originalContainer;
    }

    /**
     * 0 is SwingConstants.HORIZONTAL, so an outline that cannot dock is always drawn horizontally.
     */
    public int getFloatingOrientation() {
        return 0;
    }
}
