/*
 * Keeps one shared, lazily created hub that relays selection and rename notifications to
 * registered SelectionListener objects. Callers register with addListener, and each fire method
 * then walks the list in registration order and calls the matching callback on every listener.
 */
package net.dalvavo.jomt.jcontrol;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.jmodel.Presentation;

import org.eclipse.uml2.uml.Element;

public class DiagramListenerHub {
	
	private static DiagramListenerHub instance;
	private List<SelectionListener> listeners = new ArrayList<SelectionListener>();

	public static DiagramListenerHub getInstance() {
		if(instance == null) {
			instance = new DiagramListenerHub();
		}
		return instance;
	}
	
	private DiagramListenerHub() {
	}
	
	public void addListener(SelectionListener listener) {
		this.listeners.add(listener);
	}
	
	public void removeListener(SelectionListener listener) {
		// List.remove drops only the first equal entry, so a listener that was added twice stays
		// registered once.
		this.listeners.remove(listener);
	}
	

	public void fireElementsChanged(Element[] elements) {
		// Listeners must not call addListener or removeListener from inside a callback, because
		// the list is iterated directly and changing it mid-loop makes the iterator throw
		// ConcurrentModificationException.
		for (SelectionListener listener : this.listeners) {
			listener.onElementsSelected(elements);
		}
	}

	public void firePresentationsChanged(Presentation[] presentations) {
		for (SelectionListener listener : this.listeners) {
			listener.onPresentationsSelected(presentations);
		}
	}

	public void fireElementUpdated(Element element, String newName) {
		for (SelectionListener listener : this.listeners) {
			listener.onElementRenamed(element, newName);		
		}
	}

}
