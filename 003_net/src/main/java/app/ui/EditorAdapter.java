/*
 * Menu adapter for editor model objects. On first request it builds the editor's view object by
 * injection from this adapter's context and registers it as the selection provider. It uninjects
 * that object on dispose.
 */
package app.ui;

import net.dalvavo.jomt.jview.AbstractEditorView;
import net.dalvavo.ui.model.AEditor;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notifier;

public class EditorAdapter
        extends MenuAdapter
{

    protected AbstractEditorView editorView;

    public EditorAdapter(AdapterFactory adapterFactory)
    {
        super(adapterFactory);
    }

    /**
     * Casts the raw target; getTarget delegates here, so callers see the editor object.
     */
    public AEditor getEditor2()
    {
        return (AEditor) super.getTarget();
    }

    @Override
    public void dispose()
    {
        if (editorView != null)
        {
            ContextInjectionFactory.uninject(editorView, context);
            // Clearing the field makes a later ensureEditorView build a new view.
            editorView = null;
        }
        super.dispose();
    }

    public AbstractEditorView ensureEditorView()
    {
        if (editorView == null)
        {
            editorView = createEditorView();
            // Registration happens only when the view is created, so each view instance is
            // registered once.
            setSelectionProvider(editorView);
        }
        return editorView;
    }

    protected AbstractEditorView createEditorView()
    {
        // The model's editor class is instantiated through the adapter's context; a class that is
        // not an AbstractEditorView fails this cast.
        return (AbstractEditorView) ContextInjectionFactory.make(getEditor2().getEditorClass(), context);
    }

    @Override
    public InteractiveView getEditor()
    {
        return ensureEditorView();
    }

    @Override
    public Notifier getTarget()
    {
        return getEditor2();
    }
}
