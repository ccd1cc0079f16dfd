package net.dalvavo.ui.model;

import app.menu.handlers.ModelScope;
import app.ui.ContextAdapter;

import java.util.Objects;

import org.eclipse.emf.common.notify.AdapterFactory;

/**
 * Start-up entry to the application model: it sets up {@link ModelManager#INSTANCE} with the UI
 * adapter factory, takes in the contexts of every {@link ContextProvider} and hands out the
 * scopes (context adapters) of the contexts by id.
 */
public class ModelScopeRegistry {

	public static final ModelScopeRegistry INSTANCE = new ModelScopeRegistry(ModelManager.INSTANCE);

	private final ModelManager manager;

	private AdapterFactory adapterFactory;

	protected ModelScopeRegistry(ModelManager manager) {
		this.manager = Objects.requireNonNull(manager, "manager");
	}

	public AdapterFactory getAdapterFactory() {
		return adapterFactory;
	}

	/**
	 * The factory that adapts the application model; it must be set before {@link #initialize()}.
	 */
	public void setAdapterFactory(AdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
	}

	/**
	 * Creates the application model in the manager and loads the contexts of all registered
	 * context providers into it. The adapter factory is registered with the model's resource set,
	 * where the contexts' adapters are looked up.
	 */
	public void initialize() {
		Objects.requireNonNull(adapterFactory, "adapterFactory");
		manager.initialize(adapterFactory);
		manager.getDomain().getResourceSet().getAdapterFactories().add(adapterFactory);
		manager.loadContextProviders();
	}

	/**
	 * Returns the scope of the context with the given id; "" is the application itself. Null when
	 * no such context exists or it has no adapter.
	 */
	public ModelScope getScope(String contextId) {
		ContextAdapter adapter = contextId.isEmpty() ? manager.getExtension(manager.getApplication())
				: manager.getContextExtension(contextId);
		return adapter != null ? new ModelScope(adapter) : null;
	}
}
