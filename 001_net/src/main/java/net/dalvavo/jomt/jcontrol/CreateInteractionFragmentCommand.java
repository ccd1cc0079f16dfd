/*
 * Base for commands that create an interaction fragment on a sequence diagram. Before the
 * subclass's execute runs, callers supply the diagram, the presentations to check, a vertical
 * threshold, the new fragment's label presentation and optionally an enclosing combined fragment.
 * hasDestructionBelowThreshold tests lifeline destructions against the threshold.
 * attachEnclosingFragments uses findOperandAt to place the new fragment in the operand of the
 * enclosing fragment that holds its label.
 */
package net.dalvavo.jomt.jcontrol;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.InteractionOperand;

public abstract class CreateInteractionFragmentCommand extends AbstractCommand
{
    protected UMLDiagram diagram;
    protected boolean silent = false;
    protected List<Presentation> presentations = new ArrayList<>();
	/**
	 * A y coordinate compared with destruction positions, which stays 0.0 if never set.
	 */
	private double threshold;
	private LabelPresentation labelPresentation;
	private CombinedFragmentPresentation enclosingFragment = null;
 
	public void setLabelPresentation(LabelPresentation lp)
	{
	    this.labelPresentation = lp;
	}
  
	public void setDiagram(UMLDiagram diagram)
	{
	    this.diagram = diagram;
	}
  
	public void setSilent(boolean silent)
	{
	    this.silent = silent;
	}
  
	public void setPresentations(List<Presentation> presentations)
	{
	    this.presentations = presentations;
	}
 
	public void setThreshold(double threshold)
	{
	    this.threshold = threshold;
	}
  
	@Override
	public abstract void execute();
  
	/**
	 * Returns true at the first lifeline whose destruction message end has y < threshold, or whose
	 * destruction location has y <= threshold. With threshold 200, a message end at 200 fails the
	 * first test, but a destruction located at 200 passes the second. Presentations that are not
	 * lifelines, and lifelines without a destruction, are skipped.
	 */
	protected boolean hasDestructionBelowThreshold()
	{
	    for (Presentation jp : this.presentations) {
	        if ((jp instanceof LifelinePresentation))
	        {
	            LifelinePresentation lp = (LifelinePresentation)jp;
	            if (lp.hasDestruction())
	            {
	                SequenceDestructionPresentation stp = 
	                    lp.getDestruction();
	                SequenceMessageEndPresentation sme = 
	                    stp.getMessageEnd();
	                if (sme != null && sme.getPositionY() < this.threshold)
	                {
	                    return true;
	                }
	                if (stp.getLocationY() <= this.threshold)
	                {
	                    return true;
	                }
	            }
	        }
	    }
	    return false;
	}
 
	public void setEnclosingFragment(CombinedFragmentPresentation enclosingFragment)
    {
        this.enclosingFragment = enclosingFragment;
    }  

	public CombinedFragmentPresentation getEnclosingFragment()
	{
	    return this.enclosingFragment;
	}
  
	protected void attachEnclosingFragments()
	{
	    // Nothing happens without an enclosing fragment. With one, labelPresentation must be set
	    // and its model must be an InteractionFragment, or the call or the cast fails.
	    if (this.enclosingFragment != null)
	    {
	        SetEnclosingCombinedFragmentsCommand cmd = 
	            new SetEnclosingCombinedFragmentsCommand();
	        cmd.setFragment((InteractionFragment)this.labelPresentation.getModel());
	        InteractionOperand selectedOperand = findOperandAt(this.enclosingFragment, 
	            this.labelPresentation);
	        cmd.setEnclosingOperand(selectedOperand);
	        cmd.setFragmentPresentation(this.enclosingFragment);
	        executeSubCommand(cmd);
	    }
	}
 
	/**
	 * Operand i+1 spans from getOperandTop(i+1) to getOperandTop(i+2), both offset by the
	 * fragment's y, and a bottom of 0 counts as unbounded. With the fragment at y 100, tops 40 and
	 * 90 and the label at y 160, i = 0 gives 140 < 160 < 190, so operand 1 is chosen. If no span
	 * matches, or there is only one operand, the first operand is returned. The index comes from
	 * the operand presentations but is used on the model's operand list, so the two must line up.
	 */
	protected InteractionOperand findOperandAt(CombinedFragmentPresentation pres, LabelPresentation label) {
	    Point2D2 presPt = pres.getLocation();
	    int index = 0;
	    Point2D2 labelPt = label.getLocation();
	    for (int i = 0; i < pres.getOperandPresentations().size() - 1; i++)
	    {
	        double top = pres.getOperandTop(i + 1);
	        double bottom = pres.getOperandTop(i + 2);
	        if ((labelPt.y > presPt.y + top) && ((
	            bottom == 0.0D) || (labelPt.y < presPt.y + bottom)))
	        {
	            index = i + 1;
	            break;
	        }
	    }
	    return ((CombinedFragment)pres.getModel()).getOperands().get(index);
	}
}
