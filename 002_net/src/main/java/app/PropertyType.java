package app;

/**
 * The kinds of style properties of diagram elements.
 */
public final class PropertyType {

	private PropertyType() {
	}

	/**
	 * The keys style properties are stored under in the style maps of diagram elements.
	 */
	public static final class Key {

		/** The width of the lines an element is drawn with. */
		public static final String LINE_WIDTH = "line.width";

		private Key() {
		}
	}
}
