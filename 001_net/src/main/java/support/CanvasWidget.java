package support;

import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import app.menu.handlers.DiagramCanvas;
import app.menu.handlers.DiagramItem;
import net.dalvavo.golf.widget.DiagramWidget;

/**
 * The widget of the canvas a diagram is drawn on.
 */
public class CanvasWidget implements DiagramWidget {

    private final DiagramCanvas canvas;

    public CanvasWidget(DiagramCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public Component getComponent() {
        return canvas;
    }

    @Override
    public void refresh() {
        canvas.revalidate();
        canvas.repaint();
    }

    @Override
    public List<?> getItems() {
        return canvas.getItems();
    }

    @Override
    public void clearSelection() {
        for (DiagramItem item : canvas.getItems()) {
            item.setSelected(false);
        }
        canvas.repaint();
    }

    @Override
    public List<?> saveSelection() {
        List<DiagramItem> selected = new ArrayList<>();
        for (DiagramItem item : canvas.getItems()) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public void restoreSelection(List<?> selection) {
        for (DiagramItem item : canvas.getItems()) {
            item.setSelected(selection != null && selection.contains(item));
        }
        canvas.repaint();
    }

    /**
     * Labels are edited in text fields placed on the canvas; each such field is told to commit.
     */
    @Override
    public void commitEditing() {
        for (Component child : canvas.getComponents()) {
            if (child instanceof JTextField && child.isVisible()) {
                ((JTextField) child).postActionEvent();
            }
        }
    }

    /**
     * A gesture shows itself by the cursor; the canvas gets its default cursor back.
     */
    @Override
    public void resetState() {
        canvas.setCursor(Cursor.getDefaultCursor());
    }
}
