/*
 * Property tab that wraps a hyperlink view for the current model element. It changes nothing
 * through model parameters, so getModelParameters always returns an empty list.
 */
package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.jmodel.ModelParameter;

public class HyperlinkPanel extends BaseViewFactory {

    private static final long serialVersionUID = -2701101613646721204L;

    net.dalvavo.jomt.jview.HyperlinkPanel hyperlinkView;

    /**
     * The view is created for modelElement as it is when initPanel runs; update later reloads it
     * for the current element.
     */
    @Override
    protected void initPanel() {
        hyperlinkView = new net.dalvavo.jomt.jview.HyperlinkPanel(modelElement);
        add(hyperlinkView);

        setListenersEnabled(true);
    }

    public net.dalvavo.jomt.jview.HyperlinkPanel getHyperlinkView() {
        return hyperlinkView;
    }

    @Override
    public List<ModelParameter> getModelParameters() {
        return new ArrayList<ModelParameter>();
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.hyperlink.label");
    }

    @Override
    protected void update() {
        hyperlinkView.loadElement(modelElement);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // The null check covers a panel whose initPanel never ran, which leaves no view to
        // dispose.
        if (hyperlinkView != null) {
            hyperlinkView.dispose();
        }
    }

}
