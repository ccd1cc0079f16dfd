/*
 * Base for diagram node views that keep three groups of child labels in step with a presentation:
 * a name label, one label per stereotype map entry and one label per compartment. The sync methods
 * make each label list the same length as the presentation's data by trimming from the end or
 * appending new labels. They then bind each label to a model, and the stereotype labels end hidden
 * until the layout methods place and show them in rows below the presentation's location. Labels
 * are also registered as attached items. The view also keeps an attachment list, a property map
 * whose colors are pushed down to child shapes, and wrap-around navigation over the currently
 * visible labels.
 */
package app.ui;

import common.MessageBundle;
import app.menu.handlers.Messages;
import net.dalvavo.jomt.jutil.NameUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.dalvavo.emf.common.ecore.ModelUtil;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.golf.model.Drawable;
import net.dalvavo.golf.widget.AttachmentHandler;
import net.dalvavo.golf.widget.PointerEvent;
import net.dalvavo.golf.widget.Styles;
import net.dalvavo.golf.widget.Swatch;
import net.dalvavo.jomt.jutil.CompartmentUtil;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationModel;
import net.dalvavo.jmodel.PropertyUtil;
import app.ui.property.StereotypeUtil;
import net.dalvavo.jomt.jutil.GraphicsFactory;
import app.menu.handlers.TextMetrics;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Pin;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Base view for nodes that carry a name label, stereotype labels and compartment labels.
 */
public abstract class AbstractNodeView extends BaseNodeView implements ViewElement, Drawable {
    /**
     * Shared palette of 17 swatches filled once in the static block: index 0 is the default
     * background, 1 to 11 come from the graphics factory, and 12 to 16 are fixed RGB colors.
     */
    static public final Swatch[] colorPalette;

    /**
     * Message bundle read once at class load; when it is null, palette index 0 falls back to the
     * first factory swatch.
     */
    private static MessageBundle resources = Messages.getBundle();

    static {
        colorPalette = new Swatch[17];
        colorPalette[1] = GraphicsFactory.instance().swatch1();
        colorPalette[2] = GraphicsFactory.instance().swatch2();
        colorPalette[3] = GraphicsFactory.instance().swatch3();
        colorPalette[4] = GraphicsFactory.instance().swatch4();
        colorPalette[5] = GraphicsFactory.instance().swatch5();
        colorPalette[6] = GraphicsFactory.instance().swatch6();
        colorPalette[7] = GraphicsFactory.instance().swatch7();
        colorPalette[8] = GraphicsFactory.instance().swatch8();
        colorPalette[9] = GraphicsFactory.instance().swatch9();
        colorPalette[10] = GraphicsFactory.instance().swatch10();
        colorPalette[11] = GraphicsFactory.instance().swatch11();

        colorPalette[12] = GraphicsFactory.instance().rgb(255, 255, 153); // Pale Yellow
        colorPalette[13] = GraphicsFactory.instance().rgb(255, 204, 255); // Pale Magenta
        colorPalette[14] = GraphicsFactory.instance().rgb(204, 255, 255); // Pale Cyan
        colorPalette[15] = GraphicsFactory.instance().rgb(175, 238, 238); // Pale Turquoise
        colorPalette[16] = GraphicsFactory.instance().rgb(255, 255, 0); // Yellow
        
        // Index 0 is built from three bundle strings parsed as integers only when all three are
        // present; a missing one falls back to swatch1, and a non-numeric one makes parseInt
        // throw, which fails initialization of this class.
        if (resources == null) {
            colorPalette[0] = GraphicsFactory.instance().swatch1(); // Default
        } else {
            String r = resources.getString("jude.background_red");
            String g = resources.getString("jude.background_green");
            String b = resources.getString("jude.background_blue");
            if (r != null && g != null && b != null) {
            Swatch bg = GraphicsFactory.instance().rgb(Integer.parseInt(r), Integer.parseInt(g),
                Integer.parseInt(b));
            colorPalette[0] = bg;
            } else {
                colorPalette[0] = GraphicsFactory.instance().swatch1(); // Default
            }
        }
        // Loading this class also sets ModelType's static defaults as a side effect.
        ModelType.setDefaultFlags(16);
        ModelType.setDefaultOffset(2.0, 2.0);
    }

    /**
     * Default node background, which is palette index 0.
     */
    static  public Swatch defaultColor() {
        return colorPalette[0];
    }

    /**
     * Name label; it may be null, and navigation then simply leaves it out.
     */
    protected LabelView nameLabel;

    protected static final double stereotypeWidthPad = 16;
    protected static final double stereotypeHeightPad = 16;
    protected static final double stereotypeGap = 4;
    /**
     * Stereotype rows start half of this inset in from the left and are the full inset narrower,
     * e.g. 10 in and 20 narrower than the presentation.
     */
    protected static final double stereotypeTextInset = 20;

    protected static final double compartmentWidthPad = 16;
    protected static final double compartmentHeightPad = 16;
    protected static final double compartmentGap = 4;  
    /**
     * Compartment rows use the same inset scheme as stereotype rows: 10 in from the left and 20
     * narrower.
     */
    protected static final double compartmentTextInset = 20;

    static protected final double topMargin = 15.0f;
    static protected final double leftMargin = 15.0f;
    /**
     * False by default. Until it is set, the select methods do nothing and newly created labels
     * are not made highlighted or editable.
     */
    protected boolean selectionEnabled = false;
    /**
     * Created lazily by syncStereotypeLabels; its order matches the iteration order of the
     * presentation's stereotype map, which binding and layout both rely on.
     */
    protected List<LabelView> stereotypeLabels;
    /**
     * Created lazily by syncCompartmentLabels; element i is bound to compartment i of
     * CompartmentUtil's list.
     */
    protected List<LabelView> compartmentLabels;

    abstract public void update();

    abstract public void relayout();

    abstract public void refreshLayout();

    /**
     * Shows the label with the presentation's text, font and color when that text is non-null and
     * non-empty; a null presentation or empty text hides it.
     */
    protected void updateLabel(LabelView label, LabelPresentation pres) {
        // Rebinding first makes label.getModel() refer to pres before its element is read below.
        syncLabelModel(label, pres);

        if (pres != null && pres.hasLabel() && !pres.getLabel().equals("")) {
            label.setVisible(true);
            label.setTextVisible(true);
            label.setText(pres.getLabel());

            EObject element = ((PresentationModel) label.getModel()).getElement();
            // element is already typed EObject, so this test fails only when it is null, and the
            // label text then stands in as the element name.
            if (element instanceof EObject) {
                label.setElementName(Objects.toString(NameUtil.getName(element), ""));
            } else {
                label.setElementName(pres.getLabel());
            }

            if (pres.isFixedSize()) {
                label.setResizable(false);
            } else {
                label.setResizable(true);
            }

            label.setFont(pres.getFont());
            label.setColor(pres.getTextColor());
        } else {
            label.setVisible(false);
            label.setTextVisible(false);
        }
    }

    /**
     * Replaces the label's model only when it points at a different presentation object (by
     * identity, not equals) and keeps the same element; the current model must be a
     * PresentationModel.
     */
    protected void syncLabelModel(LabelView label, LabelPresentation pres) {
        EObject elem = ((PresentationModel) label.getModel()).getElement();
        if (((PresentationModel) label.getModel()).getPresentation() != pres) {
            label.setModel(new PresentationModel(elem, pres));
        }
    }

    /**
     * Non-primary pointer events take the base class path. Primary ones draw each visible child
     * that passes the context's filter, or every visible child when there is no filter, and then
     * let the handler consume the event. With labels disabled, the style mode is forced to 0 for
     * the call and the saved mode is restored afterwards.
     */
    @Override
    public void draw(RenderContext rc, PointerEvent ptr, EventHandler handler) {

        byte mode = StyledShape.currentMode();
        if (isLabelEnabled() == false) {
            StyledShape.setMode((byte) 0);
        }
        if (!ptr.isPrimary()) {
            super.draw(rc, ptr, handler);
        } else {
            // With no modifiers and nothing hit, a primary event draws nothing and is not
            // consumed.
            if (!ptr.hasModifiers() && getHits().isEmpty()) {
                return;
            }
            for (int i = 0; i < getChildNodes().size(); i++) {
                ModelType child = getChildNodes().get(i);
                if (!child.isVisible()) {
                    continue;
                }

                if (!rc.hasFilter()
                        || (rc.hasFilter() && child.accepts(rc.getFilter()))) {
                    child.draw(rc);
                    childrenDrawn = true;
                }
            }
            if (handler != null) {
                handler.consume(ptr);
            }
        }
        if (isLabelEnabled() == false) {
            StyledShape.setMode(mode);
        }

    }
    /**
     * Hook; a subclass returning false makes draw run with style mode 0.
     */
    protected boolean isLabelEnabled() {
        return true;
    }
    /**
     * Children that draw iterates; a subclass can override this to draw a subset.
     */
    protected List<ModelType> getChildNodes() {
        return getChildren();
    }

    /**
     * Rebuilds stereotype labels for elem, or for the presentation's own element when elem is
     * null; non-UML elements are ignored.
     */
    protected void refreshFromModel(EObject elem) {
        Presentation pres = ((PresentationModel) getModel()).getPresentation();
        if (elem == null) {
            elem = pres.getElement();
        }
        if (elem instanceof Element) {
            syncStereotypeLabels((Element) elem, pres, (byte) 1);
        }
    }

    protected void refreshStereotypesDefault() {
        refreshStereotypes((byte) 1);
    }

    /**
     * anchor becomes the kind of every label created during this sync.
     */
    protected void refreshStereotypes(byte anchor) {
        Presentation pres = ((PresentationModel) getModel()).getPresentation();
        EObject elem = pres.getElement();
        if (elem instanceof org.eclipse.uml2.uml.Element) {
            // if I have a stereotype then create as many labels as
            // necessary
            Element el = (org.eclipse.uml2.uml.Element) elem;
            syncStereotypeLabels(el, pres, anchor);
        }
    }

    /**
     * Resizes stereotypeLabels to the map size by trimming from the end or appending new labels,
     * detaching or attaching each one as it goes. It then binds every label and hides them all.
     */
    protected void syncStereotypeLabels(Element el, Presentation pres, byte anchor) {
        // making sure we have a label list created
        if (stereotypeLabels == null) {
            stereotypeLabels = new ArrayList<LabelView>(0);
        }
        Map<String, EObject> stereoMapTmp = pres.getStereotypeMap();
        int size = stereotypeLabels.size();
        if (stereoMapTmp.size() < size) {
            // Removes from the tail: with 5 labels and 3 entries, i = 0 removes index 4 and i = 1
            // removes index 3. size is captured first, so the indices stay valid while the list
            // shrinks.
            for (int i = 0; i < size - stereoMapTmp.size(); i++) {
                removeAttachedItems(stereotypeLabels.get(size - 1 - i));
                stereotypeLabels.remove(size - 1 - i);
            }
        } else if (stereoMapTmp.size() > size) {
            for (int i = 0; i < stereoMapTmp.size() - size; i++) {
                LabelView stereoLabel = createStereotypeLabel(pres, anchor);
                stereotypeLabels.add(stereoLabel);
                addAttachedItem(stereoLabel);
            }
        }

        // then bind each label to its stereotype
        bindStereotypeModels(el, pres);
    }
    /**
     * Builds a new label. Highlight and editable state are copied from selectionEnabled at
     * creation time, and only when isShowingLabel holds, so later changes to selection do not
     * reach it.
     */
    protected LabelView createStereotypeLabel(Presentation pres, int anchor) {
        LabelView stereoLabel = GraphicsFactory.instance().createLabel();
        stereoLabel.setRotation(0.0f);
        stereoLabel.setKind((byte) anchor);
        stereoLabel.setZOrder(-3);
        stereoLabel.setFlags(getLabelFlags());
        stereoLabel.setEnabled(shouldShowStereotype());
        stereoLabel.setLocked(false);
        stereoLabel.setAnchor((byte) 1);
        if (isShowingLabel(pres)) {
            stereoLabel.setHighlighted(isSelectionEnabled());
            stereoLabel.setEditable(isSelectionEnabled());
        }
        return stereoLabel;
    }

    protected boolean shouldShowStereotype() {
        return true;
    }

    protected int getLabelFlags() {
        return 0x40;
    }

    /**
     * Pairs the i-th map entry with the i-th label through the iterator, so there must be at least
     * as many labels as entries or next() throws; syncStereotypeLabels makes the counts equal.
     */
    protected void bindStereotypeModels(Element el, Presentation pres) {
        Map<String, EObject> stereoMapTmp = pres.getStereotypeMap();
        LabelView stereoLabel;
        Iterator<LabelView> iterator = stereotypeLabels.iterator();
        for (Map.Entry<String, EObject> entry : stereoMapTmp.entrySet()) {
            EObject stereo = entry.getValue();
            stereoLabel = iterator.next();
            // A null stereotype value binds the label to the element itself; the entry key is
            // passed either way.
            if (stereo == null) {
                stereoLabel.setModel(new PresentationModel(el, pres, entry.getKey()));
            } else {
                stereoLabel.setModel(new PresentationModel(stereo, pres, entry.getKey()));
            }
        }
        // Every label ends hidden and disabled; refreshLabelsFor is what shows and places them.
        setStereotypesVisible(false);
    }

    protected void setStereotypeZOrder(int zorder) {
        for (int index = 0; index < stereotypeLabels.size(); index++) {
            stereotypeLabels.get(index).setZOrder(zorder);
        }
    }

    /**
     * For each stereotype label, sets alignment and orientation. It also fills the label with the
     * color the presentation stores for that label's style key, when both the key and the color
     * exist; otherwise the current fill stays.
     */
    protected void applyLabelStyle(byte align, byte orient) {
        for (int i = 0; i < stereotypeLabels.size(); i++) {
            LabelView label = stereotypeLabels.get(i);
            label.setTextAlignment(align);
            Presentation pres = ((PresentationModel) getModel()).getPresentation();
            String stereoQN = StereotypeUtil.getStyleKey(
                    (PresentationModel) label.getModel());
            if (stereoQN != null) {
                Swatch colorTmp = PropertyUtil.findColor(pres, stereoQN);
                if (colorTmp != null) {
                    label.setFillColor(colorTmp);
                }
            }
            label.setOrientation(orient);
        }
    }

    protected void setStereotypeAlignment(byte align) {
        for (int i = 0; i < stereotypeLabels.size(); i++) {
            stereotypeLabels.get(i).setPlacement(align);
        }
    }

    protected void refreshLabels() {
        EObject stereo = ((PresentationModel) getModel()).getElement();
        refreshLabelsFor(stereo);
    }

    /**
     * Lays out stereotype labels only for a UML element whose view presentation is a
     * LabelPresentation; anything else returns with no change. Each map entry is paired with the
     * next label, so stereotypeLabels must already be synced to the map.
     */
    protected void refreshLabelsFor(EObject stereo) {
        PresentationModel pm = (PresentationModel) getModel();
        if (stereo == null || !(stereo instanceof Element)
                || !(pm.getPresentation() instanceof LabelPresentation)) {
            return;
        }

        int index = 0;
        LabelView stereoLabel;
        String stereotypeDispName;
        String stereotypeName;
        Map<String, EObject> stereoMapTmp;
        stereoMapTmp = ((LabelPresentation) pm.getPresentation()).getStereotypeMap();
        Iterator<LabelView> iterator = stereotypeLabels.iterator();
        for (Map.Entry<String, EObject> entry : stereoMapTmp.entrySet()) {
            stereotypeDispName = entry.getKey();
            stereotypeName = entry.getKey();
            stereoLabel = iterator.next();
            // When labels are hidden or the presentation kind is 4, each stereotype label is
            // hidden, disabled and unhighlighted instead of placed.
            if (!getLabelPresentation().isLabelVisible() || getLabelPresentation()
                    .getKind() == 4) {
                stereoLabel.setVisible(false);
                stereoLabel.setTextVisible(false);
                stereoLabel.setEnabled(false);
                stereoLabel.setHighlighted(false);
                continue;
            }
            // index grows only for placed labels and gives the row number.
            layoutStereotypeLabel(pm, index++, stereotypeDispName, stereotypeName,
                stereoLabel);
        }
    }
    /**
     * Places one stereotype row with its text wrapped in guillemets, at x = location.x + 10, y =
     * location.y + 4 + index × rowHeight and width = presentation width − 20. For location (100,
     * 50), width 120, row height 18 and index 2 this gives x 110, y 90 and width 100. The label is
     * enabled by the stereotype's own visibility, or by shouldShowStereotype when it is bound to a
     * non-stereotype element.
     */
    protected void layoutStereotypeLabel(PresentationModel pm, int index, String stereotypeDispName,
        String stereotypeName, LabelView stereoLabel) {
        stereoLabel.setVisible(true);
        stereoLabel.setText("\u00ab" + stereotypeDispName + "\u00bb");
        stereoLabel.setElementName(stereotypeName);
        stereoLabel.setFont(getLabelPresentation().getFont());
        stereoLabel.setBounds(getStereotypeX(stereotypeDispName),
            getStereotypeY(stereotypeDispName, index),
            getStereotypeWidth(stereotypeDispName),
            getLabelPresentation().getRowHeight());
        EObject stelem = ((PresentationModel) stereoLabel.getModel())
            .getElement();
        if (stelem instanceof Stereotype) {
            stereoLabel.setEnabled(isVisibleStereotype((Stereotype) stelem));
        } else {
            stereoLabel.setEnabled(shouldShowStereotype());
        }
    }
    protected  boolean isVisibleStereotype(Stereotype stereotypeTmp) {
        return StereotypeUtil.isShown(stereotypeTmp);
    }
    protected double getStereotypeY(String str, int index) {
        return getStereotypeTop()
            + index * (getLabelPresentation().getRowHeight() + 0);
    }
    protected double getTextWidth(String str) {
        return TextMetrics.stringWidth(getLabelPresentation().getFont(), str);
    }
    /**
     * str is ignored, so every row has the same width.
     */
    protected double getStereotypeWidth(String str) {
        return getLabelPresentation().getWidth() - stereotypeTextInset;
    }
    protected double getStereotypeX(String display) {
        return getLabelPresentation().getLocation().x + stereotypeTextInset / 2;
    }
    /**
     * Top of the first stereotype row, 4 below the presentation's top edge.
     */
    protected double getStereotypeTop() {
        return getLabelPresentation().getLocation().y + stereotypeGap;
    }
    /**
     * Measures the text as it is displayed, including the guillemets.
     */
    protected double measureStereotypeWidth(String str) {
        String st = "\u00AB" + str + "\u00BB";
        return TextMetrics.measureWidth(getLabelPresentation().getFont(), st);
    }
    /**
     * Sets visibility, text visibility and enabled state together; stereotypeLabels must be
     * non-null.
     */
    protected void setStereotypesVisible(boolean visible) {
        LabelView stereoLabel;
        for (int index = 0; index < stereotypeLabels.size(); index++) {
            stereoLabel = stereotypeLabels.get(index);
            stereoLabel.setVisible(visible);
            stereoLabel.setTextVisible(visible);
            stereoLabel.setEnabled(visible);
        }
    }
    /**
     * Returns null when the model is not a PresentationModel, and throws ClassCastException when
     * its presentation is not a LabelPresentation; the geometry getters dereference the result
     * directly.
     */
    protected LabelPresentation getLabelPresentation() {
        if (getModel() instanceof PresentationModel) {
            return (LabelPresentation) ((PresentationModel) getModel()).getPresentation();
        }
        return null;
    }

    public LabelView nameLabel() {
        return nameLabel;
    }

    /**
     * Casts el to NamedElement, so any other element throws ClassCastException; a null name
     * becomes the empty string.
     */
    protected String getElementName(EObject el) {
        return Objects.toString(((NamedElement) el).getName(), "");
    }

    /**
     * True only for a JomtPresentation whose kind is neither 1 nor 2; every other presentation
     * type gives false.
     */
    private boolean isShowingLabel(Presentation pres) {
        if (pres instanceof JomtPresentation) {
            int kind = ((JomtPresentation) pres).getKind();
            if (kind != 1 && kind != 2) {
                return true;
            }
            return false;
        }
        return false;
    }

    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
    }
    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    /**
     * Highlights and makes editable each visible LabelView child that matches flags; non-label
     * children and hidden labels are skipped.
     */
    public void selectCompartmentLabels(int flags) {
        if (!selectionEnabled) {
            return;
        }
        List<ModelType> children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            ModelType child = children.get(i);
            if (child.belongsTo(flags)) {
                if (child instanceof LabelView) {
                    LabelView label = (LabelView) child;
                    if (label.isVisible()) {
                        label.setHighlighted(true);
                        label.setEditable(true);
                    }
                }
            }
        }
    }

    /**
     * Works like selectCompartmentLabels but only highlights, leaving editability as it was.
     */
    public void selectLabelsAt(int flags) {
        if (!selectionEnabled) {
            return;
        }
        List<ModelType> children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            ModelType child = children.get(i);
            if (child.belongsTo(flags)) {
                if (child instanceof LabelView) {
                    LabelView label = (LabelView) child;
                    if (label.isVisible()) {
                        label.setHighlighted(true);
                    }
                }
            }
        }
    }

    /**
     * Highlights every visible child for which belongsTo(1) holds, whatever its type.
     */
    public void selectFirstLabels() {
        if (!selectionEnabled) {
            return;
        }
        List<ModelType> children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            ModelType child = children.get(i);
            if (child.belongsTo(1)) {
                if (child.isVisible()) {
                    child.setHighlighted(true);
                }
            }
        }
    }

    /**
     * Visible labels in navigation order: stereotypes, compartments, then the name label.
     */
    private List<LabelView> visibleLabels;

    /**
     * Returns the visible label after label, wrapping from last to first, so with [A, B, C] C
     * gives A. Returns null when fewer than two labels are visible or when label is not among
     * them.
     */
    public LabelView getNextLabel(LabelView label) {
        collectLabels();
        if (visibleLabels.size() < 2) {
            return null;
        }
        int index = visibleLabels.indexOf(label);
        if (index == -1) {
            return null;
        }
        if (index == visibleLabels.size() - 1) {
            return visibleLabels.get(0);
        }
        return visibleLabels.get(index + 1);
    }

    /**
     * Mirror of getNextLabel: with [A, B, C], A gives C.
     */
    public LabelView getPreviousLabel(LabelView label) {
        collectLabels();
        if (visibleLabels.size() < 2) {
            return null;
        }
        int index = visibleLabels.indexOf(label);
        if (index == -1) {
            return null;
        }
        if (index == 0) {
            return visibleLabels.get(visibleLabels.size() - 1);
        }
        return visibleLabels.get(index - 1);
    }

    /**
     * Rebuilds visibleLabels in stereotype, compartment, name order, keeping only non-null visible
     * labels; it runs on each navigation call, so the list reflects the current visibility.
     */
    protected void collectLabels() {
        ensureLabelList();
        clearLabelList();
        collectLabelsFrom(stereotypeLabels);
        collectLabelsFrom(compartmentLabels);
        addVisibleLabel(nameLabel);
    }

    protected void ensureLabelList() {
        if (visibleLabels == null) {
            visibleLabels = new ArrayList<LabelView>();
        }
    }

    protected void clearLabelList() {
        visibleLabels.clear();
    }

    protected void collectLabelsFrom(List<LabelView> labels) {
        if (labels == null) {
            return;
        }
        for (LabelView lv : labels) {
            addVisibleLabel(lv);
        }
    }

    protected void addVisibleLabel(LabelView label) {
        if (label != null && label.isVisible()) {
            visibleLabels.add(label);
        }
    }

    /**
     * Returns the shared list itself, which the next collectLabels call clears and refills.
     */
    public List<LabelView> getLabels() {
        collectLabels();
        return visibleLabels;
    }

    /**
     * Items attached by this view; refreshAttachments rebuilds it and addAttachment is the only
     * method here that adds to it.
     */
    private List<Attachment> attachedItems = new ArrayList<Attachment>(0);

    /**
     * Hook that refreshAttachments runs right after clearing the list; attachItem is the method
     * that puts items into it.
     */
    protected void prepareAttachments() {
        // override to register custom attachments
    }

    protected void setAttachedZOrder(int zorder) {
        for (Attachment attachment : attachedItems) {
            attachment.setZOrder(zorder);
        }
    }

    /**
     * Clears the list, lets prepareAttachments refill it, then attaches each item not in
     * excludedAttachments. Button attachments are first bound to the menu item and handler from
     * createAttachmentArgs, which returns null by default, so binding is then skipped.
     */
    public void refreshAttachments() {
        attachedItems.clear();
        prepareAttachments();

        for (Attachment item : attachedItems) {
            if (excludedAttachments.contains(item)) {
                continue;
            }
            if (item instanceof ButtonAttachment) {
                Object[] args = createAttachmentArgs();
                if (args != null) {
                    bindAttachment(item, args);
                }
            }
            addAttachedItem(item);
        }
    }

    /**
     * args[0] must be the menu item text and args[1] the handler, or the casts throw; both are
     * applied only when isAttachable accepts the text.
     */
    protected void bindAttachment(Attachment attach, Object[] args) {
        String item = (String) args[0];
        AttachmentHandler handler = (AttachmentHandler) args[1];
        if (isAttachable(item)) {
            attach.addMenuItem(new PopupMenuItem(item));
            attach.setHandler(handler);
        }
    }

    protected boolean isAttachable(String item) {
        return true;
    }

    protected Object[] createAttachmentArgs() {
        return null;
    }

    /**
     * Null is ignored; otherwise the attachment gets flag 2048 and this view's model before it is
     * listed.
     */
    protected void attachItem(Attachment attachment) {
        if (attachment == null) {
            return;
        }
        int flag = 2048;
        attachment.setFlags(flag);
        attachment.setModel(getModel());
        addAttachment(attachment);
    }

    /**
     * Skips duplicates, and adds nothing when the presentation or its element is excluded per
     * ModelUtil.
     */
    protected void addAttachment(Attachment attachment) {
        if (!attachedItems.contains(attachment)){
            if(!isExcludedPresentation()) {
                attachedItems.add(attachment);
            }
        }
    }

    /**
     * False when there is no model or no presentation.
     */
    private boolean isExcludedPresentation() {
        PresentationModel pModel = (PresentationModel) getModel();
        Presentation pres = null;
        if (pModel != null) {
            pres = pModel.getPresentation();
        }
        return (pres != null) ? (ModelUtil.isExcluded(pres) || ModelUtil.isExcluded(pres.getElement())) : false;
    }

    /**
     * Removes the attachment both from the attached items and from the list.
     */
    protected void detachItem(Attachment attachment) {
        removeAttachedItems(attachment);
        attachedItems.remove(attachment);
    }

    /**
     * Removes each item from the attached items but leaves attachedItems intact, and returns true
     * if any of them is in excludedAttachments. Items are still removed after the result has
     * turned true.
     */
    public boolean detachAttachments() {
        boolean refreshable = false;
        for (Attachment attachment : attachedItems) {
            refreshable = refreshable || excludedAttachments.contains(attachment);
            removeAttachedItems(attachment);
        }
        return refreshable;
    }

    /**
     * Presentation-level properties; colors are read by key and pushed to child shapes whenever
     * the map changes through setProperty or clearProperties.
     */
    protected Map<String, Object> properties = new HashMap<String, Object>();

    protected static final String BACKGROUND_COLOR_KEY = "background_color";

    protected static final String BORDER_COLOR_KEY = "border_color";

    protected static final String LINE_COLOR_KEY = "line_color";

    protected static final String USER_ICON_KEY = "user_icon";

    /**
     * Set the property to this presentation. Does *not* set the property to the
     * underlying element.
     *
     * @param key   identifier for the property
     * @param value property value
     */
    public void setProperty(String key, Object value) {
        properties.put(key, value);
        propagateProperties();
    }

    /**
     * Retrieve the property with a given <tt>key</tt>.
     *
     * @param key identifier for the property
     * @return value of the property
     */
    public Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * Retrieve all the set properties of this presentation.
     *
     * @return a map of the presentation's properties.
     */
    public Map<String, Object> getProperties() {
        // Returns the live map, so changes made directly to it skip propagateProperties.
        return properties;
    }

    /**
     * Removes all set properties of this presentation.
     */
    public void clearProperties() {
        // Propagation after clearing hands null fill and stroke colors to the shapes.
        properties.clear();
        propagateProperties();
    }

    /**
     * Gives a shape type 2 and a solid black paint; it is static, so no view instance is needed.
     */
    public static void applyDefaultStyle(StyledShape shape) {
        shape.setType((byte) 2);
        shape.setPaint(Styles.instance().solid(Color.BLACK));
    }

    /**
     * Retrieves the background color for this presentation.
     *
     * @return <tt>java.awt.Color</tt> value
     */
    public Color getBackgroundColor() {
        return getColorProperty(BACKGROUND_COLOR_KEY);
    }

    /**
     * Retrieves the border (foreground) color for this presentation.
     *
     * @return <tt>java.awt.Color</tt> value
     */
    public Color getBorderColor() {
        return getColorProperty(BORDER_COLOR_KEY);
    }

    /**
     * Retrieves the line color for this presentation.
     *
     * @return <tt>java.awt.Color</tt> value
     */
    public Color getLineColor() {
        return getColorProperty(LINE_COLOR_KEY);
    }

    /**
     * Returns null when the key is absent or its value is not a java.awt.Color, e.g. a String
     * stored under background_color.
     */
    private Color getColorProperty(String key) {
        if (properties == null) {
            return null;
        }
        Object val = properties.get(key);
        if (val instanceof java.awt.Color) {
            return (java.awt.Color) val;
        }
        return null;
    }
    protected void propagateProperties() {
        applyPropertiesTo(this);
    }

    /**
     * Walks the subtree depth-first and colors each StyledShape that isPropagatable allows. A
     * rejected child's whole subtree is skipped, because the recursion comes after the check.
     */
    protected void applyPropertiesTo(ModelType model) {
        if (model == null) {
            return;
        }
        List<ModelType> children = model.getChildren();
        for (ModelType child : children) {
            if (!isPropagatable(child)) {
                continue;
            }
            if (child instanceof StyledShape) {
                applyColors((StyledShape) child);
            }
            applyPropertiesTo(child); // passing on
        }
    }

    /**
     * Specifies which colors to apply to which StyledShapes.
     *
     * @param shape recipient of properties.
     */
    protected void applyColors(StyledShape shape) {
        // Fill comes from background_color and stroke from border_color; line_color is applied
        // only through applyLineColor.
        shape.setFillColor(getBackgroundColor());
        shape.setStrokeColor(getBorderColor());
    }

    /**
     * Rejects fixed or zero-thickness shapes, notes, links, labels, connectors, and a PartView
     * whose parent's element is a Pin or Port.
     */
    private boolean isPropagatable(ModelType model) {
        if (model instanceof StyledShape) {
            StyledShape shape = (StyledShape) model;
            if (shape.isFixed() || shape.getThickness() == 0) {
                return false;
            }
        }
        // skip these
        if (model instanceof NoteView || model instanceof LinkView
                || model instanceof LabelView
                || model instanceof ConnectorView) {
            return false;
        }
        if (model instanceof PartView) {
            ModelType parent = model.getParent();
            if (parent != null) {
                // The parent's model, when present, must be a PresentationModel.
                PresentationModel pm = (PresentationModel) parent.getModel();
                if (pm != null && (pm.getElement() instanceof Pin
                        || pm.getElement() instanceof Port)) {
                    return false;
                }
            }
        }
        return true;
    }

    protected void applyLineColor(StyledShape shape) {
        shape.setStrokeColor(getLineColor());
    }

    /**
     * Returns the text to display for the given point; delegates to {@link #getDefaultText()}.
     */
    public String getDisplayText(Point pt) {
        return getDefaultText();
    }

    /**
     * Get text string to display for this view.
     *
     * @return the text, or null by default
     */
    public String getDefaultText() {
        return null;
    }

    /**
     * Create the label views for the compartments of an element and
     * populate their properties according to their position in the
     * compartment list.
     */
    protected void refreshCompartmentsDefault() {
        refreshCompartments((byte) 0);
    }

    /**
     * Uses the presentation's owner element, not getElement as the stereotype path does.
     */
    protected void refreshCompartments(byte anchor) {
        Presentation pres = ((PresentationModel) getModel()).getPresentation();
        syncCompartmentLabels(pres.getOwnerElement(), pres, anchor);
    }

    /**
     * Follows the same resize-then-bind scheme as syncStereotypeLabels, with compartment labels
     * built inline and anchor set as their kind.
     */
    private void syncCompartmentLabels(
            Element el,
            Presentation pres,
            byte anchor) {
        List<CompartmentSpec.Entry> compartments = CompartmentUtil.getCompartments(el, pres);
        // now we create a collection of compartment string labels
        if (compartmentLabels == null) {
            compartmentLabels = new ArrayList<LabelView>(0);
        }
        LabelView compartmentLabel;
        int size = compartmentLabels.size();
        if (compartments.size() < size) {
            // Trims from the tail using indices from the captured size, as in the stereotype case.
            for (int i = 0; i < size - compartments.size(); i++) {
                removeAttachedItems(compartmentLabels.get(size - 1 - i));
                compartmentLabels.remove(size - 1 - i);
            }
        } else if (compartments.size() > size) {
            for (int i = 0; i < compartments.size() - size; i++) {
                compartmentLabel = GraphicsFactory.instance().createLabel();
                compartmentLabel.setRotation(0.0f);
                compartmentLabel.setKind(anchor);
                compartmentLabel.setZOrder(-3);
                compartmentLabel.setFlags(getLabelFlags());
                compartmentLabel.setEnabled(shouldShowStereotype());
                compartmentLabel.setAnchor((byte) 1);
                if (isShowingLabel(pres)) {
                    compartmentLabel.setHighlighted(isSelectionEnabled());
                    compartmentLabel.setEditable(isSelectionEnabled());
                }
                compartmentLabels.add(compartmentLabel);
                addAttachedItem(compartmentLabel);
            }
        }

        // then bind each label to its compartment
        bindCompartmentModels(el, pres);
    }

    /**
     * Binds label i to compartment i; the compartment list is fetched again here, so it must be at
     * least as long as compartmentLabels.
     */
    protected void bindCompartmentModels(Element el, Presentation pres) {
        List<CompartmentSpec.Entry> compartments = CompartmentUtil.getCompartments(el, pres);
        CompartmentSpec.Entry entry;
        LabelView compartmentLabel;
        for (int index = 0; index < compartmentLabels.size(); index++) {
            entry = compartments.get(index);
            compartmentLabel = compartmentLabels.get(index);
            compartmentLabel.setModel(new PresentationModel(el, pres, entry));
        }
    }

    protected void setCompartmentZOrder(int zorder) {
        for (LabelView compartment : compartmentLabels) {
            compartment.setZOrder(zorder);
        }
    }

    /**
     * Casts the element to Element, so a non-UML element throws here.
     */
    protected void refreshCompartmentLabels() {
        EObject stereo = ((PresentationModel) getModel()).getElement();
        layoutCompartmentLabels((Element) stereo);
    }

    /**
     * Shows label i only when compartments are shown, the kind is 0 or 4 and compartment i has a
     * non-empty name; other labels are hidden, disabled and unhighlighted. index counts only shown
     * labels, so their rows stack without gaps at y = location.y + 4 + index × rowHeight +
     * rowOffset.
     */
    protected void layoutCompartmentLabels(
            Element el) {
        PresentationModel pm = (PresentationModel) getModel();
        if (el == null || !(pm.getPresentation() instanceof LabelPresentation)) {
            return;
        }
        LabelView compartmentLabel;
        int index = 0;

        LabelPresentation labelPres =
                (LabelPresentation) pm.getPresentation();
        List<CompartmentSpec.Entry> compartments = CompartmentUtil.getCompartments(el, labelPres);

        // Number of named compartments, which decides which shown label closes the brace list.
        int total = countNamedCompartments(el, compartments);

        for (int i = 0; i < compartmentLabels.size(); i++) {
            CompartmentSpec.Entry compartment = compartments.get(i);
            compartmentLabel = compartmentLabels.get(i);
            int style = labelPres.getKind();
            String compartmentName =
                    StereotypeUtil.getCompartmentName(el, compartment);
            if (labelPres.isCompartmentsShown()
                    && (style == 0
                    || style == 4)
                    && !compartmentName.isEmpty()) {
                compartmentLabel.setVisible(true);
                String title = formatCompartmentText(compartmentName, index, total);
                compartmentLabel.setText(title);
                compartmentLabel.setElementName(
                        StereotypeUtil.getCompartmentLabel(el, compartment));
                compartmentLabel.setFont(getLabelPresentation().getFont());

                compartmentLabel.setBounds(getCompartmentX(),
                        getCompartmentY() + index * (labelPres.getRowHeight() + 0)
                                + labelPres.getRowOffset(),
                        getCompartmentWidth(),
                        ((LabelPresentation) pm.getPresentation()).getRowHeight());

                index++;
            } else  {
                compartmentLabel.setVisible(false);
                compartmentLabel.setTextVisible(false);
                compartmentLabel.setEnabled(false);
                compartmentLabel.setHighlighted(false);
            }
        }
    }

    /**
     * Counts the compartments whose name is non-empty.
     */
    private int countNamedCompartments(Element el, List<CompartmentSpec.Entry> compartments) {
        int count = 0;
        for (int i = 0; i < compartments.size(); i++) {
            CompartmentSpec.Entry compartment = compartments.get(i);
            if (!StereotypeUtil.getCompartmentName(el, compartment).isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Joins the shown compartment names into one brace list: with total 3, indexes 0, 1 and 2 give
     * "{a;", "b;" and "c}", and with total 1, index 0 gives "{a}". str is passed as a format
     * argument, so a % in a name prints as is.
     */
    private String formatCompartmentText(String str, int index, int total) {
        StringBuilder builder = new StringBuilder("%s");
        if (index == 0) {
            builder.insert(0, "{");
        }
        if (index < total - 1) {
            builder.append(";");
        } else if (index == total - 1) {
            builder.append("}");
        }
        String title = String.format(builder.toString(), str);
        return title;
    }

    /**
     * Compartment rows share the stereotype geometry: 10 in from the left, 4 below the top and 20
     * narrower than the presentation.
     */
    protected double getCompartmentX() {
        return getLabelPresentation().getLocation().x + compartmentTextInset / 2;
    }

    protected double getCompartmentY() {
        return getLabelPresentation().getLocation().y + compartmentGap;
    }

    protected double getCompartmentWidth() {
        return getLabelPresentation().getWidth() - compartmentTextInset;
    }

    /**
     * compartmentLabels must be non-null.
     */
    protected void setCompartmentsVisible(boolean visible) {
        LabelView compartmentLabel;
        for (int index = 0; index < compartmentLabels.size(); index++) {
            compartmentLabel = compartmentLabels.get(index);
            compartmentLabel.setVisible(visible);
            compartmentLabel.setTextVisible(visible);
            compartmentLabel.setEnabled(visible);
        }
    }

    public void handleArguments(Object[] args) {
    }

}
