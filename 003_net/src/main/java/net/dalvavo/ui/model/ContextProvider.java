/*
 * Supplies a list of contexts for a given ModelManager.
 */
package net.dalvavo.ui.model;

import java.util.List;

public interface ContextProvider {
	
	List<AContext> getContexts(ModelManager modelManager);

}
