package support;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JToolBar;

import net.dalvavo.golf.model.TemplateSource;

/**
 * A tool bar of toggle buttons, one for each template the source offers; at most one is selected.
 */
public class TemplatePalette extends JToolBar {

    private static final long serialVersionUID = 1L;

    private final transient TemplateSource source;
    private final ButtonGroup group = new ButtonGroup();

    public TemplatePalette(TemplateSource source) {
        this.source = source;
        setFloatable(false);
    }

    public TemplateSource getSource() {
        return source;
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        if (comp instanceof AbstractButton) {
            group.add((AbstractButton) comp);
        }
    }

    /**
     * Lays the palette out and draws it again, after its templates changed.
     */
    public void update() {
        revalidate();
        repaint();
    }

    public void clearSelection() {
        group.clearSelection();
    }

    /**
     * Selects or deselects the button at the index; an index outside the palette changes nothing.
     */
    public void select(int index, boolean selected) {
        if (index < 0 || index >= getComponentCount()) {
            return;
        }
        Component comp = getComponentAtIndex(index);
        if (comp instanceof AbstractButton) {
            if (selected) {
                group.setSelected(((AbstractButton) comp).getModel(), true);
            } else if (group.isSelected(((AbstractButton) comp).getModel())) {
                group.clearSelection();
            }
        }
    }
}
