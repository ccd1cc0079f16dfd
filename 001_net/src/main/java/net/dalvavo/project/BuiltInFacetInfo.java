package net.dalvavo.project;

/**
 * A facet kind every project has: always available, shown, its root elements listed as its contents,
 * with no handler and no settings of its own. Only its symbolic name tells one from another.
 */
public abstract class BuiltInFacetInfo implements FacetInfo {

	private final String symbolicName;

	protected BuiltInFacetInfo(String symbolicName) {
		this.symbolicName = symbolicName;
	}

	@Override
	public String getSymbolicName() {
		return symbolicName;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public FacetContentProvider getContentProvider() {
		return FacetContentProvider.ELEMENTS;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isBuiltIn() {
		return true;
	}

	@Override
	public FacetHandler getHandler() {
		return null;
	}

	@Override
	public FacetConfiguration getConfiguration() {
		return null;
	}
}
