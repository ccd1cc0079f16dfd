/*
 * Decides whether a diagram presentation may have its text edited in place. It walks a fixed tree
 * of instanceof tests, from broad presentation kinds down to specific ones, and returns the answer
 * of the first branch that matches. canEditInline is the only public entry, and it consults
 * isAccepted first as a pre-filter. No state is kept, so the result depends only on the runtime
 * type of the argument.
 */
package net.dalvavo.jomt.jutil;

import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.CompositeJomtPresentation;
import net.dalvavo.jmodel.ControlNodePresentation;
import net.dalvavo.jmodel.DeepHistoryPresentation;
import net.dalvavo.jmodel.ExecutableNodePresentation;
import net.dalvavo.jmodel.FinalStatePresentation;
import net.dalvavo.jmodel.FlowFinalNodePresentation;
import net.dalvavo.jmodel.ForkPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.HeaderCellPresentation;
import net.dalvavo.jmodel.ImagePresentation;
import net.dalvavo.jmodel.InitialStatePresentation;
import net.dalvavo.jmodel.InstancePresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JoinPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.JunctionPointPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jmodel.ObjectPresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PseudoStatePresentation;
import net.dalvavo.jmodel.QualifierBoxPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.ShallowHistoryPresentation;
import net.dalvavo.jmodel.StateInvariantPresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jmodel.SubmachineStatePresentation;
import net.dalvavo.jmodel.TableRowPresentation;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jmodel.ValueCellPresentation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PresentationEditability {
	private static final Logger logger = LoggerFactory.getLogger(PresentationEditability.class);
	/**
	 * Branch order matters: a type that matches several tests gets the answer of the first one
	 * reached. For example, an object that is both a LinePresentation and a PathPresentation gets
	 * false from the line check. A null argument passes isAccepted but fails every instanceof
	 * test, so it yields false.
	 */
	public static boolean canEditInline(Presentation pre){
		if (!isAccepted(pre)) return false;
		// Only JomtPresentation subtypes can ever yield true; any other Presentation falls to the
		// outermost else and gets false.
		if (pre instanceof JomtPresentation) {
			// Table cells, table rows and composite presentations are excluded before any
			// shape-specific test runs.
			if (pre instanceof ValueCellPresentation) {
				return false;
			} else if (pre instanceof HeaderCellPresentation) {
				return false;
			} else if (pre instanceof TableRowPresentation) {
				return false;
			} else if (pre instanceof CompositeJomtPresentation) {
				return false;
			} else if (pre instanceof LinePresentation) {
				return false;
			} else if (pre instanceof PathPresentation) {
				// Among path presentations only sequence messages are editable; every other path
				// returns false.
				if (pre instanceof SequenceMessagePresentation) {
					return true;
				} else {
					return false;
				}
			} else if (pre instanceof RectPresentation) {
				// Rectangular presentations split into three groups. Mindmap topics and sequence
				// message ends return false. Label-bearing shapes hold most of the true cases.
				// Sequence destructions and any other rectangle return false.
				if (pre instanceof MMTopicPresentation) {
					return false;
				} else if (pre instanceof SequenceMessageEndPresentation) {
					return false;
				} else if (pre instanceof LabelPresentation) {
					if (pre instanceof ClassifierPresentation) {
						return true;
					} else if (pre instanceof ImagePresentation) {
						return false;
					} else if (pre instanceof InstancePresentation) {
						return true;
					} else if (pre instanceof CommunicationMessagePresentation) {
						return true;
					} else if (pre instanceof NotePresentation) {
						return true;
					} else if (pre instanceof ObjectPresentation) {
						return true;
					} else if (pre instanceof PackagePresentation) {
						return true;
					} else if (pre instanceof QualifierBoxPresentation) {
						return false;
					} else if (pre instanceof StateVertexPresentation) {
						// Every pseudo-state kind returns false, including kinds not listed here,
						// because the trailing else also returns false.
						if (pre instanceof PseudoStatePresentation) {
							if (pre instanceof DeepHistoryPresentation) {
								return false;
							} else if (pre instanceof ForkPresentation) {
								return false;
							} else if (pre instanceof InitialStatePresentation) {
								return false;
							} else if (pre instanceof JoinPresentation) {
								return false;
							} else if (pre instanceof JunctionPointPresentation) {
								return false;
							} else if (pre instanceof ShallowHistoryPresentation) {
								return false;
							} else {
								return false;
							}
						} else if (pre instanceof StatePresentation) {
							// Final states are not editable; every other state, submachine or
							// plain, is.
							if (pre instanceof FinalStatePresentation) {
								return false;
							} else if (pre instanceof StatePresentation) {
								if (pre instanceof SubmachineStatePresentation) {
									return true;
								} else {
									return true;
								}
							} else {
								return true;
							}
						} else {
							// State vertices that are neither pseudo-states nor states default to
							// editable.
							return true;
						}
					} else if (pre instanceof ObjectNodePresentation) {
						// Pins are excluded, while all other object nodes are editable.
						if (pre instanceof PinPresentation) {
							return false;
						} else {
							return true;
						}
					} else if (pre instanceof ExecutableNodePresentation) {
						return true;
					} else if (pre instanceof ControlNodePresentation) {
						// Flow-final nodes are the one editable kind of control node; other
						// control nodes return false.
						if (pre instanceof FlowFinalNodePresentation) {
							return true;
						} else {
							return false;
						}
					} else if (pre instanceof ActivityPartitionPresentation) {
						return false;
					} else if (pre instanceof TextPresentation) {
						return true;
					} else if (pre instanceof FramePresentation) {
						return false;
					} else if (pre instanceof PartPresentation) {
						return true;
					} else if (pre instanceof PortPresentation) {
						return false;
					} else if (pre instanceof CombinedFragmentPresentation) {
						return true;
					} else if (pre instanceof InteractionUsePresentation) {
						return true;
					} else if (pre instanceof StateInvariantPresentation) {
						return true;
					} else { // LabelPresentation
						return false;
					}
				} else if (pre instanceof SequenceDestructionPresentation) {
					return false;
				} else { // RectPresentation
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Returns true for every input, so the guard in canEditInline never rejects anything and the
	 * type tree alone decides.
	 */
	private static boolean isAccepted(Presentation pre) {
		return true; // All type
	}
}
