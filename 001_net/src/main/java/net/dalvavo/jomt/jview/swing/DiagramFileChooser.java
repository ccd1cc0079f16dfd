/*
 * FileChooserAdapter whose setters forward their argument unchanged to the matching setter of the
 * wrapped PreviewFileChooser. Each one throws ClassCastException unless the given JFileChooser is
 * a PreviewFileChooser.
 */
package net.dalvavo.jomt.jview.swing;

import javax.swing.JFileChooser;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jomt.jview.PreviewFileChooser;

public class DiagramFileChooser extends FileChooserAdapter {

    public DiagramFileChooser(JFileChooser jfc) {
        super(jfc);
    }

    public void setDiagramClass(Class<? extends Diagram> diagramClass) {
        ((PreviewFileChooser) fileChooser).setDiagramType(diagramClass);
    }

    public void setShowPreview(boolean show) {
        ((PreviewFileChooser) fileChooser).setFlowChart(show);
    }

    public void setShowDetails(boolean show) {
        ((PreviewFileChooser) fileChooser).setDfd(show);
    }
}
