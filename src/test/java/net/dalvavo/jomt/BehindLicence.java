package net.dalvavo.jomt;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Optional;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import app.ui.AntiAliasing;
import app.ui.property.JobRunner;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.ui.property.ModelChangeHandler;
import app.ui.property.RelationLine;
import app.ui.property.ShadowSettings;

import net.dalvavo.jmodel.FacetRegistry;
import net.dalvavo.jmodel.ProjectFiles;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.UmlModel;
import net.dalvavo.project.Project;
import net.dalvavo.jomt.jcontrol.ClosePrjCommand;
import net.dalvavo.jomt.jcontrol.CreateNewPrjCommand;
import net.dalvavo.jomt.jcontrol.CreateViewSeqCommand;
import net.dalvavo.jomt.jcontrol.OpenPrjCommand;
import net.dalvavo.jomt.jutil.FileLocks;
import net.dalvavo.jomt.jutil.TransactionUtil2;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.uml2.uml.Model;

/**
 * Test fixture: a new project, opened from behind File &gt; New's licence check.
 * <p>
 * The RLM stand-in refuses every licence, so the program never gets past
 * {@code LicenseManager.verify} in {@code CreateNewPrjCommand.execute}. {@link #newProject()} starts
 * the program once (its main window) and then does, through the program's own classes and on the
 * event thread, what {@code CreateNewPrjCommand.execute} does after that check. Unlike execute, it
 * lets an error fail the test instead of showing the error dialog.
 */
public final class BehindLicence {

	private BehindLicence() {
	}

	/**
	 * Starts the program through {@link Amerigo#main} unless its main window is already shown, and
	 * returns that window.
	 */
	public static synchronized JFrame startProgram() throws Exception {
		JFrame frame = mainWindow();
		if (frame == null) {
			Amerigo.main(new String[0]);
			for (int i = 0; i < 300 && frame == null; i++) {
				Thread.sleep(100);
				frame = mainWindow();
			}
		}
		if (frame == null) {
			throw new IllegalStateException("the program showed no main window");
		}
		return frame;
	}

	/**
	 * Starts the program if needed and creates a new project as File &gt; New would behind its
	 * licence check. Returns the new, current project.
	 */
	public static ProjectModel newProject() throws Exception {
		startProgram();
		ProjectModel[] created = new ProjectModel[1];
		SwingUtilities.invokeAndWait(() -> created[0] = new AfterCheck().run());
		return created[0];
	}

	/**
	 * Creates a new project as {@link #newProject()} does, on the calling thread: the event thread,
	 * with the program started (as a command that makes a new project runs there).
	 */
	public static ProjectModel newProjectOnEventThread() {
		return new AfterCheck().run();
	}

	/**
	 * Starts the program if needed and opens the saved project file as File &gt; Open would behind
	 * its licence check, the open project closed first. Returns the opened, current project.
	 */
	public static Project openProject(File file) throws Throwable {
		startProgram();
		// OpenPrjSeqCommand's steps after its check, the file chosen: the open project is closed first
		SwingUtilities.invokeAndWait(() -> {
			Project current = AppRegistry.projects.getCurrent();
			if (current != null) {
				ClosePrjCommand close = new ClosePrjCommand();
				close.setProject(current);
				close.setPersisted(false);
				close.execute();
			}
			AppContext.setCurrentDirectory(file.getParent());
		});
		OpenAfterCheck open = new OpenAfterCheck();
		open.setFile(file);
		Project project = open.load();
		SwingUtilities.invokeAndWait(open);
		return project;
	}

	/**
	 * The project saved under the name in the folder with the classes added, as the save as command
	 * makes it; a new project (as the new project command makes it) when none is given.
	 */
	public static File saved(ProjectModel project, Path dir, String name, String... classes) throws Exception {
		if (project == null) {
			project = new ProjectModel(new UmlModel());
			project.modelEvent.createNewModel();
		}
		project.modelEvent.beginTransaction();
		for (String c : classes) {
			((Model) project.modelEvent.getRootElement()).createOwnedClass(c, false);
		}
		project.modelEvent.endTransaction();
		String path = dir.resolve(name + ProjectFiles.EXTENSION).toString();
		project.modelEvent.setName(path);
		project.modelEvent.save();
		return new File(path);
	}

	/** The main window's menu bar. */
	public static JMenuBar mainMenu() {
		return mainWindow().getJMenuBar();
	}

	private static JFrame mainWindow() {
		Optional<Frame> shown = Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof JFrame && f.isShowing() && ((JFrame) f).getJMenuBar() != null)
				.findFirst();
		return (JFrame) shown.orElse(null);
	}

	/** The steps of OpenPrjCommand.execute that follow its licence check, in its order. */
	private static final class OpenAfterCheck extends OpenPrjCommand {

		private final Project project = createProject();

		/** Loads the file as a job, as execute does; {@link #run()} then shows the project. */
		private File file;

		@Override
		public void setFile(File file) {
			super.setFile(file);
			this.file = file;
		}

		Project load() throws Throwable {
			setProject(project);
			project.modelEvent.addChangeHandler(new ModelChangeHandler());
			// a writable file, locked when the lock setting is on (it is off by default)
			if (FileLocks.getInstance().lock(file.getAbsolutePath(),
					AppSettings.preferences.getBoolean("file.lock_project_file")) != FileLocks.OK) {
				throw new IllegalStateException("the project file is not writable or is locked");
			}
			project.setReadOnly(false);
			if (AppContext.diagramView.getMainView() != null) {
				project.modelEvent.addListener(AppContext.diagramView.getMainView().getController());
			}
			project.modelEvent.setUseJob(useJob);
			Job job = createLoadJob();
			job.schedule();
			JobRunner.join(job);
			IStatus result = job.getResult();
			if (result.getSeverity() >= IStatus.ERROR) {
				throw result.getException() != null ? result.getException() : new IllegalStateException(result.getMessage());
			}
			return project;
		}
	}

	/** The steps of CreateNewPrjCommand.execute that follow its licence check, in its order. */
	private static final class AfterCheck extends CreateNewPrjCommand {

		ProjectModel run() {
			if (AppContext.projectControl != null) {
				AppContext.projectControl.beginNewProject();
			}
			try {
				ProjectModel projectModel = createNewProjectModel();
				projectModel.modelEvent.addListener(new ModelChangeHandler());
				if (AppContext.diagramView != null && AppContext.diagramView.getCanvas() != null) {
					projectModel.modelEvent.setView(AppContext.diagramView.getCanvas().getViewComponent());
				}
				initializeModel(projectModel.modelEvent);
				AppRegistry.modelStore.register(projectModel);
				if (!AppContext.isLayoutFlag()) {
					CreateViewSeqCommand createViewSeqCommand = new CreateViewSeqCommand();
					createViewSeqCommand.setModel(projectModel);
					createViewSeqCommand.setShowProjectView(false);
					run(createViewSeqCommand);
				}
				onModelLoaded(projectModel.modelEvent);
				updateCustomTaggedValues(projectModel);
				updateCustomPropertyDefs(projectModel);
				setProjectProperty(projectModel);
				TransactionUtil2.deleteModel(projectModel.modelEvent);
				if (AppContext.projectControl != null) {
					notifyBeforeCreate();
					AppContext.projectControl.onProjectCreated(projectModel);
					AppContext.projectControl.notifyAfterCreate();
				}
				ShadowSettings.setElementShadow(FacetRegistry.localize("shadow.on.elements"));
				RelationLine.setLineShadow(FacetRegistry.localize("shadow.on.lines"));
				AntiAliasing.rectAntiAliasing = FacetRegistry.localize("diagram.editor.rect.anti-aliasing");
				AntiAliasing.textAntiAliasing = FacetRegistry.localize("diagram.editor.text.anti-aliasing");
				AntiAliasing.otherAntiAliasing = FacetRegistry.localize("diagram.editor.other.anti-aliasing");
				openFirstDiagram(projectModel.modelEvent.getDomain());
				return projectModel;
			} finally {
				if (AppContext.projectControl != null) {
					AppContext.projectControl.endNewProject();
				}
			}
		}
	}
}
