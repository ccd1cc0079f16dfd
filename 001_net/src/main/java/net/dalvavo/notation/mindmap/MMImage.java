package net.dalvavo.notation.mindmap;

/**
 * A picture or an icon shown on a topic. A picture is placed with bounds of its own; an icon has
 * none and is drawn at its natural size beside the topic's text.
 */
public interface MMImage extends MMShape {

	/**
	 * Where the image is read from: a URI, a file path or the resource name of a built-in icon.
	 */
	String getSource();

	void setSource(String source);

	/**
	 * The same as {@link #setSource(String)}, for a picture given by its URI.
	 */
	default void setUri(String uri) {
		setSource(uri);
	}

	/**
	 * The same as {@link #setSource(String)}, for a built-in icon.
	 */
	default void setResource(String resource) {
		setSource(resource);
	}

	/**
	 * The name that identifies the image: the last segment of its source without the file
	 * extension, for example "class" for "icons/class.png". Null without a source.
	 */
	default String getImageKey() {
		String source = getSource();
		if (source == null) {
			return null;
		}
		String name = source.substring(Math.max(source.lastIndexOf('/'), source.lastIndexOf('\\')) + 1);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
