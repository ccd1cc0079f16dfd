/*
 * Combines WindowListenerAdapter with ViewContext and adds no members of its own.
 */
package app.ui;

public class DefaultModelSelection extends WindowListenerAdapter implements ViewContext {

}
