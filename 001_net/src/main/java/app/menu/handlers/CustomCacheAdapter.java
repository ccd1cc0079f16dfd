package app.menu.handlers;

import org.eclipse.uml2.common.util.CacheAdapter;

/**
 * The UML cache adapter of the application, installed by the initializer through the
 * CacheAdapter.INSTANCE system property. Inverse references are looked up without resolving
 * proxies, so a lookup never loads other resources of the model.
 */
public class CustomCacheAdapter extends CacheAdapter {

    public CustomCacheAdapter() {
        super();
    }

    @Override
    protected boolean resolve() {
        return false;
    }
}
