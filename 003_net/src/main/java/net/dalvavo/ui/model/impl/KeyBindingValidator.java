/*
 * Checks that a key binding's id, and separately its key sequence, does not repeat among the key
 * bindings of the context that contains it. A binding with no context container, or with no value
 * to check, always passes.
 */
package net.dalvavo.ui.model.impl;

import com.google.common.base.Strings;

import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.AKeyBinding;

import org.eclipse.emf.ecore.EObject;

public class KeyBindingValidator {

	public static boolean isIdUnique(AKeyBinding binding) {
		EObject context = binding.eContainer();
		String id = binding.getId();

		if (context instanceof AContext && !Strings.isNullOrEmpty(id)) {
			for (AKeyBinding other : ((AContext)context).getKeyBindings()) {
				if (other != binding && id.equals(other.getId())) {
					return false;
				}
			}
		}

		return true;
	}

	public static boolean isKeySequenceUnique(AKeyBinding binding) {
		EObject context = binding.eContainer();
		String keySequence = binding.getKeySequence();

		// Unlike the id check, this one compares an empty key sequence too, so two bindings with
		// "" clash.
		if (context instanceof AContext && keySequence != null) {
			for (AKeyBinding other : ((AContext)context).getKeyBindings()) {
				if (other != binding && keySequence.equals(other.getKeySequence())) {
					return false;
				}
			}
		}

		return true;
	}

}
