package net.dalvavo.jomt.jutil;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

import net.dalvavo.jmodel.FileExtensions;

/**
 * <p>A file filter that determines what files to display in
 * filechoosers based on the file extension.</p>
 *
 * <p>Creates a file choosers filter that accepts the given file type.
 * Example: <code>new ExtensionFileFilter("jpg", "JPEG Image Images");</code>
 * Note that the "." before the extension is not needed.</p>
 *
 * <p>Creates a file choosers filter that accepts the file type(s) given.
 * Example: <code>new ExtensionFileFilter(new String[]{"jpg", "jpeg"}, "Two Types of JPEG Images Files");</code>
 * Note that the "." before the extension is not needed.</p>
 *
 */
public class ExtensionFileFilter extends FileFilter
{
    /**
     * hashtable to map extensions to ExtensionFileFilter values
     */
    private Hashtable<String, ExtensionFileFilter> extensionMap       = null;

    /**
     * description
     */
    private String     description       = null;

    /**
     * full description (cached)
     */
    private String     cachedDescription = null;

    /**
     * flag to determine how the description is displayed
     */
    private boolean    descriptionOnly   = true;

    /**
     * Drops the first character of the project extension, since extensions here are kept without
     * the leading dot.
     */
    static String defaultExtension = FileExtensions.PROJECT_EXTENSION.substring(1);

    /**
     * Default Empty Constructor
     */
    public ExtensionFileFilter()
    {
        // Every other constructor chains here, so the map starts out empty and never null.
        extensionMap = new Hashtable<String, ExtensionFileFilter>();
    }

    public ExtensionFileFilter(String extension)
    {
        this(extension, null);
    }

    /**
     * A null extension or description is skipped, which leaves a filter with no extensions or no
     * description.
     */
    public ExtensionFileFilter(String extension, String description)
    {
        this();
        if (extension != null)
            addExtension(extension);
        if (description != null)
            setDescription(description);
    }

    public ExtensionFileFilter(String[] filters)
    {
        this(filters, null);
    }

    /**
     * filters must be non-null, and so must each element, because each one is lower-cased.
     */
    public ExtensionFileFilter(String[] filters, String description)
    {
        this();
        for (int i = 0; i < filters.length; i++)
        {
            // add filters one by one
            addExtension(filters[i]);
        }
        if (description != null)
            setDescription(description);
    }

    /**
     * Return true if this file should be shown in the directory pane,
     * false if it shouldn't.
     */
    @Override
    public boolean accept(File f)
    {
        // Directories always pass so the chooser can still navigate. Files pass only when their
        // extension is in the map.
        if (f != null)
        {
            if (f.isDirectory())
            {
                return true;
            }
            // The match ignores case, since both stored and extracted extensions are lower-cased.
            if (getExtension(f) != null)
            {
                if (extensionMap.get(getExtension(f)) != null)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The extension of the file when it is one of the filter's extensions; null otherwise, also for
     * a directory.
     */
    public String matchFile(File f)
    {
        String extension = getExtension(f);
        if (extension != null && extensionMap.get(extension) != null)
        {
            return extension;
        }
        return null;
    }

    /**
     * Return the extension portion of the file's name .
     */
    public String getExtension(File f)
    {
        if (f != null)
        {
            String filename = f.getName();
            // i > 0 ignores a leading dot, as in ".profile", and the upper bound rejects a
            // trailing dot. "a.TAR.GZ" gives "gz".
            int i = filename.lastIndexOf('.');
            if (i > 0 && i < filename.length() - 1)
            {
                return filename.substring(i + 1).toLowerCase();
            }
        }
        return null;
    }

    /**
     * Adds a filetype "dot" extension to filter against.
     *
     * For example: the following code will create a filter that filters
     * out all files except those that end in ".jpg" and ".tif":
     *
     * ExtensionFileFilter filter = new ExtensionFileFilter();
     * filter.addExtension("jpg");
     * filter.addExtension("tif");
     *
     * Note that the "." before the extension is not needed.
     */
    public void addExtension(String extension)
    {
        // Adding the same extension twice keeps one key. The cached description is cleared so the
        // next call rebuilds it.
        if (extensionMap == null)
        {
            extensionMap = new Hashtable<String, ExtensionFileFilter>(5);
        }
        extensionMap.put(extension.toLowerCase(), this);
        cachedDescription = null;
    }

    /**
     * Returns the human readable description of this filter. For
     * example: "JPEG and GIF Image Files (.jpg, .gif)"
     */
    @Override
    public String getDescription()
    {
        // Built once and cached until an extension, the description or descriptionOnly changes.
        // With descriptionOnly true (the default) or no description, the extensions are listed, as
        // in "Images (.jpg, .gif)" or "(.jpg)". Their order follows Hashtable key order, not the
        // order they were added.
        if (cachedDescription == null)
        {
            if (description == null || isDescriptionOnly())
            {
                cachedDescription = description == null ? "(" : description
                        + " (";
                // lets assume every filter has at least one extension
                Enumeration<?> extensions = extensionMap.keys();
                if (extensions != null)
                {
                    cachedDescription += "."
                            + (String) extensions.nextElement();
                    while (extensions.hasMoreElements())
                    {
                        cachedDescription += ", ."
                                + (String) extensions.nextElement();
                    }
                }
                cachedDescription += ")";
            }
            else
            {
                cachedDescription = description;
            }
        }

        return cachedDescription;
    }

    /**
     * Sets the human readable description of this filter.
     */
    public void setDescription(String description)
    {
        this.description = description;
        cachedDescription = null;
    }

    /**
     * Determines whether the extension list (.jpg, .gif, etc) should show up in
     * the human readable description.
     *
     * Only relevent if a description was provided in the constructor or using
     * setDescription();
     */
    public void setDescriptionOnly(boolean b)
    {
        descriptionOnly = b;
        cachedDescription = null;
    }

    /**
     * Determines whether the extension list (.jpg, .gif, etc) should show up in
     * the human readable description.
     *
     * Only relevent if a description was provided in the constructor or using
     * setDescription();
     */
    public boolean isDescriptionOnly()
    {
        return descriptionOnly;
    }

    /**
     * Returns the extensions map.
     */
    public Map<String, ExtensionFileFilter> getExtensionMap()
    {
        return extensionMap;
    }

    /**
     * Equal when the extension sets, the description and descriptionOnly all match. The filter
     * values stored in the map are not compared.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof ExtensionFileFilter)
        {
            ExtensionFileFilter filter = (ExtensionFileFilter) o;
            // If exactly one of the two maps is null, the filters are unequal.
            if (extensionMap == null && filter.extensionMap != null
                    || extensionMap != null && filter.extensionMap == null)
            {
                return false;
            }
            if (!extensionMap.keySet().equals(filter.extensionMap.keySet()))
            {
                return false;
            }
            if (description == null && filter.description != null
                    || description != null && !description.equals(filter.description))
            {
                return false;
            }
            if (descriptionOnly != filter.descriptionOnly)
            {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Static fields initialize in text order, so defaultExtension is already set when this runs.
     * The trailing space in the description plus " (" puts two spaces before the extension list.
     */
    public static final ExtensionFileFilter PROJECT_FILTER =  
            new ExtensionFileFilter(defaultExtension, "Project Files ");
    public static final ExtensionFileFilter ROSE_FILTER =
            new ExtensionFileFilter("mdl", " Rose Model Files ");
}
