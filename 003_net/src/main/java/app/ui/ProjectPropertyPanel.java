/*
 * Shows a grid of project actions: two buttons firing project-property commands, a button showing
 * the current default font name that fires the font command, and, when enabled, three language
 * buttons. Every button dispatches through a PopupMenuItem built from a command string, so the
 * panel reports no model parameters. Besides the inherited element listener, it listens to the
 * Preferences object while active, so a preference change reaches update and refreshes the font
 * button text. remove detaches that extra listener before the base cleanup.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.golf.model.ModelListeners;
import app.ui.property.ModelAccess;
import net.dalvavo.jmodel.ModelKey;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.model.extension.Preferences;

import org.eclipse.emf.ecore.EObject;

/**
 * Panel for the project properties and the default font of the project. 
 */
public class ProjectPropertyPanel extends ModelPanel {

    private static final long serialVersionUID2 = -7673962278346659118L;

    private static final String INDENT = "  ";
    JButton propertyButton = null;
    JButton syncButton = null;
    JButton fontButton = null;
    /**
     * The language buttons stay null unless showLanguages is true when initPanel runs.
     */
    ActionButton javaButton = null;
    ActionButton csharpButton = null;
    ActionButton cppButton = null;

    private boolean showLanguages = true;

    /**
     * Instantiates a new project property panel.
     */
    public ProjectPropertyPanel(boolean showLanguages) {
        super();
        this.showLanguages = showLanguages;
        // The argument is overwritten, so panels built with this constructor never show the
        // language buttons.
        this.showLanguages = false;
    }

    /**
     * @param element
     */
    public ProjectPropertyPanel(EObject element) {
        // showLanguages keeps its initial value of true here, so initPanel adds the language
        // buttons.
        super(element);

    }

    /**
     * Lays out the property buttons, the default font button and the optional language buttons.
     *
     */
    @Override
    protected void initPanel() {

        // Shared commands are disabled while the panel is built and enabled again at the end.
        setCommandsEnabled(false);
        JPanel fontPanel = new JPanel(new BorderLayout());
        fontPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel mainPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        mainPanel.setLayout(layout);

        // One constraints object is reused for every cell, so settings carry over: fill, ipadx and
        // the top inset of 5 apply to all cells, and the REMAINDER gridwidth set for the font
        // button also applies to the language buttons below it.
        GridBagConstraints constraints = new GridBagConstraints();

        JLabel label = new JLabel(localize("projectview.item.property.label"));
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.ipadx = 5;
        constraints.insets = new Insets(5, 0, 0, 0);
        layout.setConstraints(label, constraints);
        mainPanel.add(label, constraints);

        propertyButton = new JButton(localize("projectview.item.property_set.label"));
        // Both property buttons use the same command name with different text after '%'.
        propertyButton.addActionListener(new PopupMenuItem("SetProjectProperty%set"));
        // The preferred width is fixed at 100, and the height follows the button's minimum height.
        propertyButton.setPreferredSize(new Dimension(100, (int) propertyButton.getMinimumSize().getHeight()));
        constraints.gridx = 1;
        constraints.gridy = 0;
        layout.setConstraints(propertyButton, constraints);
        mainPanel.add(propertyButton, constraints);

        syncButton = new JButton(localize("projectview.item.property_sync.label"));
        syncButton.addActionListener(new PopupMenuItem("SetProjectProperty%sync"));
        syncButton.setPreferredSize(new Dimension(100, (int) syncButton.getMinimumSize().getHeight()));
        constraints.gridx = 2;
        constraints.gridy = 0;
        layout.setConstraints(syncButton, constraints);
        mainPanel.add(syncButton, constraints);
        
        JLabel label2 = new JLabel(localize("projectview.item.default_font.label"));
        constraints.gridx = 0;
        constraints.gridy = 1;
        layout.setConstraints(label2, constraints);
        mainPanel.add(label2, constraints);

        String fontName = getDefaultFontName();
        fontButton = new JButton(fontName);
        fontButton.setHorizontalAlignment(SwingConstants.LEFT);
        // The tooltip is set only here, so update changes the button text but not its tooltip.
        fontButton.setToolTipText(fontName);
        fontButton.setPreferredSize(new Dimension(100, (int) fontButton.getMinimumSize().getHeight()));

        fontButton.addActionListener(new PopupMenuItem("SetProjectFont"));
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(fontButton, constraints);
        mainPanel.add(fontButton, constraints);

        if (showLanguages) {

            javaButton = new ActionButton(localize("projectview.project.language.java.label"));
            javaButton.addActionListener(new PopupMenuItem("UpdateCustomPropertyDef%java"));
            constraints.gridx = 0;
            constraints.gridy = 2;
            layout.setConstraints(javaButton, constraints);
            mainPanel.add(javaButton, constraints);
            csharpButton = new ActionButton(localize("projectview.project.language.c_sharp.label"));
            csharpButton.addActionListener(new PopupMenuItem("UpdateCustomPropertyDef%c_sharp"));
            constraints.gridx = 0;
            constraints.gridy = 3;
            layout.setConstraints(csharpButton, constraints);
            mainPanel.add(csharpButton, constraints);
            cppButton = new ActionButton(localize("projectview.project.language.c_plus.label"));
            cppButton.addActionListener(new PopupMenuItem("UpdateCustomPropertyDef%c_plus"));
            constraints.gridx = 0;
            constraints.gridy = 4;
            layout.setConstraints(cppButton, constraints);
            mainPanel.add(cppButton, constraints);
        }

        // NORTH keeps the grid at the top at its preferred height.
        fontPanel.add(mainPanel, BorderLayout.NORTH);

        // ModelPanel.add wraps fontPanel in a JScrollPane, since it holds no table.
        this.add(fontPanel);

        setCommandsEnabled(true);
    }

    /**
     * Returns an empty list; this panel has no model parameters.
     */
    @Override
    public List<ModelKey> getModelParameters() {
        // A new empty list is returned on each call.
        List<ModelKey> parameters = new ArrayList<ModelKey>();
        return parameters;

    }

    /**
     * Returns the name to display within the tab.
     * 
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.font.label");
    }

    /**
     * Shows the current default font name on the font button.
     * 
     */
    @Override
    protected void update() {
        // fontButton is created in initPanel, so the panel is built before its text is set.
        ensureInitialized();
        String fontName = getDefaultFontName();
        fontButton.setText(fontName);
    }

    /**
     * @return
     */
    private String getDefaultFontName() {
        var font = FontUtil.getDefaultFont();
        String fontName = FontUtil.getFontName(font);
        return fontName;
    }
    
    @Override
    public void setListening(boolean b) {
        // The base class handles the element; the same listener is also added to or removed from
        // Preferences, so preference changes arrive through onModelChanged.
        super.setListening(b);
        
        Preferences pref = ModelAccess.getPreferences();
        if(pref == null) {
            // Without preferences, only the element listener changes.
            return;
        }
        
        if(b) {
            ModelListeners.addListener(pref, listener);
        }else {
            ModelListeners.removeListener(pref, listener);
        }
    }
    
    @Override
    public void remove() {
        // The Preferences listener must be removed first, because super.remove sets listener to
        // null.
        Preferences pref = ModelAccess.getPreferences();
        if(pref != null) {
            ModelListeners.removeListener(pref, listener);
        }
        super.remove();
    }

}
