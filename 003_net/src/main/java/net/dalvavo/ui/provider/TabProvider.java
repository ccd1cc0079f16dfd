/*
 * Supplies a single ModelPanel through getTab.
 */
package net.dalvavo.ui.provider;

import app.ui.ModelPanel;

public interface TabProvider {

	ModelPanel getTab();

}
