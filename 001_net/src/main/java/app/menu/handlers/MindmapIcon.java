package app.menu.handlers;

import javax.swing.ImageIcon;

/**
 * An icon of an icon theme that can be put on mind map topics, known by its uuid.
 */
public class MindmapIcon {

    private final String uuid;
    private final String description;
    private final ImageIcon imageIcon;

    /**
     * @param description the tooltip text; null when the icon has none
     */
    public MindmapIcon(String uuid, String description, ImageIcon imageIcon) {
        this.uuid = uuid;
        this.description = description;
        this.imageIcon = imageIcon;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDescription() {
        return description;
    }

    public ImageIcon getImageIcon() {
        return imageIcon;
    }
}
