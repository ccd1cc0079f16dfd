package common;

/**
 * Describes the tree column of a tree table: its header and width.
 */
public class TreeColumnFactory {
    private final String header;
    private int width = -1;

    private TreeColumnFactory(String header) {
        this.header = header;
    }

    public static TreeColumnFactory create(String header) {
        return new TreeColumnFactory(header);
    }

    /**
     * @param width the preferred width in pixels
     */
    public TreeColumnFactory width(int width) {
        this.width = width;
        return this;
    }

    public String getHeader() {
        return header;
    }

    /**
     * @return the preferred width, or -1 when none was given
     */
    public int getWidth() {
        return width;
    }
}
