/*
 * Decides whether a handler applies to a selection with two checks. First, the selected elements'
 * types are compared with the handler's target classes. Second, the facet names taken from the
 * selection are compared with the handler's facets. The class is itself a concurrent map from
 * selection to facet names, and it is also the function that computes those names.
 * computeIfAbsent(selection, this) therefore computes each selection's names once and keeps them
 * in the map afterwards.
 */
package app.ui;

import com.google.common.collect.Iterables;
import net.dalvavo.jomt.jutil.SelectionUtil;
import com.google.common.collect.Iterators;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.StructuredSelection;
import net.dalvavo.project.Facet;
import net.dalvavo.project.FacetContentProvider;
import net.dalvavo.project.FacetUtil;
import net.dalvavo.project.Project;
import net.dalvavo.ui.model.AHandler;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public class FacetFilter
        extends ConcurrentHashMap<Selection, Set<String>>
        implements Function<Selection, Set<String>>
{

    private static final long    serialVersionUID = -1189585101590230496L;

    public boolean matches(AHandler handler, Selection selection)
    {
        // The type check runs first, and a failure skips the facet computation.
        if (!matchesTypes(handler, selection))
        {
            return false;
        }
        if (!matchesFacets(handler, selection))
        {
            return false;
        }
        return true;
    }

    protected boolean matchesTypes(AHandler handler, Selection selection)
    {
        EList<Class<?>> targetClasses = handler.getTargetClasses();
        if (targetClasses.isEmpty())
        {
            // A handler without target classes accepts any selection, even one that is not
            // structured.
            return true;
        }

        if (selection instanceof StructuredSelection)
        {
            for (Object each : (StructuredSelection) selection)
            {
                // Each element must either be an instance of a target class or be a facet or
                // project whose contents all are; one failing element rejects the whole selection.
                if (!isInstanceOfAny(targetClasses, each)
                        && !acceptsFacetContents(targetClasses, each))
                {
                    return false;
                }
            }
        }
        else
        {
            // Once the handler names target classes, a selection that is not structured is
            // rejected.
            return false;
        }

        return true;
    }

    protected boolean matchesFacets(AHandler handler, Selection selection)
    {
        EList<String> facets = handler.getFacets();
        if (facets.isEmpty())
        {
            return true;
        }
        // Matches only when every facet name of the selection appears among the handler's facets.
        // For example, handler facets {a, b} with selection names {a} give true, while {a, c}
        // gives false. An empty selection yields an empty set, which always matches. A null
        // selection can't be a key in this map.
        return facets.containsAll(computeIfAbsent(selection, this));
    }

    private boolean acceptsFacetContents(Collection<Class<?>> targetClasses, Object object)
    {
        Facet facet;

        if (object instanceof Facet)
        {
            facet = (Facet) object;
        }
        else if (object instanceof Project)
        {
            // A project stands for its first facet only; a project with no facets yields null
            // here.
            facet = Iterables.getFirst(((Project) object).getFacets(), null);
        }
        else
        {
            return false;
        }

        FacetContentProvider provider = Facet.Registry.INSTANCE.getContentProvider(facet);

        // With no content provider the answer is false. Otherwise every content must be an
        // instance of a target class, and empty contents count as a match.
        return (provider == null) ? false
                : Iterators.all(provider.getContents(facet), content -> isInstanceOfAny(targetClasses, content));
    }

    private boolean isInstanceOfAny(Collection<Class<?>> classes, Object object)
    {
        for (Class<?> clazz : classes)
        {
            if (clazz.isInstance(object))
            {
                return true;
            }
        }
        return false;
    }

    public Set<String> getSymbolicNames(Selection selection)
    {
        // A null or empty selection yields an empty immutable set, which the cache then stores.
        if ((selection == null) || selection.isEmpty())
        {
            return Collections.emptySet();
        }

        Set<String> facets = new HashSet<>();

        // A facet adds its own name, a project adds only its first facet's name, and any other
        // EObject adds the names of all facets FacetUtil finds for it. Other elements add nothing.
        for (Object obj : SelectionUtil.getElements(selection))
        {
            if (obj instanceof Facet)
            {
                facets.add(((Facet) obj).getSymbolicName());
            }
            else if (obj instanceof Project)
            {
                Iterator<Facet> it = ((Project) obj).getFacets().iterator();
                if (it.hasNext())
                {
                    facets.add(it.next().getSymbolicName());
                }
            }
            else if (obj instanceof EObject)
            {
                for (Facet facet : FacetUtil.getFacets((EObject) obj))
                {
                    facets.add(facet.getSymbolicName());
                }
            }
        }

        return facets;
    }

    @Override
    public Set<String> apply(Selection t)
    {
        return getSymbolicNames(t);
    }
}
