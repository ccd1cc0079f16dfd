package app.mindmap.ui;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMNotationPackage;

/**
 * A switch over the elements of mind maps that makes an adapter of type T for them. The cases
 * give null for elements they do not handle, and the default case gives null too.
 */
public class ElementSwitch<T> extends Switch<Object> {

	@Override
	protected boolean isSwitchFor(EPackage ePackage) {
		return ePackage == MMNotationPackage.eINSTANCE;
	}

	@Override
	protected Object doSwitch(int classifierID, EObject eObject) {
		if (eObject instanceof MMDiagram) {
			Object result = caseMMDiagram((MMDiagram) eObject);
			if (result != null) {
				return result;
			}
		}
		return defaultCase(eObject);
	}

	/**
	 * The adapter for a mind map, or null when the switch makes none for it.
	 */
	public Object caseMMDiagram(MMDiagram diagram) {
		return null;
	}
}
