package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.TemplateParameter;

public class TemplateParameterPropertyView extends ModelElementResolver {

  private static final long serialVersionUID = -8773875673873309956L;

  public TemplateParameterPropertyView() {
    addTabs();
  }
  
  /**
   * updateSelection uses the indexes of StereotypeTab (1) and TemplateParameterPanel (8). Inserting
   * a tab before either shifts them. HyperlinkPanel goes last so the flag changes neither.
   */
  protected void addTabs() {
    addTab(new GeneralPropertyTab());
    addTab(new StereotypeTab());
    addTab(new AttributePanel());
    addTab(new OperationTablePanel());
    addTab(new GeneralizationTab());
    addTab(new DependencyTab());
    addTab(new AssociationPanel2());
    addTab(new PropertyTablePanel());
    addTab(new TemplateParameterPanel());
    addTab(new ConstraintPanel());
    addTab(new TaggedValuePanel());
    if (FeatureFlags.isEnabled()) {
      addTab(new HyperlinkPanel());
    }
  }
  
  /**
   * Index 1 is the Stereotype tab and index 8 the Template Parameter tab, in the
   * order added by addTabs.
   */
  @Override
  public void updateSelection(EObject element, EventObject eventObj) {
    // The base element check comes first. A template parameter with a base element therefore opens
    // the Stereotype tab.
    if (hasBaseElement(element, eventObj)) {
      setSelectedIndex(1);
    } else if (element instanceof TemplateParameter) {
      setSelectedIndex(8);
    }
  }
}
