/*
 * Turns the "image" command-line options into at most one image-export command. The options select
 * the format, the output directory, the DPI, ID-based file names, an ID filter and fit-to-labels.
 * Each image target is mapped through diagramTypes to an EClass name. Diagrams that match and that
 * also appear in the project's structure tree are collected once, sorted by ID, and given to the
 * command. When no diagram matches, no command is added and the returned list is empty.
 */
package app.menu.handlers;

import app.ui.property.AdapterFactoryProvider;
import app.ui.property.TreeStreams;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jcontrol.JudeToEmfCommand;
import net.dalvavo.jomt.jcontrol.JudeToImageCommand;
import net.dalvavo.jomt.jcontrol.JudeToJpegCommand;
import net.dalvavo.jomt.jcontrol.JudeToPngCommand;
import net.dalvavo.jomt.jcontrol.JudeToSvgCommand;
import net.dalvavo.jomt.jutil.DropEventWrapper;
import net.dalvavo.jomt.jutil.FilePathUtil;
import net.dalvavo.project.FileTransferUtil;

import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.AdapterFactoryTreeIterator;

public class ImageExportCommand extends CommandBase {

    private static final String JPG_FORMAT = "jpg";
    private static final String EMF_FORMAT = "emf";
    private static final String SVG_FORMAT = "svg";
    private static final String ALL_TARGET = "all";
    /**
     * Maps target names from the command line to diagram EClass names for findDiagrams. A target
     * with no entry maps to null, so no type filter is applied for that target.
     */
    private Map<String, String> diagramTypes;

    public ImageExportCommand(Map<String, String> diagramTypes) {
        this.diagramTypes = diagramTypes;
    }

    @Override
    public List<AbstractCommand> parseOptions(Options opts, String[] argv)
            throws ParseException, NumberFormatException {
        super.parseOptions(opts, argv);

        JudeToImageCommand command;
        String[] targets = commandLine.getOptionValues("image");
        String outputDir = commandLine.getOptionValue("o");
        String type = commandLine.getOptionValue("t");
        String multiply = commandLine.getOptionValue("w");
        if (multiply == null) {
            multiply = "";
        }
        String dpi = commandLine.getOptionValue("dpi");
        // The "id" option does two jobs: its presence turns on ID-based output names, and its
        // values, if any, become the filter set built below.
        boolean useId = commandLine.hasOption("id");
        String[] idStrings = commandLine.getOptionValues("id");
        Set<String> ids = null;
        // ids stays null unless at least one ID was given, which keeps the type-only search
        // unfiltered by ID.
        if (idStrings != null && idStrings.length > 0) {
            ids = new HashSet<>();
            for (String id : idStrings) {
                ids.add(id);
            }
        }
        boolean resized = commandLine.hasOption("resized");
        String dir = FilePathUtil.toAbsolutePath(outputDir);
        if (!dir.endsWith(File.separator)) {
            dir += File.separator;
        }

        // Format names are compared case-sensitively; a missing or unrecognised "t" value, for
        // example "PNG" or "gif", falls through to PNG.
        if (EMF_FORMAT.equals(type)) {
            command = new JudeToEmfCommand();
        } else if (JPG_FORMAT.equals(type)) {
            command = new JudeToJpegCommand();
        } else if (SVG_FORMAT.equals(type)) {
            command = new JudeToSvgCommand();
        } else {
            command = new JudeToPngCommand();
        }

        List<Diagram> diagrams = new ArrayList<Diagram>();
        // Without image targets the single "all" target is used.
        if (targets == null) {
            targets = new String[] { ALL_TARGET };
        }

        for (String target : targets) {
            collectDiagrams(target, ids, diagrams);
        }
        // Sorting by ID makes the export order independent of facet order and target order.
        Collections.sort(diagrams, DIAGRAM_ID_COMPARATOR);
        if (!diagrams.isEmpty()) {
            addImageCommand(command, dir, diagrams, useId, dpi);
        }
        // The command is already in commands when this runs; because the list holds the same
        // object, the setting still takes effect.
        if (resized) {
            command.setFitToLabels(resized);
        }

        return commands;
    }

    private void addImageCommand(JudeToImageCommand command, String outputDir, List<Diagram> diagrams,
            boolean useId, String dpi) throws NumberFormatException {
        command.setDiagrams(diagrams);
        command.applyOption("multi");
        command.setOutputDir(outputDir);
        command.setUseId(useId);
        if (dpi != null) {
            // Double.valueOf throws NumberFormatException for text such as "abc", which is why
            // parseOptions declares that exception.
            command.setDpiFixed(Double.valueOf(dpi));
        }
        commands.add(command);
    }

    private void collectDiagrams(String type, Set<String> ids, List<Diagram> diagrams) {
        List<Diagram> found = findDiagrams(diagramTypes.get(type), ids);
        addMatchingDiagrams(found, diagrams);
    }

    /**
     * diagrams holds the search results and list is the accumulator shared across targets. A null
     * result adds nothing, while a null accumulator fails fast.
     */
    private void addMatchingDiagrams(List<Diagram> diagrams, List<Diagram> list) {
        if (diagrams == null) {
            return;
        }
        Objects.requireNonNull(list, "list");

        // The structure tree is walked once per call, that is once per target, and only diagrams
        // found there are kept.
        List<Diagram> projectDiagrams = collectProjectDiagrams();
        for (Diagram d : diagrams) {
            if (list.contains(d)) {
                continue;
            }
            if (projectDiagrams.contains(d)) {
                list.add(d);
            }
        }
    }

    /**
     * Iterates the current project through the "net.dalvavo.StructureTree" adapter factory.
     * Diagram.class::isInstance is passed as the pruning test, and the stream is then reduced to
     * diagrams that pass the drop-event filter.
     */
    private List<Diagram> collectProjectDiagrams() {
        EditingDomain editingDomain = ProjectHolder.current.getEditingContext().domainProvider.getDomain();
        AdapterFactory factory = AdapterFactoryProvider.create(editingDomain, "net.dalvavo.StructureTree");

        return TreeStreams
                .streamPruning(
                        new AdapterFactoryTreeIterator(factory, FileTransferUtil.getProject(editingDomain.getResourceSet())),
                        Diagram.class::isInstance)
                .filter(Diagram.class::isInstance).filter(DropEventWrapper.getFilter()::matches).map(Diagram.class::cast)
                .collect(Collectors.toList());
    }
}
