package app.ui;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import app.ui.ContextListener;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.SelectionEvent;
import net.dalvavo.jomt.jview.SelectionProvider;
import net.dalvavo.golf.widget.SelectionSource;
import net.dalvavo.golf.widget.Selections;
import net.dalvavo.project.Project;
import net.dalvavo.project.Projects;
import net.dalvavo.ui.model.ACommand;
import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.AHandler;
import net.dalvavo.ui.model.AKeyBinding;
import net.dalvavo.ui.model.AMenuItem;
import net.dalvavo.ui.model.ApplicationPackage;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An EMF Adapter class for {@code AContext}.
 */
public abstract class ContextAdapter
    extends TypedAdapter<AContext>
    implements ContextListener {
  private static final Logger LOGGER =
      LoggerFactory.getLogger(ContextAdapter.class);

  /**
   * Both maps are keyed by identity, so two equal but distinct model objects each get their own
   * adapter.
   */
  protected final Map<AHandler, HandlerAdapter> handlerAdapters;
  protected final Map<AMenuItem, MenuItemAdapter> menuItemAdapters;
  protected final IEclipseContext context;
  protected final FacetFilter selectionCache;
  protected SelectionProvider selectionProvider;
  /**
   * Set by selection events and cleared by validate, so several events collapse into one refresh.
   */
  private boolean selectionChanged;

  /**
   * Constructs a new instance with default settings.
   */
  public ContextAdapter(final AdapterFactory rootFactory) {
    super(rootFactory);
    this.handlerAdapters = new IdentityHashMap<>();
    this.menuItemAdapters = new IdentityHashMap<>();
    this.context = EclipseContextFactory.create();
    this.selectionCache = new FacetFilter();
    // Registered under its own class so code resolved from the context can reach this adapter.
    context.set(ContextAdapter.class, this);
  }

  /**
   * Returns the {@code IEclipseContext} managed by this instance.
   * 
   * @return the non-null {@code IEclipseContext}.
   */
  public IEclipseContext getContext() {
    return this.context;
  }

  /**
   * Returns the selection-dependent cache, which is cleared whenever the
   * selection changes.
   * 
   * @return the non-null {@code FacetFilter}.
   */
  public FacetFilter getSelectionCache() {
    return this.selectionCache;
  }

  /**
   * Returns an {@code InteractiveView} associated with this instance.
   * 
   * @return the {@code InteractiveView} that holds this instance.
   */
  public abstract InteractiveView getEditor();

  /**
   * Sets the {@code EditingDomain}, and the project of its resource set, in the
   * context.
   * 
   * @param editingDomain
   *          the {@code EditingDomain} or {@code null} to unset.
   */
  public void setEditingDomain(final EditingDomain editingDomain) {
    Project project = null;
    if (editingDomain != null) {
      context.set(EditingDomain.class, editingDomain);
      // The project is derived only from a non-null domain. Stale entries are removed, so the
      // context never keeps values from a previous domain.
      project = Projects.fromResourceSet(editingDomain.getResourceSet());
    } else {
      context.remove(EditingDomain.class);
    }
    // A null domain fails this test, so the transactional entry is removed along with the plain
    // one.
    if (editingDomain instanceof TransactionalEditingDomain) {
      context.set(TransactionalEditingDomain.class,(TransactionalEditingDomain) editingDomain);
    } else {
      context.remove(TransactionalEditingDomain.class);
    }
    if (project != null) {
      context.set(Project.class, project);
    } else {
      context.remove(Project.class);
    }
  }

  /**
   * Returns the {@code SelectionProvider} that provides the current selections.
   * 
   * @return the {@code SelectionProvider}, or {@code null} if none is set.
   */
  public SelectionProvider getSelectionProvider() {
    return this.selectionProvider;
  }

  /**
   * Sets a {@code SelectionProvider} that provides the selections.
   * 
   * @param selectionProvider
   *          the {@code SelectionProvider} or {@code null} to unset.
   */
  public void setSelectionProvider(final SelectionProvider selectionProvider) {
    // Setting the same provider again is ignored, so this adapter never registers as a listener
    // twice.
    if (this.selectionProvider != selectionProvider) {
      if (this.selectionProvider != null) {
        this.selectionProvider.removeSelectionListener(this);
      }
      if (selectionProvider != null) {
        selectionProvider.addSelectionListener(this);
      }
      this.selectionProvider = selectionProvider;
    }
  }

  @Override
  public void setTarget(final Notifier newTarget) {
    super.setTarget(newTarget);
    // The target is placed in the context before the parent is resolved from it.
    syncContextTarget();
    updateParentContext();
  }

  @Override
  public void notifyChanged(final Notification msg) {
    super.notifyChanged(msg);
    // Touch notifications carry no change and are ignored.
    if (msg.isTouch()) {
      return;
    }
    if (msg.getNotifier() instanceof AContext) {
      switch (msg.getFeatureID(AContext.class)) {
      case ApplicationPackage.A_CONTEXT__PARENT:
        // A change to feature id 3 of an AContext re-resolves the parent context.
        updateParentContext();
        break;
      default:
        break;
      }
    }
  }

  @Override
  public void selectionChanged(final SelectionEvent selection) {
    // Only marks the selection as changed. The refresh itself waits for validate.
    markSelectionChanged();
  }

  @Override
  public void dispose() {
    // Children are detached and the listener dropped first. Handler adapters are disposed before
    // the context they read from.
    removeChildAdapters();
    setSelectionProvider(null);
    for (final HandlerAdapter adapter : handlerAdapters.values()) {
      adapter.dispose();
    }
    handlerAdapters.clear();
    menuItemAdapters.clear();
    context.dispose();
    super.dispose();
  }

  /**
   * Discards the selection-dependent features in the target {@code AContext}.
   */
  public void markSelectionChanged() {
    // The cache is cleared at once. Menu items and handlers are refreshed later by validate.
    this.selectionChanged = true;
    this.selectionCache.clear();
  }

  /**
   * Returns null, after logging a warning, when the command has no handler or adapter creation
   * fails.
   */
  public HandlerAdapter getHandlerAdapter(final ACommand command) {
    final AHandler handler = ((AContext) getTarget()).findHandler(command);
    if (handler == null) {
      LOGGER.warn("A command[id={}] has no handlers", command.getId()); //$NON-NLS-1$
      return null;
    }
    final HandlerAdapter adapter = createHandlerAdapter(handler);
    if (adapter == null) {
      LOGGER.warn("Failed to create HandlerAdapter for {}", handler); //$NON-NLS-1$
      return null;
    }
    return adapter;
  }

  /**
   * Returns the selection source.
   * 
   * @return the selection source.
   */
  public abstract SelectionSource getSelectionSource();

  /**
   * Sets the selection source.
   * 
   * @param selectionSource
   *          the selection source.
   */
  public abstract void setSelectionSource(final SelectionSource selectionSource);

  // Internal methods
  @Override
  protected Class<AContext> getTargetClass() {
    return AContext.class;
  }

  /**
   * Returns a handler adapter bound to the specified handler.
   * 
   * @param handler
   *          the handler.
   * @return the adapter. {@code null} if creation failed.
   */
  protected HandlerAdapter createHandlerAdapter(final AHandler handler) {
    // A null result from the mapping function stores no entry, so a failed creation is retried on
    // the next call.
    return handlerAdapters.computeIfAbsent(handler, (h) -> {
      final Object l = getRootFactory().adaptNew(h, HandlerAdapter.class);
      if (l instanceof HandlerAdapter) {
        final HandlerAdapter adapter = (HandlerAdapter) l;
        adapter.setContextAdapter(this);
        return adapter;
      }
      return null;
    });
  }

  /**
   * Returns the menu item adapter for the specified menu item, creating it if
   * necessary.
   * 
   * @param menuItem
   *          the menu item.
   * @return the {@code MenuItemAdapter} bound to the menu item, or {@code null} if no handler
   *         adapter is available for its command.
   */
  protected MenuItemAdapter createMenuItemAdapter(final AMenuItem menuItem) {
    // Built once per menu item and reused afterwards.
    return menuItemAdapters.computeIfAbsent(menuItem, this::buildMenuItemAdapter);
  }

  protected MenuItemAdapter buildMenuItemAdapter(final AMenuItem menuItem) {
    final HandlerAdapter handlerAdapter = getHandlerAdapter(menuItem.getCommand());
    if (handlerAdapter == null) {
      return null;
    }
    final HandlerInvoker wrapper = handlerAdapter.getItemAdapter(menuItem);
    final MenuItemAdapter adapter = new MenuItemAdapter(menuItem, wrapper);
    // A new adapter starts from the current selection, not an empty one.
    adapter.setSelection(getSelection());

    return adapter;
  }

  /**
   * Return the key binding assigned to the specified menu item.
   * 
   * @param target
   *          the target.
   * @return the key binding. {@code null} if such a key binding is not found.
   */
  protected AKeyBinding findKeyBinding(final AMenuItem target) {
    // The first match wins. Commands are compared by identity and parameters by equals.
    AKeyBinding o;
    for (final AKeyBinding keyBinding : ((AContext) getTarget())
        .getDefaultKeyBindings()) {
      if (keyBinding.getCommand() == target.getCommand()
          && keyBinding.getParameters().equals(target.getParameters())) {
        o = keyBinding;
        return o;
      }
    }
    return null;
  }

  /**
   * Returns the non-null current selection.
   * 
   * @return the non-null current selection.
   */
  protected Selection getSelection() {
    // Never returns null: it falls back to an empty selection when there is no provider or the
    // provider returns null.
    if (selectionProvider != null) {
      final Selection selection = selectionProvider.getSelection();
      if (selection != null) {
        return selection;
      }
    }
    return Selections.empty();
  }

  protected ContextAdapter findParentAdapter() {
    final AdapterFactory rootFactory = getRootFactory();
    // Walks up the parent chain, skipping ancestors without a ContextAdapter. Returns null at the
    // root, or when there is no target or no root factory.
    AContext ctx = (AContext) getTarget();
    if (ctx != null && rootFactory != null) {
      while (true) {
        ctx = ctx.getParentContext();
        if (ctx == null) {
          break;
        }
        final Adapter adapter = rootFactory.adapt(ctx,
            ContextAdapter.class);
        if (adapter instanceof ContextAdapter) {
          return (ContextAdapter) adapter;
        }
      }
    }
    return null;
  }

  protected void validate() {
    if (selectionChanged) {
      // The flag is cleared first, so all pending selection events are handled by this single
      // pass.
      selectionChanged = false;
      final Selection selection = getSelection();
      // Every menu item receives the same selection instance.
      for (final MenuItemAdapter adapter : menuItemAdapters.values()) {
        adapter.setSelection(selection);
      }
      for (final HandlerAdapter adapter : handlerAdapters.values()) {
        adapter.markSelectionChanged();
      }
      // Runs after handler caches are reset, so code reacting to the new context values finds no
      // stale cached state.
      updateContextValues();
    }
  }

  /**
   * Sets the non-null target {@code AContext} to the {@code context}.
   */
  protected void syncContextTarget() {
    final AContext target = (AContext) getTarget();
    if (target != null) {
      context.set(AContext.class, target);
    } else {
      context.remove(AContext.class);
    }
  }

  /**
   * Updates the parent of the context based on the corresponding model.
   */
  protected void updateParentContext() {
    final ContextAdapter parentAdapter = findParentAdapter();
    // A null parent detaches this context from any previous parent.
    context.setParent(parentAdapter != null ? parentAdapter.getContext() : null);
  }

  /**
   * Updates context values that depend on the current selection.
   */
  protected void updateContextValues() {
    context.set(Selection.class, getSelection());
    context.set(SelectionProvider.class, selectionProvider);
    // The editor entry is set only when the provider is an InteractiveView.
    if (selectionProvider instanceof InteractiveView) {
      context.set(InteractiveView.class,
          (InteractiveView) selectionProvider);
    }
    // Flushes batched context updates so dependents see the new selection now.
    context.processWaiting();
  }

  /**
   * Removes all {@code ContextAdapter} instances from children of the target
   * object.
   */
  protected void removeChildAdapters() {
    // Only direct children are visited, and only the first ContextAdapter on each child is
    // removed.
    final AContext target = (AContext) getTarget();
    if (target != null) {
      for (final AContext child : target.getChildContexts()) {
        for (final Iterator<Adapter> i = child.eAdapters().iterator(); i
            .hasNext();) {
          if (i.next() instanceof ContextAdapter) {
            i.remove();
            break;
          }
        }
      }
    }
  }
}
