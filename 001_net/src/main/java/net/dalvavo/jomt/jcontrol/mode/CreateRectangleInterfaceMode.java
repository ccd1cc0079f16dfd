/*
 * Interface creation mode whose only change is a classifier kind of 0.
 */
package net.dalvavo.jomt.jcontrol.mode;

public class CreateRectangleInterfaceMode extends CreateInterfaceMode {

	@Override
	protected int getClassifierKind() {
		return 0;
	}
}
