package support;

import net.dalvavo.golf.model.ModelException;

/**
 * Thrown when a presentation cannot be linked to the elements it should connect.
 */
public class LinkException extends ModelException {

	private static final long serialVersionUID = 1L;

	public LinkException(String message) {
		super(message);
	}
}
