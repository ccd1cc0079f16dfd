package app;

import app.menu.handlers.ReferenceCommandFactory;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.JomtPresentation;

import org.eclipse.emf.edit.command.PasteFromClipboardCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Pastes the editing domain's clipboard into a diagram: copies of the clipboard's objects are
 * added to the given feature of the diagram. The factory says where the paste happens (the
 * selection it starts from and the location).
 */
public class PasteExecution extends PasteFromClipboardCommand {

	protected final ReferenceCommandFactory commandFactory;

	/**
	 * @param index the position in the feature's list, or -1 to append
	 */
	public PasteExecution(EditingDomain domain, ReferenceCommandFactory commandFactory, Object owner, Object feature,
			int index) {
		super(domain, owner, feature, index);
		this.commandFactory = commandFactory;
	}

	/** The pasted presentations keep their layout, moved so their top left corner is at the factory's location. */
	@Override
	public void doExecute() {
		super.doExecute();
		Point2D2 to = commandFactory.getLocation();
		if (to == null) {
			return;
		}
		double x = Double.MAX_VALUE, y = Double.MAX_VALUE;
		for (Object pasted : getResult()) {
			if (pasted instanceof JomtPresentation) {
				x = Math.min(x, ((JomtPresentation) pasted).getLocation().getX());
				y = Math.min(y, ((JomtPresentation) pasted).getLocation().getY());
			}
		}
		for (Object pasted : getResult()) {
			if (pasted instanceof JomtPresentation) {
				((JomtPresentation) pasted).move(new Offset(to.getX() - x, to.getY() - y));
			}
		}
	}
}
