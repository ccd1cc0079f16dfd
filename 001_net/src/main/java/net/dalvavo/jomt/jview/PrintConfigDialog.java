/*
 * Modal dialog that edits print options in tabs and saves them either to the current diagram's
 * preferences or to the project's. createTabs reads the tab names from Messages under basic.print
 * and gives each tab a PrintOptionsPanel holding that tab's option keys. createDialog builds the
 * dialog, stores it in the static instance and rebuilds every panel. OK saves each panel's values
 * through saveToPreferences, while Cancel or Escape only hides the dialog; callers then read
 * getResult and isChanged. The static diagramMode must be set before createDialog, because tab
 * choice, panel mode and the save target all read it.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import common.IconLibrary;
import app.menu.handlers.Messages;
import app.menu.handlers.MessageResources;
import app.menu.handlers.ProjectHolder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.model.extension.Preferences;
import net.dalvavo.model.extension.ExtensionUtil;

import org.eclipse.emf.ecore.EObject;

@SuppressWarnings("deprecation")
public class PrintConfigDialog extends BaseDialog implements ActionListener  {
    private static final long serialVersionUID = -4904995240943287121L;

    /**
     * Most recently created dialog; createDialog replaces it, and applySettings and the apply
     * methods read panels from it rather than from this.
     */
    private static PrintConfigDialog instance;

    public final static int OK_RESULT = 1;
    public final static int CANCEL_RESULT = 2;

    /**
     * Stays CANCEL_RESULT unless the OK command arrives.
     */
    private int result = CANCEL_RESULT;

    protected JTabbedPane tabbedPane;
    /**
     * Set when a save writes a value that differs from the stored one.
     */
    private boolean changed = false;
    /**
     * Static, so one setting governs every dialog created afterwards; true makes saves target the
     * current editor tab's diagram.
     */
    private static boolean diagramMode = false;

    public static void setDiagramMode(boolean b) {
        diagramMode = b;
    }

    /**
     * Every tab component is cast to PrintOptionsPanel, so createTabs must add nothing else. Each
     * panel gets the mode and is rebuilt; the first panel's basic.print.project checkbox, if
     * found, is then passed to toggleDependents so its dependent options match it.
     */
    public static PrintConfigDialog createDialog(Frame parent) {
        instance = new PrintConfigDialog(parent);

        PrintOptionsPanel firstPanel = null;
        for(int i = 0; i < instance.tabbedPane.getComponentCount();i++) {
            PrintOptionsPanel p = (PrintOptionsPanel)instance.tabbedPane.getComponent(i);

            p.setProjectMode(diagramMode);
            p.rebuild();

            if (i == 0) {
                firstPanel = p;
            }
        }

        Component component = firstPanel.findComponent("basic.print.project");
        if (component != null) {
            firstPanel.toggleDependents((JCheckBox)component);
        }

        // Resets the flag so isChanged starts false for this dialog.
        instance.setChanged(false);

        return instance;
    }

    protected PrintConfigDialog(Frame parent)
            throws HeadlessException {
        super(parent, true);

        tabbedPane = createMainTabs();

        Container paneContainer = getContentPane();
        paneContainer.add(tabbedPane, BorderLayout.CENTER);
        paneContainer.add(createButtonPanel(), BorderLayout.SOUTH);
        // Mac gets a larger window; both sizes pass through IconLibrary.scale.
        if (MessageResources.isMac()) {
            setSize(IconLibrary.scale(700), IconLibrary.scale(350));
        } else {
            setSize(IconLibrary.scale(600), IconLibrary.scale(280));
        }

        setTitle(Messages.instance.getTitle("basic.print.print_config.title")); //$NON-NLS-1$

        setLocationRelativeTo(parent);

    }

    protected JTabbedPane createMainTabs() {
        return createTabs("basic.print");
    }

    private Component createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // Both buttons report to actionPerformed through their action commands; on Mac, Cancel is
        // placed before OK.
        JButton okButton = new JButton(MessageResources.getBundle().getString("projectview.button.ok.label")); //$NON-NLS-1$
        okButton.setActionCommand("OK"); //$NON-NLS-1$
        okButton.addActionListener(this);
        JButton cancelButton = new JButton(MessageResources.getBundle().getString("projectview.button.cancel.label")); //$NON-NLS-1$
        cancelButton.setActionCommand("CANCEL"); //$NON-NLS-1$
        cancelButton.addActionListener(this);

        if (MessageResources.isMac()) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }

        JPanel panel = new JPanel(new BorderLayout());
        JSeparator sep = new JSeparator();
        panel.add(sep, BorderLayout.NORTH);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        return panel;
    }

    /**
     * Also assigns the tabbedPane field. Each name in the array stored under key becomes one tab,
     * labelled by name + ".label" and holding the option keys stored under the name itself; a name
     * without a key array gets no tab. In diagram mode the basic.print.table tab is skipped while
     * a DiagramView is current, and basic.print.diagram while a TableView is.
     */
    protected JTabbedPane createTabs(String key) {
        tabbedPane = new JTabbedPane();
        String[] tabList = Messages.instance.getStringArray(key);
        if (tabList != null) {
            for(int i = 0; i < tabList.length; i++) {
                PrintOptionsPanel sp = new PrintOptionsPanel(diagramMode);
                String label = Messages.instance.getLabel(tabList[i] + ".label"); //$NON-NLS-1$
                String[] keys = Messages.instance.getStringArray(tabList[i]);

                if (keys != null) {
                    if (diagramMode) {
                        EditorTab content = AppContext.EDITING.getCurrentTab();
                        if ((content instanceof DiagramView && tabList[i].equals("basic.print.table")
                                || ((content instanceof TableView && tabList[i].equals("basic.print.diagram"))))) {
                            continue;
                        }
                    }

                    sp.setKeys(Arrays.asList(keys));
                    tabbedPane.addTab(label, sp);
                }
            }
        }
        return tabbedPane;
    }

    /**
     * OK saves before hiding; commands other than OK and CANCEL are ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        if (actionCommand.equals("OK")) { //$NON-NLS-1$
            result = OK_RESULT;
            applySettings();
            setVisible(false);
        } else if (actionCommand.equals("CANCEL")) { //$NON-NLS-1$
            result = CANCEL_RESULT;
            setVisible(false);
        }
    }

    /**
     * Tabs are processed one at a time: each is saved, Messages is refreshed, and that panel is
     * rebuilt and laid out again before the next tab.
     */
    protected void applySettings() {
        //Preferenceに設定を保存
        for (int i = 0; i < instance.tabbedPane.getComponentCount(); i++) {
            PrintOptionsPanel p = (PrintOptionsPanel)instance.tabbedPane.getComponent(i);
            saveToPreferences(p.getValues());

            Messages.instance.refresh();

            p.rebuild();

            doLayout();
            p.doLayout();
            repaint();

        }
    }

    /**
     * Picks the target once: in diagram mode, the current DiagramView's diagram or the TableView's
     * diagram model; otherwise, or when that is not a Diagram, the project's preferences. Values
     * are stored as toString text, and changed is set only when a stored string differs, e.g.
     * saving Boolean true over "true" leaves it unchanged.
     */
    protected void saveToPreferences(Map<String, Object> values) {
        EObject diagram = null;
        if (diagramMode) {
            EditorTab content = AppContext.EDITING.getCurrentTab();
            if (content instanceof DiagramView) {
                diagram = ((DiagramView) content).getDiagram();
            }
            if (content instanceof TableView) {
                diagram = ((TableView) content).getDiagramModel();
            }
        }

        Iterator<String> itr = values.keySet().iterator();
        while(itr.hasNext()) {
            String key = itr.next();
            Object value = values.get(key);


            if (diagramMode && diagram instanceof Diagram) {
                Preferences prefs = ExtensionUtil.getPreferences(diagram, true);

                if (prefs.getProperty(key) != null
                    && prefs.getProperty(key).equals(value.toString())) {
                    continue;
                }
                changed = true;

                prefs.setProperty(key, value.toString());
            }
            else {
                // Project preferences are resolved again from the project's resource set for each
                // key.
                Preferences prefs = net.dalvavo.project.ProjectUtil.resolve(ProjectHolder.instance.getProject().modelManager.getDomain().getResourceSet()).getPreferences();
                if ((prefs.getProperty(key) == null) ||
                        (!prefs.getProperty(key).equals(value.toString()))) {

                    changed = true;
                    prefs.setProperty(key, value.toString());
                }

                // global settings are also stored in the messages
                Messages.instance.setValue(key, value);
            }
        }
    }

    /**
     * Applies this dialog's preferences to the given diagrams' properties.
     * @param diagrams the diagrams to be applied to.
     */
    public void applyStyleToDiagrams(final Collection<Diagram> diagrams) {

        for(Diagram d: diagrams) {
            // A diagram's own print settings are kept in its preferences (saveToPreferences), where
            // its print and its Print Settings read them: they take the values. One without them
            // follows the project's.
            Preferences own = d == null ? null : ExtensionUtil.getPreferences(d, false);
            // Own preferences are fetched with false, and only where some come back are values
            // copied, each overwritten without comparison; a null diagram gets none.
            for (int i = 0; own != null && i < instance.tabbedPane.getComponentCount(); i++) {
                for (Map.Entry<String, Object> value : ((PrintOptionsPanel) instance.tabbedPane.getComponent(i)).getValues().entrySet()) {
                    own.setProperty(value.getKey(), value.getValue().toString());
                }
            }
            // Styles are applied only to IStyleMapOwner diagrams and skipped where the style
            // already equals the new string.
            if (d == null || !(d instanceof IStyleMapOwner)) continue;
            IStyleMapOwner diagram = (IStyleMapOwner)d;

            for(int i = 0; i < instance.tabbedPane.getComponentCount();  i++) {
                Map<String, Object> values = ((PrintOptionsPanel) instance.tabbedPane.getComponent(i)).getValues();

                Iterator<String> itr = values.keySet().iterator();
                while (itr.hasNext()) {
                    String key = itr.next();
                    Object value = values.get(key);

                    if (diagram.getStyle(key) != null && diagram.getStyle(key).equals(value.toString())) {
                        continue;
                    }
                    diagram.setStyle(key, value.toString());



                }
            }
        }


    }

    /**
     * Applies this dialog's preferences to the selected list of diagram's properties.
     * @param diagramsLegacy selected diagrams
     * @deprecated Use {@link #applyStyleToDiagrams(Collection)} instead
     */
    @Deprecated
    public void applyStylesLegacy(final List<? extends IStyleMapOwner> diagramsLegacy) {
        // Elements are updated in list order; the first one that is not a UMLDiagram throws
        // UnsupportedOperationException, leaving the earlier diagrams already changed.
        for(int i = 0; i < diagramsLegacy.size(); i++) {
            UMLDiagram diagram = null;
            if (!(diagramsLegacy.get(i) instanceof UMLDiagram)) {
                throw new UnsupportedOperationException("未対応");
            }
            diagram = (UMLDiagram)diagramsLegacy.get(i);

            for(int j = 0; j < instance.tabbedPane.getComponentCount();  j++) {
                Map<String, Object> values = ((PrintOptionsPanel) instance.tabbedPane.getComponent(j)).getValues();

                Iterator<String> itr = values.keySet().iterator();
                while (itr.hasNext()) {
                    String key = itr.next();
                    Object value = values.get(key);

                    if (diagram != null) {
                        if (diagram.getStyle(key) != null
                                && diagram.getStyle(key).equals(value.toString())) {
                            continue;
                        }
                        diagram.setStyle(key, value.toString());
                    }
                }
            }
        }
    }

    public int getResult() {
        return result;
    }

    /**
     * True once any save made through this dialog wrote a differing value.
     */
    public boolean isChanged() {
        return changed;
    }

    protected void setChanged(boolean aChanged) {
        changed = aChanged;
    }

    /**
     * Escape behaves like Cancel.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            result = CANCEL_RESULT;
            setVisible(false);
        }
    }

}
