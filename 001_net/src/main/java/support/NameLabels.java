package support;

/**
 * Builds the labels diagrams show for named elements: the name alone, or "name : type".
 */
final class NameLabels {

    private NameLabels() {
    }

    static String label(String name, String typeName) {
        String n = name == null ? "" : name;
        if (typeName == null || typeName.isEmpty()) {
            return n;
        }
        return n + " : " + typeName;
    }

    /** Whether the typed text differs from the label, leading and trailing blanks aside. */
    static boolean differs(String text, String label) {
        return !(text == null ? "" : text.trim()).equals(label.trim());
    }
}
