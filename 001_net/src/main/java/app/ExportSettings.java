package app;

/**
 * Settings of the export of diagrams that hold while an export runs.
 */
public final class ExportSettings {

    /** True while a diagram is drawn for an SVG file, which some figures draw differently. */
    public static volatile boolean svgMode;

    private ExportSettings() {
    }
}
