/*
 * Swing panel that lists UML elements one per row in a check table inside a scroll pane, with From
 * and To columns that describe what each relationship connects. The constructor stores the
 * elements and the mode, calls the onInit hook, then runs createTable. createTable picks five
 * compact or seven full columns, builds the rows with createRowData and sets renderers and widths.
 * Only full mode fills From, To and the two Role columns, by matching each element against
 * associations, connectors, dependencies, extends, generalizations, includes, template bindings
 * and link instance specifications; compact mode leaves From and To empty. Cells in the Name
 * column hold the Element itself and render as its display name.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.AssociationFinder;
import core.CheckTable;
import core.CheckTableModel;
import app.menu.handlers.PropertyReader;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Objects;

import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import net.dalvavo.emf.edit.provider.swing.ModelTransferHandler;
import net.dalvavo.jmodel.ClassifierPresentation;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Extend;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Include;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.TemplateBinding;

/**
 * This class is design for multiple elements' property table panel.
 */
public class ElementTablePanel extends TablePanel {

    private static final long serialVersionUID = 8329021772787542462L;

    
    /**
     * Type Label
     */
    protected static final String headerTypeLabel =
        translate("projectview.table.header.type.label");

    /**
     * Visibility Label
     */
    protected static final String headerVisibilityLabel =
        translate("projectview.table.header.visibility.label");

    /**
     * From Label
     */
    protected static final String headerFromLabel =
        translate("projectview.table.header.from.label");

    /**
     * To Label
     */
    protected static final String headerToLabel =
        translate("projectview.table.header.to.label");

    /**
     * Role Label
     */
    protected static final String headerRoleLabel =
        translate("projectview.table.header.role.label");
    
    /**
     * Elements shown in the table
     */
    protected List<Element> elements = null;
    
    /**
     * compact mode flag for element view
     */
    boolean compactMode = false;
    
    /**
     * Constructor.
     *
     * @param elements
     * @param compact
     */
    public ElementTablePanel(List<Element> elements, boolean compact) {
        // The list is kept by reference; rows are built from it once, inside createTable.
        this.elements = elements;
        this.compactMode = compact;
        // onInit runs before the table exists, so subclasses can prepare state that createRowData
        // or createTable reads.
        onInit();
        setLayout(new BorderLayout());
        createTable();
        scrollPane = new JScrollPane(table);
        add(scrollPane);
    }
    
    /**
     * Returns the presentation's model object when it is a Classifier, and null for any other
     * object, including a null model object.
     */
    protected Classifier toClassifier(ClassifierPresentation classifierPresentation) {
        EObject mObject = classifierPresentation.getModelObject();
        if (!(mObject instanceof Classifier)) {
            return null;
        }
        
        return (Classifier)mObject;
                
    }

    /**
     * Create a table.
     */
    protected void createTable() {
        
        // Compact mode drops both Role columns: 5 columns instead of 7, with the Name column at
        // index 3 instead of 4.
        if ( compactMode ) {
            columnNames = new String[5];
            columnNames[0] = "C";
            columnNames[1] = headerTypeLabel;
            columnNames[2] = headerFromLabel;
            columnNames[3] = headerNameLabel;
            columnNames[4] = headerToLabel;
        } else {
            columnNames = new String[7];
            columnNames[0] = "C";
            columnNames[1] = headerTypeLabel;
            columnNames[2] = headerFromLabel;
            columnNames[3] = headerRoleLabel;
            columnNames[4] = headerNameLabel;
            columnNames[5] = headerRoleLabel;
            columnNames[6] = headerToLabel;
        }

        // Each row has exactly columnNames.length cells, matching the layouts written in
        // createRowData.
        Object[][] rowData = createRowData(columnNames.length);
        
        tableModel = new CheckTableModel(rowData, columnNames);
        table = new CheckTable(tableModel) {
            @Override
            public TableCellRenderer getCellRenderer(int row, int col) {
                
                // The Name column holds the Element itself, so it gets a renderer that shows
                // display names; the other columns keep the table's own renderers.
                final int TARGET_COLUMN = compactMode ? 3 : 4; 
                
                if (col == TARGET_COLUMN) {
                    return new ElementCellRenderer();
                }
                return super.getCellRenderer(row, col);
            }
        };
        
        // ModelTransferHandler takes over the table's drag-and-drop and clipboard transfers.
        table.setTransferHandler(new ModelTransferHandler());
        table.setShowGrid(true);
        
        table.getColumnModel().setColumnMargin(0);
        
        if ( compactMode ) {
            table.getColumn("C").setMaxWidth(30);
            table.getColumn(headerTypeLabel).setPreferredWidth(70);
            table.getColumn(headerFromLabel).setPreferredWidth(80);
            table.getColumn(headerNameLabel).setPreferredWidth(100);
            table.getColumn(headerToLabel).setPreferredWidth(80);            
        } else {
            table.getColumn("C").setMaxWidth(30);
            table.getColumn(headerTypeLabel).setPreferredWidth(70);
            table.getColumn(headerFromLabel).setPreferredWidth(80);
            // Both Role columns share one header label, so they are sized by index; a lookup by
            // header name could not tell them apart.
            table.getColumnModel().getColumn(3).setPreferredWidth(30);
            table.getColumn(headerNameLabel).setPreferredWidth(120);
            table.getColumnModel().getColumn(5).setPreferredWidth(30);
            table.getColumn(headerToLabel).setPreferredWidth(80);
        }
        table.setRowSelectionAllowed(true);
        
        
        table.getTableHeader().addMouseListener(this);
    }
    
    protected Object[][] createRowData(int columns){
        // Returns null rather than an empty array when there are no elements, and CheckTableModel
        // receives that null.
        if(elements == null || elements.size() == 0){
            return null;
        }
        
        // One row per element, in list order; j is the row index.
        Object[][] rows = new Object[elements.size()][columns];
        int j=0;
        for(Element element : elements){
            if(compactMode){
                // default model row data 
                // "C", TypeLabel, "From", Name, "To"
                rows[j][0] = Boolean.TRUE;
                rows[j][1] = PropertyReader.getTypeText(element);
                rows[j][2] = "";
                rows[j][3] = element;
                rows[j][4] = "";
                
            }else{
                //model row data 
                // "C", TypeLabel, "From", "Role f", Name, "Role t" , "To"
                rows[j][0] = Boolean.TRUE;
                rows[j][1] = PropertyReader.getTypeText(element);
                rows[j][2] = "";
                rows[j][3] = "";
                rows[j][4] = element;
                rows[j][5] = "";
                rows[j][6] = "";
                
                // For an association, the navigability of end 0 sets the direction. If end 0 is
                // navigable, From and the first role come from end 1, and To and the second role
                // from end 0. Otherwise From comes from end 0 and To from end 1. Each cell shows
                // the end's name or its type's name, with null shown as an empty string.
                if(element instanceof Association){
                    Association model = (Association)element;
                    List ends = model.getMemberEnds();
                    if(ends.size() > 0){
                        Property member = (Property)ends.get(0);
                        if(member.isNavigable()){
                            member = (Property)ends.get(1);
                            rows[j][3] = Objects.toString(member.getName(), "");
                            rows[j][2] = Objects.toString(member.getType().getName(), "");
                        }else{
                            rows[j][3] = Objects.toString(member.getName(), "");
                            rows[j][2] = Objects.toString(member.getType().getName(), "");
                        }
                        
                    }
                    if(ends.size() > 1){
                        Property member = (Property)ends.get(0);
                        if(member.isNavigable()){
                            rows[j][5] = Objects.toString(member.getName(), "");
                            rows[j][6] = Objects.toString(member.getType().getName(), "");
                        }else{
                            member = (Property)ends.get(1);
                            rows[j][5] = Objects.toString(member.getName(), "");
                            rows[j][6] = Objects.toString(member.getType().getName(), "");
                        }
                    }
                    
                }else if(element instanceof Connector){
                    Connector model = (Connector)element;
                    List<?> ends = model.getEnds();
                    // Connector: From and To are the role names of the first and second ends; a
                    // missing end or role leaves the cell empty.
                    if(ends != null){
                        if(ends.size() > 0){
                            ConnectorEnd end = (ConnectorEnd)ends.get(0);
                            if (end != null && end.getRole() != null) {
                                String name = end.getRole().getName();
                                rows[j][2] = Objects.toString(name, "");
                            }
                        }
                        if(ends.size() > 1){
                            ConnectorEnd end = (ConnectorEnd)ends.get(1);
                            if (end != null && end.getRole() != null) {
                                String name = end.getRole().getName();
                                rows[j][6] = Objects.toString(name, "");
                            }
                        }
                    }
                }else if(element instanceof Dependency){
                    Dependency model = (Dependency)element;
                    
                    // Dependency: only the first client and the first supplier are shown; an empty
                    // list gives an empty cell.
                    List clients =  model.getClients();
                    List suppliers =  model.getSuppliers();
                    rows[j][2] = clients.size() > 0 ? Objects.toString(((NamedElement)(clients.get(0))).getName(), "") : "";
                    rows[j][6] = suppliers.size() > 0 ? Objects.toString(((NamedElement)(suppliers.get(0))).getName(), "") : "";
                    
                }else if(element instanceof Extend){
                    Extend model = (Extend)element;
                                        
                    // An Extend points from the extension to the extended use case.
                    NamedElement from = model.getExtension();
                    NamedElement to = model.getExtendedCase();
                    rows[j][2] = Objects.toString(from.getName(), "");
                    rows[j][6] = Objects.toString(to.getName(), "");
                }else if(element instanceof Generalization){
                    Generalization model = (Generalization)element;
                    
                    // A Generalization points from the specific classifier to the general one.
                    NamedElement from = model.getSpecific();
                    NamedElement to = model.getGeneral();
                    rows[j][2] = Objects.toString(from.getName(), "");
                    rows[j][6] = Objects.toString(to.getName(), "");
                }else if(element instanceof Include){
                    Include model = (Include)element;
                    
                    // An Include points from the including case to the added case.
                    NamedElement from = model.getIncludingCase();
                    NamedElement to = model.getAddition();
                    rows[j][2] = Objects.toString(from.getName(), "");
                    rows[j][6] = Objects.toString(to.getName(), "");
                }else if(element instanceof TemplateBinding){
                    TemplateBinding model = (TemplateBinding)element;
                    
                    // A TemplateBinding points from the bound element to the template that owns
                    // the bound signature.
                    rows[j][2] = PropertyReader.getDisplayName(model.getBoundElement());
                    rows[j][6] = PropertyReader.getDisplayName(model.getSignature().getTemplate());
                }else if(element instanceof InstanceSpecification && 
                        AssociationFinder.isLink((InstanceSpecification)element)){
                    // Only instance specifications that AssociationFinder treats as links get From
                    // and To, taken from its source and target; any other element keeps the empty
                    // defaults.
                    InstanceSpecification model = (InstanceSpecification)element;
                    
                    rows[j][2] = PropertyReader.getDisplayName(AssociationFinder.getSource(model));
                    rows[j][6] = PropertyReader.getDisplayName(AssociationFinder.getTarget(model));
                }
                
                
            }
            j++;
        }
        return rows;
    }
    
    /**
     * Action when start tableupdate.
     */
    protected void onInit() {
    }
    
    /**
     * Renderer for the Name column: an EObject shows its PropertyReader display name, any other
     * value its toString, and a null label becomes an empty string.
     */
    class ElementCellRenderer extends DefaultTableCellRenderer {
        
        public ElementCellRenderer() {
            super();
        }
        
        @Override
        public void setValue(Object value) {
        	String label;
        	if (value instanceof EObject) {
        	    label = PropertyReader.getDisplayName((EObject) value);
        	} else {
        	    label = value.toString();
        	}
        	
            setText(label != null ? label : "");
            
        }   

    }
}
