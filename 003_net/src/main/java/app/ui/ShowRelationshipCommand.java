/*
 * Keeps a copy of the given items and a record of the ones it changes. prepare makes the command
 * executable only when at least one item offers the visible property. execute sets that property
 * true on each item that offers it and does not already read true, recording those items. undo
 * sets each recorded item back to false, and redo reruns execute.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;

/**
 * Shows hidden relationships: every relationship item whose "RELATIONSHIP_VISIBLE" property is
 * false is set visible. Undo hides them again.
 */
public class ShowRelationshipCommand extends AbstractCommand {

    /** The property that tells whether a relationship is shown. */
    static final String VISIBLE = "RELATIONSHIP_VISIBLE";

    protected final List<Object> relationships;

    /** The notation class the shown relationships are drawn in; may be null. */
    protected final EClass relationClass;

    /** The items this command made visible, in order. */
    protected final List<Object> shown = new ArrayList<Object>();

    public ShowRelationshipCommand(Collection<?> relationships, EClass relationClass) {
        // The notation class is used here only to build the description text.
        super("Show relationship",
                relationClass == null ? "Show relationship" : "Show relationship as " + relationClass.getName());
        this.relationships = new ArrayList<Object>(relationships);
        this.relationClass = relationClass;
    }

    @Override
    protected boolean prepare() {
        for (Object item : relationships) {
            if (descriptorOf(item) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void execute() {
        // Cleared first so that a redo, which calls execute again, records only the items this run
        // changes.
        shown.clear();
        for (Object item : relationships) {
            IItemPropertyDescriptor descriptor = descriptorOf(item);
            // Items that already read visible are not recorded, so undo leaves them shown.
            if (descriptor != null && !ContentResolver.getValue(item, item, VISIBLE, Boolean.class, false)) {
                descriptor.setPropertyValue(item, Boolean.TRUE);
                shown.add(item);
            }
        }
    }

    @Override
    public void undo() {
        // Walks the record backwards, hiding items in the reverse of the order they were shown.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Object item = shown.get(i);
            IItemPropertyDescriptor descriptor = descriptorOf(item);
            if (descriptor != null) {
                descriptor.setPropertyValue(item, Boolean.FALSE);
            }
        }
    }

    @Override
    public void redo() {
        execute();
    }

    @Override
    public Collection<?> getAffectedObjects() {
        // A copy, so callers cannot change the record that undo walks.
        return new ArrayList<Object>(shown);
    }

    private static IItemPropertyDescriptor descriptorOf(Object item) {
        return item instanceof IItemPropertySource
                ? ((IItemPropertySource) item).getPropertyDescriptor(item, VISIBLE)
                : null;
    }
}
