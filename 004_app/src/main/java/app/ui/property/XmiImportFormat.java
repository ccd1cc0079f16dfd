package app.ui.property;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.notation.mindmap.MindmapConstants;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.PackageableElement;

/**
 * UML models in XMI files, as the XMI export writes them: the packaged elements of the file's
 * package are moved into the project's model (the root package of the current project when the
 * domain is its domain, as when the import fills the project just made). With the option "truncateInvalidObjects" set to
 * "true", what the file holds that the UML model does not know is left out; otherwise a file with
 * such content is refused.
 */
public class XmiImportFormat implements ImportFormatRegistry.ImportFormat {

    @Override
    public String getId() {
        return "xmi";
    }

    @Override
    public String getExtension() {
        return "xmi";
    }

    @Override
    public String getDescription() {
        return "XMI";
    }

    /** Every facet but the mind map's, whose models are no UML models (as ExportFormats). */
    @Override
    public boolean supportsFacet(String facetId) {
        return !MindmapConstants.SYMBOLIC_NAME.equals(facetId);
    }

    @Override
    public void importFile(TransactionalEditingDomain domain, URI source, Map<String, Object> options,
            IProgressMonitor monitor) throws IOException {
        boolean truncate = "true".equals(String.valueOf(options.get("truncateInvalidObjects")));
        ResourceSet files = new ResourceSetImpl();
        files.getResourceFactoryRegistry().getExtensionToFactoryMap().put(Resource.Factory.Registry.DEFAULT_EXTENSION,
                new XMIResourceFactoryImpl());
        Map<Object, Object> load = new HashMap<Object, Object>();
        load.put(XMLResource.OPTION_RECORD_UNKNOWN_FEATURE, Boolean.valueOf(truncate));
        Resource file = files.createResource(source);
        try {
            file.load(load);
        } catch (RuntimeException e) {
            throw new IOException("Cannot read " + source, e);
        }
        if (!truncate && !file.getErrors().isEmpty()) {
            throw new IOException("Cannot read " + source + ": " + file.getErrors().get(0).getMessage());
        }
        final List<PackageableElement> imported = new ArrayList<PackageableElement>();
        for (EObject root : file.getContents()) {
            if (root instanceof Package) {
                imported.addAll(((Package) root).getPackagedElements());
            }
        }
        final Package model = ModelElementHelper.getEditingDomain() == domain ? ModelElementHelper.getRoot()
                : findModel(domain.getResourceSet());
        if (model == null) {
            throw new IOException("The project has no model to import " + source + " into");
        }
        if (monitor != null && monitor.isCanceled()) {
            return;
        }
        domain.getCommandStack().execute(new RecordingCommand(domain, "Import " + source) {
            @Override
            protected void doExecute() {
                model.getPackagedElements().addAll(imported);
            }
        });
    }

    private static Model findModel(ResourceSet resourceSet) {
        for (Iterator<?> it = resourceSet.getAllContents(); it.hasNext();) {
            Object next = it.next();
            if (next instanceof Model) {
                return (Model) next;
            }
        }
        return null;
    }
}
