/*
 * Lazily builds one shared Options set for image export, joining the common file and output
 * options with the image, type, id, dpi and resized options. CommandLineParser fetches it in its
 * constructor and ImageExportCommand parses against it. The formats text only matters on the first
 * call: later calls return the cached set whatever they pass.
 */
package app.menu.handlers;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

public class ImageOptionFactory {

    /**
     * The token CommandLineParser scans for; the -image option below is built from the same name.
     */
    public static final String IMAGE_ARG = "-image";

    /* shared instance */
    private static ImageOptionFactory instance;

    /* shared options */
    private static Options options;

    /* singleton */
    private ImageOptionFactory() {
    }

    /**
     * @param formats description of the image option
     * @return the shared options
     */
    public static Options getOptions(String formats) {
        if (instance == null) {
            instance = new ImageOptionFactory();
        }
        // Built only once, e.g. getOptions("png") followed by getOptions("svg") leaves "png" as
        // the help text of -image.
        if (options == null) {
            options = instance.createOptions(formats);
        }
        return options;
    }

    private Options createOptions(String formats) {
        options = new Options();
        // Both -f and -o are required, so image arguments without either fail to parse.
        options.addOption(CommonOptionFactory.fileOption());
        options.addOption(createImageOption(formats));
        options.addOption(createTypeOption());
        options.addOption(createIdOption());
        options.addOption(createDpiOption());
        options.addOption(CommonOptionFactory.outputDirOption());
        options.addOption(createResizedFontOption());
        return options;
    }

    private Option createResizedFontOption() {
        return Option.builder("resized").argName("resized font").desc("resized export image's font(Main purpose:Exporting at other OS)").build();
    }

    private Option createImageOption(String formats) {
        Option option;
        // create image option
        option = Option.builder("image").argName("image").required().hasArgs().optionalArg(true).desc(formats).build();
        return option;
    }

    private Option createTypeOption() {
        Option option;
        // create type option
        option = Option.builder("t").longOpt("type").argName("image type").hasArg().desc("png/jpg/emf/svg").build();
        return option;
    }

    private Option createIdOption() {
        Option option;
        // create id option
        option = Option.builder("id").longOpt("dgm_id").argName("list of id for the target diagrams").hasArgs().desc("export images for the specified diagrams. In this case, directories corresponding the path of the diagram are not created. The ID is used for the name of the output image files").build();
        return option;
    }

    private Option createDpiOption() {
        Option option;
        // create dpi option
        option = Option.builder("dpi").longOpt("dpi").argName("image dpi").hasArg().desc("DPI 72-1440. default=96. Scale of zoom is dpi/72. If you would like to export image with the normal scale, you should use 72dpi.").build();
        return option;
    }
}
