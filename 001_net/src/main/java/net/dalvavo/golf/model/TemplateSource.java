package net.dalvavo.golf.model;

/**
 * Where the templates a template menu or palette offers come from.
 */
public interface TemplateSource {
}
