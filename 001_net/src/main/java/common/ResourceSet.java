package common;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.ArrayList;
import java.util.List;

import app.ui.ActionResources;

/**
 * One properties bundle of the program's resources, such as the actions of the diagram editor.
 * A key gives its text, or the list of words of its text separated by white space.
 */
public class ResourceSet implements ActionResources {

	private final ResourceBundle bundle;

	/**
	 * @param baseName the bundle's base name, e.g. "app.menu.handlers.diagram"
	 * @throws MissingResourceException when the program ships no such bundle
	 */
	public ResourceSet(String baseName) {
		this.bundle = ResourceBundle.getBundle(baseName, Locale.getDefault(), ResourceSet.class.getClassLoader());
	}

	@Override
	public String getString(String key) {
		if (key == null || !bundle.containsKey(key)) {
			return null;
		}
		return bundle.getString(key);
	}

	@Override
	public String[] getKeys(String key) {
		List<String> words = new ArrayList<>();
		String text = getString(key);
		if (text != null) {
			StringTokenizer tokens = new StringTokenizer(text);
			while (tokens.hasMoreTokens()) {
				words.add(tokens.nextToken());
			}
		}
		return words.toArray(new String[0]);
	}
}
