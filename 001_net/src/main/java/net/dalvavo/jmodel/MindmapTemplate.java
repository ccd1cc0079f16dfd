package net.dalvavo.jmodel;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * A built-in mind map template: the key its style values are stored under and the name it is
 * shown with. The templates are listed in mindmap_templates.properties beside this class.
 */
public final class MindmapTemplate {

    private static final String RESOURCE = "mindmap_templates.properties";

    private static List<MindmapTemplate> templates;

    private final String key;

    private final String name;

    private MindmapTemplate(String key, String name) {
        this.key = key;
        this.name = name;
    }

    /** The key the template's style values are stored under, as "key.property". */
    public String getKey() {
        return key;
    }

    /** The name the template is shown with. */
    public String getName() {
        return name;
    }

    /** The built-in templates, in menu order. */
    public static synchronized List<MindmapTemplate> getAll() {
        if (templates == null) {
            templates = Collections.unmodifiableList(load());
        }
        return templates;
    }

    /** The same as {@link #getAll()}. */
    public static List<MindmapTemplate> getTemplates() {
        return getAll();
    }

    private static List<MindmapTemplate> load() {
        Properties properties = new Properties();
        try (InputStream in = MindmapTemplate.class.getResourceAsStream(RESOURCE)) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + RESOURCE, e);
        }
        List<MindmapTemplate> result = new ArrayList<MindmapTemplate>();
        for (String key : properties.getProperty("templates", "").split(",")) {
            key = key.trim();
            if (!key.isEmpty()) {
                result.add(new MindmapTemplate(key, properties.getProperty(key + ".name", key)));
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return name;
    }
}
