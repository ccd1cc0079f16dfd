package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.model.extension.Hyperlink;

public class OpenHyperlinkCommand extends Command2 {
    private Hyperlink hyperlink;
    
    @Override
    public void execute() {
        // A hyperlink given through setHyperlink wins; getHyperlink is only the fallback.
        if (hyperlink == null) {
            hyperlink = getHyperlink();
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
     * Returns null here, so without setHyperlink the command does nothing; the commands of the
     * project view, the diagram and the hyperlink icon find it from their selection.
     */
    protected Hyperlink getHyperlink() {
        return null;
    }
}
