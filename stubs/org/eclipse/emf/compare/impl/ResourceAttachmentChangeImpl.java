// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.impl;

import org.eclipse.emf.compare.ComparePackage;
import org.eclipse.emf.compare.ResourceAttachmentChange;

public class ResourceAttachmentChangeImpl extends DiffImpl implements ResourceAttachmentChange {

	public ResourceAttachmentChangeImpl() {
		super(ComparePackage.RESOURCE_ATTACHMENT_CHANGE);
	}

	@Override
	public String getResourceURI() {
		return get(ComparePackage.RESOURCE_ATTACHMENT_CHANGE__RESOURCE_URI);
	}

	@Override
	public void setResourceURI(String value) {
		set(ComparePackage.RESOURCE_ATTACHMENT_CHANGE__RESOURCE_URI, value);
	}
}
