package net.dalvavo.jmodel;

/**
 * A document that reads project files aside, to look into them without opening them as the
 * current project.
 */
public class ModelReader extends ModelEvent {

    public ModelReader() {
        aside = true;
    }
}
