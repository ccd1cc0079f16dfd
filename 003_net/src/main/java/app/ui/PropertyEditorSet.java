/*
 * Holds the live property cell editors for one component and creates each one from an object and a
 * feature id. The object is first mapped to its property source through an identity cache, and
 * then the feature id selects a descriptor. The new editor is stored in a list that rejects
 * duplicates. update refreshes every editor, and the set view is read-only, so editors enter and
 * leave only through addEditor and removeEditor.
 */
package app.ui;

import java.awt.Component;
import java.util.AbstractSet;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.emf.common.util.UniqueEList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyEditorSet extends AbstractSet<PropertyCellEditor> {
  private static final Logger logger = LoggerFactory.getLogger(PropertyEditorSet.class);

  /**
   * Keyed by reference, so two equal but distinct objects each get their own property source.
   */
  private final Map<Object, PropertySource> descriptorCache;
  private final List<PropertyCellEditor> editors;
  protected final PropertySourceProvider propertySourceProvider;
  protected final Component component;

  public PropertyEditorSet(PropertySourceProvider propertySourceProvider, Component component) {
    descriptorCache = new IdentityHashMap<>();    // expected to use only reference-equals
    // UniqueEList rejects duplicates, so addEditor returns false for an editor that is already
    // held.
    editors = new UniqueEList<>();
    this.propertySourceProvider = Objects.requireNonNull(propertySourceProvider, "propertySourceProvider");
    this.component = component;
  }

  public void update() {
    for (PropertyCellEditor editor : editors) {
      editor.update();
    }
  }

  /**
   * Returns null and logs a warning when the object has no property source or the feature id
   * matches no descriptor, so callers must check the result.
   */
  public PropertyCellEditor createEditor(Object eObject, Object featureID) {
    PropertySource propertySource = getDescriptor(eObject);
    if (propertySource != null) {
      PropertyDescriptor propertyDescriptor = lookupEditorType(propertySource, featureID);

      if (propertyDescriptor != null) {
        PropertyCellEditor propertyEditor = new PropertyCellEditor(propertySourceProvider, propertySource, propertyDescriptor, component);

        addEditor(propertyEditor);
        return propertyEditor;
      }
    }

    logger.warn("Failed to create PropertyEditor of '{}' corresponding to id='{}'", eObject, featureID);
    return null;
  }

  public boolean addEditor(PropertyCellEditor propertyEditor) {
    return editors.add(propertyEditor);
  }

  public boolean removeEditor(PropertyCellEditor propertyEditor) {
    return editors.remove(propertyEditor);
  }

  public PropertySource getDescriptor(Object object) {
    // computeIfAbsent stores nothing when the provider returns null, so an object without a source
    // is asked for again on each call.
    return descriptorCache.computeIfAbsent(object, propertySourceProvider::getPropertySource);
  }

  public PropertyDescriptor lookupEditorType(PropertySource propertySource, Object featureID) {
    return PropertyDescriptorFinder.find(propertySource, featureID);
  }

  @Override
  public Iterator<PropertyCellEditor> iterator() {
    // The read-only wrapper makes iterator removal, and with it the set's inherited remove, throw
    // UnsupportedOperationException; removeEditor is the way to drop an editor.
    return Collections.unmodifiableList(editors).iterator();
  }

  @Override
  public boolean isEmpty() {
    return editors.isEmpty();
  }

  @Override
  public int size() {
    return editors.size();
  }

  @Override
  public boolean contains(Object o) {
    return editors.contains(o);
  }
}
