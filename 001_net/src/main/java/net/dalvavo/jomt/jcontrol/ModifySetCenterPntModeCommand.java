/*
 * Syncs the diagram editor's center-point button with the mode controller's check for the
 * "ModifySetCenterPntMode" mode, selecting the button when that mode is active and clearing it
 * otherwise.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jcontrol.ModeController;

/**
 * Modify Center-Point Mode
 */
public class ModifySetCenterPntModeCommand extends AbstractCommand {
  @Override
  public void execute() {
    DiagramView diagramView = AppContext.EDITING.getDiagramView();

    final String modeName = "ModifySetCenterPntMode";
    boolean newModeState = false;
    ModeController centerPointMode = ModeController.class.cast(diagramView.getModeController());
		newModeState = centerPointMode.isMode(modeName);

    diagramView.getDiagramEditor().getCenterPointButton().setSelected(newModeState);
  }
}
