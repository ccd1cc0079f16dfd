/*
 * Routes several convenience forms of writing string values to a named field of an InteractiveView
 * into two abstract methods. The varargs overloads wrap their arguments with Arrays.asList, and
 * the replace variants call applyValueListWith with no domain object.
 */
package app.ui;

import java.util.Arrays;
import java.util.List;

/**
 * Helpers for applying and replacing value lists on a view.
 */
public interface ValueListWriter {

	default boolean applyValues(InteractiveView view, String fieldName, String... values) {
		return applyValueList(view, fieldName, Arrays.asList(values));
	}

	boolean applyValueList(InteractiveView view, String fieldName, List<String> values);

	default void replaceValues(InteractiveView view, String fieldName, String... values) {
		replaceValueList(view, fieldName, Arrays.asList(values));
	}

	default void replaceValueList(InteractiveView view, String fieldName, List<String> values) {
		// Replacing is just applying with a null domain object, so applyValueListWith receives
		// null here.
		applyValueListWith(view, fieldName, null, values);
	}

	default void applyValuesWith(InteractiveView view, String fieldName, Object domainObject, String... values) {
		applyValueListWith(view, fieldName, domainObject, Arrays.asList(values));
	}

	void applyValueListWith(InteractiveView view, String fieldName, Object domainObject, List<String> values);
}
