package app.menu.handlers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named set of mind map icons, kept in the order they were added and keyed by their uuids.
 */
public class IconTheme {

    private final String name;
    private final Map<String, MindmapIcon> entries = new LinkedHashMap<>();

    public IconTheme(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Adds the icon; an icon with the same uuid is replaced.
     */
    public void addIcon(MindmapIcon icon) {
        entries.put(icon.getUuid(), icon);
    }

    /**
     * The icons of the theme by uuid.
     */
    public Map<String, MindmapIcon> getIconEntries() {
        return Collections.unmodifiableMap(entries);
    }

    /**
     * The icons of the theme in the order they were added.
     */
    public List<MindmapIcon> getIcons() {
        return new ArrayList<>(entries.values());
    }
}
