/*
 * Applies one color to a set of diagram elements, which are either set directly or taken from the
 * active view's selection. Execute first drops unsupported presentation kinds, then obtains a
 * color from the parameter, a feature handler or a chooser dialog. It then runs a compound style
 * command built for the notation-level targets, and afterwards writes the color directly onto each
 * presentation and mind map element through type switches, all in one transaction when
 * useTransaction is set. The fillOnly flag narrows what each switch changes.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ColorChooserDialog;
import app.menu.handlers.ColorFormatter;
import app.menu.handlers.ColorMenuUtil;
import app.menu.handlers.ColorUtil2;
import app.menu.handlers.CommandExecutor;
import app.menu.handlers.CommandFactory2;
import app.menu.handlers.ElementUtil;
import app.FeatureHandler;
import app.FeatureSet;
import app.menu.handlers.LinkStyleUtil;
import app.menu.handlers.MessageResources;
import app.menu.handlers.Messages;
import app.MindMapSwitch;
import app.menu.handlers.PresenterFactoryBase;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ShapeFeature;
import app.ShapeStyleUtil;
import app.menu.handlers.StyleCommandFactory;
import app.menu.handlers.TooltipProvider;

import com.google.common.collect.Iterables;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.golf.widget.ColorValueFactory;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.GeneralizationGroupPresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.emf.common.ecore.ModelUtil;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;

/**
 * A command class for setting color to selected elements.
 *
 */
public class SetColorCommand extends AbstractCommand {
	/**
	 * Targets of the command; execute replaces this array with the filtered and compacted
	 * selection, and hasMindMapTopic scans it.
	 */
	protected DiagramElement[] elements;
	/**
	 * Color to apply; when it is still null at execution time the user is asked through a dialog.
	 */
	protected ColorValue color;
	protected ColorValue[] defaultColors = TooltipProvider.NO_COLORS;
	/**
	 * Set by setParameter when the parameter contains "|"; nothing in this class sets it back to
	 * false.
	 */
	protected boolean fillOnly = false;

	@Override
	public void setParameter(String str) {
		// For "a|b" only "b" is parsed and fillOnly is turned on; without "|" the whole string is
		// parsed, and an unparsable value leaves the current color as it was.
		if (str != null) {
			int index = str.indexOf("|");
			Color value = null;
			if (index != -1) {
				fillOnly = true;
				value = ColorFormatter.parse(str.substring(index + 1));
			} else {
				value = ColorFormatter.parse(str);
			}
			if (value != null) {
				color = ColorValueFactory.getInstance().valueOf(value);
			}
		}
	}

	public void setElements(Presentation[] presentations) {
		this.elements = presentations;
	}

	public DiagramElement[] getElements() {
		return elements;
	}

	public void setColor(ColorValue color) {
		this.color = color;
	}

	@Override
	public void execute() {
		ModelTransaction transaction = ProjectHolder.INSTANCE.getCurrentProject().transaction;
		try {
			DiagramView dview = null;
			if (elements == null
					&& AppContext.EDITING != null) {
				dview = AppContext.EDITING.getActiveView();

				if (dview != null) {
					// With an empty selection elements stays null, so the check below hides the
					// property panel and returns.
					if (ModelUtil.isEmpty(dview.getSelection())) {
						// nothing selected
					} else {
						elements = dview.getSelectedElements();
					}
				}
			}
			if (elements == null || elements.length == 0) {
				if (AppContext.PROPERTY_PANEL != null) {
					AppContext.PROPERTY_PANEL.setPanelVisible(false);
				}
				return;
			}
			// Runs before the color prompt so that the single-element default color is read from
			// an element that will actually be colored.
			filterUnsupportedElements();

			if (color == null
					&& AppContext.EDITING != null) {
				if (dview == null) {
					dview = AppContext.EDITING.getActiveView();
				}
				FeatureSet fs = dview != null ? dview.getFeatureSet() : null;
				if (fs != null) {
					FeatureHandler handler = (FeatureHandler)fs.getRegistry().get(FeatureHandler.class);
					// A registered feature handler that accepts this command name takes over
					// completely, and the elements are left untouched here.
					if (handler != null && handler.canHandle(dview, getCommandName(), new String[0])) {
						handler.handle(dview, getCommandName(), source, new String[0]);
						return;
					}
				}

				Color defaultColor = null;
				// Only a single element pre-fills the dialog, with its fill color in fillOnly mode
				// and its line color otherwise; with two or more elements the dialog opens with no
				// default.
				if (elements.length == 1) {
					ColorValue c = null;
					if (fillOnly) {
						c = findFillColor(elements[0]);
					} else {
						c = findColor(elements[0]);
					}
					if (c != null) {
						defaultColor = c.getColor();
					}
				}
				ColorChooserDialog dwin = ColorChooserDialog.create(
						defaultColor,
						MessageResources.getColorChooserTitle(),
						Messages.CHOOSE_COLOR);	// sets default color
				dwin.show();
				// Any result other than 1 ends the command without changes.
				if (dwin.getResult() != 1) {
					return;
				}
				color = dwin.getSelectedColor();
				ColorMenuUtil.applyColorToButton(actionEvent, color, getCommandName());
			}

			if (color == null) return;

			if (elements.length > 0) {
				elements = ElementUtil.compact(elements);
			}
			// The style command is built before the transaction opens, and it runs only if
			// canExecute reports it can.
			Command cmd = buildCommand(elements);

			try {
				if (useTransaction) {
					transaction.beginTransaction();
				}
				if (cmd.canExecute()) {
					CommandExecutor.execute(transaction.getDomain(), cmd);
				}
				// Beside the style command, each presentation or mind map element also gets the
				// color written directly by the switches below.
				for (DiagramElement de : elements) {
					if (de instanceof Presentation) {
						applyColorToPresentation(de);
					} else if (de instanceof MMDiagramElement) {
						applyColorToMindMap(de);
					}
				}
				if (useTransaction) {
					transaction.endTransaction();
				}
				// After a successful change the property panel is hidden and the canvas regains
				// focus and is redrawn.
				if (AppContext.PROPERTY_PANEL != null) {
					AppContext.PROPERTY_PANEL.setPanelVisible(false);
				}
				if (AppContext.EDITING != null) {
					dview = AppContext.EDITING.getActiveView();
					if (dview != null) {
						dview.getCanvas().requestFocus();
						dview.refresh();
					}
				}

			} catch (ModelException ex) {
				ErrorReporter.report(ex);
				if (useTransaction) {
					transaction.abortTransaction();
				}
			} catch (Exception ex) {
				if (useTransaction) {
					transaction.abortTransaction();
				}
				throw ex;
			} finally {
			}
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
	}

	private void applyColorToPresentation(DiagramElement de) {
		new PresenterFactoryBase<Presentation>() {
			@Override
			public Presentation caseRectPresentation(RectPresentation presentation) {
				// In fillOnly mode a rectangle only gets the style color; otherwise its own color
				// is set, it is marked filled, and the style color is applied as well.
				if (fillOnly) {
					StyleUtil.applyColor(presentation, color);
				} else {
					presentation.setColor(color);
					StyleUtil.setFilled(presentation, true);
					StyleUtil.applyColor((IStyleMapOwner) presentation, color);
				}
				return presentation;
			}

			@Override
			public Presentation caseCommunicationMessage(
					CommunicationMessagePresentation presentation) {
				StyleUtil.applyColor(presentation, color);
				return presentation;
			}

			@Override
			public Presentation caseLine(LinePresentation presentation) {
				StyleUtil.applyColor(presentation, color);
				return presentation;
			}

			@Override
			public Presentation caseBinaryRelation(BinaryRelationPresentation presentation) {
				StyleUtil.applyColor(presentation, color);
				return presentation;
			}
		}.doSwitch(de);
	}

	private void applyColorToMindMap(DiagramElement de) {
		new MindMapSwitch<MMDiagramElement>() {
			@Override
			public MMDiagramElement caseTopicShape(MMTopicShape object) {
				// For topics and boundaries, fillOnly changes only the line color; otherwise the
				// shape color, the filled flag and the link color are all set.
				if(fillOnly)
				{
					LinkStyleUtil.setLineColor(object, color);
				}else
				{
					ShapeStyleUtil.applyColor(object, color);
					LinkStyleUtil.setFilled(object, true);
					LinkStyleUtil.applyColor(object, color);
				}
				return object;
			}

			@Override
			public MMDiagramElement caseBoundaryShape(MMBoundaryShape object) {
				if(fillOnly)
				{
					LinkStyleUtil.setLineColor(object, color);
				}else
				{
					ShapeStyleUtil.applyColor(object, color);
					LinkStyleUtil.setFilled(object, true);
					LinkStyleUtil.applyColor(object, color);
				}
				return object;
			}

			@Override
			public MMDiagramElement caseBranchEdge(MMBranchEdge object) {
				// When the elements include a topic, a branch edge is colored only in fillOnly
				// mode; for example, coloring a topic together with its branch leaves the branch
				// unchanged unless fillOnly is on.
				if(hasMindMapTopic())
				{
					if(fillOnly)
					{
						LinkStyleUtil.setLineColor(object, color);
					}
				}else
				{
					LinkStyleUtil.setLineColor(object, color);
				}
				return object;
			}

			@Override
			public MMDiagramElement caseLinkEdge(MMLinkEdge object) {
				// A link edge gets the line color when no topic is among the elements or when
				// fillOnly is on.
				if(!hasMindMapTopic())
				{
					LinkStyleUtil.setLineColor(object, color);
				}
				if(fillOnly)
				{
					LinkStyleUtil.setLineColor(object, color);
				}
				return object;
			}
		}.doSwitch(de);
	}

	/**
	 * Style map owners are read through StyleUtil and mind map elements through LinkStyleUtil; any
	 * other element yields null, so the dialog opens with no default.
	 */
	private ColorValue findColor(DiagramElement de) {
		if (de instanceof IStyleMapOwner)
		{
			return StyleUtil.findColor(de);
		}else if(de instanceof MMDiagramElement)
		{
			return LinkStyleUtil.findColor(de);
		}
		return null;
	}

	private ColorValue findFillColor(DiagramElement de) {
		if (de instanceof IStyleMapOwner)
		{
			return StyleUtil.findFillColor(de);
		}else if(de instanceof MMDiagramElement)
		{
			return LinkStyleUtil.findFillColor(de);
		}
		return null;
	}

	/**
	 * Scans the current, already filtered elements array, so its answer depends on
	 * filterUnsupportedElements having run.
	 */
	private boolean hasMindMapTopic()
	{
		for(int i = 0; i < elements.length; i++)
		{
			if(elements[i] instanceof MMTopicShape)
			{
				return true;
			}
		}
		return false;
	}


	/**
	 * Lines, communication messages, paths and generalization groups are returned by the switch
	 * and removed; any element for which the switch yields null is kept.
	 */
	protected void filterUnsupportedElements() {
		List<DiagramElement> ems = new ArrayList<DiagramElement>(Arrays.asList(elements));
		for (DiagramElement de : elements) {
			Presentation removeTarget = new PresenterFactoryBase<Presentation>() {
				@Override
				public Presentation caseLine(LinePresentation presentation) {
					return presentation;
				}

				@Override
				public Presentation caseCommunicationMessage(
						CommunicationMessagePresentation presentation) {
					return presentation;
				}

				@Override
				public Presentation casePath(PathPresentation presentation) {
					return presentation;
				}

				@Override
				public Presentation caseGeneralizationGroup(
						GeneralizationGroupPresentation presentation) {
					return presentation;
				}

			}.doSwitch(de);
			if (removeTarget != null) {
				// List.remove drops only the first equal entry, so a duplicated element loses just
				// one copy per match.
				ems.remove(removeTarget);
			}
		}
		elements = ems.toArray(new DiagramElement[ems.size()]);
	}

	/**
	 * Style feature written by the compound command; subclasses can point it at another feature.
	 */
	protected Object getFeature() {
		return ShapeFeature.Literals.FILL;
	}

	/**
	 * Name used both to look up the feature handler and when the chosen color is applied to the
	 * triggering button.
	 */
	protected String getCommandName() {
		return "common.SetColor";
	}

	/**
	 * Builds a compound command which sets the color on every command target.
	 */
	protected Command buildCommand(DiagramElement[] ds) {
		CompoundCommand cc = new CompoundCommand();
		// The color is turned into a URI once and shared by every element command.
		URI uri = ColorUtil2.toUri(color);

		for (DiagramElement pre : Iterables.filter(Arrays.asList(ds), d -> isCommandTarget(d))) {
			// Commands that cannot execute are skipped, and unwrap returns the single command
			// directly when exactly one was added.
			cc.appendIfCanExecute(createElementCommand(pre, uri));
		}
		return cc.unwrap();
	}

	/**
	 * Creates a command which sets style value on a diagram element.
	 */
	private Command createElementCommand(DiagramElement de, URI uri) {
		// The editing domain is looked up from the element itself rather than from the project
		// transaction.
		CommandParameter param = new CommandParameter(de, getFeature(), uri);
		return CommandFactory2.create(
				AdapterFactoryEditingDomain.getEditingDomainFor(de),
				StyleCommandFactory.class,
				param);
	}

	private static boolean isCommandTarget(DiagramElement d) {
		// The GraphicalShape test comes first, so a shape that is also a mind map element still
		// counts as a target.
		if (d instanceof GraphicalShape) {
			return true;
		}
		if (d instanceof MMDiagramElement) { // don't affect mind map node
			return false;
		}
		// This is the notation DiagramElement type, not the imported dd.di one, so other diagram
		// elements are left out.
		return d instanceof net.dalvavo.notation.DiagramElement;
	}
}
