package net.dalvavo.jmodel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Properties;

import app.mindmap.ui.ResourceManager;

/**
 * A style template of mind maps. The built-in template ("basic") takes its values from the
 * built-in mind map styles and is read-only. User templates are kept as properties files in the
 * style folder, one per template, named after the template's key; besides the values a file holds
 * the template's name and the key of the template it is based on.
 */
public class MindmapStyleTemplate extends StyleTemplate {
    /** The built-in style. */
    static final String DEFAULT_KEY = "basic";

    private static final String APPLIED_STYLE = "mindmap_style.applied";
    private static final String BUILT_IN_KEYS = "mindmap_style.built_in.template";
    private static final String NAME_ENTRY = "template.name";
    private static final String PARENT_ENTRY = "template.parent";
    private static final String EXTENSION = ".properties";

    /**
     * A new user template based on the parent (none for null). Its key is made from the name so
     * that no file in the style folder has it yet.
     */
    public MindmapStyleTemplate(String name, MindmapStyleTemplate parent) {
        super(name, newKey(name), false, parent);
        putValues();
    }

    private MindmapStyleTemplate(String name, String key, boolean readOnly, MindmapStyleTemplate parent) {
        super(name, key, readOnly, parent);
    }

    /**
     * The built-in template, with the values of the built-in style.
     */
    public static MindmapStyleTemplate getDefault() {
        MindmapStyleTemplate template = new MindmapStyleTemplate(DEFAULT_KEY, DEFAULT_KEY, true, null);
        ResourceManager store = ResourceManager.getStyleStore();
        for (String key : store.getStringArray(BUILT_IN_KEYS)) {
            String value = store.getString(DEFAULT_KEY + "." + key);
            if (value != null) {
                template.getOwnProperties().put(key, value);
            }
        }
        return template;
    }

    /** The same as getDefault. */
    public static MindmapStyleTemplate getDefaultStyle() {
        return getDefault();
    }

    /**
     * Reads a template from a properties file, as exportTo writes it, and keeps it as a user
     * template. A file without a name gives a template named after the file.
     */
    public static MindmapStyleTemplate importFrom(String path) {
        File file = new File(path);
        Properties properties = read(file);
        String name = properties.getProperty(NAME_ENTRY);
        if (name == null || name.isEmpty()) {
            name = baseName(file);
        }
        MindmapStyleTemplate template = new MindmapStyleTemplate(name, findParent(properties.getProperty(PARENT_ENTRY)));
        template.takeValues(properties);
        template.putValues();
        template.save();
        return template;
    }

    /**
     * Reads the user template kept in the file; see save.
     */
    static MindmapStyleTemplate load(File file) {
        Properties properties = read(file);
        String name = properties.getProperty(NAME_ENTRY, baseName(file));
        MindmapStyleTemplate template = new MindmapStyleTemplate(name, baseName(file), false,
                findParent(properties.getProperty(PARENT_ENTRY)));
        template.takeValues(properties);
        template.putValues();
        return template;
    }

    /**
     * Makes the template the style of mind maps: its values become the values of the style in
     * use, and new mind maps take it.
     */
    public void apply() {
        ResourceManager store = ResourceManager.getStyleStore();
        putValues();
        store.put(APPLIED_STYLE, getKey());
        store.setActiveStyle(getKey());
    }

    /**
     * Keeps the template's values (its parent's, then its own) in the style store under
     * "key.name", where the style dialog reads them when it applies the template to a map.
     */
    private void putValues() {
        ResourceManager store = ResourceManager.getStyleStore();
        MindmapStyleTemplate parent = (MindmapStyleTemplate) getParent();
        if (parent != null) {
            for (Map.Entry<String, String> entry : parent.getOwnProperties().entrySet()) {
                store.put(getKey() + "." + entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, String> entry : getOwnProperties().entrySet()) {
            store.put(getKey() + "." + entry.getKey(), entry.getValue());
        }
    }

    /**
     * Sets the values; with no group given, a key that starts with the template's key and a dot
     * (as the style dialog's panels name their values) is stored without that prefix.
     */
    @Override
    public void setProperties(Map<?, ?> values, String group) {
        super.setProperties(values, group != null ? group : getKey());
        putValues();
    }

    /**
     * True while the template is the style in use.
     */
    public boolean isCurrent() {
        return getKey().equals(ResourceManager.getStyleStore().getStyleName());
    }

    /**
     * Writes the template to its file in the style folder. Built-in templates are not written.
     */
    public void save() {
        if (isReadOnly()) {
            return;
        }
        File folder = styleFolder();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new UncheckedIOException(new IOException("Cannot create " + folder));
        }
        exportTo(new File(folder, getKey() + EXTENSION).getPath());
    }

    /**
     * Deletes the template's file. Built-in templates are kept.
     */
    public void remove() {
        if (isReadOnly()) {
            return;
        }
        File file = new File(styleFolder(), getKey() + EXTENSION);
        if (file.exists() && !file.delete()) {
            throw new UncheckedIOException(new IOException("Cannot delete " + file));
        }
    }

    /**
     * Writes the template (name, parent and values) to a properties file.
     */
    public void exportTo(String path) {
        Properties properties = new Properties();
        properties.putAll(getOwnProperties());
        properties.setProperty(NAME_ENTRY, getName());
        if (getParent() != null) {
            properties.setProperty(PARENT_ENTRY, getParent().getKey());
        }
        try (OutputStream out = new FileOutputStream(path)) {
            properties.store(out, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void takeValues(Properties properties) {
        for (String key : properties.stringPropertyNames()) {
            if (!key.equals(NAME_ENTRY) && !key.equals(PARENT_ENTRY)) {
                getOwnProperties().put(key, properties.getProperty(key));
            }
        }
    }

    static File styleFolder() {
        return new File(ResourceManager.getStyleStore().getStyleFolder());
    }

    private static MindmapStyleTemplate findParent(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        if (DEFAULT_KEY.equals(key)) {
            return getDefault();
        }
        File file = new File(styleFolder(), key + EXTENSION);
        return file.isFile() ? load(file) : null;
    }

    private static Properties read(File file) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }

    private static String baseName(File file) {
        String name = file.getName();
        return name.endsWith(EXTENSION) ? name.substring(0, name.length() - EXTENSION.length()) : name;
    }

    /**
     * The name with every character that may not stand in a file name replaced by '_', followed
     * by the first number that makes it unused in the style folder when it is used already.
     */
    private static String newKey(String name) {
        String base = (name == null || name.isEmpty() ? "style" : name).replaceAll("[^\\p{L}\\p{N}_-]", "_");
        if (base.equals(DEFAULT_KEY)) {
            base = base + "_";
        }
        File folder = styleFolder();
        String key = base;
        for (int i = 1; new File(folder, key + EXTENSION).exists(); i++) {
            key = base + i;
        }
        return key;
    }
}
