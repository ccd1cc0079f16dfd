/*
 * Defines a search view whose content is a RepaintTarget wrapped in a PaneWrapper, created each
 * time a non-null host view is set. Whether the view is shown follows an application setting. When
 * the view is deactivated it remembers which inner component had focus and gives that component
 * focus again on activation, or otherwise moves focus into the search component. Its selected
 * models are the search component's current selection.
 */
package net.dalvavo.jomt.jview;

import app.BaseView;
import app.ui.property.AbstractView;
import app.ui.property.AppSettings;
import app.ui.property.ComponentHolder2;
import app.ui.property.Resources;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.jomt.jview.swing.PaneWrapper;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.View;

import org.eclipse.e4.core.di.annotations.Evaluate;

/**
 * Search view.
 */
@View
@Context(id = "ui.view.project.SearchView")
public class SearchView extends BaseView {

    private RepaintTarget searchComponent;

    /**
     * Component that had focus at the last deactivation; null until the first deactivation.
     */
    private Component focusOwner;

    public SearchView() {
        this.focusOwner = null;
    }

    @Evaluate
    public boolean isVisible() {
        // Evaluated by the DI framework to decide visibility from the
        // "basic.editor.show_search_view" setting.
        return AppSettings.INSTANCE.getBoolean("basic.editor.show_search_view");
    }

    @Override
    public void setView(AbstractView av) {
        super.setView(av);
        // Each non-null view builds a fresh search component, replacing any earlier one.
        if (av != null) {
            initSearchComponent();
        }
    }

    private void initSearchComponent() {
        searchComponent = new RepaintTarget(this);
        PaneWrapper panecomp = new PaneWrapper(searchComponent);
        // the project view finds the search component through the holder
        attachHolder(new ComponentHolder2(searchComponent));
        setContent(panecomp);
    }

    @Override
    public String getTitle() {
        return getLocalizedString("projectview.view.search.label");
    }

    @Override
    public String getTooltip() {
        return getLocalizedString("projectview.view.search.tooltip");
    }

    private String getLocalizedString(String key) {
        return Resources.getInstance().getString(key);
    }

    public Object[] getSelectedModels() {
        List<Object> selectedModels = new ArrayList<>();
        // Always one element, even when the selection is null.
        selectedModels.add(searchComponent.getSelection());
        return selectedModels.toArray();
    }

    /**
     * Activates the view.
     */
    @Override
    public void activated() {
        // Both branches call super.activated after moving focus, so the base view's activation
        // runs once the focus is in place.
        if (focusOwner == null) {
            searchComponent.transferFocus();
            super.activated();
        } else {
            focusOwner.requestFocus();
            super.activated();
        }
    }

    /**
     * Inactivate the view.
     */
    @Override
    public void deactivated() {
        // Captured before the base deactivation runs.
        focusOwner = searchComponent.getFocusedComponent();
        super.deactivated();
    }
}
