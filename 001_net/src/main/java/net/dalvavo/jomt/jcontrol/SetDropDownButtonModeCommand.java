/*
 * Shows a drop-down popup menu at the last recorded canvas click and applies the chosen entry to
 * the clicked element. execute reads the clicked element and mouse event from ClickState, builds a
 * menu keyed by commandName and the item's type name, and attaches a fresh visibility listener and
 * item listener. When an entry is picked, DropDownItemListener puts the entry's icon and name on
 * the element and routes the name and logo to the handler that matches the diagram item's type.
 * PopupVisibilityListener keeps ClickState's popup-active flag in step with the menu.
 * setCommandName must be called before execute, because the name selects the menu.
 */
package net.dalvavo.jomt.jcontrol;

import common.NodeHandler;
import common.ClassifierHandler;
import common.PropertyHandler;
import common.OperationHandler;
import app.menu.handlers.TooltipProvider;
import common.MessageHandler;
import common.ActivityHandler;
import common.LifelineHandler;
import common.ParameterHandler;
import common.StateHandler;
import common.AssociationHandler;
import app.menu.handlers.PopupMenuFactory;
import app.menu.handlers.ViewTransform;
import app.menu.handlers.CanvasElement;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.LogoElement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.control.ItemNameCommand;
import net.dalvavo.golf.widget.MenuWidget;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jomt.jutil.BackgroundRunner;
import net.dalvavo.jomt.jutil.ClickState;
import net.dalvavo.jomt.jutil.ProfileUtil;
import net.dalvavo.jomt.jutil.DiagramClickHelper;
import net.dalvavo.jomt.jview.DiagramPane;
import net.dalvavo.jomt.jview.EditorFrame;
import net.dalvavo.jomt.jview.ModelHandler;

public class SetDropDownButtonModeCommand extends AbstractCommand {

	/**
	 * Writes this class's own commandName field, which execute passes to PopupMenuFactory to pick
	 * the menu.
	 */
	@Override
	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}

	/**
	 * Created once per execute through createActionListener and bound to one clicked element. It
	 * reads the outer command's popupMenu field to hide the menu after a choice.
	 */
	protected class DropDownItemListener implements ActionListener {
		private final CanvasElement diagramElement;
		private final Object elementModel;

		public DropDownItemListener(CanvasElement diagramElement) {
			this.diagramElement = diagramElement;
			// The model is captured when the menu opens, so the later DiagramPane check uses that
			// model even if the element's model changes.
			this.elementModel = diagramElement.getModel();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AbstractButton menuItem = (AbstractButton) e.getSource();
			// skip the two-character prefix of the action command
			String command = e.getActionCommand().substring(2);

			// The item's icon must be an ImageIcon, or this cast throws ClassCastException before
			// anything is applied.
			LogoElement logo = new LogoElement((ImageIcon) menuItem.getIcon());

			// The element gets its logo and command before the type handlers run, so the handlers
			// see it already updated.
			diagramElement.setLogo(logo);
			diagramElement.setCommand(new ItemNameCommand(command));

			applyToElement(command, logo, diagramElement.getDiagramItem());
			popupMenu.setVisible(false);
			if (this.elementModel instanceof DiagramPane) {
				DiagramPane diagram = (DiagramPane) elementModel;
				// The click event is read again from ClickState when the entry is chosen, and the
				// lambda captures that value and the diagram for the background dispatch.
				MouseEvent mouseEvent = net.dalvavo.jomt.jutil.ClickState.getClickEvent();
				BackgroundRunner.runInBackground(() -> DiagramClickHelper.dispatchLineClick(mouseEvent, diagram));
			}
		}

		/**
		 * The first matching branch wins, so the order of the instanceof tests decides the
		 * handler. An item that is both a ClassifierHandler and a TooltipProvider takes the
		 * classifier branch. A property, operation or parameter item triggers all three static
		 * applies. A null item falls back to the element's model, but only if it is a
		 * ModelHandler. Any other item is skipped unless it is a TooltipProvider.
		 */
		protected void applyToElement(String command, LogoElement logo, DiagramItem item) {
			if (item instanceof ClassifierHandler) {
				// Restricted is tested before special, so a model that is both is sent to
				// applyToRestricted. The cast needs the classifier item to be a TooltipProvider as
				// well.
				if (isRestrictedModel((TooltipProvider)item)) {
					ClassifierHandler.applyToRestricted(new Object[] {command, logo});
				} else if (isSpecialModel(item)) {
					ClassifierHandler.applyToSpecial(new Object[] {command, logo});
				} else {
					((ClassifierHandler) item).apply((new Object[] {command, logo}));
				}
			} else if (item instanceof PropertyHandler	|| item instanceof OperationHandler	|| item instanceof ParameterHandler) {
				PropertyHandler.apply(new Object[] {command, logo});
				OperationHandler.apply(new Object[] {command, logo});
				ParameterHandler.apply(new Object[] {command, logo});
			} else if (item instanceof AssociationHandler) {
				if (isRestrictedModel((TooltipProvider)item)) {
					AssociationHandler.applyToRestricted(new Object[] {command, logo});
				} else {
					AssociationHandler.apply(new Object[] {command, logo});
				}
			} else if (item instanceof LifelineHandler) {
				LifelineHandler.apply(new Object[] {command, logo});
			} else if (item instanceof MessageHandler) {
				MessageHandler.apply(new Object[] {command, logo});
			} else if (item instanceof StateHandler) {
				StateHandler.apply(new Object[] {command, logo});
			} else if (item instanceof ActivityHandler) {
				ActivityHandler.apply(new Object[] {command, logo});
			} else if (item instanceof NodeHandler) {
				NodeHandler.apply(new Object[] {command, logo});
			} else if (item == null) {
				if (diagramElement.getModel() instanceof ModelHandler) {
					((ModelHandler) diagramElement.getModel()).apply(new Object[] {command, logo});
				}		
			} else if (item instanceof TooltipProvider) {
				((TooltipProvider) item).apply(new Object[] {command, logo});
			}
		}

		/**
		 * True only when the model is a DiagramModelObject whose stereotype ProfileUtil reports as
		 * restricted. Any other model, including null, gives false.
		 */
		private boolean isRestrictedModel(TooltipProvider item) {
			Object model = item.getModel();
			if (model instanceof DiagramModelObject) {
				if (ProfileUtil.isStereotypeRestricted(((DiagramModelObject) model).getStereotype())) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Same shape as isRestrictedModel, but asks ClassifierUtil about the model's element
		 * instead of its stereotype.
		 */
		private boolean isSpecialModel(DiagramItem item) {
			Object model = item.getModel();
			if (model instanceof DiagramModelObject) {
				if (ClassifierUtil.isSpecialElement(((DiagramModelObject) model).getElement())) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * A new instance is added on every execute. When the menu is about to hide, the instance
	 * removes itself so it gets no further events from that menu. Cancelling also clears the
	 * stored click state.
	 */
	private class PopupVisibilityListener implements PopupMenuListener {

		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			ClickState.setPopupActive(true);
		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			ClickState.setPopupActive(false);
			((JPopupMenu) e.getSource()).removePopupMenuListener(this);
		}

		@Override
		public void popupMenuCanceled(PopupMenuEvent e) {
			ClickState.setPopupActive(false);
			ClickState.clear();
		}
	}
	
	private String commandName;
	/**
	 * Replaced on every execute and used by the item listener to hide the menu.
	 */
	private MenuWidget popupMenu;

	@Override
	public void execute() {
		CanvasElement clickElement = ClickState.getClickedElement();
		MouseEvent clickEvent = ClickState.getClickEvent();

		// With no recorded element or click there is nothing to anchor a menu to, so nothing is
		// shown.
		if (clickElement == null || clickEvent == null) {
			return;
		}

		popupMenu = new PopupMenuFactory().getMenu(commandName, clickElement.getItem().getTypeName());
		popupMenu.addPopupListener(new PopupVisibilityListener());
		popupMenu.setItemListener(createActionListener(clickElement));
		int x = clickEvent.getX();
		int y = clickEvent.getY();
		Object model = clickElement.getModel();
		// Clicks on a DiagramPane model are converted through the current view's ViewTransform
		// before showing. Other models use the raw event coordinates.
		if (model instanceof DiagramPane) {
			ViewTransform vt = EditorFrame.getInstance().getCurrentView().getViewTransform();
			x = vt.toDeviceCoordX(clickEvent.getX());
			y = vt.toDeviceCoordY(clickEvent.getY());
		}
		popupMenu.show(clickEvent.getComponent(), x, y);
	}

	/**
	 * Subclasses can override this to attach a different listener to the menu items.
	 */
	protected DropDownItemListener createActionListener(CanvasElement clickElement) {
		return new DropDownItemListener(clickElement);
	}
}
