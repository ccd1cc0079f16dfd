/*
 * Lazily builds one shared Options set for the diff command: a required -diff taking exactly two
 * values and a plain -nomerge flag. getOptions returns the same object on every call, so a change
 * made by one caller is seen by all.
 */
package app.menu.handlers;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * DiffOptionFactory
 */
public class DiffOptionFactory {

    /**
     * The token CommandLineParser looks for to choose the diff command.
     */
    public static final String DIFF_ARG = "-diff";
    
    /* shared instance */
    private static DiffOptionFactory instance;

    /* shared options */
    private static Options options;

    /* singleton */
    private DiffOptionFactory() {
    }

    public static Options getOptions() {
        if (instance == null) {
            instance = new DiffOptionFactory();
        }
        if (options == null) {
            options = instance.createOptions();
        }
        return options;
    }

    private Options createOptions() {
        // Assigns the static field as well as returning it, so getOptions stores this same object.
        options = new Options();
        options.addOption(createDiffOption());
        options.addOption(createNoMergeOption());
        return options;
    }

    private Option createDiffOption() {
        Option option;
        // create diff option
        option = Option.builder("diff").argName("diff").required().numberOfArgs(2).desc("Diff two Dalvavo project files")
                .build();
        return option;
    }

    private Option createNoMergeOption() {
        Option option;
        // create nomerge option
        option = Option.builder("nomerge").argName("nomerge").desc("Don't merge").build();
        return option;
    }
}
