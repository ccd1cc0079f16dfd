package net.dalvavo.jmodel;

/**
 * When a project file was last saved, as its version history records it.
 */
public class ModelStamp {

    private final long timestamp;

    public ModelStamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** Milliseconds since 1970; 0 when the file records no save time. */
    public long getTimestamp() {
        return timestamp;
    }
}
