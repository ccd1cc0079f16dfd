package app.mindmap.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.notation.mindmap.MMDiagram;

/**
 * The mind map styles: the built-in style values (read from mindmap_style.properties beside this
 * class) and the settings changed while the program runs, such as the style applied last.
 */
public final class ResourceManager {

	private static final String RESOURCE = "mindmap_style.properties";

	private static final String APPLIED_STYLE = "mindmap_style.applied";

	private static final ResourceManager STYLE_STORE = new ResourceManager();

	private final Properties values = new Properties();

	private String activeStyle;

	private ResourceManager() {
		try (InputStream in = ResourceManager.class.getResourceAsStream(RESOURCE)) {
			if (in != null) {
				values.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + RESOURCE, e);
		}
	}

	/**
	 * The store of the mind map style settings.
	 */
	public static ResourceManager getStyleStore() {
		return STYLE_STORE;
	}

	public static boolean isMindMapDiagram(Diagram diagram) {
		return diagram instanceof MMDiagram;
	}

	/**
	 * The value of the key, or null when there is none.
	 */
	public synchronized String getString(String key) {
		return values.getProperty(key);
	}

	/**
	 * The value of the key split at commas, each part trimmed; empty when there is no value.
	 */
	public synchronized String[] getStringArray(String key) {
		String value = values.getProperty(key);
		if (value == null || value.trim().isEmpty()) {
			return new String[0];
		}
		String[] parts = value.split(",");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}

	/**
	 * Sets the value of the key; a null value removes it.
	 */
	public synchronized void put(String key, String value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.setProperty(key, value);
		}
	}

	/**
	 * Makes the named style the one in use; null leaves the style applied last in use.
	 */
	public synchronized void setActiveStyle(String styleName) {
		activeStyle = styleName;
	}

	/**
	 * The style in use: the one made active, else the one applied last; null when there is none.
	 */
	public synchronized String getStyleName() {
		return activeStyle != null ? activeStyle : values.getProperty(APPLIED_STYLE);
	}
}
