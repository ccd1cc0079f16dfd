package net.dalvavo.jomt.jview;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;

import app.menu.handlers.Messages;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * The modal dialog that converts elements (mind map topics or model elements) into new model
 * elements: it lists the elements, asks for the package, and whether the new elements are to be
 * linked with the ones they come from. The result is 1 when the user chose OK, 0 otherwise.
 */
public class AbstractConvertDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    protected Set elements;
    protected Diagram diagram;
    protected String diagramKey;
    protected ConvertTargetBase convertTarget;

    private int result;
    private final JCheckBox linkToCreated = new JCheckBox();
    private final JCheckBox linkFromCreated = new JCheckBox();
    private final JCheckBox copyHyperlinks = new JCheckBox();

    public AbstractConvertDialog(JFrame parent, Set elements, Diagram diagram, String diagramKey) {
        super(parent, true);
        this.elements = elements;
        this.diagram = diagram;
        this.diagramKey = diagramKey;
        initConvertTarget();
        setTitle(getDialogTitle());
        initLayout();
        pack();
    }

    protected static String translate(String key) {
        String text = Messages.getBundle().getString(key);
        return text == null ? key : text;
    }

    private void initLayout() {
        linkToCreated.setText(getElementButtonText());
        linkFromCreated.setText(getTopicButtonText());
        copyHyperlinks.setText(getCopyHyperlinkButtonText());

        JPanel options = new JPanel(new GridLayout(0, 1));
        options.add(linkToCreated);
        options.add(linkFromCreated);
        options.add(copyHyperlinks);

        JButton ok = new JButton(translate("projectview.button.ok.label"));
        ok.addActionListener(e -> close(1));
        JButton cancel = new JButton(translate("projectview.button.cancel.label"));
        cancel.addActionListener(e -> close(0));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getRootPane().setDefaultButton(ok);

        JPanel south = new JPanel(new BorderLayout());
        south.add(options, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);

        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(convertTarget, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
    }

    private void close(int value) {
        result = value;
        dispose();
    }

    /** Builds the list of the elements to convert. */
    protected void initConvertTarget() {
        convertTarget = new ConvertTargetBase(elements, diagram, diagramKey);
    }

    /** True when the elements are model elements rather than mind map topics. */
    protected boolean isElementToTopic() {
        if (elements == null) {
            return false;
        }
        for (Object element : elements) {
            if (element instanceof MMTopicShape) {
                return false;
            }
        }
        return true;
    }

    protected String getElementButtonText() {
        return translate("ui.uml_dnd_convert_dialog.button.element_to_model.label");
    }

    protected String getTopicButtonText() {
        return translate("ui.uml_dnd_convert_dialog.button.model_to_element.label");
    }

    protected String getDialogTitle() {
        return translate("ui.uml_dnd_convert_dialog.title");
    }

    protected String getCopyHyperlinkButtonText() {
        return translate("ui.uml_dnd_convert_dialog.button.copy_hyperlink_to_element.label");
    }

    /** 1 when the user chose OK. */
    public int getResult() {
        return result;
    }

    public List<Object> getTargets() {
        return convertTarget.getTargets();
    }

    /** The namespace a topic is converted into; null for the owner of its diagram. */
    public Namespace getTopicOwner(MMTopicShape topic) {
        return convertTarget.getOwner(topic);
    }

    /** The namespace a model element is converted into; null for the owner of its diagram. */
    public Namespace getElementOwner(NamedElement element) {
        return convertTarget.getOwner(element);
    }

    /** Whether a link from the element to the created one is added. */
    public boolean isLinkToCreated() {
        return linkToCreated.isSelected();
    }

    /** Whether a link from the created element to the element is added. */
    public boolean isLinkFromCreated() {
        return linkFromCreated.isSelected();
    }

    public boolean isCopyHyperlinks() {
        return copyHyperlinks.isSelected();
    }
}
