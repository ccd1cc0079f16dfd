/*
 * Print manager for the current editor tab. The constructor picks the tab to print, creating a
 * hidden print-mode table editor when that tab is a table editor, then either prepares request
 * attributes (print mode 1) or runs the page setup check that sets ready. prepareJob fills the
 * printables from that target, and applyPrintVisibility hides icons and the frame before printing.
 * restoreVisibility puts them back and disposes of any editor created here, so it belongs after
 * each print.
 */
package app.menu.handlers;

import app.ui.property.AppContext;

import java.util.Map;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.PrintSettings;
import net.dalvavo.jomt.jview.TableEditor;
import net.dalvavo.ui.provider.ITableEditorFactory;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.uml2.uml.Element;

public class ViewPrinter extends PrintManager {

	private EditorTab printTarget;
	/**
	 * True only when the constructor created the hidden table editor; restoreVisibility then
	 * removes it.
	 */
	private boolean targetCreated;

	/**
	 * @param isShowPageDialog if true, prints after showing the page setup dialog
	 */
	public ViewPrinter(boolean isShowPageDialog) {
		this.showPageDialog = isShowPageDialog;
		EditorTab current = AppContext.EDITING.getCurrentTab();
		if (current instanceof TableEditor) {
			// print from a hidden table editor created for the same diagram
			Widget ui = AppContext.EDITING.getWindow().getWidget();
			Diagram diagram = ((TableEditor) current).getDiagram();
			ITableEditorFactory factory = Adapters.adapt(diagram, ITableEditorFactory.class);
			Map snapshot = ResourceScope.snapshot();
			TableEditor tableEditor = factory.createTableEditor(diagram, ui);
			tableEditor.setVisible(false);
			tableEditor.setMode(TableEditor.MODE_PRINT);
			ResourceScope.restore(snapshot);
			targetCreated = true;
			printTarget = (EditorTab) tableEditor;
		} else {
		  targetCreated = false;
		  printTarget = current;
		}
		if (printTarget != null) {
			printTarget.getRenderer().refresh();
			if (Messages.settings.getInt("print.mode.selected") == 1) {
				initRequestAttributes(getJobName());
			} else {
				ready = confirmPageSetup();
			}
		} else {
			// With no current tab there is nothing to print, and no page setup is attempted.
			ready = false;
		}
	}

	@Override
	public void applyPrintVisibility() {
		if (!Messages.settings.getBoolean("hyperlink.diagram_icon_print_visibility")) {
			setHyperlinkVisible(printTarget, false);
		}
		if (!Messages.settings.getBoolean("mini_icon.diagram_icon_print_visibility")) {
			setMiniIconVisible(printTarget, false);
		}
		// The frame is hidden for printing whatever the settings say.
		setFrameVisible(printTarget, false);
	}
	
	@Override
	public void restoreVisibility() {
		boolean visibility = Messages.settings.getBoolean("hyperlink.diagram_icon_visibility");
		setHyperlinkVisible(printTarget, visibility);
		visibility = Messages.settings.getBoolean("mini_icon.diagram_icon_visibility");
		setMiniIconVisible(printTarget, visibility);
		if(Messages.settings != null && Messages.settings.getBoolean("basic.diagram_frame_visibility")) {
			setFrameVisible(printTarget, true);
		}
		// Removes only the editor this printer created, never the user's own tab.
		if (targetCreated) {
		  printTarget.remove();
		}
	}

	@Override
	protected void prepareJob() {
		if (printTarget instanceof DiagramView) {
			// Setting 0 prints the diagram on one page; any other value takes the pages split by
			// the shared pageFormat, which buildBook sets before it calls prepareJob.
			if (getIntSetting("basic.print.diagram.multi") == 0) {
				addPrintable(printTarget.getPrintable());
				PrintSettings.setPageCount(1);
			} else {
				addAllPrintables(printTarget.getPrintables(pageFormat));
			}
			String title = getJobName();
			this.getPrinterJob().setJobName(title);
		} else if (printTarget instanceof TableEditor) {
			if (!getBooleanSetting("basic.print.table.multi")) {
				addPrintable(printTarget.getPrintable());
				PrintSettings.setPageCount(1);
			} else {
				addAllPrintables(printTarget.getPrintables(pageFormat));
				PrintSettings.setPageCount(((TableEditor)printTarget).getPageCount());
			}
			String title = getJobName();
			this.getPrinterJob().setJobName(title);
		} else {
			// Other tabs read the multi-page flag resolved against the tab's element rather than
			// against a diagram.
			if (getBooleanSettingFor("basic.print.multi", printTarget.getElement())) {
				addAllPrintables(printTarget.getPrintables(pageFormat));
			} else {
				addPrintable(printTarget.getPrintable());
				PrintSettings.setPageCount(1);
			}
			String title = getJobName();
			this.getPrinterJob().setJobName(title);
		}
	}

	private String getJobName() {
		String name = printTarget.getTitle();
		// Line breaks are dropped, so a title with a break between "Main" and "View" becomes
		// "MainView".
		return name.replaceAll("\n", "");
	}

}
