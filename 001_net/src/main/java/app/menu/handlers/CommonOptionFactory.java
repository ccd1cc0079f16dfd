/*
 * Builds the -f/--file and -o/--output options, each required and taking one argument; every call
 * returns a new Option.
 */
package app.menu.handlers;

import org.apache.commons.cli.Option;

public class CommonOptionFactory {

    public static Option fileOption() {
        return Option.builder("f").longOpt("file").argName("target file").hasArg().required().desc("target file").build();
    }

    public static Option outputDirOption() {
        return Option.builder("o").longOpt("output").argName("output dir").hasArg().required().desc("output dir").build();
    }
}
