/*
 * Creates an output pin on the command's action, choosing the action's own factory call by its UML
 * type. createPin, createNode and getPinNode each call createOutputPin, which runs a UMLSwitch
 * over this.action. Each caseXxx override forwards the typed action to the matching pinFor
 * overload. That overload either creates the pin through the action's result, output-value or
 * structured-node-output list, or throws UnsupportedOperationException for kinds that get no
 * output pin here. Every call makes a fresh pin object, so calling more than one of these methods
 * on one command creates more than one pin.
 */
package net.dalvavo.jomt.jcontrol;

import org.eclipse.uml2.uml.AcceptEventAction;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.CallAction;
import org.eclipse.uml2.uml.ClearAssociationAction;
import org.eclipse.uml2.uml.CreateObjectAction;
import org.eclipse.uml2.uml.DestroyObjectAction;
import org.eclipse.uml2.uml.InvocationAction;
import org.eclipse.uml2.uml.LinkAction;
import org.eclipse.uml2.uml.OpaqueAction;
import org.eclipse.uml2.uml.OutputPin;
import org.eclipse.uml2.uml.Pin;
import org.eclipse.uml2.uml.RaiseExceptionAction;
import org.eclipse.uml2.uml.ReadExtentAction;
import org.eclipse.uml2.uml.ReadIsClassifiedObjectAction;
import org.eclipse.uml2.uml.ReadLinkObjectEndAction;
import org.eclipse.uml2.uml.ReadLinkObjectEndQualifierAction;
import org.eclipse.uml2.uml.ReadSelfAction;
import org.eclipse.uml2.uml.ReclassifyObjectAction;
import org.eclipse.uml2.uml.ReduceAction;
import org.eclipse.uml2.uml.ReplyAction;
import org.eclipse.uml2.uml.StartClassifierBehaviorAction;
import org.eclipse.uml2.uml.StructuralFeatureAction;
import org.eclipse.uml2.uml.StructuredActivityNode;
import org.eclipse.uml2.uml.TestIdentityAction;
import org.eclipse.uml2.uml.UnmarshallAction;
import org.eclipse.uml2.uml.util.UMLSwitch;

public class CreateOutputPinCommand extends CreatePinCommand {

    @Override
    protected String getPinTypeName() {
        // The kind name handed to the base pin command for output pins.
        return "jude.uml.outputpin";
    }

    protected OutputPin createOutputPin() {
        // doSwitch tries the case for the action's own class, then each supertype in turn, until a
        // case returns non-null. Unhandled kinds fall through to UMLSwitch's default, which
        // returns null. this.action must be set, because doSwitch reads its class. For example,
        // CallOperationAction has no case here, so caseCallAction handles it and returns a result
        // pin.
        return new UMLSwitch<OutputPin>() {
            public OutputPin pinFor(AcceptEventAction action) {
                // Both arguments are null, so the new pin has no name and no type; the other
                // createResult calls behave the same way.
                return action.createResult(null, null);
            }

            public OutputPin pinFor(ClearAssociationAction action) {
                // For this and every other throwing kind, the exception propagates to whoever
                // asked for the pin, and no pin is added.
                throw new UnsupportedOperationException("Can not create OutputPin to ClearAssociationAction.");
            }

            public OutputPin pinFor(CreateObjectAction action) {
                return action.createResult(null, null);
            }

            public OutputPin pinFor(DestroyObjectAction action) {
                throw new UnsupportedOperationException("Can not create OutputPin to DestroyObjectAction.");
            }

            // Call actions never reach this overload, because caseCallAction answers first. Only
            // other invocation actions, such as send actions, end up throwing here.
            public OutputPin pinFor(InvocationAction action) {
                throw new UnsupportedOperationException("Can not create OutputPin to InvocationAction.");
            }

            public OutputPin pinFor(CallAction action) {
                return action.createResult(null, null);
            }

            public OutputPin pinFor(LinkAction action) {
                throw new UnsupportedOperationException("Can not create OutputPin to LinkAction.");
            }

            public OutputPin pinFor(OpaqueAction action) {
                // Opaque actions have no single result, so the pin is added to their output
                // values.
                return action.createOutputValue(null, null);
            }

            public OutputPin pinFor(RaiseExceptionAction action) {
                throw new UnsupportedOperationException("Can not create OutputPin to RaiseExceptionAction.");
            }

            public OutputPin pinFor(ReadExtentAction action) {
                return action.createResult(null, null);
            }

            public OutputPin pinFor(ReadIsClassifiedObjectAction action) {
                return action.createResult(null, null);
            }

            public OutputPin pinFor(ReadLinkObjectEndAction action) {
                return action.createResult(null, null);
            }

            public OutputPin pinFor(ReadLinkObjectEndQualifierAction action) {
                return action.createResult(null, null);
            }

            public OutputPin pinFor(ReadSelfAction action) {
                return action.createResult(null, null);
            }

            public OutputPin pinFor(ReclassifyObjectAction action) {
                throw new UnsupportedOperationException("Can not create OutputPin to ReclassifyObjectAction.");
            }

            public OutputPin pinFor(ReduceAction action) {
                return action.createResult(null, null);
            }

            public OutputPin pinFor(ReplyAction action) {
                throw new UnsupportedOperationException("Can not create OutputPin to ReplyAction.");
            }

            public OutputPin pinFor(StartClassifierBehaviorAction action) {
                throw new UnsupportedOperationException("Can not create OutputPin to StartClassifierBehaviorAction.");
            }

            // Subtypes with no case of their own, such as read or write structural feature
            // actions, climb to this case and throw.
            public OutputPin pinFor(StructuralFeatureAction action) {
                throw new UnsupportedOperationException("Can not create OutputPin to StructuralFeatureAction.");
            }

            public OutputPin pinFor(StructuredActivityNode action) {
                // Structured nodes, including subtypes that climb to this case, get the pin as a
                // structured node output.
                return action.createStructuredNodeOutput(null, null);
            }

            public OutputPin pinFor(TestIdentityAction action) {
                return action.createResult(null, null);
            }

            public OutputPin pinFor(UnmarshallAction action) {
                return action.createResult(null, null);
            }

            // The caseXxx methods are the real UMLSwitch overrides. Because each one passes a
            // typed action, the compiler picks the matching pinFor overload.
            public OutputPin caseReduceAction(ReduceAction object) {
                return pinFor(object);
            }

            public OutputPin caseUnmarshallAction(UnmarshallAction object) {
                return pinFor(object);
            }

            public OutputPin caseReplyAction(ReplyAction object) {
                return pinFor(object);
            }

            public OutputPin caseAcceptEventAction(AcceptEventAction object) {
                return pinFor(object);
            }

            public OutputPin caseReadLinkObjectEndQualifierAction(ReadLinkObjectEndQualifierAction object) {
                return pinFor(object);
            }

            public OutputPin caseReadLinkObjectEndAction(ReadLinkObjectEndAction object) {
                return pinFor(object);
            }

            public OutputPin caseStartClassifierBehaviorAction(StartClassifierBehaviorAction object) {
                return pinFor(object);
            }

            public OutputPin caseReadIsClassifiedObjectAction(ReadIsClassifiedObjectAction object) {
                return pinFor(object);
            }

            public OutputPin caseReclassifyObjectAction(ReclassifyObjectAction object) {
                return pinFor(object);
            }

            public OutputPin caseReadExtentAction(ReadExtentAction object) {
                return pinFor(object);
            }

            public OutputPin caseRaiseExceptionAction(RaiseExceptionAction object) {
                return pinFor(object);
            }

            // Call actions take this case before the walk reaches InvocationAction, so they get a
            // result pin instead of an exception.
            public OutputPin caseCallAction(CallAction object) {
                return pinFor(object);
            }

            public OutputPin caseOpaqueAction(OpaqueAction object) {
                return pinFor(object);
            }

            // This case is reached only by invocation actions whose more specific case returned
            // null, and its pinFor throws.
            public OutputPin caseInvocationAction(InvocationAction object) {
                return pinFor(object);
            }

            public OutputPin caseClearAssociationAction(ClearAssociationAction object) {
                return pinFor(object);
            }

            public OutputPin caseLinkAction(LinkAction object) {
                return pinFor(object);
            }

            public OutputPin caseStructuralFeatureAction(StructuralFeatureAction object) {
                return pinFor(object);
            }

            public OutputPin caseReadSelfAction(ReadSelfAction object) {
                return pinFor(object);
            }

            public OutputPin caseTestIdentityAction(TestIdentityAction object) {
                return pinFor(object);
            }

            public OutputPin caseDestroyObjectAction(DestroyObjectAction object) {
                return pinFor(object);
            }

            public OutputPin caseCreateObjectAction(CreateObjectAction object) {
                return pinFor(object);
            }

            // Loop and conditional nodes reach this case through StructuredActivityNode, so they
            // also get a structured node output.
            public OutputPin caseStructuredActivityNode(StructuredActivityNode object) {
                return pinFor(object);
            }
        }.doSwitch(this.action);
    }

    @Override
    protected Pin createPin() {
        // Each of these three methods creates another pin on the action instead of reusing an
        // earlier one.
        return createOutputPin();
    }

    /** The node the palette's output pin makes: an output pin of the action. */
    @Override
    protected ActivityNode createNode() {
        return createOutputPin();
    }

    @Override
    protected ActivityNode getPinNode() {
        return createOutputPin();
    }
}
