package app.ui.property;

/**
 * The ids of the item properties whose text the model tree shows as labels.
 */
public final class TreeKeys {

    private TreeKeys() {
    }

    /** The name of an element with the names of its owners, as "a::b::c". */
    public static final String QUALIFIED_NAME = "QUALIFIED_NAME";
}
