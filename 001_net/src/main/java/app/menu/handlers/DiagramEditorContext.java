/*
 * Declares the diagram editor context as an empty class. Its @Context annotation carries an id, a
 * message bundle base name, and the handlers for undo, delete, copy and paste, style, line, depth
 * order, zoom, selection, font and image commands. DiagramContextProvider passes this class to the
 * model manager.
 */
package app.menu.handlers;

import net.dalvavo.ui.menu.annotation.Context;

/**
 * A handler is tied to this context only by appearing in the classes list below.
 */
@Context(
    id = "ui.editor.diagram",
    baseName = "net.dalvavo.ui.menu.handler.messages",
    classes = {
        UndoHandler.class,
        RedoHandler.class,
        DeleteFromModelHandler.class,
        DeleteFromDiagramHandler.class,
        OpenDiagramMenuHandler.class,
        CopyElementsHandler.class,
        CopyToClipboardHandler.class,
        CopyWithEmfHandler.class,
        PasteHandler.class,
        CopyStyleHandler.class,
        PasteStyleHandler.class,
        LineShapeHandler.class,
        LinePathHandler.class,
        ArrangeDepthHandler.class,
        BringToFrontHandler.class,
        SendToBackHandler.class,
        BringForwardHandler.class,
        SendBackwardHandler.class,
        ZoomHandler.class,
        ZoomInHandler.class,
        ZoomOutHandler.class,
        FitWindowCommandHandler.class,
        SelectAllHandler.class,
        TextStyleHandler.class,
        PluralTextStyleHandler.class,
        RectTypeHandler.class,
        LineWidthHandler.class,
        LineWidthHighlighterHandler.class,
        SetAlphaHandler.class,
        LineTypeHandler.class,
        LineArrowHandler.class,
        SetFillColorHandler.class,
        PluralFillColorHandler.class,
        ShowInStructureTreeHandler2.class,
        SetColorHandler3.class,
        LineColorHandler.class,
        SetFontColorHandler3.class,
        SetFontHandler3.class,
        ChangeImageHandler.class
    }
)
public class DiagramEditorContext extends DiagramEditorFactoryBase {
}
