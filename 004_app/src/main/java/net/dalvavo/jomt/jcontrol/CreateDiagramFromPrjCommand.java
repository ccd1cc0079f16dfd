package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelException;
import app.menu.handlers.CommandException;
import common.UnsetCommandFactory;
import app.menu.handlers.CommandRunner;
import app.ui.property.DefaultViewOptions;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;

import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.common.ecore.ReadOnlyUtil;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.jomt.jutil.ElementFilter;
import app.mindmap.ui.ModelAccessException;
import net.dalvavo.jmodel.DiagramOpenOptions;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.project.NameGenerator;
import net.dalvavo.project.Project;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.CommandFactory;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MindMapKinds;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.SetCommand;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for commands that create a diagram for an owner element and open it in an editor.
 * Subclasses build the diagram itself.
 */
public abstract class CreateDiagramFromPrjCommand extends BaseCommand {
	private static final Logger logger = LoggerFactory
			.getLogger(CreateDiagramFromPrjCommand.class);

	/**
	 * the new diagram's owning element
	 */
	private EObject diagramOwner;

	private String diagramName;

	/**
	 * new diagram
	 */
	private Diagram diagram;

	/**
	 * open diagram editor after create diagram.
	 *
	 * @see #applyParameter(String)
	 */
	private boolean openEditor = true;

	/**
	 * Set to false when the owner is replaced before the diagram is created.
	 */
	private boolean newDiagram = true;

	protected String errorKey;

	protected String extraText;

	protected boolean isNewDiagram() {
		return newDiagram;
	}

	@Override
	public void applyParameter(String value) {
		// Only a case-insensitive "false" turns opening off. Any other value, null included,
		// leaves the flag unchanged.
		if (value != null && value.equalsIgnoreCase(Boolean.FALSE.toString())) {
			setOpenEditor(false);
		}
	}

	/**
	 * flag to open editor or not
	 */
	public void setOpenEditor(boolean b) {
		openEditor = b;
	}

	/**
	 * flag to open editor or not
	 */
	public boolean isOpenEditor() {
		return openEditor;
	}

	/**
	 * @param diagramOwner
	 *            the element that will own the diagram
	 */
	public void setDiagramOwner(EObject diagramOwner) {
		this.diagramOwner = diagramOwner;
	}

	public EObject getDiagramOwner() {
		return diagramOwner;
	}

	public Diagram getDiagram() {
		return diagram;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() {
		try {
			Project project = AppRegistry.projectManager
					.getCurrentProject();
			// With no open project, a new one is created first. If that still gives none, nothing
			// happens.
			if (project == null) {
				CreateNewPrjCommand cmd = createNewProjectCommand();
				executeCommand(cmd);
				project = AppRegistry.projectManager.getCurrentProject();
				if (project == null) {
					return;
				}
			}

			ElementFilter filter = project.elementFilter;

			// This name is replaced by markModifyName once all the checks below pass.
			setCommandName(net.dalvavo.golf.control.CommandNames.defaultName());

			// An owner set by the caller takes precedence. Otherwise getDefaultOwner, here the
			// selected element, is resolved.
			if (diagramOwner == null) {
				diagramOwner = resolveOwner(filter, getDefaultOwner());
				if (diagramOwner == null) {
					ErrorLogger.showMessage("app", "invalid_diagram_owner.message");
					return;
				}
			}
			// find it if it already exist.
			Diagram existDiagram = findExistingDiagram(diagramOwner);
			// An existing diagram is opened instead of creating another one, and the read-only and
			// canOpen checks are not applied to it.
			if (existDiagram != null) {
				this.openDiagramEditor(existDiagram);
				return;
			}

			if (ReadOnlyUtil
					.isReadOnly(diagramOwner)) {
				ErrorLogger.showMessage("app", "read_only_error.message");
				return;
			}

			if (!canOpen(diagramOwner)) {
				// Without an errorKey, the refusal is silent.
				if (errorKey != null) {
					ErrorLogger.showMessage("app", errorKey);
				}
				return;
			}

			this.markModifyName();
			try {
				if (transactional) {
					filter.beginTransaction();
				}

				// Adjusting the owner marks the diagram as not new. With the hooks here, this
				// happens only when an override of isOwnerObject rejects the owner.
				if (!isOwnerObject(diagramOwner) || needsNewDiagram(diagramOwner)) {
					newDiagram = false;
					diagramOwner = adjustOwner(diagramOwner);
				}

				buildDiagram(filter);

				// When no diagram was created, the transaction is aborted instead of committed.
				if (transactional) {
					if (diagram != null || !requiresCleanup()) {
						filter.commitTransaction();
					} else {
						filter.abortTransaction();
					}
				}
				this.openEditorAfterTransaction();
			} catch (CommandException e) {
				ErrorLogger.showMessage("uml", e.getMessage());
				this.setErrorCode(1);
				filter.abortTransaction();
			} catch (ModelAccessException e) {
				ErrorLogger.log(e);
				this.setErrorCode(1);
				filter.abortTransaction();
			} catch (Exception e) {
				// Other exceptions are rethrown after the abort and logged by the outer catch,
				// which skips onDiagramReady.
				filter.abortTransaction();
				this.setErrorCode(1);
				throw e;
			}

			// Also reached after a handled CommandException or ModelAccessException, so the
			// diagram may be null here.
			onDiagramReady(diagram);
		} catch (Exception e) {
			ErrorLogger.log(e);
			this.setErrorCode(1);
		} finally {
			release();
		}
	}

	/**
	 * Whether the transaction is aborted when no diagram was created. A command whose other
	 * changes to the model must stay even without a new diagram answers false, and the
	 * transaction is committed.
	 */
	protected boolean requiresCleanup() {
		return true;
	}

	/**
	 * Called once the command has ended, whether a diagram was created or not, to let go of what
	 * the command still holds. Nothing is held here.
	 */
	protected void release() throws CommandException {
	}

	protected EObject getDefaultOwner() {
		return SelectionController.getInstance().getSelectedElement(
				EObject.class);
	}

	protected EObject resolveOwner(ElementFilter filter, EObject owner) {
		return owner;
	}

	protected Diagram findExistingDiagram(EObject owner) {
		return null;
	}

	protected void afterCreate(ElementFilter filter) {
	}

	protected CreateNewPrjCommand createNewProjectCommand() {
		return new CreateNewPrjCommand();
	}

	public void buildDiagram(ElementFilter filter) throws ModelException {
		diagram = createDiagram(filter, diagramOwner);
		if (diagram != null) {
			// When shouldOpenEditorNow is true, the editor opens before prepareDiagram runs and
			// before the transaction commits.
			this.openEditorIfNeeded();
			prepareDiagram();
		}
		// afterCreate runs even when no diagram was created.
		afterCreate(filter);
	}

	/**
	 * Check if the command can be executed or not. This method gets called
	 * before executing command. If this method returns false, it will not
	 * execute command.
	 */
	protected boolean canOpen(EObject owner) {
		return true;
	}

	/**
	 * Hook method: notify the subclasses of the diagram.
	 */
	protected void onDiagramReady(Diagram d) {
	}

	/**
	 * Controls when to open diagram editor. true: Open editor immediately after
	 * creating diagram false: Open after transaction
	 */
	protected boolean shouldOpenEditorNow() {
		return true;
	}

	protected void openEditorIfNeeded() {
		if (diagram != null && this.openEditor && this.shouldOpenEditorNow()) {
			this.openDiagramEditor(diagram);
		}
	}

	protected void openEditorAfterTransaction() {
		// Counterpart of openEditorIfNeeded. Exactly one of the two opens the editor, chosen by
		// shouldOpenEditorNow.
		Diagram created = this.getCreatedDiagram();
		if (this.openEditor && !this.shouldOpenEditorNow()
				&& created != null) {
			this.openDiagramEditor(created);
		}
	}

	protected Diagram getCreatedDiagram() {
		return diagram;
	}

	private void openDiagramEditor(Diagram diagram) {
		// The project is made editable before the open command runs.
		AppContext.projectControl
				.setTreeEditable(true);
		BaseCommand openCommand = this.createEditorCommand(diagram);
		executeCommand(openCommand);
	}

	protected BaseCommand createEditorCommand(Diagram diagram) {
		OpenDiagramEditorCommand base = newEditorCommand();
		DefaultViewOptions defOptions = new DefaultViewOptions();
		DiagramOpenOptions options = new DiagramOpenOptions(
				diagram, defOptions);
		base.setOptions(options);
		return base;
	}

	/**
	 * Create the command to open diagram editor
	 *
	 * @return The command.
	 */
	protected OpenDiagramEditorCommand newEditorCommand() {
		return new OpenDiagramEditorCommand();
	}

	/**
	 * Hook called after the diagram has been created.
	 *
	 * @throws ModelException
	 */
	protected void prepareDiagram() throws ModelException {
	}

	/**
	 * @return the created diagram, or null if it could not be created.
	 */
	public Diagram createDiagram(ElementFilter filter, EObject owner) {
		final Diagram newDiagram = createDiagramFor(filter, owner);
		if (newDiagram == null) {
			return null;
		}

		boolean success = false;
		int retries = 100;
		// Naming is tried up to 101 times, retrying only on CommandException. After that, null is
		// returned.
		while (!success) {
			try {
				nameDiagramIfBlank(filter, newDiagram);
				success = true;
			} catch (CommandException e) {
				if (retries-- == 0) {
					return null;
				}
			}
		}

		// Only the first frame presentation is sized.
		FramePresentation label = Iterables.getFirst(
				Iterables.filter(newDiagram.getPresentations(),
						FramePresentation.class), null);
		if (label != null) {
			sizeLabel(label);
		}
		return newDiagram;
	}

	protected boolean isOwnerObject(Object owner) {
		return owner instanceof EObject;
	}

	protected EObject adjustOwner(EObject owner) {
		return owner;
	}

	/**
	 * Create a diagram for the given owner
	 */
	protected abstract Diagram createDiagramFor(ElementFilter filter, EObject owner);

	protected void nameDiagramIfBlank(ElementFilter filter,
			final Diagram newDiagram) {
		// A name the diagram already has is kept.
		if (!Strings.isNullOrEmpty(newDiagram.getName())) {
			return;
		}
		String n = getDiagramName();
		if (Strings.isNullOrEmpty(n)) {
			// none given: the diagram's kind, numbered once another diagram of that kind has it
			n = NameGenerator.generateDiagramName(filter.getDomain().getResourceSet(),
					newDiagram instanceof MMDiagram ? MindMapKinds.MINDMAP
							: newDiagram.eClass().getName().replaceFirst("^UML", ""), newDiagram.eClass(), null);
		}
		// Both paths go through commands on the filter's domain.
		if (!Strings.isNullOrEmpty(n)) {
			CommandRunner.run(
					SetCommand.create(
							filter.getDomain(),
							newDiagram,
							DIPackage.Literals.DIAGRAM__NAME,
							n));
		} else {
			CommandRunner.run(
					UnsetCommandFactory.create(
							filter.getDomain(),
							newDiagram,
							DIPackage.Literals.DIAGRAM__NAME));
		}
	}

	/**
	 * Get the diagram's element
	 */
	public EObject getOwnerElement() {
		return diagramOwner;
	}

	/**
	 * With a default size, the label is fixed at that size. Otherwise it is fitted to its content
	 * once, and auto resize is turned off again.
	 */
	private void sizeLabel(LabelPresentation pres) {
		JomtDefaultSizeUtilities util = CommandFactory.createDefaultSizeUtilities(pres);
		if (util.hasDefaultSize()) {
			pres.setAutoResize(false);
			pres.setWidth(util.getDefaultWidth());
			pres.setHeight(util.getDefaultHeight());
		} else {
			pres.setAutoResize(true);
			pres.autoResize();
			pres.setAutoResize(false);
		}
	}

	public String getDiagramName() {
		return diagramName;
	}

	public void setDiagramName(String diagramName) {
		this.diagramName = diagramName;
	}

	protected void markModifyName() {
		this.setCommandName("ModifyName");
	}

	private boolean needsNewDiagram(EObject diagramOwner) {
		return false;
	}

}
