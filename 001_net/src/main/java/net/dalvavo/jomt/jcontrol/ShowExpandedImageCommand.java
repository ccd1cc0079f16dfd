package net.dalvavo.jomt.jcontrol;

import app.ImageLoader;
import app.ui.property.AppContext;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.jomt.jutil.IconLoader;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.notation.mindmap.MMImage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.URI;

/**
 * Shows the picture of the one topic selected in the mind map editor at its full size, in a
 * dialog. Nothing happens when the topic has no picture.
 */
public class ShowExpandedImageCommand extends BaseCommand {

	@Override
	public void execute() {
		DiagramRefresher refresher = AppContext.instance.getDiagramRefresher();
		if (refresher == null) {
			return;
		}
		DiagramElement[] selected = refresher.getSelectedElements();
		if (selected.length != 1 || !(selected[0] instanceof MMTopicShape)) {
			return;
		}
		MMImage image = ((MMTopicShape) selected[0]).getImage();
		if (image == null || image.getSource() == null) {
			return;
		}
		// a picture's source is the URI its file was stored under; other sources name resources
		Icon icon;
		try {
			icon = ImageLoader.load(null, URI.createURI(image.getSource())).getIcon();
		} catch (IOException | IllegalArgumentException e) {
			icon = IconLoader.load(image.getSource());
		}
		JLabel picture = new JLabel(icon);
		JOptionPane.showMessageDialog(refresher.getComponent(), new JScrollPane(picture),
				image.getImageKey(), JOptionPane.PLAIN_MESSAGE);
	}
}
