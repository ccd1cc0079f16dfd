package common;

import java.awt.Component;

/**
 * One of the areas of the main view that hold panels (tabs of editors and views).
 */
public interface PanelContainer {

	/**
	 * The Swing component that holds the area's panels.
	 */
	Component getComponent();
}
