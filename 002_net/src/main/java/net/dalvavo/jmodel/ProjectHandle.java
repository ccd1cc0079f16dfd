package net.dalvavo.jmodel;

import net.dalvavo.golf.model.ModelSession;

/**
 * A handle on an open project: the session its model is edited in.
 */
public class ProjectHandle {

    /** The session the project's model is edited in. */
    public final ModelSession session;

    public ProjectHandle(ModelSession session) {
        this.session = session;
    }
}
