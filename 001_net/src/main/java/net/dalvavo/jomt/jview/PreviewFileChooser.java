/*
 * Shows a file chooser whose accessory panel renders a preview image of the diagram inside the
 * selected model file. The constructor only builds the widgets; createDialog lays them out and
 * keeps the dialog, which the later calls need. Each newly selected file is opened through
 * DiagramLoader, and the diagram matching diagramType, flowChart and dfd is rendered to an image
 * by JudeToPngForPreviewCommand. The preview area is resized to a fraction of the dialog on every
 * setBounds. The show-preview checkbox state is read from Messages when the layout is built and
 * written back on approve or cancel.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.BaseFileChooser;
import common.IncompatibleModelException;
import app.menu.handlers.MessageResources;
import app.menu.handlers.Messages;
import common.ModelOpenException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jomt.jcontrol.JudeToPngForPreviewCommand;
import net.dalvavo.jomt.jutil.DiagramLoader;
import net.dalvavo.jmodel.MessageUtil;
import net.dalvavo.notation.mindmap.MMDiagram;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File chooser with preview option.
 *
 */
public class PreviewFileChooser extends BaseFileChooser {
	private static final long serialVersionUID = -622238918263373834L;

	/**
	 * Fraction of the dialog's width and height given to the preview panel; an 800x600 dialog
	 * gives a 320x240 preview.
	 */
	private static final double PREVIEW_RATIO = 0.4;

	private BufferedImage previewImage;
	private JDialog dialog;

	/**
	 * Read at each preview by createPreviewImage and showPreview, so it and the two flags below
	 * must be set before a file is selected.
	 */
	private Class<? extends Diagram> diagramType;

	private boolean flowChart = false;
	private boolean dfd = false;

	private JPanel previewPanel;
	private JPanel optionPanel;

	private JLabel messageLabel;
	private ImagePreview previewArea;
	private JCheckBox showPreviewCheckBox;
	/**
	 * Created once on the first createDialog and reused afterwards.
	 */
	private PreviewSelectionListener selectionListener;

	private static final Logger logger = LoggerFactory.getLogger(PreviewFileChooser.class);

	/**
	 * Constructor
	 * @param currentDirectoryPath Set the current directory.
	 */
	public PreviewFileChooser(String currentDirectoryPath) {
		super(currentDirectoryPath);

		previewPanel = new JPanel(new BorderLayout());
		optionPanel = new JPanel(new GridLayout(2, 1));
		messageLabel = new JLabel();
		previewArea = new ImagePreview(this);
		showPreviewCheckBox = new JCheckBox(MessageResources.getBundle().getString("ui.preview.dialog.show_preview_option.label"));
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JFileChooser#createDialog(java.awt.Component)
	 */
	@Override
	protected JDialog createDialog(Component parent) throws HeadlessException {
		// The accessory must be built and attached before super.createDialog lays out the chooser
		// inside the new dialog.
		initLayout();
		setAccessory(previewPanel);
		JDialog created = super.createDialog(parent);
		// Kept so updatePreviewSize and setSelectedFile can tell that the dialog exists and reach
		// its size and content pane.
		dialog = created;
		return created;
	}

	private void initLayout() {
		// Restores the checkbox state that fireActionPerformed stored when the dialog last closed.
		boolean showPreview = Messages.instance.getBoolean("ui.template_preview.group.show_preview_area");

		showPreviewCheckBox.setActionCommand("showOrHidePreview");
		showPreviewCheckBox.setSelected(showPreview);
		// initLayout runs on every createDialog, so this guard keeps one listener on the checkbox
		// instead of one more per dialog shown.
		if (selectionListener == null) {
			selectionListener = new PreviewSelectionListener(this);
			showPreviewCheckBox.addItemListener(selectionListener);
		}
		previewPanel.add(showPreviewCheckBox, BorderLayout.NORTH);

		messageLabel.setText(MessageUtil.getMessage("app", "preview_selection_jude.message"));

		optionPanel.add(showPreviewCheckBox);
		optionPanel.add(messageLabel);
		previewArea.setVisible(showPreview);

		applyTitledBorder(previewArea);

		previewPanel.add(optionPanel, BorderLayout.NORTH);
		previewPanel.add(previewArea, BorderLayout.CENTER);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Every bound change, including the dialog's own layout passes, resizes the preview to
		// track the dialog.
		updatePreviewSize();
	}

	private void updatePreviewSize() {
		// update the preview size as the ratio of main dialog size
		if (dialog != null && showPreviewCheckBox.isSelected()) {
			Dimension dialogSize = dialog.getSize();
			logger.debug("Dialog Size={}", dialogSize);
			// Truncated to whole pixels below, so a 1001-pixel-wide dialog gives a width of 400.
			double height = dialogSize.getHeight() * PREVIEW_RATIO;
			double width = dialogSize.getWidth() * PREVIEW_RATIO;
			Dimension newPreviewArea = new Dimension((int) width, (int) height);
			logger.debug("newPreviewArea={}]", newPreviewArea);

			previewPanel.setPreferredSize(newPreviewArea);
			previewPanel.setMinimumSize(newPreviewArea);
			previewPanel.setMaximumSize(newPreviewArea);

			// Layout is recomputed under the AWT tree lock, as validateTree requires, so the new
			// preferred size takes effect before the image is reloaded.
			synchronized(this.getTreeLock()) {
				this.invalidate();
				this.doLayout();
				this.validateTree();
			}

			dialog.invalidate();
			dialog.doLayout();

			previewArea.loadImage2();
			previewArea.repaint();
		} else if (!showPreviewCheckBox.isSelected()) {
			Dimension previewSize = optionPanel.getPreferredSize();
			logger.debug("Preview-OFF: size = {}", previewSize);

			previewPanel.setPreferredSize(previewSize);
			previewPanel.setMinimumSize(previewSize);
			previewPanel.setMaximumSize(previewSize);

			synchronized(this.getTreeLock()) {
				this.validateTree();
				this.doLayout();
			}
		}

		if(dialog != null) {
			dialog.repaint();
		}
	}

	/**
	 * Sets the selected file. When a user selects a file, preview a selected file
	 * @param file selected file
	 */
	@Override
	public void setSelectedFile(File file) {
		// Read before super.setSelectedFile runs, so it still holds the previous selection for the
		// comparison below.
		File old = this.getSelectedFile();
		File current = file;
		// Before createDialog has run there is no content pane, so no preview is shown.
		Container parent = dialog != null ? dialog.getContentPane() : null;
		if (showPreviewCheckBox.isSelected()) {
			// A null file, for example after clearing the selection, clears the image and shows
			// the open-failure message.
			if (current == null) {
				if (parent != null) {
					messageLabel.setText(MessageUtil.getMessage("app", "preview_open_fail.message"));
					messageLabel.setVisible(showPreviewCheckBox.isSelected());
					previewArea.setPreviewImage(null);
					previewArea.setVisible(showPreviewCheckBox.isSelected());
					previewImage = null;
				}
			} else {
				// Selecting the same file again skips reloading and re-rendering the model.
				if (!current.equals(old)) {
					if (parent != null) {
						showPreview(file);
					}
				}
			}
		}
		super.setSelectedFile(file);
	}

	private void showPreview(File file) {
		previewImage = createPreviewImage(file);
		if (previewImage != null) {
			messageLabel.setText("");
			messageLabel.setVisible(showPreviewCheckBox.isSelected());
			previewArea.setPreviewImage(previewImage);
			previewArea.setVisible(showPreviewCheckBox.isSelected());
			synchronized (this.getTreeLock()) {
				this.validateTree();
				this.doLayout();
			}
			previewArea.loadImage2();
			previewArea.repaint();
		} else {
			// With no image, the message names the diagram kind that was missing; other diagram
			// types leave the label's earlier text unchanged.
			if (UMLActivityDiagram.class.equals(diagramType)) {
				if (flowChart) {
					messageLabel.setText(MessageUtil.getMessage("app", "preview_no_flow_chart.message"));
				} else if (dfd) {
					messageLabel.setText(MessageUtil.getMessage("app", "preview_no_dfd.message"));
				} else {
					messageLabel.setText(MessageUtil.getMessage("app", "preview_no_activity.message"));
				}
			} else if (MMDiagram.class.equals(diagramType)) {
				messageLabel.setText(MessageUtil.getMessage("app", "preview_no_mindmap.message"));
			}
			messageLabel.setVisible(showPreviewCheckBox.isSelected());
			previewArea.setPreviewImage(null);
			previewArea.setVisible(showPreviewCheckBox.isSelected());
		}
	}

	/**
	 * Returns null on any failure: the checked exceptions return at once, while the generic
	 * Exception and Error handlers leave result null, which the check below turns into null.
	 */
	private synchronized BufferedImage createPreviewImage(File file) {
		net.dalvavo.jmodel.ModelLoadResult result = null;
		try {
			result = DiagramLoader.openModel(file, true);
		} catch (ModelOpenException e) {
			ErrorReporter.showError("app", "tell_open_fail.message");
			return null;
		} catch (IncompatibleModelException e) {
			ErrorReporter.showError("app", "noncompatible_model_error.message");
			return null;
		} catch (ClassNotFoundException e) {
			ErrorReporter.showError("app", "tell_open_fail.message");
			return null;
		} catch (IOException e) {
			// An IOException yields no image and shows no error dialog.
			return null;
		}

		catch (Exception e) {
			ErrorReporter.report(e);
		} catch (OutOfMemoryError e) {
			ErrorReporter.showError("app", "out_of_memory.message");
		} catch (StackOverflowError e) {
			ErrorReporter.showError("app", "stack_overflow_error.message");
		} catch (Error e) {
			ErrorReporter.report(e);
		}

		if (result != null && result.model != null) {
			// Picks the diagram of the requested type and flow-chart or DFD variant; a model
			// without such a diagram gives no preview.
			Diagram diagram = DiagramLoader.findDiagram(result.model.getRoot(), diagramType, flowChart, dfd);
			if (diagram == null) {
				return null;
			}
			JudeToPngForPreviewCommand command = new JudeToPngForPreviewCommand();
			command.applyOption("preview");
			command.setDiagrams(Arrays.asList(diagram));
			command.execute();
			return command.getPreviewImage();
		} else {
			return null;
		}
	}

	private void applyTitledBorder(JComponent component) {
		component.setBorder(BorderFactory.createTitledBorder(new CompoundBorder(new LineBorder(Color.black), new LineBorder(Color.white)),
				MessageResources.getBundle().getString("ui.preview.dialog.title")));
	}

	@Override
	protected void fireActionPerformed(String command) {
		super.fireActionPerformed(command);
		// These are JFileChooser's approve and cancel commands, so the checkbox state is persisted
		// only when the dialog closes through them.
		if ("ApproveSelection".equals(command)
				|| "CancelSelection".equals(command)) {
			Messages.instance.putBoolean("ui.template_preview.group.show_preview_area", showPreviewCheckBox.isSelected());
		}
	}


	/**
	 * Listens to the checkbox and to the chooser's property changes, tracking the current
	 * selection so that turning the preview back on can render it.
	 */
	protected class PreviewSelectionListener implements ItemListener, PropertyChangeListener {
		private File selectedFile = null;

		public PreviewSelectionListener(JFileChooser fc) {
			fc.addPropertyChangeListener(this);
		}

		/*
		 * (non-Javadoc)
		 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
		 */
		@Override
		public void itemStateChanged(ItemEvent e) {
			// The checkbox is the only item source this listener is added to, so this guard only
			// filters defensively.
			if (e.getItemSelectable() == showPreviewCheckBox) {
				if (showPreviewCheckBox.isSelected()) {
					previewArea.setVisible(true);
					messageLabel.setVisible(true);
					// Resizes first so the preview is drawn at the enlarged panel size.
					updatePreviewSize();

					// show selected Jude file preview
					// to update the panel size
					showPreview(selectedFile);

				} else {
					previewArea.setVisible(false);
					messageLabel.setVisible(false);

					// update the panel size
					updatePreviewSize();
				}
			}
		}

		/*
		 * (non-Javadoc)
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		@Override
		public void propertyChange(PropertyChangeEvent e) {
			String prop = e.getPropertyName();
			// These are JFileChooser's directory-changed and selected-file-changed property names;
			// changing directory forgets the tracked file.
			if ("directoryChanged".equals(prop)) {
				selectedFile = null;
			} else if ("SelectedFileChangedProperty".equals(prop)) {
				selectedFile = (File) e.getNewValue();
			}
		}

	}


	public void setDiagramType(Class<? extends Diagram> diagramType) {
		this.diagramType = diagramType;
	}

	public void setFlowChart(boolean flowChart) {
		this.flowChart = flowChart;
	}

	public void setDfd(boolean dfd) {
		this.dfd = dfd;
	}
}
