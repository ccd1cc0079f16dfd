package net.dalvavo.jmodel;

/**
 * A release of the product as the update feed announces it: its title, version, publish date
 * (as the feed gives it) and whether the user's licence covers it.
 */
public final class ReleaseInfo {
    private final String title;
    private final String version;
    private final String releaseDate;
    private final boolean usable;

    public ReleaseInfo(String title, String version, String releaseDate, boolean usable) {
        this.title = title;
        this.version = version;
        this.releaseDate = releaseDate;
        this.usable = usable;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    /** True when the licence covers the release. */
    public boolean isUsable() {
        return usable;
    }
}
