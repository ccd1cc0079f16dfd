/*
 * Draws a scaled preview inside a JFileChooser accessory area. It listens to the chooser for
 * directory and selection changes and paints the image handed to setPreviewImage, shrunk to fit
 * the component with a fixed margin. The selected file only decides whether anything is shown:
 * with no file or no image the icon stays null and nothing is painted. Scaling happens in
 * loadImage2, which runs on resize, on chooser events while showing, and lazily from
 * paintComponent once the cached icon has been cleared.
 */
package net.dalvavo.jomt.jview;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImagePreview extends JComponent implements PropertyChangeListener {

	private static final long serialVersionUID = -3536899994285319336L;

	private static final int MARGIN = 10;

	private File selectedFile = null;

	private ImageIcon previewIcon = null;

	private Image previewImage;

	public void setPreviewIcon(ImageIcon previewIcon) {
		this.previewIcon = previewIcon;
	}

	public void setPreviewImage(Image previewImage) {
		this.previewImage = previewImage;
	}

	JFileChooser fileChooser;

	public ImagePreview(JFileChooser jfc) {
		this.fileChooser = jfc;
		fileChooser.addPropertyChangeListener(this);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// Runs before super.setBounds, so getSize inside loadImage2 still reports the size held
		// before this call.
		loadImage2();
		super.setBounds(x, y, width, height);
	}

	@Override
	public void propertyChange(PropertyChangeEvent changeEvent) {

		boolean update = false;
		String prop = changeEvent.getPropertyName();

		if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
			selectedFile = null;
			update = true;
		} else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
			selectedFile = (File) changeEvent.getNewValue();
			update = true;
		}
		if (update) {
			// Clearing the icon means a component that is not showing rebuilds it on its next
			// paint instead of now.
			previewIcon = null;
			if (isShowing()) {
				loadImage2();
				repaint();
			}
		}
	}

	/**
	 * Builds the preview icon scaled to fit this component.
	 */
	public void loadImage2() {
		if (selectedFile == null || previewImage == null) {
			previewIcon = null;
			return;
		}
		logger.trace("ImagePreview loadImage()");
		ImageIcon tmpIcon = new ImageIcon(previewImage, "");

		Dimension size = this.getSize();
		logger.debug("size={}", size);

		// 幅制限
		if (tmpIcon.getIconWidth() + MARGIN * 2 > size.getWidth()) {
			// A negative height keeps the aspect ratio. For example, a 400x300 image in a 200x200
			// component becomes 180x135, which then passes the height check below unchanged.
			tmpIcon.setImage(tmpIcon.getImage().getScaledInstance(
					(int) size.getWidth() - MARGIN * 2, -1, Image.SCALE_SMOOTH));
		}

		// 高さ制限
		if (tmpIcon.getIconHeight() + MARGIN * 2 > size.getHeight()) {
			tmpIcon = new ImageIcon(tmpIcon.getImage().getScaledInstance(
					-1, (int) size.getHeight() - MARGIN * 2, Image.SCALE_SMOOTH));
		}

		previewIcon = tmpIcon;
		logger.debug("[w={}][h={}]", previewIcon.getIconWidth(), previewIcon.getIconHeight());
	}

	@Override
	protected void paintComponent(Graphics g) {

		if (previewIcon == null) {
			loadImage2();
		}
		if (previewIcon != null) {
			int x = getWidth() / 2 - previewIcon.getIconWidth() / 2;
			int y = getHeight() / 2 - previewIcon.getIconHeight() / 2;
			if (y < MARGIN) {
				y = MARGIN;
			}

			if (x < MARGIN) {
				x = MARGIN;
			}

			previewIcon.paintIcon(this, g, x, y);
			logger.debug("[x={}][y={}]", x, y);
		}
	}

	private static final Logger logger = LoggerFactory.getLogger(ImagePreview.class);

}
