/*
 * Groups the mind-map diagram editor's command handlers under one editor context. The class has no
 * members; it only carries the Context annotation, which ties together the editor id, a message
 * bundle base name and the handler classes.
 */
package app.menu.handlers;

import net.dalvavo.ui.menu.annotation.Context;

/**
 * DisabledCommandHandler switches off four line and relationship commands. SetColorHandler2,
 * SetFontColorHandler2, SetLineColorHandler2 and SetFontHandler2 handle the common color and font
 * commands for mind-map shapes. BoundarySetColorHandler and LinkSetFontColorHandler add their own
 * mind-map commands for boundaries and link edges.
 */
@Context(baseName = "net.dalvavo.notation.mindmap.ui.handler.messages",
        id = "ui.editor.diagram.mindmap.MMDiagramEditor",
        classes = {
                DisabledCommandHandler.class,

                MMGroupHandler.class,
                MMUnGroupHandler.class,

                LinkTopicHandler.class,
                ReLayoutHandler.class,
                JumpToLeftFloatingHandler.class,
                JumpToRightFloatingHandler.class,
                ShowExpandedImageHandler.class,
                ChangeEdgeToFloatingHandler.class,

                ShowTopicInStructureTreeHandler.class,
                LinkActiveTopicHandler.class,

                SetLinkLineTypeStraightHandler.class,
                SetLinkLineTypeHandler.class,
                SetLinkArrowHandler.class,
                SetLinkArrowHalfASyncHandler.class,
                SetLinkNameVisibleHandler.class,
                ShowArrowDirectionHandler.class,

                SetLinkSourceLinkEdgeBottomHandler.class,
                SetLinkSourceLinkEdgeLeftHandler.class,
                SetLinkSourceLinkEdgeRightHandler.class,

                SetColorHandler.class,
                StyleSetLineColorHandler.class,
                SetFontColorHandler.class,
                SetFontHandler.class,

                SetLinkEdgeBottomHandler.class,
                AlignTopicSubTopicHandler.class,
                ChangeLinkHandler.class,
                ChangeToFloatingHandler.class,

                SplitTopicToMindmapHandler.class,

                DeleteSelectedTopicHandler.class,
                ShowInStructureTreeHandler.class,

                MMAddTopicToBoundaryHandler.class,
                MMAlignVerticalHandler.class,
                MMDeleteSelectedBoundaryHandler.class,
                MMReselectElementsHandler.class,

                RemoveTopicImageHandler.class,

                AutoResizeHandler.class,
                SetPluralAutoResizeHandler.class,

                SetColorHandler2.class,
                SetLineColorHandler2.class,
                SetFontColorHandler2.class,
                BoundarySetColorHandler.class,
                SetLineColorHandler.class,
                LinkSetFontColorHandler.class,
                SetFontHandler2.class})
public class MindmapEditorContext {
}
