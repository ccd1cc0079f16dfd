package net.dalvavo.jomt.jview;

import java.util.List;

/**
 * The view of a find-and-replace over element names: the elements found, the one selected, and
 * the options and texts of the replacement.
 */
public interface TargetView {

    /** Every element found. */
    List<Object> getAllTargets();

    /** The element selected in the view; null when none is. */
    Object getSelectedTarget();

    boolean isIgnoreCase();

    boolean isWholeWord();

    /** The text searched for. */
    String getPattern();

    /** The text that replaces it. */
    String getReplacement();

    /** Shows the elements again after their names were replaced. */
    void applyTargets();
}
