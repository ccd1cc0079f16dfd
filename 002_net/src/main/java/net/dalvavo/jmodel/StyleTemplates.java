package net.dalvavo.jmodel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The mind map style templates there are.
 */
public final class StyleTemplates {
    private StyleTemplates() {
    }

    /**
     * The built-in templates.
     */
    public static List<MindmapStyleTemplate> getSystemTemplates() {
        return new ArrayList<MindmapStyleTemplate>(Collections.singletonList(MindmapStyleTemplate.getDefault()));
    }

    /**
     * The templates the user made, one for each properties file in the style folder, ordered by
     * file name.
     */
    public static List<MindmapStyleTemplate> getUserTemplates() {
        List<MindmapStyleTemplate> templates = new ArrayList<MindmapStyleTemplate>();
        File[] files = MindmapStyleTemplate.styleFolder().listFiles((dir, name) -> name.endsWith(".properties"));
        if (files == null) {
            return templates;
        }
        Arrays.sort(files);
        for (File file : files) {
            templates.add(MindmapStyleTemplate.load(file));
        }
        return templates;
    }
}
