package net.dalvavo.jomt.jview;

import java.util.List;

/**
 * Keeps editor windows aligned in one arrangement while editors come and go.
 */
public interface EditorAligner {

    enum AlignKind {
        HORIZONTAL,
        VERTICAL,
        GRID
    }

    /** Arranges the editors and keeps them arranged so. */
    void startAligning(AlignKind alignKind, List<Editor> editors);

    boolean isAligning();

    void onEditorAdded(Editor editor);

    void onEditorRemoved(Editor editor);
}
