/*
 * Turns a command-line array into a list of AbstractCommand objects. The constructor fetches the
 * shared image and diff Options and records the path that follows -f, --file or -diff.
 * detectCommand scans for the first -image or -diff token, and parse hands the whole array to
 * ImageExportCommand or DiffCommand together with the matching Options. Every failure prints help
 * text and surfaces as CommandLineException, so callers handle one exception type.
 * isNotDiffCommand uses the same detection without parsing, so it can be called before parse.
 */
package app.menu.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.dalvavo.golf.control.AbstractCommand;

import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Command Line parser
 */
public class CommandLineParser {
    /**
     * Return codes of detectCommand, used as case labels below, so they must stay compile-time
     * constants; -1 means neither token was found.
     */
    private final int imageCommand = 0;
    private Options imageOptions;
    private final int diffCommand = 4;
    private Options diffOptions;

    private String projectPath;
    private List<AbstractCommand> results;
    private String[] args;

    /**
     * @param args command line arguments
     * @param exportFormats description of the image option
     */
    public CommandLineParser(String[] args, String exportFormats) {
        imageOptions = ImageOptionFactory.getOptions(exportFormats);
        diffOptions = DiffOptionFactory.getOptions();

        this.args = args;
        // Stops at length - 1 so args[i + 1] stays in bounds; when a flag repeats, the last one
        // wins, e.g. {"-f","a","-f","b"} gives "b", and a flag in the final position leaves the
        // path null.
        for (int i = 0; i < args.length - 1; i++) {
            if ("-f".equals(args[i]) || "--file".equals(args[i]) || "-diff".equals(args[i])) {
                this.projectPath = args[i + 1];
            }
        }
    }

    public String getProjectPath() {
        return projectPath;
    }

    public boolean isNotDiffCommand() {
        // Arguments with no recognised token also count as not diff, since -1 falls to the default
        // branch.
        switch (detectCommand(args)) {
        case diffCommand:
            return false;
        default:
            return true;
        }
    }

    /**
     * @param converters converters passed to the image command parser
     */
    public List<AbstractCommand> parse(Map<String, String> converters) throws CommandLineException {
        HelpFormatter formatter = new HelpFormatter();
        int commandType = detectCommand(this.args);
        // Neither -image nor -diff was present, so the image help is shown and parsing stops
        // before any parser is built.
        if (commandType < 0) {
            printUsage(formatter);
            throw new CommandLineException("Invalid command options.");
        }

        if (commandType == -1) {
            printUsage(formatter);
            throw new CommandLineException("Invalid command options.");
        }

        // A fresh list on every call, so a second parse does not keep the commands of the first.
        results = new ArrayList<AbstractCommand>();

        switch (commandType) {
        case imageCommand:
            try {
                ImageExportCommand imageParser = new ImageExportCommand(converters);
                results.addAll(imageParser.parseOptions(imageOptions, args));
            } catch (ParseException e) {
                formatter.printHelp("Export Image Options", imageOptions);
                throw new CommandLineException("Invalid command options.", e);
            } catch (NumberFormatException e) {
                formatter.printHelp("Export Image Options", imageOptions);
                throw new CommandLineException("Invalid command options.", e);
            }
            break;
       
        case diffCommand:
            try {
                DiffCommand parser = new DiffCommand();
                results.addAll(parser.parseOptions(diffOptions, args));
            } catch (ParseException e) {
                formatter.printHelp("Diff Options", diffOptions);
                throw new CommandLineException("Invalid command options.", e);
            }
            break;
        }

        // A parser that returns no commands also counts as invalid input.
        if (results == null || results.isEmpty()) {
            printUsage(formatter);
            throw new CommandLineException("Invalid command options.");
        }

        return results;
    }

    private void printUsage(HelpFormatter formatter) {
        formatter.printHelp("Export Image Options", imageOptions);
    }

    /**
     * @param args command line arguments
     * @return command type
     */
    private int detectCommand(String[] args) {
        if (args != null && args.length > 0) {
            // The first matching token decides and the comparison is case-sensitive, e.g.
            // {"-diff","a","b","-image"} gives diffCommand.
            for (int i = 0; i < args.length; i++) {
                if (ImageOptionFactory.IMAGE_ARG.equals(args[i])) {
                    return imageCommand;
                }
                
                if (DiffOptionFactory.DIFF_ARG.equals(args[i])) {
                    return diffCommand;
                }
            }
        }
        return -1;
    }
}
