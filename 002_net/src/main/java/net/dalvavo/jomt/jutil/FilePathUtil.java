package net.dalvavo.jomt.jutil;

/**
 * Converts file paths of hyperlinks between absolute and relative form; relative paths start
 * from the hyperlink base directory.
 */
public final class FilePathUtil {

    private FilePathUtil() {
    }

    public static boolean isAbsolutePath(String path) {
        return HyperlinkBinder.isAbsolutePath(path);
    }

    public static String toRelativePath(String path) {
        return HyperlinkBinder.toRelativePath(path);
    }

    public static String toAbsolutePath(String path) {
        return HyperlinkBinder.toAbsolutePath(path);
    }

    /** The directory relative paths start from, as shown to the user. */
    public static String getBaseDirectory() {
        return HyperlinkBinder.getBaseDirectory();
    }
}
