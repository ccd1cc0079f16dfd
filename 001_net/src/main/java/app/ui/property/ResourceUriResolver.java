package app.ui.property;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.dalvavo.dd.di.Diagram;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Gives the URIs under which a model refers to image files, and stores images that have no file
 * yet beside the model: in the folder "NAME_images" next to the model file NAME.EXT (in the
 * system's temporary folder while the model has no file).
 */
public class ResourceUriResolver {

    private final ResourceSet resourceSet;

    protected ResourceUriResolver(ResourceSet resourceSet) {
        this.resourceSet = resourceSet;
    }

    public static ResourceUriResolver of(ResourceSet resourceSet) {
        return new ResourceUriResolver(resourceSet);
    }

    /** The resolver of the model the diagram belongs to. */
    public static ResourceUriResolver forDiagram(Diagram diagram) {
        Resource resource = diagram == null ? null : diagram.eResource();
        return of(resource == null ? null : resource.getResourceSet());
    }

    /** The URI of a readable file. */
    public URI toUri(File file) throws IOException {
        if (!file.isFile() || !file.canRead()) {
            throw new IOException("cannot read " + file);
        }
        return URI.createFileURI(file.getAbsolutePath());
    }

    /**
     * Writes the image bytes to a file named by their digest, so the same image is stored once,
     * and returns its URI.
     */
    public URI store(byte[] bytes) throws IOException {
        File folder = getImageFolder();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File file = new File(folder, "image-" + digest(bytes) + ".png");
        if (!file.isFile()) {
            Files.write(file.toPath(), bytes);
        }
        return toUri(file);
    }

    private File getImageFolder() {
        if (resourceSet != null) {
            for (Resource resource : resourceSet.getResources()) {
                URI uri = resource.getURI();
                if (uri != null && uri.isFile()) {
                    File model = new File(uri.toFileString());
                    String name = model.getName();
                    int dot = name.lastIndexOf('.');
                    return new File(model.getAbsoluteFile().getParentFile(),
                            (dot > 0 ? name.substring(0, dot) : name) + "_images");
                }
            }
        }
        return new File(System.getProperty("java.io.tmpdir"), "model_images");
    }

    private static String digest(byte[] bytes) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
