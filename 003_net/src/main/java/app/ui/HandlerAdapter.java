package app.ui;

import java.util.HashMap;
import java.util.Map;

import net.dalvavo.ui.model.AHandler;
import net.dalvavo.ui.model.ApplicationPackage;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;

/**
 * An adapter of {@code AHandler} that keeps one {@code HandlerInvoker} per
 * target object.
 */
public class HandlerAdapter
    extends TypedAdapter<AHandler> {
  /**
   * One invoker per target element, keyed by equals.
   */
  protected final Map<Object, HandlerInvoker> itemAdapters;
  
  /**
   * The context adapter that owns this handler adapter.
   */
  protected ContextAdapter contextAdapter;

  /**
   * Creates a new instance with default settings.
   * 
   * @param root
   *          the root factory.
   */
  public HandlerAdapter(final AdapterFactory root) {
    super(root);
    itemAdapters = new HashMap<>();
  }

  public ContextAdapter getContextAdapter() {
    return this.contextAdapter;
  }

  public void setContextAdapter(final ContextAdapter contextAdapter) {
    this.contextAdapter = contextAdapter;
  }

  public HandlerInvoker getItemAdapter(
      final Object targetElement) {
    // The invoker captures contextAdapter when it is created. setContextAdapter must run before
    // the first lookup, and later changes do not reach existing invokers.
    return itemAdapters.computeIfAbsent(targetElement, (o) ->
      new HandlerInvoker(contextAdapter, (AHandler) getTarget())
    );
  }

  /**
   * Notifies this adapter that the selection has changed. All context-dependent
   * data will be discarded by this method.
   */
  public void markSelectionChanged() {
    // Keeps the invokers and only resets their caches.
    for (final HandlerInvoker itemAdapter : itemAdapters.values()) {
      itemAdapter.resetCache();
    }
  }

  @Override
  public void dispose() {
    super.dispose();
    // Invokers are disposed after the superclass dispose has run.
    disposeItemAdapters();
  }

  @Override
  public void notifyChanged(final Notification msg) {
    super.notifyChanged(msg);
    if (msg.isTouch()) {
      return;
    }
    if (msg.getNotifier() instanceof AHandler) {
      switch (msg.getFeatureID(AHandler.class)) {
      case ApplicationPackage.A_HANDLER__CLASS:
        // A change to feature id 3 discards every invoker. Any other non-touch change only resets
        // their caches.
        disposeItemAdapters();
        break;
      default:
        markSelectionChanged();
      }
    }
  }

  @Override
  protected Class<AHandler> getTargetClass() {
    return AHandler.class;
  }

  protected void disposeItemAdapters() {
    for (final HandlerInvoker o : itemAdapters.values()) {
      o.dispose();
    }
    itemAdapters.clear();
  }
}
