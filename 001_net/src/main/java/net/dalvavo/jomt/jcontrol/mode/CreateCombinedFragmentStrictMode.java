/*
 * Combined fragment creation mode that gives new fragments the strict operator.
 */
package net.dalvavo.jomt.jcontrol.mode;

import org.eclipse.uml2.uml.InteractionOperatorKind;

public class CreateCombinedFragmentStrictMode extends CreateCombinedFragmentMode {

    @Override
    protected InteractionOperatorKind operatorKind() {
        return InteractionOperatorKind.STRICT_LITERAL;
    }
    
}
