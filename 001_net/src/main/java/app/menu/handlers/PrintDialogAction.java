/*
 * Print action that builds the pages through PrintManager and shows them in a preview dialog, all
 * inside one begin/end edit bracket on the editing context.
 */
package app.menu.handlers;

import app.ui.property.AppContext;

import java.awt.print.Book;

import javax.swing.JFrame;

import net.dalvavo.jomt.jview.PrintPreviewDialog;
import net.dalvavo.jomt.jview.ErrorReporter;

/**
 * Print action to show print dialog
 *  
 */
public class PrintDialogAction extends PrintAction {

	public PrintDialogAction(PrintManager editor) {
		super(editor);
	}

	@Override
	public boolean showPrintDialog() {
		AppContext.EDITING.beginEdit();
		try {
			// Passing true rebuilds the shared page format from the settings before the pages are
			// made.
			Book book = editor.buildBook(true);
			// With nothing to preview it returns false without opening a dialog; the finally block
			// still ends the edit.
			if (book == null || book.getNumberOfPages() == 0) {
				return false;
			}

			JFrame frame = (JFrame) ((WindowHost) AppContext.EDITING.getWindow().getHost())
					.getComponent();
			PrintPreviewDialog dialog = new PrintPreviewDialog(frame, editor, book);
			dialog.pack();
			dialog.setLocationRelativeTo(frame);
			dialog.setVisible(true);

			return dialog.isConfigChanged();
		} catch (Exception exception) {
			ErrorReporter.report(exception);
			return false;
		} finally {
			AppContext.EDITING.endEdit();
		}
	}
}
