package app.menu.handlers;

import app.mindmap.ui.DiagramElementProps;
import app.ui.InlineEditor;
import app.ui.property.AppContext;

import common.HandleItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.jomt.jutil.FontSpec;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMImage;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * The item of one mind-map topic on a diagram view: its model is the topic and it covers the
 * topic's bounds, so the modes pick, select and link it, as {@link PresentationItem} does for a
 * presentation. The mind-map mode's keys act on a selected topic item, whose text is not being
 * edited.
 */
public class TopicItem extends HandleItem implements InlineEditor, app.mindmap.ui.PresentationItem, EditableElement {

    private static final int TEXT_MARGIN = 4;

    private static final int MIN_WIDTH = 40;

    /** Measures the text of a topic whose size follows its text. */
    private static final javax.swing.JLabel TEXT_SIZER = new javax.swing.JLabel();

    public TopicItem(MMTopicShape topic) {
        setModel(topic);
        addKind(PresentationItem.PICKABLE | PresentationItem.NODE);
    }

    /** The topic the item shows. */
    public MMTopicShape getTopic() {
        return (MMTopicShape) getModel();
    }

    /**
     * The topic's bounds; null before it is placed. A topic whose size follows its text and that
     * has no size yet covers its text, with a margin, from its location.
     */
    @Override
    public Area getBounds() {
        MMTopicShape topic = getTopic();
        Bounds b = topic.getBounds();
        if (b == null) {
            return null;
        }
        if ((b.getWidth() <= 0 || b.getHeight() <= 0) && topic.isAutoResize()) {
            double[] size = textSize(topic);
            return new Area(b.getX(), b.getY(), size[0], size[1]);
        }
        return new Area(b.getX(), b.getY(), b.getWidth(), b.getHeight());
    }

    /** The width and height of the topic's text in its font, with a margin. */
    public static double[] textSize(MMTopicShape topic) {
        String text = topic.getText() == null ? "" : topic.getText();
        FontMetrics metrics = TEXT_SIZER.getFontMetrics(font(topic));
        int icons = icons(topic).stream().mapToInt(icon -> icon.getIconWidth() + TEXT_MARGIN).sum();
        return new double[] { Math.max(MIN_WIDTH, metrics.stringWidth(text) + icons + 4 * TEXT_MARGIN), metrics.getHeight() + 2 * TEXT_MARGIN };
    }

    /** The topic's icons (its images with no bounds of their own), read from their sources; those not found left out. */
    private static List<Icon> icons(MMTopicShape topic) {
        List<Icon> icons = new ArrayList<>();
        for (MMImage image : topic.getImages()) {
            URL url = image.getBounds() != null || image.getSource() == null ? null : TopicItem.class.getClassLoader().getResource(image.getSource());
            if (url != null) {
                icons.add(new ImageIcon(url));
            }
        }
        return icons;
    }

    /** The field the topic's text is typed in, over the topic on the canvas, while it is edited. */
    private JTextField field;

    @Override
    public boolean isEditing() {
        return field != null;
    }

    /**
     * Editing puts a field holding the topic's text over the topic on the current view's canvas:
     * Enter writes the typed text into the topic, Escape ends the edit with the text unchanged.
     */
    @Override
    public void setEditing(boolean editing) {
        DiagramView view = AppContext.EDITING == null ? null
                : AppContext.EDITING.getCurrentView();
        Area b = getBounds();
        endEdit();
        if (!editing || !(view instanceof SwingDiagramView) || b == null) {
            return;
        }
        Container canvas = (Container) ((SwingDiagramView) view).getComponent();
        ViewTransform t = view.getViewTransform();
        JTextField edit = new JTextField(getTopic().getText());
        int x = t.toDeviceCoordX(b.getX());
        edit.setBounds(x, t.toDeviceCoordY(b.getY()), Math.max(t.toDeviceCoordX(b.getX() + b.getWidth()) - x, 80),
                edit.getPreferredSize().height);
        edit.addActionListener(e -> commit(edit.getText()));
        edit.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        edit.getActionMap().put("cancel", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                endEdit();
            }
        });
        field = edit;
        canvas.add(edit, 0);
        edit.selectAll();
        edit.requestFocusInWindow();
        canvas.repaint();
    }

    @Override
    public void setFocused(boolean focused) {
        if (focused && field != null) {
            field.requestFocusInWindow();
        }
    }

    /** The typed text becomes the topic's, in one change of the project's model. */
    private void commit(String text) {
        ModelTransaction t = ProjectHolder.INSTANCE.getCurrentProject().modelTransaction;
        t.beginTransaction();
        MMTopicShape topic = getTopic();
        topic.setText(text);
        fitToText(topic);
        t.endTransaction();
        endEdit();
    }

    /** A placed topic whose size follows its text takes the size of its text and icons; in the caller's change of the model. */
    public static void fitToText(MMTopicShape topic) {
        Bounds b = topic.getBounds();
        if (b != null && topic.isAutoResize()) {
            double[] size = textSize(topic);
            topic.setBounds(DCFactory.eINSTANCE.createBounds(b.getX(), b.getY(), size[0], size[1]));
        }
    }

    /** The field leaves the canvas, which takes the keys again. */
    void endEdit() {
        if (field != null && field.getParent() != null) {
            Container canvas = field.getParent();
            canvas.remove(field);
            canvas.requestFocusInWindow();
            canvas.repaint();
        }
        field = null;
    }

    /** A topic under a folded topic is not shown. */
    @Override
    public boolean isVisible() {
        return super.isVisible() && !getTopic().isHidden();
    }

    /**
     * Draws the branch between the facing sides of the parent topic and the topic, and the links
     * that start at the topic, then the topic as its bounds filled in its colour, outlined as its
     * Topic Style names it, with its icons and text; in diagram coordinates. Colour, font and
     * branch width are the topic's own, else those of its level in its mind map's style.
     */
    public void paint(Graphics2D g) {
        MMTopicShape topic = getTopic();
        Area bounds = getBounds();
        if (bounds == null || bounds.isEmpty()) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setColor(Color.GRAY);
            MMTopicShape parent = topic.getParentTopic();
            if (parent != null && parent.getBounds() != null) {
                String width = styleValue(topic, "line.width", "edge.line.width");
                g2.setStroke(new BasicStroke(width == null ? 1 : Float.parseFloat(width.trim())));
                // from the parent's side that faces the topic to the topic's side that faces the
                // parent, so that it crosses neither box nor text
                boolean right = bounds.getCenterX() >= parent.getCenterX();
                g2.draw(new Line2D.Double(right ? parent.getMaxX() : parent.getMinX(), parent.getCenterY(),
                        right ? bounds.getMinX() : bounds.getMaxX(), bounds.getCenterY()));
            }
            g2.setStroke(new BasicStroke(1));
            for (MMLinkEdge link : topic.getOutgoingLinks()) {
                if (link.getTarget() != null && link.getTarget().getBounds() != null) {
                    g2.draw(new Line2D.Double(topic.getCenterX(), topic.getCenterY(), link.getTarget().getCenterX(),
                            link.getTarget().getCenterY()));
                }
            }
            RoundRectangle2D shape = new RoundRectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(),
                    bounds.getHeight(), 8, 8);
            ColorValue fill = ColorValue.parse(styleValue(topic, "fill.color", "topic.fill.color"));
            g2.setColor(fill != null && fill.getColor() != null ? fill.getColor() : Color.WHITE);
            g2.fill(shape);
            g2.setColor(Color.BLACK);
            // the topic's Topic Style: "line" underlines its text, else the rounded rectangle
            g2.draw("line".equals(DiagramElementProps.getStyle(topic)) ? new Line2D.Double(bounds.getMinX(),
                    bounds.getMaxY(), bounds.getMaxX(), bounds.getMaxY()) : shape);
            g2.clip(shape);
            // its icons at their size from its left, its text after them
            float left = (float) bounds.getX() + TEXT_MARGIN;
            for (Icon icon : icons(topic)) {
                icon.paintIcon(null, g2, Math.round(left), (int) Math.round(bounds.getCenterY() - icon.getIconHeight() / 2.0));
                left += icon.getIconWidth() + TEXT_MARGIN;
            }
            String text = topic.getText();
            if (text != null && !text.isEmpty()) {
                g2.setFont(font(topic));
                FontMetrics metrics = g2.getFontMetrics();
                float x = (float) (bounds.getCenterX() - metrics.stringWidth(text) / 2.0);
                float y = (float) (bounds.getCenterY() + (metrics.getAscent() - metrics.getDescent()) / 2.0);
                g2.drawString(text, Math.max(x, left), y);
            }
        } finally {
            g2.dispose();
        }
    }

    /**
     * The topic's own style value of the key; else the value its mind map's style holds for the
     * topic's level, "levelKey.N" (N 0 for the central topic, 1 for its children and so on), as the
     * map's properties and style templates set it; null when neither has one.
     */
    private static String styleValue(MMTopicShape topic, String key, String levelKey) {
        String value = topic.getStyleMap().get(key);
        MMDiagram map = topic.getDiagram();
        return value != null || map == null ? value : app.mindmap.ui.DiagramElementProps.getValue(map, levelKey + "." + topic.getTopicLevel());
    }

    /** The font of the topic, from its own or its level's font name, style and size. */
    private static Font font(MMTopicShape topic) {
        String name = styleValue(topic, "font.name", "topic.font.name");
        if (name == null) {
            return TEXT_SIZER.getFont();
        }
        FontSpec spec = FontSpec.parse(name + "," + styleValue(topic, "font.style", "topic.font.style") + ","
                + styleValue(topic, "font.size", "topic.font.size"));
        return new Font(spec.getName(), spec.getAwtStyle(), spec.getSize());
    }
}
