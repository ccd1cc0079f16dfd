package net.dalvavo.jomt.jview;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;

import app.menu.handlers.Messages;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * The part of a convert dialog that lists the elements to convert and names the package the new
 * elements are created in. The package is given by its qualified name; it starts as the package
 * the elements belong to.
 */
public class ConvertTargetBase extends JPanel {

    private static final long serialVersionUID = 1L;

    protected Set elements;
    protected Diagram diagram;
    protected String diagramKey;

    private final List<Object> targets = new ArrayList<Object>();
    private final JTextField packageField = new JTextField();

    public ConvertTargetBase(Set elements, Diagram diagram, String diagramKey) {
        super(new BorderLayout(4, 4));
        this.elements = elements;
        this.diagram = diagram;
        this.diagramKey = diagramKey;
        if (elements != null) {
            targets.addAll(elements);
        }

        DefaultListModel<String> labels = new DefaultListModel<String>();
        for (Object target : targets) {
            labels.addElement(labelOf(target));
        }
        JList<String> list = new JList<String>(labels);
        list.setSelectionModel(new DefaultListSelectionModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public void setSelectionInterval(int index0, int index1) {
                if (isItemSelectable(index1)) {
                    super.setSelectionInterval(index0, index1);
                }
            }

            @Override
            public void addSelectionInterval(int index0, int index1) {
                if (isItemSelectable(index1)) {
                    super.addSelectionInterval(index0, index1);
                }
            }
        });
        list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(new JScrollPane(list), BorderLayout.CENTER);

        JPanel packagePanel = new JPanel(new BorderLayout(4, 0));
        packagePanel.add(new JLabel(translate("projectview.table.header.mindmap_topic_uml_convert.package.label")),
                BorderLayout.WEST);
        packageField.setText(getPackageName());
        packagePanel.add(packageField, BorderLayout.CENTER);
        add(packagePanel, BorderLayout.SOUTH);
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    }

    protected static String translate(String key) {
        String text = Messages.getBundle().getString(key);
        return text == null ? key : text;
    }

    private static String labelOf(Object target) {
        if (target instanceof MMTopicShape) {
            return Objects.toString(((MMTopicShape) target).getText(), "");
        }
        if (target instanceof NamedElement) {
            return Objects.toString(((NamedElement) target).getName(), "");
        }
        return String.valueOf(target);
    }

    /** The qualified name of the package the elements belong to; "" when there is none. */
    protected String getPackageName() {
        if (elements == null) {
            return "";
        }
        for (Object element : elements) {
            if (element instanceof NamedElement && ((NamedElement) element).getNamespace() != null) {
                return PackageNames.getPackageName(element);
            }
        }
        return "";
    }

    /** Whether the row of the index can be selected. */
    protected boolean isItemSelectable(int index) {
        return index >= 0 && index < targets.size();
    }

    /** The elements to convert, in the order listed. */
    public List<Object> getTargets() {
        return targets;
    }

    /**
     * The namespace the element is converted into: the one whose qualified name is in the
     * package field, found in the model of the element; null when the field is empty or names
     * no namespace.
     */
    public Namespace getOwner(Object element) {
        String name = packageField.getText().trim();
        if (name.isEmpty() || !(element instanceof EObject)) {
            return null;
        }
        Resource resource = ((EObject) element).eResource();
        if (resource == null) {
            return null;
        }
        for (Resource each : resource.getResourceSet() != null ? resource.getResourceSet().getResources()
                : List.of(resource)) {
            for (TreeIterator<EObject> it = each.getAllContents(); it.hasNext();) {
                EObject candidate = it.next();
                if (candidate instanceof Namespace && name.equals(((Namespace) candidate).getQualifiedName())) {
                    return (Namespace) candidate;
                }
            }
        }
        return null;
    }
}
