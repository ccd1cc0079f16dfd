package net.dalvavo.jomt.jutil;

/**
 * Texts put into bug reports.
 */
public final class BugReportInfo {

    private BugReportInfo() {
    }

    /**
     * The product version, as the packaged jar states it.
     */
    public static String getVersionInfo() {
        Package pkg = BugReportInfo.class.getPackage();
        String version = pkg == null ? null : pkg.getImplementationVersion();
        return "Version: " + (version == null ? "unknown" : version);
    }

    /**
     * Java runtime, operating system and memory.
     */
    public static String getEnvironmentInfo() {
        Runtime runtime = Runtime.getRuntime();
        return "Java: " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")\n"
                + "OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " ("
                + System.getProperty("os.arch") + ")\n"
                + "Memory: " + runtime.totalMemory() / (1024 * 1024) + "MB / " + runtime.maxMemory() / (1024 * 1024) + "MB";
    }
}
