/*
 * Keeps one integer per diagram in a static map shared by every instance, keyed by the diagram's
 * EcoreIds id, with -1 returned for no value. getInstance lazily creates a single holder object.
 */
package app.menu.handlers;

import java.util.HashMap;
import java.util.Map;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.common.ecore.EcoreIds;

public class DiagramValueStore {

	private static Map<String, Integer> values = new HashMap<>();

	private static DiagramValueStore instance;

	public static DiagramValueStore getInstance() {
		if (instance == null) {
			instance = new DiagramValueStore();
		}
		return instance;
	}

	public static void clear() {
		values.clear();
	}

	public void setValue(Diagram d, int value) {
		if (d == null) return;
		values.put(EcoreIds.getID(d), value);
	}

	public int getValue(Diagram d) {
		// A null diagram and a diagram with nothing stored both yield -1.
		if (d == null) return -1;
		Integer value = values.get(EcoreIds.getID(d));
		if (value != null) {
			return value;
		}
		return -1;
	}
}
