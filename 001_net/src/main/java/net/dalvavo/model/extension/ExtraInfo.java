package net.dalvavo.model.extension;

/**
 * Information kept beside a model element in its extension, such as a synchronization or a mini
 * icon; the element it belongs to is found up its containers.
 */
public interface ExtraInfo {
}
