package net.dalvavo.jomt.jutil;

/**
 * Normalizes file paths typed or dropped by the user.
 */
public final class PathNormalizer {

    private PathNormalizer() {
    }

    /** The path with its separators in the platform's form; null stays null. */
    public static String normalize(String path) {
        return path == null ? null : PathUtil.normalizePath(path);
    }
}
