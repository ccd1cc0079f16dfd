/*
 * Marker interface that extends DialogView and declares no members of its own.
 */
package net.dalvavo.jomt.jview;

public interface DiagramMarker extends DialogView {
}
