package net.dalvavo.golf.widget;

/**
 * The table that lists the results of a search; drags start from its selection.
 */
public interface SearchTable extends SearchResultView {
}
