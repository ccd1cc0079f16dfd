/*
 * Hosts a diagram in an editor view and hands display, printing, table layout, mouse handling and
 * widget-event handling to the inherited presenter, cast to DiagramView2. openDiagram binds the
 * diagram and frame to that presenter. setActionMap must be called before getActions, which reads
 * the manager's map. The class also keeps text-wrapping state and a print page count, and remove()
 * drops the bindings and the shared static resources, unregisters the model listener and removes
 * the presenter.
 */
package net.dalvavo.jomt.jview;

import common.DiagramLabels;
import common.ResourceSet;
import app.ui.MenuItems2;
import app.ui.InteractiveView;
import app.ui.ComponentBinding;
import app.ui.property.AppContext;
import app.menu.handlers.Messages;
import app.ui.GlobalState;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.golf.model.ModelListener;
import net.dalvavo.golf.model.LinkBinding;
import net.dalvavo.golf.widget.WidgetPanel;
import net.dalvavo.golf.widget.WidgetEvent;
import net.dalvavo.jomt.jview.WidgetWindow;
import net.dalvavo.golf.widget.WidgetFrame;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;

public class DiagramEditor2 extends AbstractEditorView implements ModelListener {
	/**
	 * Both names refer to the same mutable Dimension instance, so changing the width or height
	 * through one changes the other.
	 */
	public static final Dimension pageSize = new Dimension(1122, 793);
	public static final Dimension defaultPageSize = pageSize;

	private DiagramActionManager2 actionManager;
	private Diagram diagram;
	private int pageCount = 0;
	private String[] lines = null;
	private int lineCount = 0;
	private boolean fitToPage = false;
	private HashMap bindings;
	/**
	 * Static, so it is shared by every instance. The first constructor loads it, remove() resets
	 * it to null, and the next constructor loads it again.
	 */
	private static ResourceSet resources2;
	private MenuItems2 helper;

	public DiagramEditor2() {
		bindings = new HashMap();
		// Throws when the diagram resource set is missing, so no editor is built without it.
		if (resources2 == null) {
			resources2 = Messages.getDiagramResources();
			if (resources2 == null)
				throw new RuntimeException(
						"resource for diagram editor was not found");
		}

	}

	public void openDiagram(Diagram diagram2, WidgetFrame frame) {
		diagram = diagram2;
		DiagramView2 canvas = getPresenter4();
		canvas.attachDiagram(diagram2, frame);
		// Clears the controller; activated() may later set it to the previously active editor.
		canvas.setController(null);

	}

	protected DiagramView2 getPresenter4() {
		return (DiagramView2) presenter;
	}

	@Override
	public void setActiveChild(InteractiveView child) {
		super.setActiveChild(child);
		widgetAdapter.setActiveView(child);
	}

	public int getPageCount() {
		return pageCount;
	}

	@Override
	public void setPageIndex(int pageCount2) {
		pageCount = pageCount2;
	}

	public String getLine(int lineNumber) {
		// There is no range check: lineNumber must be below lineCount, and lines stays null until
		// splitLines has run.
		return lines[lineNumber];
	}

	/**
	 * The array has wrapWidth + 1 slots, so the text must split into at most that many lines.
	 */
	public void splitLines(String text, int wrapWidth) {
		lines = new String[wrapWidth + 1];
		// A zero wrapWidth keeps the whole text, newlines included, as a single line.
		if (wrapWidth == 0) {
			lines[0] = text;
			lineCount = 1;
		} else {
			lineCount = 0;
			boolean bol = true;
			// Each \n and \r comes back as its own token. For "a\n\nb" the tokens are "a", "\n",
			// "\n" and "b", which yield lines "a", " " and "b", so lineCount is 3.
			StringTokenizer st = new StringTokenizer(text, "\n\r", true);
			while (st.hasMoreElements()) {
				String token = st.nextToken();
				char c = token.charAt(0);
				if (c == '\n') {
					// A newline at the start, or right after another newline, adds a one-space
					// blank line. \r tokens are skipped, so \r\n counts as one break.
					if (bol) {
						lines[lineCount] = " ";
						lineCount++;
					}
					bol = true;
				} else if (c != '\r') {
					bol = false;
					lines[lineCount] = token;
					lineCount++;
				}
			}
		}
	}

	public int getLineCount() {
		return lineCount;
	}

	public boolean isFitToPage() {
		return fitToPage;
	}

	public void setFitToPage(boolean b) {
		fitToPage = b;
	}

	@Override
	protected ComponentBinding createPresenter() {
		return GlobalState.diagramCanvas.createBinding();
	}

	@Override
	public Printable getPrintable() {
		return getPresenter4().getPrintable();
	}

	@Override
	public List getPrintables(PageFormat pf) {
		List printables = new ArrayList();
		// printPage reports how many pages the format needs. pageCount is overwritten with that
		// number, and one page-setup printable is added per page.
		pageCount = getPresenter4().printPage(pf);
		for (int i = 0; i < pageCount; i++)
			printables.add(getPageSetupPrintable());

		return printables;
	}

	@Override
	public Printable getPageSetupPrintable() {
		return getPresenter4().getPageSetupPrintable();
	}

	@Override
	public String getDescription() {
		return DiagramLabels.getLabel(diagram);
	}

	public EditingDomain getDomain() {
		return getPresenter4().getDomain();
	}

	public EObject getDiagram() {
		return diagram;
	}

	@Override
	public Map<String, Action> getActions() {
		return actionManager.getActionMap();
	}

	@Override
	public boolean canAdd(EObject object) {
		// Only the open diagram itself is accepted, compared by identity; canRemove applies the
		// same rule.
		if (object == getDiagram())
			return true;
		return false;
	}

	@Override
	public boolean canRemove(EObject obj) {
		return canAdd(obj);
	}

	@Override
	public void setProperty(String type, String propertyString) {
		getPresenter4().showMessage(type, propertyString);
	}

	@Override
	public net.dalvavo.golf.widget.Selection getSelection() {
		return new net.dalvavo.golf.widget.Selection(getDiagram());
	}

	@Override
	public String getType() {
		return getValue("editor.matrix.crud");
	}

	public void applyEdit(Presentation presentation) {
		getPresenter4().setElement(presentation);
	}

	/**
	 * targets[0] is 0, and each later entry is the sum of the preceding sizes plus 1. For sizes
	 * {10, 20, 30} this gives {0, 11, 31}. targets must have at least sizes.length slots, and at
	 * least one slot even when sizes is empty.
	 */
	public double[] computeCumulativeOffsets(double targets[], double sizes[]) {
		double sum = 0.0D;
		targets[0] = sum;
		for (int i = 1; i < sizes.length; i++) {
			sum += sizes[i - 1];
			targets[i] = +sum + 1.0D;
		}

		return targets;
	}

	/**
	 * n must not exceed values.length; when n is zero or negative the result is 0.
	 */
	public double sumOfFirst(int n, double values[]) {
		double sum = 0.0D;
		for (int i = 0; i < n; i++)
			sum += values[i];

		return sum;
	}

	@Override
	public int getPageCount(PageFormat pageFormat) {
		return getPresenter4().printPage(pageFormat);
	}

	public static ResourceSet getResources2() {
		return resources2;
	}

	public void setActionMap(DiagramActionManager2 actionMap2) {
		actionManager = actionMap2;
	}

	public MenuItems2 getHelper() {
		return helper;
	}

	public void setHelper(MenuItems2 helper) {
		this.helper = helper;
	}

	public HashMap getBindings() {
		return bindings;
	}

	public net.dalvavo.golf.widget.BaseWidget findWidget(String partName) {
		return getPresenter4().findWidget(partName);
	}

	public void handleMouse(net.dalvavo.golf.widget.BaseWidget partBinding,
			MouseEvent event) {
		getPresenter4().dispatchMouse(partBinding, event);
	}

	public void routeWidgetEvent(LinkBinding linkBinding,
			net.dalvavo.golf.widget.BaseWidget partbinding) {
		getPresenter4().connect(linkBinding, partbinding);
	}

	@Override
	public void remove() {
		// After this call getBindings returns null, and getResources2 returns null for every
		// instance until another editor is constructed.
		bindings.clear();
		bindings = null;
		resources2 = null;
		helper = null;
		(AppContext.projectContainer
				.getModel().listenerList).removeListener(this);
		getPresenter4().remove();
		super.remove();
	}

	public WidgetPanel getTableModel() {
		return getPresenter4().getPanel();
	}

	public WidgetPanel getTableView() {
		return getPresenter4().getMainPanel();
	}

	public int getRowCount() {
		return getPresenter4().getRowCount();
	}

	public int getColumnCount() {
		return getPresenter4().getColumnCount();
	}

	public int[] getColumnWidths() {
		// Assumes the presenter panel's component is a JTable; otherwise the cast throws
		// ClassCastException.
		TableColumnModel colModel = ((JTable) getPresenter4().getPanel().getComponent()).getColumnModel();
		int[] widths = new int[colModel.getColumnCount()];
		for (int i = 0; i < widths.length; i++)
			widths[i] = colModel.getColumn(i).getWidth();
		return widths;
	}

	public int[] getRowHeights() {
		JTable table = (JTable) getPresenter4().getPanel().getComponent();
		int[] heights = new int[table.getRowCount()];
		for (int i = 0; i < heights.length; i++)
			heights[i] = table.getRowHeight(i);
		return heights;
	}

	public String getCellValue(int column, int row) {
		// Takes the column first, but passes the row first to getCellText.
		return getPresenter4().getCellText(row, column);
	}

	@Override
	protected WidgetEvent filterBefore(WidgetEvent event) {
		return getPresenter4().transform(event);
	}

	public void selectCell(int row, int column) {
		getPresenter4().setOrigin(row, column);
	}

	@Override
	public void activated() {
		// The parent's active child is read before super.activated() runs. When that child is an
		// editor view, it becomes this presenter's controller.
		InteractiveView prevView = null;
		if (parentView != null)
			prevView = parentView.getActiveChild();
		super.activated();
		if (prevView instanceof AbstractEditorView) {
			AbstractEditorView prevEditor = (AbstractEditorView) prevView;
			this.getPresenter4().setController(prevEditor);
		}
	}

	public void resizeTable(Dimension dim) {
		JTable table = (JTable) ((DiagramView2) getPresenter())
				.getPanel()
				.getComponent();
		
		TableColumnModel colModel = table.getColumnModel();
		// Each weight is a column's preferred width as a share of the table width. With a
		// 400-pixel table, a 100-pixel column gets 0.25, and after the table grows to 800 pixels
		// it is set to 200. When the width is 0, the weights are skipped and the columns are left
		// unchanged.
		double[] weights = new double[colModel.getColumnCount()];
		double w = table.getWidth();
		if (w > 0) {
			for (int i = 0; i < weights.length; i++)
				weights[i] = (double) colModel.getColumn(i)
						.getPreferredWidth()
						/ w;
		}

		WidgetWindow p = getWindow();
		Rectangle bounds = p.getBounds();
		p.setBounds(bounds.x, bounds.y, dim.width, dim.height);
		// Validating the top-level container lays out the resized window, so getWidth below sees
		// the new table width.
		Container top = table.getTopLevelAncestor();
		if (top != null)
			top.validate();

		if (w > 0) {
			int newW = table.getWidth();
			for (int i = 0; i < weights.length; i++)
				colModel.getColumn(i).setPreferredWidth((int) (newW * weights[i]));
		}
		table.doLayout();

		// Row heights are summed, and the table's bounds are set to that height only when it
		// differs.
		int height = 0;
		for (int i = 0; i < table.getRowCount(); i++)
			height += table.getRowHeight(i);
		Rectangle area = table.getBounds();
		if (area.height != height) {
			area.height = height;
			table.setBounds(area);
		}
	}
}
