package com.fenralia.dalvavo.extension.plugin.ui;

import com.fenralia.jude.api.inf.ui.IPluginUserObject;

import org.eclipse.emf.ecore.EObject;

/**
 * A model element contributed by a plug-in, told about the object the plug-in selected. The views
 * showing it are refreshed afterwards.
 */
public interface IPluginModelElement extends EObject {

    void setPluginModel(IPluginUserObject model);
}
