/*
 * Answers UI-setting lookups by keys built from a prefix and one of the suffix constants,
 * preferring entries loaded from a properties file and falling back to a locale-specific
 * ResourceBundle. loadBundle must have set the bundle before getValue needs the fallback. filePath
 * names the file that reload, resetToDefaults and the null-path case of saveFile all use. Loading,
 * saving and clearing go through inherited load, store and clear methods. The static helpers
 * translate a declared property type into a data type name and a UI component name.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalizedProperties extends BaseProperties {
    private static final Logger logger = LoggerFactory.getLogger(LocalizedProperties.class);
    private static final long serialVersionUID = 2054788752284980428L;
    public static final String TAG_SUFFIX = ".tag";
    public static final String KEY_SUFFIX = ".key";
    public static final String LABEL_SUFFIX = ".label";
    public static final String NAME_SUFFIX = ".name";
    public static final String UI_TYPE_SUFFIX = ".ui_type";
    public static final String DATA_TYPE_SUFFIX = ".data_type";
    public static final String EDITABLE_SUFFIX = ".editable";
    public static final String ITEMS_SUFFIX = ".items";
    public static final String DESCRIPTION_SUFFIX = ".description";
    public static final String WIDTH_SUFFIX = ".width";
    public static final String SHOW_VERTICAL_NAME_SUFFIX = ".is_show_vertical_name";
    public static final String ELEMENT_INDEX_SUFFIX = ".element_index";
    public static final String COLUMN_HEADER_NAME_SUFFIX = ".column_header_name";
    public static final String GROUP_SUFFIX = ".group";
    public static final String VISIBLE_SUFFIX = ".visible";
    public static final String LINE_NUMBER_ENABLE_SUFFIX = ".line_number_enable";
    public static final String LINE_NUMBER_LABEL_SUFFIX = ".line_number_label";
    public static final String LINE_NUMBER_WIDTH_SUFFIX = ".line_number_width";
    public static final String TYPE_SUFFIX = ".type";
    public static final String CHOICE_ITEMS_SUFFIX = ".choice_items";
    public static final String STRING_TYPE = "string";
    public static final String TEXT_TYPE = "text";
    public static final String MULTILINE_TYPE = "multiline";
    public static final String CHOICE_TYPE = "choice";
    public static final String BOOLEAN_TYPE = "boolean";
    public static final String GROUP_TYPE = "group";
    public static final String TEXT_FIELD_UI = "text_field";
    public static final String TEXT_AREA_UI = "text_area";
    public static final String COMBOBOX_UI = "combobox";
    public static final String CHECKBOX_UI = "checkbox";
    public static final String CHECK_UI = "check";
    /**
     * Fallback source for getValue; it stays null until loadBundle succeeds.
     */
    protected ResourceBundle bundle;
    protected String filePath;
    /**
     * Set to true only after a file has been read without an exception; reload clears it first.
     */
    private boolean loaded = false;

    /**
     * A failed lookup is swallowed, so the previous bundle, possibly null, is kept and returned;
     * both paths return the field rather than a local result.
     */
    protected ResourceBundle loadBundle(String baseName) {
        try {
            this.bundle = ResourceBundle.getBundle(baseName, Locale.getDefault());
        }
        catch (Exception e) {
            return this.bundle;
        }
        return this.bundle;
    }

    public void reload() {
        // Cleared before loading, so a failed read leaves it false.
        this.loaded = false;
        this.loadFrom(this.filePath);
    }

    public void resetToDefaults() {
        try {
            // Any failure to delete is ignored. When the file is gone, the reload below has
            // nothing to read and lookups fall through to the bundle.
            new File(this.filePath).delete();
        }
        catch (Exception e) {
        }
        // Clearing first drops in-memory entries that would otherwise survive a reload that finds
        // no file.
        this.clear();
        this.reload();
    }

    public void loadFrom(String path) {
        // Try-with-resources closes the stream on every path. A missing file, a null path or a
        // read error ends the method silently and leaves the flag unchanged.
        try (FileInputStream input = new FileInputStream(path)) {
            this.load(input);
            input.close();
            this.loaded = true;
        }
        catch (Exception e) {
            return;
        }
    }

    public void saveFile(String path) {
        // A null path saves to filePath; a non-null path writes there without changing filePath.
        // Failures are logged, not thrown.
        String filePathStr = this.filePath;
        if (path != null) {
            filePathStr = path;
        }
        try (FileOutputStream output = new FileOutputStream(filePathStr)) {
            logger.info("file: {}", filePathStr);
            this.store(output, null);
            output.close();
        }
        catch (Exception e) {
            logger.error("error has occurred.", e);
        }
    }

    public String getValue(String key) {
        String result = null;
        // A file value wins even when it is empty; only a null result from getString consults the
        // bundle.
        String temp = this.getString(key);
        if (temp != null) {
            result = temp;
        } else {
            // Callers need the key in one of the two sources and a loaded bundle. If the key is in
            // neither, ResourceBundle.getString throws MissingResourceException instead of
            // reaching the "" default below.
            result = this.bundle.getString(key);
        }
        return result != null ? result : "";
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getKey(String prefix) {
        // Keys join the prefix and a suffix, e.g. prefix "author" gives "author.key"; the getters
        // below follow the same pattern.
        return this.getValue(prefix + KEY_SUFFIX);
    }

    public String getLabel(String prefix) {
        return this.getValue(prefix + LABEL_SUFFIX);
    }

    public String getType(String prefix) {
        return this.getValue(prefix + TYPE_SUFFIX);
    }

    public String getDescription(String prefix) {
        return this.getValue(prefix + DESCRIPTION_SUFFIX);
    }

    public String getUiType(String prefix) {
        return this.getValue(prefix + UI_TYPE_SUFFIX);
    }

    public String getWidth(String prefix) {
        return this.getValue(prefix + WIDTH_SUFFIX);
    }

    public boolean isVisible(String prefix) {
        String value = this.getValue(prefix + VISIBLE_SUFFIX);
        // The string-to-boolean conversion is left to toBoolean, so the empty value returned for a
        // null entry goes through it too.
        return toBoolean(value);
    }

    public boolean isEditable(String prefix) {
        return toBoolean(this.getValue(prefix + EDITABLE_SUFFIX));
    }

    public String getDataType(String prefix) {
        return this.getValue(prefix + DATA_TYPE_SUFFIX);
    }

    public static String toTypeName(String type) {
        String typeName = "";
        // Both text kinds map to "string", e.g. "multiline" gives "string" while "choice" stays
        // "choice"; a null type throws NullPointerException.
        if (type.equals(TEXT_TYPE) || type.equals(MULTILINE_TYPE)) {
            typeName = STRING_TYPE;
        } else {
            typeName = type;
        }
        return typeName;
    }

    public static String toUiType(String type) {
        String result = "";
        // "text" gives "text_field", "multiline" gives "text_area", "boolean" gives "checkbox" and
        // "choice" gives "combobox"; any other type, including "string" and "group", gives "".
        if (type.equals(TEXT_TYPE)) {
            result = TEXT_FIELD_UI;
        } else if (type.equals(MULTILINE_TYPE)) {
            result = TEXT_AREA_UI;
        } else if (type.equals(BOOLEAN_TYPE)) {
            result = CHECKBOX_UI;
        } else if (type.equals(CHOICE_TYPE)) {
            result = COMBOBOX_UI;
        }
        return result;
    }
}
