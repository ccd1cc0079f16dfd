/*
 * Turns view notifiers into diagram adapters: shape and element adapters for suitable graphical
 * shapes, plus the shared edit and connection policy factories.
 */
package app.ui;

import net.dalvavo.jomt.jview.DefaultElementAdapter;
import net.dalvavo.jomt.jview.DefaultShapeAdapter;
import net.dalvavo.jomt.jview.ElementAdapter;
import net.dalvavo.jomt.jview.ShapeAdapter;
import net.dalvavo.notation.GraphicalShape;

import org.eclipse.emf.ecore.EObject;

public class DiagramAdapterFactory extends AbstractAdapterFactory {
  
  public DiagramAdapterFactory() {
    adapterClasses.add(ShapeAdapter.class);
    adapterClasses.add(ElementAdapter.class);
    adapterClasses.add(EditPolicy.Factory.class);
    adapterClasses.add(ConnectionPolicy.Factory.class);
  }

  @Override
  protected ShapeAdapter createShapeAdapter(
      final AdaptableNotifier notifier) {
    // Only a ViewNotifier wrapping a GraphicalShape of primary or secondary type gets a shape
    // adapter. Other shapes yield null, which the base class leaves uncached.
    if (notifier instanceof ViewNotifier 
        && notifier.getNotifier() instanceof GraphicalShape) {
      final GraphicalShape shape = (GraphicalShape) notifier.getNotifier();
      if (ShapeTypes.isPrimaryShape(shape) 
          || ShapeTypes.isSecondaryShape(shape)) {
        return new DefaultShapeAdapter(notifier, shape);
      }
    }
    return null;
  }

  @Override
  protected ElementAdapter createElementAdapter(
      final AdaptableNotifier notifier) {
    // Stricter than the shape case: secondary shapes get no element adapter.
    if (notifier instanceof ViewNotifier 
        && notifier.getNotifier() instanceof EObject
        && notifier.getNotifier() instanceof GraphicalShape
        && ShapeTypes.isPrimaryShape((GraphicalShape) notifier.getNotifier())) {
      return new DefaultElementAdapter(notifier, (EObject) notifier.getNotifier());
    }
    return null;
  }

  @Override
  protected EditPolicy.Factory createEditPolicyFactory(
      final AdaptableNotifier notifier) {
    if (notifier instanceof ViewNotifier) {
      // Every view notifier receives the same provider instance created by the base class.
      return primaryProvider;
    }
    return null;
  }

  @Override
  protected ConnectionPolicy.Factory createConnectionPolicyFactory(
      final AdaptableNotifier notifier) {
    // Tested before the ViewNotifier branch, so a restricted notifier gets no connection policies
    // even if it is also a ViewNotifier.
    if (notifier instanceof RestrictedViewNotifier) {
      return null;
    }
    if (notifier instanceof ViewNotifier) {
      return secondaryProvider;
    }
    return null;
  }
}
