/*
 * Keeps a read-only, line-wrapping text area to which appended text accumulates. A writer can read
 * the text back and find the bounds of its end, then scroll that rectangle into view to follow new
 * output. The title and tooltip come from the view resources.
 */
package net.dalvavo.jomt.jview;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

import net.dalvavo.golf.widget.TextPanel;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.View;

import app.ui.property.AbstractView;
import app.ui.property.Resources;
import app.ui.property.WrappedComponent;

/**
 * The message console that ErrorLogger writes to: a tab of the extra views below the editors of
 * the main window (ExtraViewContainer).
 */
@View
@Context(id = "ui.view.extra.MessageView")
public class MessageView extends AbstractView implements TextPanel {

    private final JTextArea area = new JTextArea();

    public MessageView() {
        area.setEditable(false);
        area.setLineWrap(true);
        // The peer is the scroll pane around the area, so the tab scrolls, while getComponent
        // hands out the inner area, which holds the text.
        setPeer(new WrappedComponent(new JScrollPane(area)));
    }

    @Override
    public Component getComponent() {
        return area;
    }

    @Override
    public void append(String text) {
        area.append(text);
    }

    @Override
    public String getText() {
        return area.getText();
    }

    @Override
    public Rectangle getEndBounds() {
        try {
            // Gives the rectangle of the position just past the last character, which is the start
            // of the area when it is empty. If the position is rejected, an empty rectangle at the
            // origin is returned, so scrolling goes to the top left.
            return area.modelToView2D(area.getDocument().getLength()).getBounds();
        } catch (BadLocationException e) {
            return new Rectangle();
        }
    }

    @Override
    public void scrollRectToVisible(Rectangle rect) {
        area.scrollRectToVisible(rect);
    }

    @Override
    public String getTitle() {
        return Resources.getViewResources().getString("projectview.view.message.label");
    }

    @Override
    public String getTooltip() {
        return Resources.getViewResources().getString("projectview.view.message.tooltip");
    }
}
