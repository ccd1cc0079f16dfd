package net.dalvavo.emf.edit.provider.swing;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * Resolves the URIs that style values and links of a model refer to: a font URI (scheme "font",
 * the family as its path and style, size and decorations in its query) to the font, any other
 * URI to the model object it names.
 */
public class ResourceEditProvider {

	private final ResourceSet resourceSet = new ResourceSetImpl();

	/**
	 * @param adapterFactory the adapter factory of the model the URIs come from, or null; fonts are
	 *            resolved without one, and model objects are read into a resource set of the
	 *            provider's own
	 */
	public ResourceEditProvider(AdapterFactory adapterFactory) {
		if (adapterFactory != null) {
			resourceSet.getAdapterFactories().add(adapterFactory);
		}
	}

	/**
	 * The font or the model object the URI names; null for null.
	 *
	 * @throws RuntimeException when the model object cannot be read
	 */
	public Object resolve(URI uri) {
		if (uri == null) {
			return null;
		}
		if ("font".equals(uri.scheme())) {
			return toFont(uri);
		}
		return resourceSet.getEObject(uri, true);
	}

	private static Font toFont(URI uri) {
		String family = uri.segmentCount() > 0 ? URI.decode(uri.segment(0)) : Font.DIALOG;
		Map<String, String> query = new HashMap<>();
		if (uri.query() != null) {
			for (String part : uri.query().split("&")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					query.put(part.substring(0, eq), URI.decode(part.substring(eq + 1)));
				}
			}
		}
		String style = query.getOrDefault("style", "plain");
		int awtStyle = (style.contains("bold") ? Font.BOLD : 0) | (style.contains("italic") ? Font.ITALIC : 0);
		int size = parseSize(query.get("size"));
		Map<TextAttribute, Object> attributes = new HashMap<>();
		if (Boolean.parseBoolean(query.get("underline"))) {
			attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		}
		if (Boolean.parseBoolean(query.get("strikethrough"))) {
			attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		}
		Font font = new Font(family, awtStyle, size);
		return attributes.isEmpty() ? font : font.deriveFont(attributes);
	}

	private static int parseSize(String size) {
		try {
			return size == null ? 12 : Integer.parseInt(size);
		} catch (NumberFormatException e) {
			return 12;
		}
	}
}
