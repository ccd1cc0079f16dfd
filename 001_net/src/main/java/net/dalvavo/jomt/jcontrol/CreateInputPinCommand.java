/*
 * Creates an input pin on the command's action, choosing the input role the pin fills from the
 * action's UML type. createPinForAction builds an anonymous UMLSwitch whose caseXxx methods each
 * hand off to a createXxxPin helper. Each helper calls the action's own factory for that role,
 * such as argument, object or target. Four action types refuse with UnsupportedOperationException.
 * createPin and createNode both run the same switch, so either entry point yields a pin already
 * attached to the action.
 */
package net.dalvavo.jomt.jcontrol;

import org.eclipse.uml2.uml.AcceptEventAction;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ClearAssociationAction;
import org.eclipse.uml2.uml.CreateObjectAction;
import org.eclipse.uml2.uml.DestroyObjectAction;
import org.eclipse.uml2.uml.InputPin;
import org.eclipse.uml2.uml.InvocationAction;
import org.eclipse.uml2.uml.LinkAction;
import org.eclipse.uml2.uml.OpaqueAction;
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

public class CreateInputPinCommand extends CreatePinCommand {
    @Override
    protected String getPinTypeName() {
        return "jude.uml.inputpin";
    }

    /**
     * doSwitch tries the most specific case method first and then those of the supertypes,
     * returning the first non-null result. A CallOperationAction has no case of its own here, so
     * it falls through to caseInvocationAction and gets an argument pin. An
     * AddStructuralFeatureValueAction reaches caseStructuralFeatureAction and gets its object pin.
     * An action that matches no case ends at defaultCase, which returns null.
     */
    protected InputPin createPinForAction() {
        UMLSwitch<InputPin> sw = new UMLSwitch<InputPin>() {
            // The createXxxPin helpers are plain methods of the anonymous class, not overrides;
            // doSwitch only calls the caseXxx methods below.
            public InputPin createReducePin(ReduceAction ra) {
                // Each factory call passes null for name and type, so the new pin is unnamed and
                // untyped, and the action owns it as soon as the call returns.
                return ra.createCollection(null, null);
            }

            public InputPin createUnmarshallPin(UnmarshallAction ua) {
                return ua.createObject(null, null);
            }

            public InputPin createReplyPin(ReplyAction ra) {
                return ra.createReplyValue(null, null);
            }

            public InputPin createAcceptEventPin(AcceptEventAction ara) {
                // Throwing stops doSwitch at once, so no supertype case is tried; an
                // AcceptCallAction also ends here through caseAcceptEventAction.
                throw new UnsupportedOperationException(
                    "Can not create InputPin to AcceptEventAction.");
            }

            public InputPin createReadLinkObjectEndQualifierPin(ReadLinkObjectEndQualifierAction readLinkEndQualifierAction) {
                return readLinkEndQualifierAction.createObject(null, null);
            }

            public InputPin createReadLinkObjectEndPin(ReadLinkObjectEndAction readLinkEndAction) {
                return readLinkEndAction.createObject(null, null);
            }

            public InputPin createStartClassifierBehaviorPin(StartClassifierBehaviorAction scba) {
                return scba.createObject(null, null);
            }

            public InputPin createReadIsClassifiedObjectPin(ReadIsClassifiedObjectAction ria) {
                return ria.createObject(null, null);
            }

            public InputPin createReclassifyObjectPin(ReclassifyObjectAction roa) {
                return roa.createObject(null, null);
            }

            public InputPin createReadExtentPin(ReadExtentAction rea) {
                // Refused like AcceptEventAction, and the exception reaches the caller of
                // createPin or createNode.
                throw new UnsupportedOperationException(
                    "Can not create InputPin to ReadExtentAction.");
            }

            public InputPin createRaiseExceptionPin(RaiseExceptionAction rea) {
                // Fills the action's exception input.
                return rea.createException(null, null);
            }

            public InputPin createOpaquePin(OpaqueAction oa) {
                return oa.createInputValue(null, null);
            }

            public InputPin createInvocationPin(InvocationAction ia) {
                // Covers every InvocationAction subtype without a case of its own, such as call
                // and send actions. Each run appends a new argument pin, so repeated runs add
                // further arguments.
                return ia.createArgument(null, null);
            }

            public InputPin createClearAssociationPin(ClearAssociationAction caa) {
                return caa.createObject(null, null);
            }

            public InputPin createLinkPin(LinkAction la) {
                // Reached by every LinkAction subtype, and each call appends one more input value.
                return la.createInputValue(null, null);
            }

            public InputPin createStructuralFeaturePin(StructuralFeatureAction sfa) {
                // Covers the read, add, remove and clear structural feature actions. The object
                // role holds a single pin, so a second run replaces the earlier object pin instead
                // of adding one.
                return sfa.createObject(null, null);
            }

            public InputPin createReadSelfPin(ReadSelfAction rsa) {
                throw new UnsupportedOperationException(
                    "Can not create InputPin to ReadSelfAction.");
            }

            public InputPin createTestIdentityPin(TestIdentityAction tia) {
                // Always fills the first compared input, and the second input is never created
                // here.
                return tia.createFirst(null, null);
            }

            public InputPin createDestroyObjectPin(DestroyObjectAction doa) {
                return doa.createTarget(null, null);
            }

            public InputPin createCreateObjectPin(CreateObjectAction coa) {
                // CreateObjectAction is the fourth refused type, after AcceptEventAction,
                // ReadExtentAction and ReadSelfAction.
                throw new UnsupportedOperationException(
                    "Can not create InputPin to CreateObjectAction.");
            }

            public InputPin createStructuredNodePin(StructuredActivityNode structuredNode) {
                // Structured nodes and their subtypes, such as loop and conditional nodes, get a
                // structured node input. This case is reached only when no more specific case
                // answered.
                return structuredNode.createStructuredNodeInput(null, null);
            }

            // The caseXxx overrides below only forward to the matching helper. A new action type
            // needs both a helper and a case here, or it falls to defaultCase and yields null.
            public InputPin caseUnmarshallAction(UnmarshallAction object) {
                return createUnmarshallPin(object);
            }

            public InputPin caseReplyAction(ReplyAction object) {
                return createReplyPin(object);
            }

            public InputPin caseAcceptEventAction(AcceptEventAction object) {
                return createAcceptEventPin(object);
            }

            public InputPin caseReadLinkObjectEndQualifierAction(ReadLinkObjectEndQualifierAction object) {
                return createReadLinkObjectEndQualifierPin(object);
            }

            public InputPin caseReadLinkObjectEndAction(ReadLinkObjectEndAction object) {
                return createReadLinkObjectEndPin(object);
            }

            public InputPin caseStartClassifierBehaviorAction(StartClassifierBehaviorAction object) {
                return createStartClassifierBehaviorPin(object);
            }

            public InputPin caseReadIsClassifiedObjectAction(ReadIsClassifiedObjectAction object) {
                return createReadIsClassifiedObjectPin(object);
            }

            public InputPin caseReclassifyObjectAction(ReclassifyObjectAction object) {
                return createReclassifyObjectPin(object);
            }

            public InputPin caseReadExtentAction(ReadExtentAction object) {
                return createReadExtentPin(object);
            }

            public InputPin caseRaiseExceptionAction(RaiseExceptionAction object) {
                return createRaiseExceptionPin(object);
            }

            public InputPin caseOpaqueAction(OpaqueAction object) {
                return createOpaquePin(object);
            }

            public InputPin caseInvocationAction(InvocationAction object) {
                return createInvocationPin(object);
            }

            public InputPin caseStructuredActivityNode(StructuredActivityNode object) {
                return createStructuredNodePin(object);
            }

            public InputPin caseClearAssociationAction(ClearAssociationAction object) {
                return createClearAssociationPin(object);
            }

            public InputPin caseLinkAction(LinkAction object) {
                return createLinkPin(object);
            }

            public InputPin caseStructuralFeatureAction(StructuralFeatureAction object) {
                return createStructuralFeaturePin(object);
            }

            public InputPin caseReadSelfAction(ReadSelfAction object) {
                return createReadSelfPin(object);
            }

            public InputPin caseTestIdentityAction(TestIdentityAction object) {
                return createTestIdentityPin(object);
            }

            public InputPin caseDestroyObjectAction(DestroyObjectAction object) {
                return createDestroyObjectPin(object);
            }

            public InputPin caseCreateObjectAction(CreateObjectAction object) {
                return createCreateObjectPin(object);
            }

            public InputPin caseReduceAction(ReduceAction object) {
                return createReducePin(object);
            }
        };
        // this.action comes from the parent command, and a null action makes doSwitch fail with a
        // NullPointerException.
        return sw.doSwitch(this.action);
    }

    @Override
    protected Pin createPin() {
        // Each call creates and attaches a new pin.
        return createPinForAction();
    }

    @Override
    protected ActivityNode createNode() {
        // Runs the same switch as createPin, so this also returns null for an unmatched action.
        return createPinForAction();
    }
}
