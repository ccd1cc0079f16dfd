package app.mindmap.ui;

import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.Mode;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.Editor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Editor(editorClass = DiagramRefresher.class)
/**
 * The mind map editor factory. Its context adds the topic, boundary, link and style handlers of
 * this package to the mind map editor's context, whose other handlers MindmapEditorContext lists.
 */
@Context(id = "ui.editor.diagram.mindmap.MMDiagramEditor",
        baseName = "net.dalvavo.notation.mindmap.ui.handler.messages",
        classes = {
                CreateChildTopicHandler.class,
                CreateBrotherTopicHandler.class,
                CreateParentTopicHandler.class,
                CreateFloatingTopicHandler.class,
                OpenCloseTopicCommand.class,
                ChangeTopicOrderHandler.class,
                AddTopicImageHandler.class,
                SetBoundaryVisibilityHandler.class,
                BoundaryVisibilityMenu.class,
                LinkNameMenu.class,
                StyleSettingsMenu.class,
                TopicStyleMenu.class,
                TopicLevelMenu.class,
                BoundaryStyleMenu.class,
                BranchStyleMenu.class,
                BranchStyleMenu2.class,
                LineWidthMenu.class,
                EdgeLineWidthMenu.class,
                RestoreDefaultStyleCommand.class,
                RestoreAllDefaultStyleMenu.class})
public class MindMapModeEditor extends AbstractDiagramEditor {

    private static final Logger logger = LoggerFactory.getLogger(MindMapModeEditor.class);

    @Override
    protected List<Mode> createModes(DiagramRefresher editor, boolean readOnly) {
        // Base modes come first, and the mind map modes are appended after them in the listed
        // order; only MindMapMode goes before them, so that its keys (ENTER adds a brother topic,
        // TAB a child) are read before the base modes' key bindings take them.
        List<Mode> modes = super.createModes(editor, readOnly);
        // All modes share one try block. If any class fails to load or instantiate, the modes
        // after it are skipped, those before it stay, and the partial list is still returned.
        try {
            // A read-only editor gets only the base modes.
            if (!readOnly) {
                // Modes are loaded by class name, so renaming or moving one of these classes fails
                // only at runtime and ends in the warning below.
                // a press on one of several selected topics starts their group move, which consumes
                // it, before the move mode takes the press and the drag for that topic alone
                modes.add((Mode) Class.forName("net.dalvavo.jomt.jcontrol.mode.PluralMoveMode").newInstance());
                modes.add((Mode) Class.forName("net.dalvavo.jomt.jcontrol.mode.MoveMode").newInstance());
                modes.add((Mode) Class.forName("net.dalvavo.ui.control.mode.DiagramPopupMode").newInstance());
                modes.add((Mode) Class.forName("net.dalvavo.jomt.jcontrol.mode.DiagramZoomMode").newInstance());
                modes.add((Mode) Class.forName("net.dalvavo.jomt.jcontrol.mode.ResizeMode").newInstance());
                modes.add((Mode) Class.forName("net.dalvavo.jomt.jcontrol.mode.MoveFeatureMode").newInstance());
                modes.add((Mode) Class.forName("net.dalvavo.jomt.jcontrol.mode.RelationMode").newInstance());
                modes.add(0, (Mode) Class.forName("net.dalvavo.jomt.jcontrol.mode.MindMapMode").newInstance());
                modes.add((Mode) Class.forName("net.dalvavo.jomt.jcontrol.mode.MMDiagramDnDMode").newInstance());
                modes.add((Mode) Class.forName("net.dalvavo.jomt.jcontrol.mode.IconButtonMode").newInstance());
            }
        } catch (Exception e) {
            logger.warn("Failed to get mode for " + editor.getDiagram(), e);
        }
        return modes;
    }

    protected String getModeToolbarName(Diagram diagram) {
        return "diagramview.modetoolbar.mindmap_modetoolbar";
    }
}
