package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Edit policies applied one after another, in the order they were appended.
 */
public class EditPolicyChain implements EditPolicy {

    /** The policies of the chain, in order. */
    protected final List<EditPolicy> policies = new ArrayList<EditPolicy>();

    /** Appends the policy and returns this chain. */
    public EditPolicyChain append(EditPolicy policy) {
        policies.add(Objects.requireNonNull(policy, "policy"));
        return this;
    }

}
