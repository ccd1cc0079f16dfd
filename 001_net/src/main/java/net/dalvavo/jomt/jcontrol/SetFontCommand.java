/*
 * Applies a font to the diagram elements selected in the current diagram view, taking the font
 * from a font dialog or from one preset through setFont. execute first reads the selection and
 * keeps only elements that accept a font. It then asks for a font when none is preset and, inside
 * an optional model transaction and an editing session, runs the before and after hooks around
 * applyFontToElements. Plain shapes that are neither presentations nor mind-map topics get the
 * font through an EMF compound command, which runs after the style maps of the other elements have
 * been changed in place. Subclasses can stop or extend the flow through shouldApplyFont,
 * isApplicable, onBeforeApply and onAfterApply.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.AdapterFactories;
import app.menu.handlers.CommandExecutor;
import app.menu.handlers.FontDialog;
import app.menu.handlers.FontSettings;
import app.FontValueConverter;
import app.menu.handlers.LinkStyleUtil;
import app.menu.handlers.MessageResources;
import app.menu.handlers.PartitionFinder;
import app.menu.handlers.ProjectHolder;
import app.ui.property.AppContext;
import app.menu.handlers.ShapeFeature;
import app.menu.handlers.StyleCommandFactory;
import app.ElementStyleUtil;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.emf.edit.provider.swing.ResourceEditProvider;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jmodel.DiagramUtil;
import net.dalvavo.jomt.jutil.FontConverter;
import net.dalvavo.jomt.jutil.FontInfo;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.model.extension.Preferences;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMGraphicalShape;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;

public class SetFontCommand extends SetStyleValueCommand {

	/**
	 * Target elements. When a diagram view is open and its diagram is not a locked mind map,
	 * execute replaces them with the view's selection, then narrows them to elements that accept a
	 * font.
	 */
	protected DiagramElement[] elements;
	/**
	 * Font to apply. A font preset through setFont skips the dialog. If it is still null after the
	 * dialog, because the dialog was cancelled or closed, execute stops without changes.
	 */
	protected FontInfo font = null;
	/**
	 * Font read from the transaction before any element is changed; the partition width offset is
	 * computed from it together with font.
	 */
	protected FontInfo currentFont = null;
	/**
	 * Auto flags read back from the dialog settings; they are assigned only when the dialog is
	 * actually shown.
	 */
	protected boolean fontNameAuto = false;
	protected boolean fontStyleAuto = false;
	protected boolean fontSizeAuto = false;
	/**
	 * Transaction used by execute. When none was injected, the first execute takes it from the
	 * current project model.
	 */
	protected ModelTransaction transaction = null;

	/**
	 * Sets the diagram elements to apply the font to.
	 */
	public void setElements(DiagramElement[] elements) {
		this.elements = elements;
	}

	public void setTransaction(ModelTransaction transaction) {
		this.transaction = transaction;
	}

	/**
	 * Hook checked after filtering and before the dialog; returning false ends execute and clears
	 * the modified state without any change.
	 */
	protected boolean shouldApplyFont() {
		return true;
	}

	/**
	 * Returns the first target diagram element, or null if none is set.
	 */
	protected EObject getFirstElement() {
		if (elements == null || elements.length == 0) {
			return null;
		}
		// The dialog is seeded from this first element only.
		return elements[0];
	}

	@Override
	public void execute() {
		// Fall back to the project's transaction, so callers that never call setTransaction still
		// get one.
		if (transaction == null) {
			transaction = ProjectHolder.current.getProjectModel().transaction;
		}
		// With transactions enabled, a call made while another transaction is open does nothing,
		// so the font change is never nested into it.
		if (transaction.isInTransaction() && useTransaction) {
			return;
		}
		try {
			// Order matters: the selection is read first and filtered next, so the dialog is
			// seeded from the first element that actually accepts a font.
			initElements();
			filterFontElements();

			if (!shouldApplyFont()) {
				AppContext.MODIFIED_STATE.setModified(false);
				return;
			}
			// Shows the dialog unless a font was preset; a cancelled or closed dialog leaves font
			// null, and the check below then ends execute.
			applyFontToElement();
			if (font == null) {
				return;
			}
			if (!isApplicable()) {
				return;
			}
			try {
				if (useTransaction) {
					transaction.beginTransaction();
				}

				AppContext.EDITING.startEditing();
				// Read before onBeforeApply and before any element changes, so it is the old font
				// when the partition offset is computed.
				currentFont = getCurrentFont();
				onBeforeApply();
				applyFontToElements();
				onAfterApply();
				if (useTransaction) {
					transaction.commit();
				}
				AppContext.MODIFIED_STATE.setModified(false);
			} catch (ModelException e) {
				ErrorReporter.report(e);
				if (useTransaction) {
					transaction.abortTransaction();
				}
			} catch (Exception e) {
				if (useTransaction) {
					transaction.abortTransaction();
				}
				throw e;
			} finally {
				// endEditing runs whether the apply succeeded or failed.
				AppContext.EDITING.endEditing();
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	protected void applyFontToElement() {
		// A preset font skips the dialog entirely.
		if (font != null) {
			return;
		}
		// The dialog is bound to the workbench shell before it is created.
		FontDialog.initialize(AppContext.EDITING.getWorkbench().getShell());
		FontDialog dialog = FontDialog.create();
		EObject element = getFirstElement();
		dialog.setAutoNameVisible(false);
		dialog.setAutoStyleVisible(false);
		FontSettings settings = dialog.getSettings();
		settings.setDefaultMessage(getDefaultElementMessage());
		dialog.setSizeIndex(6, getDefaultDpi());
		// The first element's label and font values seed the dialog; with no element, only the
		// default font chosen below is used.
		applyTextLabel(element, settings);
		// with nothing selected the dialog starts from the default font below
		if (element != null) {
			applyFont(element, settings);
		}

		// Seeding font falls back in order: the element's own font, then the default shape font,
		// then the preference font. For example, with nothing selected getFontOf(null) gives null,
		// so the default shape font is used.
		net.dalvavo.jomt.jutil.FontInfo font = getFontOf(element);

		if (font == null) {
			font = FontUtil.getDefaultShapeFont();
		}
		if (font == null) {
			font = FontUtil.getPreferenceFont();
		}

		if (font != null) {
			settings.setFont(FontConverter.toFont(font));
			settings.setUnderlined(font.isUnderlined());
			settings.setStruckthrough(font.isStruckthrough());
		}

		if (this.font == null) {
			// Cancel and close both leave font null; any other result reads the chosen font and
			// the three auto flags from the dialog.
			int result = dialog.showMessage(JcontrolMessages.set_font_command_tell_font_size_error_message);
			if (result == dialog.getResultCancel() || result == dialog.getResultClosed()) {
				return;
			}
			this.font = FontUtil.fromDialog(dialog);
			fontNameAuto = settings.isNameAuto();
			fontStyleAuto = settings.isStyleAuto();
			fontSizeAuto = settings.isSizeAuto();
		}

	}

	/**
	 * Resolves the element's current font, checking types in this order: style-map owners, then
	 * mind-map elements that are not graphical shapes, then preferences, then any other diagram
	 * element through its FONT shape feature. An element matching several types uses the first
	 * branch, and null or any other type gives null.
	 */
	private net.dalvavo.jomt.jutil.FontInfo getFontOf(EObject element) {
		net.dalvavo.jomt.jutil.FontInfo font = null;
		if (element instanceof IStyleMapOwner) {
			font = StyleUtil.fontInfoOf((IStyleMapOwner) element);
		} else if (element instanceof MMDiagramElement && !(element instanceof MMGraphicalShape)) {
			font = LinkStyleUtil.fontInfoOf((MMDiagramElement) element);
		} else if (element instanceof Preferences) {
			font = StyleUtil.fontInfoOfPreferences((Preferences) element);
		} else if (element instanceof DiagramElement) {
			font = findFont((DiagramElement) element);
		}
		return font;
	}

	/**
	 * Takes the selected diagram elements of the current diagram view.
	 */
	protected void initElements() {
		// With no editing context or no open diagram view, the current elements stay as they are.
		if (AppContext.EDITING == null) {
			return;
		}
		if (AppContext.EDITING.getDiagramView() == null) {
			return;
		}

		DiagramView diagramView = AppContext.EDITING.getDiagramView();
		Diagram diagram = diagramView.getDiagram();
		// A locked mind-map diagram keeps the current elements instead of taking the selection.
		if (diagram instanceof MMDiagram && DiagramUtil.isLocked(diagram)) {
			return;
		}
		this.elements = diagramView.getSelectedElements();
		normalizeElements();
	}

	private void normalizeElements() {

		Diagram diagram = AppContext.EDITING.getDiagramView().getDiagram();

		if (diagram == null) {
			return;
		}

		if (diagram instanceof UMLActivityDiagram) {
			List<DiagramElement> list = Arrays.asList(elements).stream()
					.collect(Collectors.toList());
			elements = list.toArray(new DiagramElement[list.size()]);
		}

	}

	private void applyTextLabel(EObject element, FontSettings settings) {
		// Only a non-empty label from a text presentation reaches the dialog; a null or empty
		// label leaves the dialog's label unchanged.
		String label = "";
		if (element != null && element instanceof TextPresentation) {
			label = ((TextPresentation) element).getLabel();
		}
		if (label != null && !label.equals("")) {
			settings.setLabel(label);
		}
	}

	private void applyPreferences(Preferences element, FontSettings settings) {
		// Values come from the preference font, while each auto flag is read from the preferences
		// object with true as the fallback.
		net.dalvavo.jomt.jutil.FontInfo info = FontUtil.getPreferenceFont();
		settings.setName(info.getName());
		settings.setNameAuto(element.getBoolean("font.name.auto", true));
		settings.setStyle(info.getStyle());
		settings.setStyleAuto(element.getBoolean("font.style.auto", true));
		settings.setSize(info.getSize());
		settings.setSizeAuto(element.getBoolean("font.size.auto", true));
	}

	private void applyFont(EObject element, FontSettings settings) {
		// For each of name, style and size, the dialog gets the element's stored value. Auto is
		// turned off when the element's resolved font differs from that value, turned on when the
		// element has no own entry for the key, and otherwise taken from the stored .auto entry if
		// one exists. For example, a plain Shape has no own size entry (getFontSize gives -1), so
		// size auto becomes true.
		if (element instanceof Preferences) {
			applyPreferences((Preferences) element, settings);
			return;
		}
		String fontName = getFontValue(element, "font.name");
		settings.setName(fontName);
		if (getFontOf(element) != null && !getFontOf(element).getName().equals(fontName)) {
			settings.setNameAuto(false);
		} else {
			if (getFontProperty(element, "font.name") == null) {
				settings.setNameAuto(true);
			} else if (getFontProperty(element, "font.name.auto") != null) {
				settings.setNameAuto(Boolean.valueOf(getFontProperty(element, "font.name.auto")));
			}
		}

		String fontStyle = getFontValue(element, "font.style");
		settings.setStyle(fontStyle);
		if (getFontOf(element) != null && !getFontOf(element).getStyle().equals(fontStyle)) {
			settings.setStyleAuto(false);
		} else {
			if (getFontProperty(element, "font.style") == null) {
				settings.setStyleAuto(true);
			} else if (getFontProperty(element, "font.style.auto") != null) {
				settings.setStyleAuto(Boolean.valueOf(getFontProperty(element, "font.style.auto")));
			}
		}

		String fontSize = getFontValue(element, "font.size");
		// Precondition: the font.size value must be a decimal integer. Otherwise parseInt throws,
		// and the outer catch in execute reports it.
		settings.setSize(Integer.parseInt(fontSize));
		if (getFontOf(element) != null && getFontOf(element).getSize() != Integer.parseInt(fontSize)) {
			settings.setSizeAuto(false);
		} else {
			// -1 is what getFontSize returns for element types it does not handle, so it counts
			// the same as a missing size entry.
			if (getFontSize(element, "font.size") == -1) {
				settings.setSizeAuto(true);
			} else if (getFontProperty(element, "font.size.auto") != null) {
				settings.setSizeAuto(Boolean.valueOf(getFontProperty(element, "font.size.auto")));
			}
		}
	}

	private String getFontValue(EObject element, String style) {
		// Reads one font key, choosing the source by element type. Plain Shapes answer from the
		// default shape font for font.name, font.style and font.size; other types give null.
		String fontValue = null;
		if (element instanceof IStyleMapOwner) {
			IStyleMapOwner iStyleMapOwner = (IStyleMapOwner) element;
			fontValue = StyleUtil.getStyleValue(iStyleMapOwner, style);
		} else if (element instanceof MMDiagramElement && !(element instanceof MMGraphicalShape)) {
			MMDiagramElement diaElement = (MMDiagramElement) element;
			fontValue = ElementStyleUtil.getStyleValue(diaElement, style);
		} else if (element instanceof Shape) {
			net.dalvavo.jomt.jutil.FontInfo font = FontUtil.getDefaultShapeFont();
			if (style == "font.name") {
				fontValue = font.getName();
			} else if (style == "font.style") {
				fontValue = font.getStyle();
			} else if (style == "font.size") {
				fontValue = String.valueOf(font.getSize());
			}
		}
		return fontValue;
	}

	/**
	 * Filter diagram elements.
	 *
	 */
	protected void filterFontElements() {
		// A null array stays null. Otherwise the result is an array, possibly empty, holding
		// style-map owners that support the font style, non-graphical mind-map elements that have
		// a font style, and every plain Shape.
		if (elements == null) {
			return;
		}
		List<DiagramElement> filteredElements = new ArrayList<DiagramElement>();
		for (int i = 0; i < elements.length; i++) {
			DiagramElement elm = elements[i];
			if (elm instanceof IStyleMapOwner) {
				IStyleMapOwner iStyleMapOwner = (IStyleMapOwner) elm;
				if (iStyleMapOwner.supportsStyle("font")) {
					filteredElements.add(elm);
				}
			} else if (elm instanceof MMDiagramElement && !(elm instanceof MMGraphicalShape)) {
				if (ElementStyleUtil.hasStyle(elm, "font")) {
					filteredElements.add(elm);
				}
			} else if (elm instanceof Shape) {
				filteredElements.add(elm);
			}
		}
		elements = filteredElements.toArray(new DiagramElement[filteredElements.size()]);
	}

	@Override
	public boolean supportsStyleMap(IStyleMapOwner owner, String styleKey) {
		// Narrows the inherited check to label presentations whose diagram is not locked; every
		// other owner is rejected.
		return super.supportsStyleMap(owner, styleKey)
				&& owner instanceof LabelPresentation
				&& !DiagramUtil.isLocked(((LabelPresentation) owner).getDiagram());
	}


	/**
	 * Get default value from preference.
	 */
	protected String getDefaultValue() {
		return FontUtil.getPreferenceFont().getDefaultValue();
	}

	public boolean isValidValue(String value) {
		// Any non-null, non-empty string counts as valid; its content is not checked here.
		return value != null && !value.equals("");
	}

	protected boolean matchesValue(IStyleMapOwner owner, String styleKey,
			String value) {
		// Compares value with the owner's current font for one key. A size that does not parse
		// counts as 0, so "abc" matches only a size of 0. Struckthrough and underlined compare
		// against the text "true" or "false". A null value or an unknown key gives false.
		net.dalvavo.jomt.jutil.FontInfo font = StyleUtil.fontInfoOf(owner);
		if (styleKey.equals("font.name")) {
			String name = font.getName();

			if (value != null && value.equals(name)) {
				return true;
			} else {
				return false;
			}
		} else if (styleKey.equals("font.style")) {
			String style = font.getStyle();
			if (value != null && value.equals(style)) {
				return true;
			} else {
				return false;
			}
		} else if (styleKey.equals("font.size")) {
			int size = font.getSize();
			if (value != null) {
				int f = 0;
				try {
					f = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					f = 0;
				}
				if (f == size) {
					return true;
				} else {
					return false;
				}
			}

		} else if (styleKey.equals("font.struckthrough")) { //$NON-NLS-1$
			boolean struckthrough = font.isStruckthrough();
			if (value != null) {
				if (value.equals(Boolean.toString(struckthrough))) {
					return true;
				} else {
					return false;
				}
			}

		} else if (styleKey.equals("font.underlined")) { //$NON-NLS-1$
			boolean underlined = font.isUnderlined();
			if (value != null) {
				if (value.equals(Boolean.toString(underlined))) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	protected String getStyleKey() {
		return "font";
	}

	public void setFont(net.dalvavo.jomt.jutil.FontInfo font) {
		this.font = font;
	}

	protected String getDefaultElementMessage() {
		return MessageResources.getBundle().getString("ui.font.default.element");
	}

	protected int getDefaultDpi() {
		// DPI passed to the dialog together with the size index; subclasses can override it.
		return 96;
	}

	protected boolean isApplicable() {
		// Checked after a font is chosen and before the transaction begins; returning false ends
		// execute without changes.
		return true;
	}

	/**
	 * Apply font to elements.
	 *
	 */
	protected void applyFontToElements() {
		Command cmd = null;
		// Elements to style directly; those routed to the feature command are removed from this
		// list below.
		List<DiagramElement> remindedElements = new ArrayList<DiagramElement>();
		if (elements != null) {
			remindedElements.addAll(Arrays.asList(elements));
		}

		// Shapes that are not presentations are updated through a feature command
		List<DiagramElement> activitypartitions = null;
		if (elements != null) {
			// Mind-map topics are excluded here because the loop below styles them through
			// LinkStyleUtil.
			activitypartitions = Arrays.asList(elements).stream()
					.filter((DiagramElement e) -> e instanceof Shape && !(e instanceof Presentation)
							&& !(e instanceof MMTopicShape))
					.collect(Collectors.toList());
			if (!activitypartitions.isEmpty()) {
				cmd = createCommand(activitypartitions);
				// A command that cannot run is disposed and dropped, but its elements are still
				// removed from the direct path, so they get no font.
				if (!cmd.canExecute()) {
					cmd.dispose();
					cmd = null;
				}
				remindedElements.removeAll(activitypartitions);
			}
		}

		// Set font on the remaining elements
		if (!remindedElements.isEmpty()) {
			// Offset from the last activity partition met in the loop. It stays 0 when there is
			// none, which skips the relayout below.
			double offset = 0;
			if (elements != null) {
				for (int i = 0; i < elements.length; i++) {
					// Elements are dispatched by type: text presentations and other style-map
					// owners through StyleUtil, mind-map topics through LinkStyleUtil.
					// Presentations without font support are skipped before any branch.
					DiagramElement o = elements[i];
					if (o instanceof Presentation && !((Presentation) o).supportsStyle("font")) {
						continue;
					}
					if (o instanceof TextPresentation) {
						StyleUtil.applyFontInfo((IStyleMapOwner) o, font);
					} else if (o instanceof MMTopicShape) {
						LinkStyleUtil.applyFontInfo(o, font);
					} else if (o instanceof NotePresentation || o instanceof IStyleMapOwner) {
						StyleUtil.applyFontInfo((IStyleMapOwner) o, font);
					}
					// a box that fits its content fits it in the new font
					if (o instanceof LabelPresentation) {
						((LabelPresentation) o).updateLayout();
					}

					//Manage ActivityPartition width
					if (elements[i] instanceof ActivityPartitionPresentation) {
						ActivityPartitionPresentation ap = (ActivityPartitionPresentation) elements[i];
						// Derived from the old and the new font measured on the partition's label
						// text.
						offset = FontUtil.computeOffset(FontConverter.toFont(currentFont),
								FontConverter.toFont(font), ap.getLabel());
					}
				}
			}

			// Only activity diagrams that own a selected partition are relaid. The new boundaries
			// are the offset times (row count + 1) and times (column count + 1); for example,
			// offset 4 with 2 rows and 3 columns gives start 12 and end 16.
			if (!collectDiagrams().isEmpty()) {
				for (Diagram diagram : Iterables.filter(collectDiagrams(), UMLDiagram.class)) {
					if (diagram instanceof UMLActivityDiagram) {
						UMLActivityDiagram actDiagram = (UMLActivityDiagram) diagram;
						if (offset != 0) {
							int ap2Num = actDiagram.getPartitionColumnCount() + 1;
							double newStart = (actDiagram.getPartitionRowCount() + 1) * offset;
							double newEnd = ap2Num * offset;
							PartitionFinder.setBoundary(actDiagram, newStart, true);
							PartitionFinder.setBoundary(actDiagram, newEnd, false);
							PartitionFinder.relayout(actDiagram);
						}
					}
				}
			}
		}

		//Execute relating feature Command
		if (cmd != null) {
			// Runs after the direct style changes, on the transaction's editing domain. A failure
			// is only reported, so execute still commits the direct changes.
			EditingDomain domain = transaction.getDomain();
			try {
				CommandExecutor.execute(domain, cmd);
			} catch (Exception ex) {
				ErrorReporter.report(ex);
			}
		}
	}

	private List<Diagram> collectDiagrams() {
		// Distinct diagrams that own any selected activity partition, in selection order; the
		// contains check keeps duplicates out.
		List<Diagram> collected = new ArrayList<>();
		if (elements != null) {
			for (int i = 0; i < elements.length; i++) {
				DiagramElement o = elements[i];
				if (o instanceof ActivityPartitionPresentation) {
					if (!collected.contains(((ActivityPartitionPresentation) o).getDiagram())) {
						collected.add(((ActivityPartitionPresentation) o).getDiagram());
					}
				}
			}
		}
		return collected;
	}

	/**
	 * Create a command.
	 *
	 * @param elements the elements to which the font is applied
	 */
	protected Command createCommand(List<DiagramElement> elements) {
		// Builds one FONT feature command per element from the converted font, leaving out parts
		// that cannot execute. unwrap returns a single part as itself, and an empty compound
		// unwraps to a command that cannot execute, which the caller drops.
		EditingDomain domain = ProjectHolder.current.getProjectModel().transaction
				.getDomain();
		CompoundCommand c = new CompoundCommand();
		for (DiagramElement element : elements) {
			c.appendIfCanExecute(StyleCommandFactory.create(domain, null, element, ShapeFeature.Feature.FONT, FontValueConverter.fromFont(font)));
		}
		return c.unwrap();
	}

	protected void onBeforeApply() {
		// DO NOTHING
	}

	protected void onAfterApply() {
		// DO NOTHING
	}

	protected FontInfo getCurrentFont() {
		// Asks FontUtil for the font through the command's transaction, so execute must have set
		// the transaction first.
		return FontUtil.fontOf(transaction);
	}

	private int getFontSize(EObject element, String style) {
		// -1 when the element is neither a style-map owner nor a non-graphical mind-map element.
		int fontSize = -1;
		if (element instanceof IStyleMapOwner) {
			IStyleMapOwner iStyleMapOwner = (IStyleMapOwner) element;
			fontSize = StyleUtil.getStyleInt(iStyleMapOwner, "font.size");
		} else if (element instanceof MMDiagramElement && !(element instanceof MMGraphicalShape)) {
			MMDiagramElement diaElement = (MMDiagramElement) element;
			fontSize = net.dalvavo.jmodel.StyleUtil.getStyleInt(diaElement, style);
		}
		return fontSize;
	}

	private String getFontProperty(EObject element, String name) {
		// Raw stored entry for the key; other element types give null, which applyFont treats as
		// the element having no own setting.
		String sValue = null;
		if (element instanceof IStyleMapOwner) {
			IStyleMapOwner iStyleMapOwner = (IStyleMapOwner) element;
			sValue = StyleUtil.findStyleValue(iStyleMapOwner, name);
		} else if (element instanceof MMDiagramElement && !(element instanceof MMGraphicalShape)) {
			MMDiagramElement diaElement = (MMDiagramElement) element;
			sValue = net.dalvavo.jmodel.StyleUtil.getStyleValue(diaElement, name);
		}
		return sValue;
	}

	private FontInfo findFont(DiagramElement diagramElement) {
		// Font taken from the element's FONT shape feature, whose URI is resolved to a resource.
		// The result is null when the element has no ShapeFeature adapter or no font URI.
		ShapeFeature sf = (ShapeFeature) AdapterFactories.adapt(diagramElement, ShapeFeature.class);
		if (sf == null) {
			return null;
		}
		URI fontURI = (URI) sf.getValue(diagramElement, ShapeFeature.Feature.FONT);
		if (fontURI == null) {
			return null;
		}
		return FontConverter.toFontInfo(new ResourceEditProvider(null).resolve(fontURI));
	}
}
