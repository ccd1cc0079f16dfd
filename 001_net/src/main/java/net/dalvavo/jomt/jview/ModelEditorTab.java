package net.dalvavo.jomt.jview;

import org.eclipse.emf.ecore.EObject;

/**
 * An editor tab that shows one model element.
 */
public interface ModelEditorTab extends EditorTab {

    /** The model element the tab shows. */
    EObject getModelElement();
}
