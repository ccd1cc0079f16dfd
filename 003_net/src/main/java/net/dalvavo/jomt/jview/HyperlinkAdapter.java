package net.dalvavo.jomt.jview;

/**
 * The hyperlink support of an object: an object that adapts to this type can carry hyperlinks.
 */
public interface HyperlinkAdapter {
}
