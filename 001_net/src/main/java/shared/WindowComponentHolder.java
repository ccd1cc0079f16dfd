package shared;

import java.awt.Component;

/**
 * Holds the top-level window component of an editor.
 */
public interface WindowComponentHolder {

	Component getComponent();
}
