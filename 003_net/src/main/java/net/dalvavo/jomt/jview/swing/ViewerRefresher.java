/*
 * Keeps a SwingViewer's input in step with one fixed root object. The root is captured from the
 * viewer at construction. When the content provider's adapter factory is an IChangeNotifier, the
 * object registers itself as a listener, and dispose removes it again. Both the constructor and
 * each content-refresh notification for that root run update. update picks the input, and the
 * input changes only when it differs from what the viewer currently shows.
 */
package net.dalvavo.jomt.jview.swing;

import app.ContentProvider;

import java.util.Objects;

import app.ui.property.AdapterFactoryProvider;
import net.dalvavo.emf.edit.provider.swing.SwingViewer;
import net.dalvavo.jomt.jutil.UiThread;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.IDisposable;
import org.eclipse.emf.edit.provider.INotifyChangedListener;
import org.eclipse.emf.edit.provider.IViewerNotification;

public class ViewerRefresher implements IDisposable, INotifyChangedListener {

  private final SwingViewer viewer;
  private final Object root;
  /**
   * Stays null when the content provider offers no change-notifying adapter factory, which is why
   * dispose checks it before removing the listener.
   */
  private IChangeNotifier notifier;

  public ViewerRefresher(SwingViewer viewer) {
    this.viewer = viewer;
    this.root = viewer.getRoot();
    ContentProvider contentProvider = viewer.getContentProvider();
    if (contentProvider instanceof AdapterFactoryProvider) {
      AdapterFactory factory = ((AdapterFactoryProvider) contentProvider).getAdapterFactory();
      if (factory instanceof IChangeNotifier) {
        this.notifier = (IChangeNotifier) factory;
        this.notifier.addListener(this);
      }
    }
    // Runs once at construction, so the viewer already shows the chosen input before any
    // notification arrives.
    update();
  }

  @Override
  public void notifyChanged(Notification notification) {
    if (notification instanceof IViewerNotification modelNotification) {
      // Only content refreshes whose element equals the captured root lead to update.
      // Notifications about other elements are ignored, including a single child that is currently
      // shown as input.
      if (modelNotification.isContentRefresh() && Objects.equals(this.root, modelNotification.getElement())) {
        update();
      }
    }
  }

  @Override
  public void dispose() {
    if (this.notifier != null) {
      this.notifier.removeListener(this);
    }
  }

  public void update() {
    // A root with exactly one child shows that child as input; otherwise the root is shown again.
    var children = viewer.getContentProvider().getChildren(this.root);
    var it = children.iterator();
    Object child = null;
    if (it.hasNext()) {
      child = it.next();
    }
    // child stays null both for an empty child list and for a first child that is itself null, so
    // both cases fall back to the root. A second element also falls back. Example: [a] makes a the
    // input, while [a, b] and [] make the root the input.
    if ((child == null) || it.hasNext()) {
      if (!Objects.equals(this.root, viewer.getRoot())) {
        applyInputAndRefresh(viewer, this.root);
      }
    } else {
      if (!Objects.equals(child, viewer.getRoot())) {
        applyInputAndRefresh(viewer, child);
      }
    }
  }

  protected void applyInputAndRefresh(SwingViewer viewer, Object input) {
    viewer.setInput(input);
    // setInput happens on the calling thread, while refresh is handed to UiThread.run.
    UiThread.run(() -> {
      viewer.refresh();
    });
  }

}
