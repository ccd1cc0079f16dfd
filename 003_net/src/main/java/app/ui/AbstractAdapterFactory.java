/*
 * Supplies view-layer adapters for AdaptableNotifier objects through the Eclipse IAdapterFactory
 * contract. getAdapter admits only the types a subclass put into adapterClasses. It reuses any
 * adapter the notifier already caches, and otherwise dispatches through createAdapter to one
 * overridable create method per type. Every create method here returns null except the
 * ControlHandler one, so a subclass opts in by registering a type and overriding its create
 * method.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

import net.dalvavo.golf.control.ControlExtension;
import net.dalvavo.golf.control.ControlHandler;
import net.dalvavo.jomt.jview.DropTarget;
import net.dalvavo.jomt.jview.ElementAdapter;
import net.dalvavo.jomt.jview.SelectableElement;
import net.dalvavo.jomt.jview.ShapeAdapter;

import org.eclipse.core.runtime.IAdapterFactory;

public abstract class AbstractAdapterFactory
    implements IAdapterFactory {
  /**
   * Built during field initialization, before any subclass constructor runs, so subclass create
   * methods can hand these out.
   */
  protected final EditPolicy.Factory primaryProvider = createPrimaryProvider();
  protected final ConnectionPolicy.Factory secondaryProvider = createSecondaryProvider();
  /**
   * Starts empty. getAdapter and getAdapterList see only what subclass constructors add, so a type
   * missing here is never adapted even if its create method is overridden.
   */
  protected final Collection<Class<?>> adapterClasses =
      new ArrayList<>();

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getAdapter(
      final Object adaptableObject, final Class<T> adapterType) {
    if (isAdaptable(adapterType)
        && adaptableObject instanceof AdaptableNotifier notifier) {
      final Object cached = notifier.getCachedAdapter(adapterType);
      // A cached adapter skips creation, so an adapter is built at most once per notifier and
      // type.
      if (cached != null) {
        return adapterType.cast(cached);
      }
      final T adapter = createAdapter(notifier, adapterType);
      // isInstance is false for null, so a null from createAdapter is neither cached nor returned,
      // and the next request tries creation again.
      if (adapterType.isInstance(adapter)) {
        notifier.cacheAdapter(adapterType, adapter);
        return adapter;
      }
    }
    return null;
  }

  @Override
  public Class<?>[] getAdapterList() {
    return adapterClasses.toArray(
        new Class<?>[adapterClasses.size()]);
  }

  protected <T> T createAdapter(
      final AdaptableNotifier notifier, final Class<T> adapterType) {
    // Matching uses class identity, so asking for a subtype or supertype of a listed type falls
    // through to null.
    if (adapterType == DropTarget.class) {
      return adapterType.cast(createDropTargetAdapter(notifier));
    }
    if (adapterType == SelectableElement.class) {
      return adapterType.cast(createSelectableElementAdapter(notifier));
    }
    if (adapterType == ShapeAdapter.class) {
      return adapterType.cast(createShapeAdapter(notifier));
    }
    if (adapterType == ElementAdapter.class) {
      return adapterType.cast(createElementAdapter(notifier));
    }
    if (adapterType == EditPolicy.Factory.class) {
      return adapterType.cast(createEditPolicyFactory(notifier));
    }
    if (adapterType == ConnectionPolicy.Factory.class) {
      return adapterType.cast(createConnectionPolicyFactory(notifier));
    }
    if (adapterType == ControlHandler.class) {
      return adapterType.cast(createControlAdapter(notifier));
    }
    if (adapterType == ControlExtension.class) {
      return adapterType.cast(createControlExtension(notifier));
    }
    return null;
  }

  protected DropTarget createDropTargetAdapter(
      final AdaptableNotifier notifier) {
    return null;
  }

  protected SelectableElement createSelectableElementAdapter(
      final AdaptableNotifier notifier) {
    return null;
  }

  protected ShapeAdapter createShapeAdapter(
      final AdaptableNotifier notifier) {
    return null;
  }

  protected ElementAdapter createElementAdapter(
      final AdaptableNotifier notifier) {
    return null;
  }

  protected EditPolicy.Factory createEditPolicyFactory(
      final AdaptableNotifier notifier) {
    return null;
  }

  protected ConnectionPolicy.Factory createConnectionPolicyFactory(
      final AdaptableNotifier notifier) {
    return null;
  }

  protected ControlHandler createControlAdapter( final AdaptableNotifier notifier) {
    // This is the one default that produces an adapter: only a notifier that is also a
    // ControllableNotifier gets a DefaultControlHandler.
    if (notifier instanceof ControllableNotifier controllable) {
      return new DefaultControlHandler(controllable);
    }
    return null;
  }

  protected ControlExtension createControlExtension( final AdaptableNotifier notifier) {
    return null;
  }

  private boolean isAdaptable(final Class<?> adapterType) {
    return adapterClasses.contains(adapterType);
  }

  private EditPolicy.Factory createPrimaryProvider() {
    return new EditPolicy.Factory() {
      @Override
      public EditPolicy create() {
        // Each call returns a new chain with the four edit policies appended in this order, while
        // the factory itself is shared.
        return new EditPolicyChain()
            .append(new SelectionEditPolicy())
            .append(new MoveEditPolicy())
            .append(new ResizeEditPolicy())
            .append(new LabelEditPolicy());
      }
    };
  }

  private ConnectionPolicy.Factory createSecondaryProvider() {
    return new ConnectionPolicy.Factory() {
      @Override
      public ConnectionPolicy create() {
        return new ConnectionPolicyChain()
            .append(new SourceConnectionPolicy())
            .append(new TargetConnectionPolicy());
      }
    };
  }
}
