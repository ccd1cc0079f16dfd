/*
 * Maps each model object to an adapter by its model type. createAdapter hands the target to a
 * switch, and each case of the switch calls one create method. Every create method here returns
 * null, so subclasses supply real adapters by overriding only the types they care about.
 * isFactoryForType accepts the model package itself, or any EObject whose class is declared in
 * that package. The package reference is a static field that all instances share, and the first
 * construction fills it.
 */
package app.ui;

import net.dalvavo.ui.model.AApplication;
import net.dalvavo.ui.model.ACategory;
import net.dalvavo.ui.model.ACommand;
import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.AEditor;
import net.dalvavo.ui.model.AHandledItem;
import net.dalvavo.ui.model.AHandler;
import net.dalvavo.ui.model.AKeyBinding;
import net.dalvavo.ui.model.AMenuItem;
import net.dalvavo.ui.model.AView;
import net.dalvavo.ui.model.ApplicationPackage;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;

public class ApplicationAdapterFactory extends AdapterFactoryImpl
{

    /**
     * Shared by every instance and set lazily by the constructor, so it stays null until the first
     * factory is built.
     */
    protected static ApplicationPackage applicationPackage;

    public ApplicationAdapterFactory()
    {
        // Only the first construction assigns the package; later instances reuse the same object.
        if (applicationPackage == null)
        {
            applicationPackage = ApplicationPackage.eINSTANCE;
        }
    }

    @Override
    public boolean isFactoryForType(Object type)
    {
        if (type == applicationPackage)
        {
            return true;
        }
        else
        {
            // The test compares identities: the package that declares the object's EClass must be
            // this very package. Non-EObject keys, such as Class objects or strings, give false.
            return (type instanceof EObject) ? ((EObject) type).eClass().getEPackage() == applicationPackage
                    : false;
        }
    }

    /**
     * Each case ignores its argument and only forwards to the matching create method, so
     * overriding those methods is the one place to plug in adapters.
     */
    protected ApplicationSwitch<Adapter> adapterSwitch = new ApplicationSwitch<Adapter>() {

        @Override
        public Adapter caseContext(AContext object)
        {
            return createContextAdapter();
        }

        @Override
        public Adapter caseApplication(AApplication object)
        {
            return createApplicationAdapter();
        }

        @Override
        public Adapter caseView(AView object)
        {
            return createViewAdapter();
        }

        @Override
        public Adapter caseEditor(AEditor object)
        {
            return createEditorAdapter();
        }

        @Override
        public Adapter caseCategory(ACategory object)
        {
            return createCategoryAdapter();
        }

        @Override
        public Adapter caseCommand(ACommand object)
        {
            return createCommandAdapter();
        }

        @Override
        public Adapter caseHandledItem(AHandledItem object)
        {
            return createHandledItemAdapter();
        }

        @Override
        public Adapter caseHandler(AHandler object)
        {
            return createHandlerAdapter();
        }

        @Override
        public Adapter caseMenuItem(AMenuItem object)
        {
            return createMenuItemAdapter();
        }

        @Override
        public Adapter caseKeyBinding(AKeyBinding object)
        {
            return createKeyBindingAdapter();
        }

        // EModelElement is an Ecore type rather than a type of this model, so this case covers
        // Ecore elements that reach the switch.
        @Override
        public Adapter caseModelElement(EModelElement object)
        {
            return createModelElementAdapter();
        }

        @Override
        public Adapter defaultCase(EObject object)
        {
            return createDefaultAdapter();
        }
    };

    /**
     * The target must be an EObject; any other Notifier fails this cast with a ClassCastException.
     */
    @Override
    public Adapter createAdapter(Notifier target)
    {
        return adapterSwitch.doSwitch((EObject) target);
    }

    /**
     * A null return means no adapter exists for this type; subclasses override the method to
     * supply one.
     */
    public Adapter createContextAdapter()
    {
        return null;
    }

    public Adapter createApplicationAdapter()
    {
        return null;
    }

    public Adapter createViewAdapter()
    {
        return null;
    }

    public Adapter createEditorAdapter()
    {
        return null;
    }

    public Adapter createCategoryAdapter()
    {
        return null;
    }

    public Adapter createCommandAdapter()
    {
        return null;
    }

    public Adapter createHandledItemAdapter()
    {
        return null;
    }

    public Adapter createHandlerAdapter()
    {
        return null;
    }

    public Adapter createMenuItemAdapter()
    {
        return null;
    }

    public Adapter createKeyBindingAdapter()
    {
        return null;
    }

    public Adapter createModelElementAdapter()
    {
        return null;
    }

    /**
     * Reached through defaultCase, for objects that no typed case handled.
     */
    public Adapter createDefaultAdapter()
    {
        return null;
    }
}
