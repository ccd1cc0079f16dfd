package app.mindmap.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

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

	/**
	 * The store of the mind map style settings; the same as getStyleStore.
	 */
	public static ResourceManager getInstance() {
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

	/**
	 * The style whose values are read under "style.key": the one in use, else "basic".
	 */
	public synchronized String getCurrentSummary() {
		return summaryOrBasic();
	}

	private String summaryOrBasic() {
		String summary = getStyleName();
		return summary != null ? summary : DEFAULT_STYLE;
	}

	private static final String DEFAULT_STYLE = "basic";

	/**
	 * The value of the key, or null when there is none.
	 */
	public synchronized String getValue(String key) {
		return values.getProperty(key);
	}

	/**
	 * The value of the key as stored, or null when there is none.
	 */
	public synchronized String getStoredValue(String key) {
		return values.getProperty(key);
	}

	/**
	 * The value of the key as stored, or null when the key was never loaded.
	 */
	public synchronized String getProperty(String key) {
		return values.getProperty(key);
	}

	/**
	 * The value of the key; the empty text when there is none.
	 */
	public synchronized String getRawString(String key) {
		String value = values.getProperty(key);
		return value != null ? value : "";
	}

	/**
	 * The value of the key; else the value of the key in the style in use ("style.key").
	 */
	public synchronized String getDefaultValue(String key) {
		String value = values.getProperty(key);
		if (value == null) {
			value = values.getProperty(summaryOrBasic() + "." + key);
		}
		return value;
	}

	/**
	 * The value of the key in the built-in styles, "style.key"; the value set while the program
	 * runs when there is one.
	 */
	public synchronized String getTemplateProperty(String key) {
		return getDefaultValue(key);
	}

	/**
	 * Reads the key and the keys below it ("key.*") again from the built-in values, leaving the
	 * values set while the program runs as they are.
	 */
	public synchronized void loadProperty(String key) {
		Properties builtIn = new Properties();
		try (InputStream in = ResourceManager.class.getResourceAsStream(RESOURCE)) {
			if (in != null) {
				builtIn.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + RESOURCE, e);
		}
		for (String name : builtIn.stringPropertyNames()) {
			if ((name.equals(key) || name.startsWith(key + ".")) && !values.containsKey(name)) {
				values.setProperty(name, builtIn.getProperty(name));
			}
		}
	}

	/**
	 * The label shown for the key: the value of "key.label", else the key itself.
	 */
	public synchronized String getLabel(String key) {
		String label = values.getProperty(key + ".label");
		return label != null ? label : key;
	}

	/**
	 * The localized text of the key: the value of "key.label", else the value of the key, else the
	 * key itself.
	 */
	public synchronized String getText(String key) {
		String text = values.getProperty(key + ".label");
		if (text == null) {
			text = values.getProperty(key);
		}
		return text != null ? text : key;
	}

	/**
	 * The description of the group of settings: the value of "group.description", else its label
	 * ("group.label"); the empty text when it has neither.
	 */
	public synchronized String getDescription(String group) {
		String description = values.getProperty(group + ".description");
		if (description == null) {
			description = values.getProperty(group + ".label");
		}
		return description != null ? description : "";
	}

	/**
	 * The kind of editor of the key ("color", "font", "int", ...): the value of "key.type"; the
	 * empty text when there is none.
	 */
	public synchronized String getType(String key) {
		String type = values.getProperty(key + ".type");
		return type != null ? type : "";
	}

	/**
	 * The image path stored under the key; null when there is none.
	 */
	public synchronized String getImagePath(String key) {
		return getDefaultValue(key);
	}

	public synchronized boolean getBoolean(String key) {
		return Boolean.parseBoolean(getDefaultValue(key));
	}

	/**
	 * The value of the key as an integer; 0 when there is none or it is no number.
	 */
	public synchronized int getInt(String key) {
		String value = getDefaultValue(key);
		try {
			return value != null ? Integer.parseInt(value.trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The value of the key as a number; 0 when there is none or it is no number.
	 */
	public synchronized double getDouble(String key) {
		String value = getDefaultValue(key);
		try {
			return value != null ? Double.parseDouble(value.trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The color stored under the key ("#rrggbb" or "#aarrggbb"); black when there is none.
	 */
	public synchronized ColorValue getColor(String key) {
		ColorValue color = ColorValue.parse(getDefaultValue(key));
		return color != null ? color : new ColorValue(0);
	}

	/**
	 * The folder of the styles the user saved: "mindmap_style" in the folder of the user's
	 * settings of the program.
	 */
	public String getStyleFolder() {
		return new File(new File(System.getProperty("user.home"), ".dalvavo"), "mindmap_style").getPath();
	}

	/**
	 * The topics of the mind map that a style value of the key sizes: all its topics for a key of
	 * the topics' font size ("topic.font.size..."), none for any other key.
	 */
	public static List<MMTopicShape> findTopics(MMDiagram diagram, String key) {
		List<MMTopicShape> topics = new ArrayList<MMTopicShape>();
		if (diagram == null || key == null || !key.contains("topic.font.size")) {
			return topics;
		}
		for (MMTopicShape topic : diagram.getTopics()) {
			topics.add(topic);
			topics.addAll(topic.getDescendants());
		}
		return topics;
	}

	/**
	 * The connectors of the mind map (branches and links) that a style value of the key draws:
	 * all of them for a key of edges, branches or links, none for any other key.
	 */
	public static List<DiagramElement> findConnectors(MMDiagram diagram, String key) {
		List<DiagramElement> connectors = new ArrayList<DiagramElement>();
		if (diagram == null || key == null
				|| !(key.contains("edge") || key.contains("branch") || key.contains("link"))) {
			return connectors;
		}
		for (DiagramElement element : diagram.getOwnedObjects()) {
			collectConnectors(element, connectors);
		}
		return connectors;
	}

	private static void collectConnectors(DiagramElement element, List<DiagramElement> connectors) {
		if (element instanceof MMBranchEdge || element instanceof MMLinkEdge) {
			connectors.add(element);
		}
		for (DiagramElement child : element.getOwnedObjects()) {
			collectConnectors(child, connectors);
		}
	}

	/**
	 * Scales the height of each shape by newHeight / oldHeight, keeping its top left corner.
	 */
	public static void resizeElements(List<?> elements, double oldHeight, double newHeight) {
		if (oldHeight <= 0 || oldHeight == newHeight) {
			return;
		}
		double factor = newHeight / oldHeight;
		for (Object element : elements) {
			if (element instanceof Shape) {
				Bounds bounds = ((Shape) element).getBounds();
				if (bounds != null) {
					((Shape) element).setBounds(new Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(),
							bounds.getHeight() * factor));
				}
			}
		}
	}

	/**
	 * Sets the style value of the key to newValue on each element whose value was oldValue (or
	 * that had none).
	 */
	public static void replaceValues(List<?> elements, String key, String oldValue, String newValue) {
		for (Object element : elements) {
			if (element instanceof IStyleMapOwner) {
				Map<String, String> styleMap = ((IStyleMapOwner) element).getStyleMap();
				String current = styleMap.get(key);
				if (current == null || current.equals(oldValue)) {
					if (newValue == null) {
						styleMap.remove(key);
					} else {
						styleMap.put(key, newValue);
					}
				}
			}
		}
	}

	/**
	 * True for an element that has a label of its own: an element with a "label" feature.
	 */
	public static boolean isLabelled(Object element) {
		return element instanceof EObject && ((EObject) element).eClass().getEStructuralFeature("label") != null;
	}

	/**
	 * The image shown for the model element on a topic: "uml/" + the name of its class + ".png";
	 * null for anything that is no model element.
	 */
	public static String getImageSource(Object element) {
		if (!(element instanceof EObject)) {
			return null;
		}
		EStructuralFeature icon = ((EObject) element).eClass().getEStructuralFeature("icon");
		if (icon != null) {
			Object value = ((EObject) element).eGet(icon);
			if (value instanceof String && !((String) value).isEmpty()) {
				return (String) value;
			}
		}
		return "uml/" + ((EObject) element).eClass().getName() + ".png";
	}
}
