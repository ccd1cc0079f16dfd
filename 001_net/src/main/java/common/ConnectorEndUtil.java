package common;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.ConnectorEnd;

/**
 * Resolves the ends of connectors that may be proxies into other resources.
 */
public final class ConnectorEndUtil {

    private ConnectorEndUtil() {
    }

    /** The end, resolved; null when it cannot be resolved or connects no role. */
    public static ConnectorEnd resolve(ConnectorEnd end) {
        if (end == null) {
            return null;
        }
        ConnectorEnd resolved = (ConnectorEnd) EcoreUtil.resolve(end, end);
        if (resolved.eIsProxy() || resolved.getRole() == null) {
            return null;
        }
        return resolved;
    }
}
