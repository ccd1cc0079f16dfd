/*
 * Marker interface that adds nothing to ComponentBinding.
 */
package app.ui;

public interface ModelSelection extends ComponentBinding {

}
