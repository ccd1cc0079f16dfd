package net.dalvavo.notation.impl;

import net.dalvavo.dd.di.impl.ShapeImpl;
import net.dalvavo.notation.mindmap.MMImage;
import net.dalvavo.notation.mindmap.MMNotationPackage;

/**
 * Plain implementation of {@link MMImage}; its source is kept by EMF as a setting of the image
 * class.
 */
public class MMImageImpl extends ShapeImpl implements MMImage {

	public MMImageImpl() {
		eSetClass(MMNotationPackage.Literals.MM_IMAGE);
	}

	@Override
	public String getSource() {
		return (String) eGet(MMNotationPackage.Literals.MM_IMAGE__SOURCE);
	}

	@Override
	public void setSource(String source) {
		eSet(MMNotationPackage.Literals.MM_IMAGE__SOURCE, source);
	}
}
