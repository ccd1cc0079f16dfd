/*
 * Builds and shows a dialog with a monospaced text pane, a row of buttons and a right-click menu
 * for select all, copy, cut and paste. A convert button switches the text between the ASCII and
 * JIS forms that the delegate supplies as an ItemDelegate. That button's label names the form the
 * next press will show, so the label also records which form is on screen. buildUi does all
 * construction, and the other methods assume it has run.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.AbstractView;
import app.ui.property.AppContext;
import app.ui.property.DialogInfoWrapper;
import net.dalvavo.jomt.jview.swing.DialogWrapper;
import net.dalvavo.jomt.jview.ErrorLogger;
import app.ui.property.TextViewWrapper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import net.dalvavo.golf.widget.DialogWidget;
import net.dalvavo.golf.widget.TextWidget;
import net.dalvavo.jomt.jutil.WindowUtil;
import net.dalvavo.jomt.jview.ItemDelegate;
import net.dalvavo.jomt.jview.PlainTextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plain text dialog wrapper.
 */
public class PlainTextDialog extends AbstractView implements PlainTextView {

	private static final Logger logger = LoggerFactory.getLogger(PlainTextDialog.class);
	/**
	 * Labels that double as state: ASCII_LABEL means the JIS text is shown, and JIS_LABEL means
	 * the ASCII or starting text is shown.
	 */
	protected static final String ASCII_LABEL = "To ASCII";
	protected static final String JIS_LABEL = "To JIS";

	private JDialog dialog;
	private JTextPane textPane;
	private JButton convertButton;
	private JPopupMenu popupMenu;

	@Override
	public void buildUi() {
		// The no-argument JDialog is modeless and has no owner, so setVisible at the end of
		// buildUi returns at once.
		dialog = new JDialog();

		attachPeer(new DialogWrapper(dialog));

		textPane = new JTextPane();

		DefaultStyledDocument document = new DefaultStyledDocument();
		textPane.setStyledDocument(document);
		textPane.setDocument(document);

		SimpleAttributeSet sas = new SimpleAttributeSet();
		// A negative space below each paragraph pulls the lines closer together; true replaces the
		// paragraph attributes instead of merging them.
		StyleConstants.setSpaceBelow(sas, -5.0f);
		textPane.setParagraphAttributes(sas, true);

		Font font = new Font("Monospaced", Font.PLAIN, 14);
		textPane.setFont(font);
		JScrollPane scrollPane = new JScrollPane(textPane);
		scrollPane.setWheelScrollingEnabled(true);
		scrollPane.setPreferredSize(new Dimension(500, 500));
		scrollPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder("Plain Text"),
						BorderFactory.createEmptyBorder(5, 5, 5, 5)),
				scrollPane.getBorder()));

		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel buttonPanel = new JPanel();

		JButton selectAll = new JButton("Select All");
		JButton copy = new JButton("Copy");
		// Starts at JIS_LABEL, so the first press shows the JIS text and relabels the button
		// ASCII_LABEL.
		convertButton = new JButton(JIS_LABEL);

		JButton close = new JButton("Close");

		selectAll.addActionListener(new SelectAllAction());
		copy.addActionListener(new CopyAction());
		convertButton.addActionListener(new ConvertAction());
		close.addActionListener(new CloseAction());

		buttonPanel.add(selectAll);
		buttonPanel.add(copy);
		buttonPanel.add(convertButton);
		buttonPanel.add(close);

		mainPanel.add("Center", scrollPane);
		mainPanel.add("South", buttonPanel);
		dialog.setContentPane(mainPanel);

		popupMenu = new JPopupMenu();
		JMenuItem item;
		// Actions built without a name give their menu items no text, so each item is labelled
		// here.
		item = popupMenu.add(new CopyAction());
		item.setText("Copy");

		item = popupMenu.add(new SelectAllAction());
		item.setText("Select All");

		item = popupMenu.add(new CutAction());
		item.setText("Cut");

		item = popupMenu.add(new PasteAction());
		item.setText("Paste");

		textPane.addMouseListener(new PopupListener());
		// pack sizes the dialog from the 500x500 scroll pane and the button row before it is
		// placed and shown.
		dialog.pack();
		WindowUtil.place(dialog);
		dialog.setVisible(true);
	}

	@Override
	public void toggleEncoding() {
		// Re-reads the form now on screen from the delegate without touching the label: with
		// ASCII_LABEL the JIS text is set again. Unlike ConvertAction it goes through
		// setDisplayText, which also resets the caret.
		String text = convertButton.getText();
		if (text.equals(ASCII_LABEL)) {
			setDisplayText(getConverter().getJisText());
		} else if (text.equals(JIS_LABEL)) {
			setDisplayText(getConverter().getAsciiText());
		} else {
			ErrorLogger.logUnreachable();
		}
	}

	private ItemDelegate getConverter() {
		return ((ItemDelegate)delegate);
	}

	@Override
	public void updateUI() {
		SwingUtilities.updateComponentTreeUI(component);
	}

	@Override
	public TextWidget getTextView() {
		return new TextViewWrapper(textPane);
	}

	@Override
	public DialogWidget getDialogView() {
		return new DialogInfoWrapper(dialog);
	}

	private void setDisplayText(String text) {
		textPane.setText(text);
		// moveCaretPosition keeps the old mark and can leave a selection; select(0, 0) then
		// collapses it, leaving the caret at the start with nothing selected.
		textPane.moveCaretPosition(0);
		textPane.select(0, 0);
	}

	class PopupListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			// Any press with button 3 in its modifiers opens the menu at the pointer, in text-pane
			// coordinates.
			if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
				popupMenu.show(textPane, e.getX(), e.getY());
				e.consume();
			}
		}
	}

	class CopyAction extends AbstractAction {
		private static final long serialVersionUID = -6699891956944440795L;

		@Override
		public void actionPerformed(ActionEvent e) {
			textPane.copy();
		}
	}

	class SelectAllAction extends AbstractAction {
		private static final long serialVersionUID = 3893794779636935544L;

		@Override
		public void actionPerformed(ActionEvent e) {
			textPane.selectAll();
		}
	}

	class CutAction extends AbstractAction {
		private static final long serialVersionUID = 9123780651128791452L;

		@Override
		public void actionPerformed(ActionEvent e) {
			textPane.cut();
		}
	}

	class PasteAction extends AbstractAction {
		private static final long serialVersionUID = -5893790900495625237L;

		@Override
		public void actionPerformed(ActionEvent e) {
			textPane.paste();
		}
	}

	class ConvertAction extends AbstractAction {
		private static final long serialVersionUID = 6392481443237741745L;

		@Override
		public void actionPerformed(ActionEvent e) {
			// With JIS_LABEL the JIS text is loaded and the label becomes ASCII_LABEL; with
			// ASCII_LABEL the reverse happens.
			String text = convertButton.getText();
			if (text.equals(ASCII_LABEL)) {
				convertButton.setText(JIS_LABEL);
				textPane.setText(getConverter().getAsciiText());
			} else if (text.equals(JIS_LABEL)) {
				convertButton.setText(ASCII_LABEL);
				textPane.setText(getConverter().getJisText());
			} else {
				ErrorLogger.logUnreachable();
			}
		}
	}

	class CloseAction extends AbstractAction {
		private static final long serialVersionUID = -4115419138908143745L;

		@Override
		public void actionPerformed(ActionEvent e) {
			// Tells the diagram view to close its extra view, then only hides the dialog rather
			// than disposing it.
			AppContext.diagramView.closeExtraView();
			dialog.setVisible(false);
		}
	}

}
