package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Path;

import common.ScopeBuilder;

import core.MergeJob;

import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.jview.EasyMergeDialog;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Model;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Compare with another project and merge, as CompareProjectCommand and the merge dialog run them
 * once the other project file is chosen: the comparison job, then the merge the dialog starts.
 */
class ProjectCompareMergeTest {


	@Test
	void differenceInOneClassIsFoundAndMergedIntoTheOpenProject(@TempDir Path dir) throws Exception {
		BehindLicence.startProgram();
		File base = BehindLicence.saved(null, dir, "base", "Order");
		ProjectModel copy = new ProjectModel();
		copy.open(base.getPath());
		File other = BehindLicence.saved(copy, dir, "other", "Customer");
		ProjectModel open = new ProjectModel();
		open.open(base.getPath());
		TransactionalEditingDomain domain = (TransactionalEditingDomain) open.modelEvent.getDomain();
		Model model = (Model) open.modelEvent.getRootElement();

		ComparisonJob compare = new ComparisonJob(domain,
				ScopeBuilder.comparisonScope(domain.getResourceSet(), ScopeBuilder.fileScope(other)));
		compare.schedule();
		compare.join();
		assertEquals(IStatus.OK, compare.getResult().getSeverity(), compare.getResult().toString());
		Comparison comparison = compare.getComparison();
		assertEquals(1, comparison.getDifferences().size());

		assertNull(model.getOwnedType("Customer"));
		MergeJob merge = EasyMergeDialog.startMerge(domain, comparison, true);
		merge.schedule();
		merge.join();
		assertEquals(IStatus.OK, merge.getResult().getSeverity(), merge.getResult().toString());
		assertNotNull(model.getOwnedType("Customer"));
		assertNotNull(model.getOwnedType("Order"));
	}
}
