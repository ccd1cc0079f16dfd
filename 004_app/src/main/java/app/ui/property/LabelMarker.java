package app.ui.property;

/**
 * Marks the part of a figure that is a text label. A figure with such a part stays selected
 * while its label text is edited.
 */
public interface LabelMarker {
}
