package app.ui;

import org.eclipse.emf.edit.provider.IItemPropertySource;

/**
 * An item that stands for one relationship of a diagram element, as listed among the element's
 * children. Its properties are read by id: "SOURCE", "RELATIONSHIP" and "TARGET" name the ends and
 * the kind, "RELATIONSHIP_VISIBLE" tells whether the relationship is shown on the diagram and
 * "OPPOSITE_VISIBLE" whether its other end is.
 */
public interface RelationshipElement extends IItemPropertySource {
}
