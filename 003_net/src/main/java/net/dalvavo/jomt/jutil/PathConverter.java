/*
 * Turns backslash-separated paths into forward-slash form, treating null as an empty path.
 */
package net.dalvavo.jomt.jutil;

import java.util.StringTokenizer;

public class PathConverter
{
    public static String toForwardSlashes(String in)
    {
        if (null == in) {
            in = "";
        }

        String out = new String("");

        // A leading double backslash is kept as //, so \\server\share becomes //server/share.
        if (in.startsWith("\\\\"))       // UNC Path
            out += "//";

        // Empty segments vanish, so repeated backslashes collapse into one slash and a trailing
        // backslash is dropped.
        StringTokenizer st = new StringTokenizer(in, "\\");
        while (st.hasMoreTokens())
        {
            out += st.nextToken();
            if (st.hasMoreTokens())
                out += "/";
        }
        return out;
    }
}
