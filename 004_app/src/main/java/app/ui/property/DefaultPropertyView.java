/*
 * Property view whose tabs are, in order, port, provided interface, required interface,
 * stereotype, constraint, tagged value, and a hyperlink tab added last only when
 * FeatureFlags.isEnabled() is true. When the selection changes to an element with a base element,
 * it switches to the stereotype tab.
 */
package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;

public class DefaultPropertyView extends ModelElementResolver {

  private static final long serialVersionUID = 4065934092677994472L;

  public DefaultPropertyView() {
    super();
    addTab(new PortTab());
    addTab(new ProvidedInterfacePanel());
    addTab(new RequiredInterfacePanel());
    addTab(new StereotypeTab());
    addTab(new ConstraintPanel());
    addTab(new TaggedValuePanel());
    if (FeatureFlags.isEnabled()) {
      addTab(new HyperlinkPanel());
    }
  }

  @Override
  protected EObject createElement(EObject entity, EventObject event) {
    return super.createElement(entity, event);
  }

  /**
   * Selects the Stereotype tab if the target has a base element.
   */
  @Override
  public void updateSelection(EObject element, EventObject event) {
    if (hasBaseElement(element, event)) {
      // Index 3 is StereotypeTab, the fourth tab added. HyperlinkPanel comes after every other
      // tab, so the feature flag never shifts this index.
      setSelectedIndex(3);
    }
  }
}
