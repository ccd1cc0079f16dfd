package app;

import org.eclipse.emf.common.util.URI;

/**
 * The URI of an image given by name: a name with a scheme is taken as it is, any other name as
 * a path relative to the diagram's resources.
 */
public final class UriFactory {

	private final URI uri;

	private UriFactory(URI uri) {
		this.uri = uri;
	}

	public static UriFactory forName(String name) {
		return new UriFactory(URI.createURI(name));
	}

	public URI getUri() {
		return uri;
	}
}
