package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.model.extension.Hyperlink;

public class OpenHyperlinkCommand extends Command2 {
    private Hyperlink hyperlink;
    
    @Override
    public void execute() {
        // A hyperlink given through setHyperlink wins; findHyperlink is only the fallback.
        if (hyperlink == null) {
            hyperlink = findHyperlink();
        }
        if (hyperlink == null) {
            return;
        }
        HyperlinkOpener.openHyperlink(hyperlink);
    }
    
    public void setHyperlink(Hyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }
    
    /**
     * Returns null here, so without setHyperlink the command does nothing.
     */
    protected Hyperlink findHyperlink() {
        return null;
    }
}
