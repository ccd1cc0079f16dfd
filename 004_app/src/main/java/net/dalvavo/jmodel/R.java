package net.dalvavo.jmodel;

/**
 * Names shared by the model tree views.
 */
public final class R {

    public static final String PRIMARY_FILE_EXTENSION = ProjectFiles.EXTENSION;

    public static final String ALTERNATE_FILE_EXTENSION = ProjectFiles.ALTERNATE_EXTENSION;

    private R() {
    }
}
