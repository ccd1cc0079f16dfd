package app.ui.property;

/**
 * The Swing peer of a view that shows model elements in an editable tree: the tree component it
 * is bound to and the view it serves come from {@link BasePeer}.
 */
public abstract class TreeEditorBase extends BasePeer {
}
