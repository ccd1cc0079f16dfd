/*
 * Compares the open project's model with another project file in a background job and, when
 * differences are found, shows them in a dialog. execute picks the file, builds a scope whose left
 * side is the live model and whose right side is the file, wraps it in a ComparisonJob, chains
 * result and cleanup callbacks on CommandRunner2.run, and only then schedules the job.
 * showComparisonView puts the comparison into a throwaway editing domain, opens the dialog, and
 * releases that domain's resource set afterwards. setMergeMode and setReadOnly must be called
 * before execute, because both values are read there and in the dialog.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandRunner2;
import common.ComparisonHelper;
import app.ComparisonJob;
import common.ComparisonScope;
import app.menu.handlers.MessageResources;
import app.menu.handlers.ProjectHolder;
import common.ResourceSetCleaner;
import common.ScopeBuilder;
import app.menu.handlers.WindowHost;

import java.io.File;

import javax.swing.JFrame;

import net.dalvavo.golf.control.LongCommand;
import net.dalvavo.project.Project;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jview.CompareDialog;
import net.dalvavo.jomt.jview.DialogTarget;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.provider.CompareItemProviderAdapterFactory;
import org.eclipse.emf.compare.scope.IComparisonScope;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class CompareProjectCommand extends LongCommand {
	private File projectFile;
	private boolean mergeMode = false;
	private boolean readOnly = false;
	private ComparisonJob comparisonJob;
	private CompareDialog comparisonView;
	
	@Override
	public void execute() {
		// A file given through setProjectFile skips the chooser. A cancelled chooser leaves the
		// field null and ends the command without scheduling anything.
		if (projectFile == null) {
			DialogTarget dialog = ColorPalette.getInstance().createFileOpenDialog();
			dialog.setTitle(translate("ui.select_compare_project.title.label"));
			projectFile = dialog.chooseFile();
			if (projectFile == null) return;
		}
		Project project = ProjectHolder.instance.getProject();
		ComparisonScope scope = ScopeBuilder.comparisonScope(ScopeBuilder.modelScope(project.transaction), ScopeBuilder.fileScope(projectFile));
		EditingDomain domain = project.transaction.getDomain();
		
		// The cast throws ClassCastException if the project's domain is not a
		// TransactionalEditingDomain.
		comparisonJob = new ComparisonJob((TransactionalEditingDomain) domain, scope);
		// Only in debug mode does the job get the priority property, here set to 2.
		if (AppContext.debugMode) {
			comparisonJob.setProperty(CommandRunner2.PRIORITY_KEY, 2);
		}
		
		// The flag passed is the negation of mergeMode: true for a plain comparison, false in
		// merge mode.
		CommandRunner2.run(comparisonJob, !mergeMode)
			.thenRun(() -> {
				var comparison = comparisonJob.getComparison();
				// An empty difference list shows a message instead of the dialog.
				if (comparison.getDifferences().isEmpty()) {// no diff
					ErrorReporter.showMessage("app", "compare_project_no_difference_found.message");
				} else {
					showComparisonView(scope, comparison);
				}
			})
			.whenComplete((v, e) -> {// release comparison
					// whenComplete runs whether the chain succeeded or failed, so the null check
					// covers a job that produced no comparison. Clearing the adapters detaches any
					// listeners still attached to it.
					var comparison = comparisonJob.getComparison();
					if (comparison != null) {
						comparison.eAdapters().clear();
					}
				});
		
		
		comparisonJob.schedule();
	}
	private static String translate(String key) {
		var bundle = MessageResources.getBundle();
		var value = bundle.getString(key);
		// Falls back to the key itself when the lookup yields null, so the title is never null.
		if (value == null) return key;
		return value;
	}

	protected void showComparisonView(IComparisonScope scope, Comparison comparison) {
		// The domain is built before the dialog so that the finally block can always release its
		// resource set, even if the dialog setup throws.
		EditingDomain domain = createEditingDomain(comparison, createAdapterFactory());
		try {
			comparisonView = new CompareDialog(getParentFrame(), scope, comparison, mergeMode, readOnly);
			comparisonView.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			comparisonView.setLocationRelativeTo(getParentFrame());
			comparisonView.setVisible(true);
			ComparisonHelper.record(comparison, scope);
		} finally {
			ResourceSetCleaner.release(domain.getResourceSet()); 
		}
	}
	
	protected EditingDomain createEditingDomain(Comparison comparison, AdapterFactory adapterFactory) {
		EditingDomain domain = new AdapterFactoryEditingDomain(adapterFactory, new BasicCommandStack());
		// The comparison goes into a fresh resource with URI comparison:/ in a domain that has its
		// own BasicCommandStack. This keeps it out of the project's resource set.
		Resource resource = new ResourceImpl(URI.createURI("comparison:/"));
		domain.getResourceSet().getResources().add(resource);
		resource.getContents().add(comparison);
		return domain;
	}

	/**
	 * Creates and returns the {@link AdapterFactory} to use during comparison.
	 * 
	 * @return The {@link AdapterFactory} to use during comparison
	 */
	protected ComposedAdapterFactory createAdapterFactory() {
		// Only EMF Compare's item providers are composed, so labels and icons for comparison
		// objects come from CompareItemProviderAdapterFactory alone.
		final ComposedAdapterFactory result = new ComposedAdapterFactory();
		result.addAdapterFactory(new CompareItemProviderAdapterFactory());

		return result;
	}
	
	private JFrame getParentFrame() {
		// Expects the window manager's host to be a WindowHost whose component is a JFrame. The
		// frame serves both as the dialog's owner and as the centring reference.
		return (JFrame)((WindowHost)AppContext.EDITING.getWindowManager().getHost()).getComponent();
	}
	

	public void setProjectFile(File file) {
		this.projectFile = file;
	}
	public void setMergeMode(boolean mergeMode) {
		this.mergeMode = mergeMode;
	}
	public void setReadOnly(boolean readonly) {
		this.readOnly = readonly;
	}

	/**
	 * Stays null until execute has created the job, including when the file chooser was cancelled.
	 */
	public Job getComparisonJob() {
		return comparisonJob;
	}

	/**
	 * Null until showComparisonView has run at least once.
	 */
	CompareDialog getComparisonView() {
		return comparisonView;
	}

}
