/*
 * Makes the rows of a search result table a drag source. attachToSource registers a gesture
 * recognizer on the table's JTable. dragGestureRecognized copies the selected items into
 * draggedObjects, starts a drag whose transferable is a string id, then sorts the copy, ordering
 * EObjects by Ecore id. All drag source and drop target callbacks are empty, so this class only
 * starts drags. remove detaches the recognizer and nulls the recognizer, table and list.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.ComparatorFactory;
import app.ui.property.ComponentHolder4;
import app.ui.property.SelectionQuery;

import com.google.common.base.Strings;

import java.awt.Component;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import net.dalvavo.emf.common.ecore.EcoreIdSupport;
import net.dalvavo.golf.widget.SearchResultList;
import net.dalvavo.golf.widget.SearchResultView;
import net.dalvavo.golf.widget.SearchTable;
import net.dalvavo.golf.widget.SelectionResult;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drag and drop mode for the search result table.
 */
public class SearchDnDMode extends JomtMode implements DragGestureListener, DragSourceListener, DropTargetListener, TypeDropSupport {

	protected JTable table;
	protected SearchResultView selectionSource;
	protected DragGestureRecognizer gestureRecognizer;
	protected List<?> draggedObjects = new ArrayList<>();

	protected final static Logger logger = LoggerFactory.getLogger(SearchDnDMode.class);

	/**
	 * The search table must implement ComponentHolder4 and hold a JTable, or the casts throw
	 * ClassCastException; both copy and move actions are allowed.
	 */
	public void attachToSource(SearchTable searchTable) {
		Component component = ((ComponentHolder4)searchTable).getComponent();
		table = (JTable) component;
		selectionSource = searchTable;
		gestureRecognizer = DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(table,
				DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE, this);
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent event) {
		SelectionResult selResult = selectionSource.getSelection();
		// With an empty selection no drag starts and draggedObjects keeps its previous content.
		if (SelectionQuery.isEmpty(selResult)) {
			return;
		}

		SearchResultList result = (SearchResultList) selResult;
		// A new list, so sorting below leaves the selection's own item list untouched.
		draggedObjects = new ArrayList<Object>(result.getItems());
		if (draggedObjects.isEmpty()) {
			return;
		}

		// The id is taken from the whole selection object. A null or empty id means no drag
		// starts, but the list is still sorted below.
		String dragId = toDragId(selResult);
		if (!Strings.isNullOrEmpty(dragId)) {
			try {
				// A null cursor lets the drag source use its default; failures are logged, not
				// rethrown.
				event.startDrag(null, new StringSelection(dragId), this);
			} catch (Exception e) {
				logger.error("error has occurred.", e);
			}
		}
		// The comparator is given an order only for EObject entries, by Ecore id.
		draggedObjects.sort(ComparatorFactory.create()
				.add(EObject.class, EcoreIdSupport.comparator()).build());
	}

	@Override
	public void dragDropEnd(DragSourceDropEvent event) {
	}

	@Override
	public void dragEnter(DragSourceDragEvent event) {
	}

	@Override
	public void dragExit(DragSourceEvent event) {
	}

	@Override
	public void dragOver(DragSourceDragEvent event) {
	}

	@Override
	public void dropActionChanged(DragSourceDragEvent event) {
	}

	@Override
	public void dragEnter(DropTargetDragEvent event) {
	}

	@Override
	public void dragExit(DropTargetEvent event) {
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent event) {
	}

	@Override
	public void dragOver(DropTargetDragEvent event) {
	}

	@Override
	public void drop(DropTargetDropEvent event) {
	}

	@Override
	public void remove() {
		// The listener is detached before the fields are nulled, so no gesture reaches a
		// half-cleared instance.
		gestureRecognizer.removeDragGestureListener(this);
		gestureRecognizer.resetRecognizer();
		gestureRecognizer = null;
		table = null;
		draggedObjects = null;
	}

	/**
	 * EObjects map to their Ecore id, which EcoreUtil.getID returns as null when there is none.
	 * Anything else maps to its identity hash code as a decimal string.
	 */
	protected String toDragId(Object obj) {
		if (obj instanceof EObject) {
			return EcoreUtil.getID((EObject) obj);
		}
		return String.valueOf(System.identityHashCode(obj));
	}
}
