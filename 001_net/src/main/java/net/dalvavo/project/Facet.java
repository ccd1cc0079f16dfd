package net.dalvavo.project;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A part of a project devoted to one kind of model, such as UML or mind maps. It holds the root
 * elements of its models and its own preferences.
 */
public interface Facet extends EObject, PreferenceContainer, ProjectElement {

	String getName();

	/**
	 * The name the facet kind is registered under.
	 */
	String getSymbolicName();

	/**
	 * The root elements of the facet's models.
	 */
	EList<EObject> getElements();

	/**
	 * The same list as {@link #getElements()}.
	 */
	EList<EObject> getContents();

	/**
	 * The project the facet is stored in, or null when it is stored in none.
	 */
	default Project getOwnerProject() {
		return ProjectLookup.projectOf(this);
	}

	/** The same project as {@link #getOwnerProject()}. */
	default Project getProject() {
		return getOwnerProject();
	}

	/**
	 * The profiles among the facet's root elements, as a live list: adding a profile makes it a
	 * root element of the facet, removing one takes it out.
	 */
	default java.util.List<org.eclipse.uml2.uml.Profile> getProfiles() {
		EList<EObject> elements = getElements();
		return new java.util.AbstractList<org.eclipse.uml2.uml.Profile>() {
			private java.util.List<org.eclipse.uml2.uml.Profile> profiles() {
				java.util.List<org.eclipse.uml2.uml.Profile> profiles = new java.util.ArrayList<>();
				for (EObject element : elements) {
					if (element instanceof org.eclipse.uml2.uml.Profile) {
						profiles.add((org.eclipse.uml2.uml.Profile) element);
					}
				}
				return profiles;
			}

			@Override
			public org.eclipse.uml2.uml.Profile get(int index) {
				return profiles().get(index);
			}

			@Override
			public int size() {
				return profiles().size();
			}

			@Override
			public void add(int index, org.eclipse.uml2.uml.Profile profile) {
				java.util.List<org.eclipse.uml2.uml.Profile> profiles = profiles();
				elements.add(index < profiles.size() ? elements.indexOf(profiles.get(index)) : elements.size(), profile);
			}

			@Override
			public org.eclipse.uml2.uml.Profile remove(int index) {
				org.eclipse.uml2.uml.Profile profile = profiles().get(index);
				elements.remove(profile);
				return profile;
			}
		};
	}

	/**
	 * The folder the facet's files are kept in: the folder of the file the facet is stored in,
	 * else the folder of its project's file; null when neither is stored in a file.
	 */
	default Directory getDirectory() {
		org.eclipse.emf.ecore.resource.Resource resource = eResource();
		if (resource != null && resource.getURI() != null && resource.getURI().segmentCount() > 0) {
			return new Directory(resource.getURI().trimSegments(1).appendSegment(""));
		}
		Project project = getOwnerProject();
		org.eclipse.emf.common.util.URI folder = project == null ? null : project.getUri();
		return folder == null ? null : new Directory(folder);
	}

	/**
	 * A folder of files, by its URI (which ends with an empty segment).
	 */
	final class Directory {

		private final org.eclipse.emf.common.util.URI uri;

		public Directory(org.eclipse.emf.common.util.URI uri) {
			this.uri = uri;
		}

		/** The URI of the folder. */
		public org.eclipse.emf.common.util.URI getURI() {
			return uri;
		}

		/** The URI of the file of that name (or relative path) in the folder. */
		public org.eclipse.emf.common.util.URI resolve(String fileName) {
			return org.eclipse.emf.common.util.URI.createURI(fileName).resolve(uri);
		}
	}

	/**
	 * The facet kinds known to the application. They are found with {@link ServiceLoader} as
	 * implementations of {@link FacetInfo}.
	 */
	interface Registry {

		Registry INSTANCE = new Registry() {

			private Map<String, FacetInfo> facets;

			private synchronized Map<String, FacetInfo> facets() {
				if (facets == null) {
					Map<String, FacetInfo> found = new LinkedHashMap<>();
					for (FacetInfo info : ServiceLoader.load(FacetInfo.class, Facet.class.getClassLoader())) {
						found.putIfAbsent(info.getSymbolicName(), info);
					}
					facets = found;
				}
				return facets;
			}

			@Override
			public FacetInfo getFacet(String symbolicName) {
				return facets().get(symbolicName);
			}

			@Override
			public java.util.Set<String> keySet() {
				return java.util.Collections.unmodifiableSet(facets().keySet());
			}

			@Override
			public FacetContentProvider getContentProvider(Facet facet) {
				if (facet == null) {
					return null;
				}
				FacetInfo info = getFacet(facet.getSymbolicName());
				return info != null ? info.getContentProvider() : FacetContentProvider.ELEMENTS;
			}

			@Override
			public FacetInfo resolve(Facet facet) {
				return facet == null ? null : getFacet(facet.getSymbolicName());
			}

			@Override
			public FacetHandler findHandler(Facet facet) {
				FacetInfo info = resolve(facet);
				return info == null ? null : info.getHandler();
			}
		};

		/**
		 * The registered facet kinds by symbolic name.
		 */
		Lookup FACETS = symbolicName -> INSTANCE.getFacet(symbolicName);

		/**
		 * The facet kind registered under the symbolic name, or null when none is.
		 */
		FacetInfo getFacet(String symbolicName);

		/**
		 * The symbolic names of the registered facet kinds, in the order they were found.
		 */
		java.util.Set<String> keySet();

		/** The same registry as {@link #INSTANCE}. */
		Registry facets = INSTANCE;

		/**
		 * Finds a facet kind by its symbolic name.
		 */
		interface Lookup {

			/**
			 * The facet kind registered under the symbolic name, or null when none is.
			 */
			FacetInfo get(String symbolicName);
		}

		/**
		 * What lists the contents of the facet: the one its kind provides, or the facet's root
		 * elements for a kind that is not registered. Null for null or a kind that provides none.
		 */
		FacetContentProvider getContentProvider(Facet facet);

		/**
		 * The kind of the facet, or null for null or a kind that is not registered.
		 */
		FacetInfo resolve(Facet facet);

		/**
		 * The handler the kind of the facet provides, or null.
		 */
		FacetHandler findHandler(Facet facet);

		/**
		 * The same as {@link #findHandler(Facet)}.
		 */
		default FacetHandler get(Facet facet) {
			return findHandler(facet);
		}
	}

	/**
	 * Finds the kinds of facets in the {@link Registry}.
	 */
	interface Resolver {

		Resolver INSTANCE = Registry.INSTANCE::resolve;

		/**
		 * The kind of the facet, or null for null or a kind that is not registered.
		 */
		FacetInfo resolve(Facet facet);
	}

	/**
	 * Finds the configurations the kinds of facets give their facets.
	 */
	interface ConfigurationRegistry {

		ConfigurationRegistry instance = facet -> {
			FacetInfo info = Registry.INSTANCE.resolve(facet);
			return info == null ? null : info.getConfiguration();
		};

		/**
		 * The configuration of the facet's kind, or null when the kind has none or is not
		 * registered.
		 */
		FacetConfiguration getConfiguration(Facet facet);
	}
}
