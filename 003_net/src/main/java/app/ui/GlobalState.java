/*
 * Holds application-wide mutable state in public static fields: diagram panel, canvas, paste
 * controller, project, canvas arranger and a modified flag, starting as null or false.
 */
package app.ui;

import net.dalvavo.project.Project;
import net.dalvavo.jmodel.PasteController;
import net.dalvavo.jomt.jview.WindowArranger;
import net.dalvavo.jomt.jview.ViewProvider;
import net.dalvavo.jomt.jview.WindowContext;

public class GlobalState {
    public static WindowContext diagramPanel = null;
    public static ViewProvider diagramCanvas = null;
    public static PasteController model = null;
    public static Project project = null;
    public static boolean modified = false;
    public static WindowArranger canvasPanel = null;
}
