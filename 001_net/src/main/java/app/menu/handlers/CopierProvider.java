package app.menu.handlers;

import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * An export copy whose copier the subclass gives.
 */
public abstract class CopierProvider extends ExportCopyBuilder {

    @Override
    protected abstract EcoreUtil.Copier createCopier();
}
