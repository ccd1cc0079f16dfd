package app;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ServiceLoader;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Importers read files of other tools into a project.
 */
public final class Importers {

	private Importers() {
	}

	/**
	 * Reads one kind of foreign file into the model of a project.
	 */
	public interface Importer {

		/**
		 * The unique id, such as "net.dalvavo.importer.xmi".
		 */
		String getId();

		/**
		 * The name of the file kind, shown in the file chooser.
		 */
		String getName();

		/**
		 * The description of the file kind, shown in the file chooser.
		 */
		String getDescription();

		/**
		 * Whether this importer reads the file into a project with the given profiles.
		 */
		boolean accepts(List<?> profiles, File file);

		/**
		 * Reads the file at source into the resources of the domain.
		 */
		void importFile(TransactionalEditingDomain domain, URI source, IProgressMonitor monitor) throws IOException;
	}

	/**
	 * The importers by id, in the order they were found. The importers are the providers of
	 * {@link Importer} registered with the {@link ServiceLoader}.
	 */
	public static class Registry extends LinkedHashMap<String, Importer> {

		private static final long serialVersionUID = 1L;

		public static final Registry INSTANCE = new Registry();

		protected Registry() {
			for (Importer importer : ServiceLoader.load(Importer.class, Importers.class.getClassLoader())) {
				putIfAbsent(importer.getId(), importer);
			}
		}

		/**
		 * The first importer that reads the file for the given profiles, or null.
		 */
		public Importer findImporter(List<?> profiles, File file) {
			for (Importer importer : values()) {
				if (importer.accepts(profiles, file)) {
					return importer;
				}
			}
			return null;
		}
	}
}
