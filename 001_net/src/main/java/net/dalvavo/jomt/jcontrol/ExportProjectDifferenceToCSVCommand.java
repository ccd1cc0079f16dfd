/*
 * Exports a list of model comparison differences as a CSV file. The inherited export flow handles
 * the file choice, overwrite and folder checks; this class adds a csv filter and writeFile, which
 * prints a header and then, for each difference, a numbered main row followed by one row per
 * related difference. Nothing is exported when the list is null or empty.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.DiffLabels;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.emf.compare.diagram.extensions.FragmentChange;
import net.dalvavo.golf.widget.FileChooserDialog;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceKind;
import org.eclipse.emf.compare.DifferenceSource;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.ecore.EObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportProjectDifferenceToCSVCommand extends ExportFileCommand
{
	private static final Logger logger5 = LoggerFactory.getLogger(ExportProjectDifferenceToCSVCommand.class);
	/**
	 * Main rows fill all six columns; related rows use four, with an empty ID, the relation name,
	 * the related difference's number and one label under Left.
	 */
	private static final Object[] headerRow = { "Diff ID", "Kind", "Type", "Left", "Right", "Value" };
	
	protected List<Diff> differences;

	public ExportProjectDifferenceToCSVCommand(List<Diff> differences)
	{
		this.differences = differences;
	}

	@Override
	public void execute()
	{
		if (this.differences == null || this.differences.isEmpty()) {
			return;
		}
		super.execute();
	};

	@Override
	protected FileChooserDialog createSaveDialog(String initialDirectory) {
		FileChooserDialog saveDialog = super.createSaveDialog(initialDirectory);
		saveDialog.addFileFilter("csv", "CSV Files");
		return saveDialog;
	}

	@Override
	protected void writeFile(File targetFile) throws IOException {
		logger5.info("Exporting differences to CSV file: {}", targetFile.getAbsolutePath());
		try (OutputStream os = new FileOutputStream(targetFile)) {
			 // UTF-8 BOM書き込み：Excelでの文字化け対策
			Writer w = new OutputStreamWriter(os, "UTF-8");
			w.write('\ufeff');
			CSVFormat csvFormat = CSVFormat.EXCEL;

			// Closing the printer closes and flushes the UTF-8 writer before the outer try closes
			// the stream.
			try (CSVPrinter csvPrinter = new CSVPrinter(w, csvFormat)) {
				csvPrinter.printRecord(headerRow);
				// Numbers are one-based, so the first difference is 1, the same numbers related
				// rows refer to.
				for (int leftRowIndex = 0; leftRowIndex < this.differences.size(); leftRowIndex++) {
					Diff diff = this.differences.get(leftRowIndex);
					csvPrinter.printRecord(describeDiff(diff, leftRowIndex + 1));
					
					for (Iterable<?> diffRelationRow : collectRelatedRows(diff, leftRowIndex + 1)) {
						csvPrinter.printRecord(diffRelationRow);
					}
				}
			}
		}		
	}
	
	/**
	 * Related rows come in a fixed order: refinement, requirement and implication links in both
	 * directions, then fragment-related changes.
	 */
	private Iterable<Iterable<?>> collectRelatedRows(Diff diff, int index) {
		List<Iterable<?>> relatedDiffs = new ArrayList<>();
		// related differences
		addDiffRows(diff.getRefinedBy(), "RefinedBy", index, relatedDiffs);
		addDiffRows(diff.getRefines(), "Refines", index, relatedDiffs);
		addDiffRows(diff.getRequiredBy(), "RequiredBy", index, relatedDiffs);
		addDiffRows(diff.getRequires(), "Requires", index, relatedDiffs);
		addDiffRows(diff.getImpliedBy(), "ImpliedBy", index, relatedDiffs);
		addDiffRows(diff.getImplies(), "Implies", index, relatedDiffs);
		
		// fragment
		if (diff instanceof FragmentChange) {
			addDiffRows(((FragmentChange)diff).getRelatedChanges(), "RelatedChanges", index, relatedDiffs);
		}
		
		return relatedDiffs;
	}
	
	private void addDiffRows(List<Diff> redundantDiffs, String type, int index,
			List<Iterable<?>> dest) {
		for (Diff diff: redundantDiffs) {
			List<Object> row = new ArrayList<>();
			row.add("");
			row.add(type);
			// A related difference not in the exported list gets indexOf -1, so its number is
			// written as 0.
			row.add(String.valueOf(this.differences.indexOf(diff) + 1));

			row.add(DiffLabels.getLabel(getDifferenceObject(diff)));
			dest.add(row);
		}
	}
	
	/**
	 * A left-sourced DELETE or a right-sourced ADD takes the right side of the match; any other
	 * combination takes the left side.
	 */
	private EObject getDifferenceObject(Diff diff) {
		DifferenceKind expect = diff.getSource() == DifferenceSource.LEFT ?
				DifferenceKind.DELETE :
				DifferenceKind.ADD;
		if (diff.getKind() == expect) {
			return diff.getMatch().getRight();
		} else {
			return diff.getMatch().getLeft();
		}
	}

	private Iterable<?> describeDiff(Diff diff, int index) 
	{
		List<Object> row = new ArrayList<>();
		row.add(String.valueOf(index));
		row.add(diff.getKind().getLiteral());
		row.add(diff.eClass().getName());
		
		Match m = diff.getMatch();
		// Without a match the row stops after the type column.
		if (m != null) {
			row.add(DiffLabels.getLabel(m.getLeft()));
			row.add(DiffLabels.getLabel(m.getRight()));
			row.add(DiffLabels.getValueLabel(diff));
		}
		
		return row;
	}

}
