package app;

import java.util.function.Function;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Gives model objects new IDs: a new UUID each, or, without UUIDs, an ID made of the object's
 * class name and a running number, such as "Class_12". Objects in resources whose URI starts with
 * one of the kept prefixes, such as the standard libraries and profiles, keep their IDs.
 */
public class ResetIdFunction implements Function<EObject, String> {

    private final boolean useUuid;

    private final String[] keptPrefixes;

    private int counter;

    public ResetIdFunction(boolean useUuid, String[] keptPrefixes) {
        this.useUuid = useUuid;
        this.keptPrefixes = keptPrefixes.clone();
    }

    /** The new ID of the object, or null when it keeps its ID. */
    @Override
    public String apply(EObject object) {
        Resource resource = object.eResource();
        URI uri = resource == null ? null : resource.getURI();
        if (uri != null) {
            for (String prefix : keptPrefixes) {
                if (uri.toString().startsWith(prefix)) {
                    return null;
                }
            }
        }
        if (useUuid) {
            return EcoreUtil.generateUUID();
        }
        return object.eClass().getName() + "_" + (++counter);
    }
}
