package net.dalvavo.jomt.jutil;

/**
 * Checks and cleans names used for files and folders.
 */
public final class FileNames {

    /** Characters no file name may hold on any supported platform. */
    private static final String ILLEGAL_CHARACTERS = "\\/:*?\"<>|";

    private FileNames() {
    }

    /**
     * False for an empty name, a name with an illegal or control character, or a name that ends
     * with a dot or a space.
     */
    public static boolean isValidFileName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || ILLEGAL_CHARACTERS.indexOf(c) >= 0) {
                return false;
            }
        }
        char last = name.charAt(name.length() - 1);
        return last != '.' && last != ' ';
    }

    /**
     * Replaces each illegal or control character with an underscore, e.g. "a/b:c" gives "a_b_c".
     */
    public static String sanitizeFileName(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            sb.append(c < 0x20 || ILLEGAL_CHARACTERS.indexOf(c) >= 0 ? '_' : c);
        }
        return sb.toString();
    }

    /**
     * As sanitizeFileName, and trailing dots and spaces are dropped, which folders may not end
     * with.
     */
    public static String sanitizeDirectoryName(String name) {
        String sanitized = sanitizeFileName(name);
        int end = sanitized.length();
        while (end > 0 && (sanitized.charAt(end - 1) == '.' || sanitized.charAt(end - 1) == ' ')) {
            end--;
        }
        return sanitized.substring(0, end);
    }
}
