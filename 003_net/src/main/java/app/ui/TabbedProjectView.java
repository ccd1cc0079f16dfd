/*
 * Tab pane for the project view: fixed project property and version history panels, plus tabs from
 * TabProvider services that are shown only while enabled. A listener on the project manager and
 * app settings re-adds the provider tabs when a property named with the basic.facet_ prefix
 * changes, and detaches itself when the project is reported unloaded or the pane is removed.
 */
package app.ui;

import com.google.common.base.Strings;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import app.ui.property.AppContext;
import net.dalvavo.project.ProjectManager;
import net.dalvavo.ui.provider.TabProvider;
import app.ui.property.AppSettings;

public class TabbedProjectView extends ModelTabPane {

    private static final long serialVersionUID = -1662723350592751536L;
    private final List<ModelPanel> tabs = new ArrayList<>();

    /**
     * One lambda instance is kept so the same reference can be removed from both sources.
     */
    private final PropertyChangeListener propertyListener = evt -> {
        String pname = Strings.nullToEmpty(evt.getPropertyName());
        if (pname.startsWith("basic.facet_")) {
            refreshTabs(TabbedProjectView.this.tabs);
        }
        if (pname.equals("isLoadedPrj")
            && !Boolean.parseBoolean(evt.getNewValue().toString())) {
            unregisterListeners();
        }
    };

    public TabbedProjectView() {
        initTabs();
        AppContext manager = AppContext.projectManager;
        if (manager != null) {
            manager.addPropertyChangeListener(propertyListener);
        }
        AppSettings.instance.addPropertyChangeListener(propertyListener);
    }

    @Override
    public void remove() {
        super.remove();
        unregisterListeners();
    }

    private void unregisterListeners() {
        AppContext manager = AppContext.projectManager;
        if (manager != null) {
            manager.removePropertyChangeListener(propertyListener);
        }
        AppSettings.instance.removePropertyChangeListener(propertyListener);
    }

    protected void initTabs() {
        // Edition code J gets no property panel; Y and G get the full panel, every other code the
        // version-info-only one.
        if (!EditionInfo.getEditionCode().equals("J")) {
            boolean versionInfoOnly = true;
            if (EditionInfo.getEditionCode().equals("Y") || EditionInfo.getEditionCode().equals("G")) {
                versionInfoOnly = false;
            }
            addPanel(new ProjectPropertyPanel(versionInfoOnly));
        }
        addPanel(new VersionHistoryPanel());

        // Provider tabs are kept in tabs rather than added here directly, so refreshTabs can
        // re-add only the enabled ones; null tabs are dropped.
        for (Iterator<TabProvider> ite = ServiceLoader.load(TabProvider.class).iterator(); ite
            .hasNext();) {
            TabProvider tabProvider = ite.next();
            ModelPanel tabPanel = tabProvider.getTab();
            if (tabPanel != null) {
                tabs.add(tabPanel);
            }
        }
        refreshTabs(tabs);
    }

    @Override
    public void remove(Component c) {
        super.remove(c);
        // Also drops the component from panels so selection indices match the visible tabs.
        panels.remove(c);
    }

    /**
     * Removes every provider tab and re-adds the enabled ones in provider order; the previously
     * active panel is reselected when it is still present.
     */
    private void refreshTabs(Collection<ModelPanel> tabs) {
        ModelPanel selectedPanel = getActivePanel();
        tabs.forEach(this::remove);
        tabs.stream().filter(ModelPanel::isEnabled).forEachOrdered(this::addPanel);
        if (panels.contains(selectedPanel)) {
            setSelectedIndex(panels.indexOf(selectedPanel));
        }
    }
}
