package app.menu.handlers;

/**
 * Reads the stored list of recent external tools, whose entries are separated by spaces.
 */
public class ToolParser {

    /**
     * @return the entries in order; none for null or blank text
     */
    public static String[] parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new String[0];
        }
        return text.trim().split("\\s+");
    }
}
