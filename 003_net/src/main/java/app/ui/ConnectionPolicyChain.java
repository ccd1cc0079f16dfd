package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Connection policies applied one after another, in the order they were appended.
 */
public class ConnectionPolicyChain implements ConnectionPolicy {

    /** The policies of the chain, in order. */
    protected final List<ConnectionPolicy> policies = new ArrayList<ConnectionPolicy>();

    /** Appends the policy and returns this chain. */
    public ConnectionPolicyChain append(ConnectionPolicy policy) {
        policies.add(Objects.requireNonNull(policy, "policy"));
        return this;
    }

}
