// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.impl;

import org.eclipse.emf.compare.ComparePackage;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.MatchResource;
import org.eclipse.emf.ecore.resource.Resource;

public class MatchResourceImpl extends CompareObjectImpl implements MatchResource {

	public MatchResourceImpl() {
		super(ComparePackage.MATCH_RESOURCE);
	}

	@Override
	public Resource getLeft() {
		return get(ComparePackage.MATCH_RESOURCE__LEFT);
	}

	@Override
	public void setLeft(Resource value) {
		set(ComparePackage.MATCH_RESOURCE__LEFT, value);
		// Unlike the generated EMF Compare setter, which only stores the resource, this stub also
		// writes the resource's URI string into leftURI. The same holds for the right and origin
		// setters below.
		setLeftURI(value == null || value.getURI() == null ? null : value.getURI().toString());
	}

	@Override
	public Resource getRight() {
		return get(ComparePackage.MATCH_RESOURCE__RIGHT);
	}

	@Override
	public void setRight(Resource value) {
		set(ComparePackage.MATCH_RESOURCE__RIGHT, value);
		setRightURI(value == null || value.getURI() == null ? null : value.getURI().toString());
	}

	@Override
	public Resource getOrigin() {
		return get(ComparePackage.MATCH_RESOURCE__ORIGIN);
	}

	@Override
	public void setOrigin(Resource value) {
		set(ComparePackage.MATCH_RESOURCE__ORIGIN, value);
		setOriginURI(value == null || value.getURI() == null ? null : value.getURI().toString());
	}

	@Override
	public String getLeftURI() {
		return get(ComparePackage.MATCH_RESOURCE__LEFT_URI);
	}

	@Override
	public void setLeftURI(String value) {
		set(ComparePackage.MATCH_RESOURCE__LEFT_URI, value);
	}

	@Override
	public String getRightURI() {
		return get(ComparePackage.MATCH_RESOURCE__RIGHT_URI);
	}

	@Override
	public void setRightURI(String value) {
		set(ComparePackage.MATCH_RESOURCE__RIGHT_URI, value);
	}

	@Override
	public String getOriginURI() {
		return get(ComparePackage.MATCH_RESOURCE__ORIGIN_URI);
	}

	@Override
	public void setOriginURI(String value) {
		set(ComparePackage.MATCH_RESOURCE__ORIGIN_URI, value);
	}

	@Override
	public Comparison getComparison() {
		return eContainer() instanceof Comparison ? (Comparison) eContainer() : null;
	}
}
