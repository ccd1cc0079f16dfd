/*
 * Swing window peer backed by a JFrame. createWidget makes the frame and wraps it as this peer's
 * component, and the other methods pass background, content pane, packing and disposal through to
 * it, so createWidget must run first.
 */
package net.dalvavo.jomt.jview.swing;

import ui.SwingContainer;
import ui.SwingFrame;
import ui.SwingStyle;

import java.awt.Container;

import javax.swing.JFrame;

import net.dalvavo.golf.widget.ContainerWidget;
import net.dalvavo.golf.widget.OwnerWidget;
import net.dalvavo.golf.widget.TopLevelWidget;
import net.dalvavo.golf.widget.WidgetStyle;
import net.dalvavo.jomt.jview.WindowView;

public class FrameWindow extends SwingWindowBase implements WindowView {

    /**
     * Null until createWidget; each call replaces the frame.
     */
    private JFrame frame = null;

    /**
     * Only the style's colour is used, as the frame background; the style must be a SwingStyle.
     */
    @Override
    public void addListener(WidgetStyle layout) {
        SwingStyle swingLayout = (SwingStyle) layout;
        frame.setBackground(swingLayout.getColor());
    }

    /**
     * The frame has no owner and is never modal, whatever is passed.
     */
    @Override
    public TopLevelWidget createWidget(OwnerWidget owner, boolean modal) {
        frame = new JFrame();
        SwingFrame lPeer = new SwingFrame(frame);
        setComponent(lPeer);
        return lPeer;
    }

    @Override
    public void dispose() {
        frame.dispose();
    }

    @Override
    public ContainerWidget getPanel() {
        Container pane = frame.getContentPane();
        return new SwingContainer(pane);
    }

    @Override
    public void pack() {
        frame.pack();
    }

    /**
     * Returns a new wrapper around the same frame on each call.
     */
    @Override
    public OwnerWidget getDescriptor() {
        return new SwingFrame(frame);
    }

}
