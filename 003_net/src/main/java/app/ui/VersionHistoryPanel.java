/*
 * Project view tab showing the project's last modified time, the product and project model
 * versions, and a version history table. It listens for modified changes on the current project's
 * model and passes update to EdtUtil.runOnEdt, which builds the panel if needed, refreshes the
 * labels and reloads the history; remove detaches from the same model. The history table stays
 * disabled after each enabled-state refresh.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.dalvavo.jmodel.ModelKey;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jomt.jutil.EdtUtil;
import net.dalvavo.jomt.jview.VersionHistoryTable;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectResources;
import net.dalvavo.jmodel.ProductInfo;
import app.ui.property.AppContext;

public class VersionHistoryPanel extends ModelPanel {
    private final PropertyChangeListener modifiedListener = evt -> EdtUtil
            .runOnEdt(VersionHistoryPanel.this::update);

    /**
     * Kept so remove unregisters from the model it registered on, even if the current project
     * changes meanwhile.
     */
    private ModelEvent listenedModel;

    protected JLabel productVersionLabel;
    protected JLabel projectVersionLabel;
    protected VersionHistoryTable historyView;
    protected JLabel lastModifiedLabel;

    public VersionHistoryPanel() {
        ModelEvent source = AppContext.projectManager.getCurrentProject().model;
        listenedModel = source;
        if (source != null) {
            source.addPropertyChangeListener("modified", modifiedListener);
        }
    }

    @Override
    public void remove() {
        super.remove();

        // Removes the listener from the model it was registered on, mirroring the constructor.
        ModelEvent source = listenedModel;
        if (source != null) {
            source.removePropertyChangeListener("modified", modifiedListener);
        }
    }

    @Override
    protected void initPanel() {

        JPanel mainPanel = new JPanel(new BorderLayout());
        // Three rows, one per label, in the order they are added below.
        JPanel topPanel = new JPanel(new GridLayout(3, 1));
        lastModifiedLabel = new JLabel();
        productVersionLabel = new JLabel();
        projectVersionLabel = new JLabel();

        // Labels exist before this runs, so their text is set before they are placed.
        updateLabels();

        topPanel.add(lastModifiedLabel);
        topPanel.add(productVersionLabel);
        topPanel.add(projectVersionLabel);

        historyView = new VersionHistoryTable();
        JScrollPane versionHistoryScrollPane = new JScrollPane(historyView);

        mainPanel.add(topPanel, BorderLayout.NORTH);
        mainPanel.add(versionHistoryScrollPane, BorderLayout.CENTER);

        add(mainPanel);
    }

    protected void updateLabels() {
        // With no current project or no model the labels keep their previous text.
        if (AppContext.projectManager.getCurrentProject() == null
                || AppContext.projectManager.getCurrentProject().model == null) {
            return;
        }
        // The project is found through the model's resource set; when none is found the time shows
        // as - and the project version as an empty string.
        Project project = ProjectResources.findProject(AppContext.projectManager.getCurrentProject().model.getDomain().getResourceSet());
        String lastModified = "-";
        if (project != null && project.getLastModified() != null) {
            // Pattern gives year-month-day and 24-hour time to the second, with English locale
            // symbols.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            lastModified = df.format(project.getLastModified());
        }
        lastModifiedLabel.setText(localize("projectview.item.last_modified_time.label") + " : "
                + lastModified);
        // Product version comes from ProductInfo, independent of the open project.
        String productVersion = String.valueOf(ProductInfo.getModelVersion());
        productVersionLabel.setText(localize("projectview.item.product_model_version.label")
                + " : " + productVersion);

        updateProjectVersion(project);
    }

    protected void updateProjectVersion(Project project) {
        String projectVersion = "";
        if (project != null) {
            projectVersion = String.valueOf(project.getModelVersion());
        }
        projectVersionLabel.setText(localize("projectview.item.project_model_version.label")
                + " : " + projectVersion);
    }

    @Override
    public List<ModelKey> getModelParameters() {
        // Returns a new empty list on each call.
        return new ArrayList<>(0);
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.version_history.label");
    }

    @Override
    protected void update() {
        // ensureInitialized comes first so the labels and history table exist when a modified
        // event arrives before the tab was built.
        ensureInitialized();
        updateLabels();
        historyView.reloadHistory();
    }

    @Override
    protected void refreshEnabledState() {
        super.refreshEnabledState();
        if (historyView != null) {
            // Applied after the superclass pass so the history table ends up disabled whatever
            // that pass set.
            historyView.setEnabled(false);
        }
    }
}
