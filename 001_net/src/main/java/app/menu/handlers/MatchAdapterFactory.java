package app.menu.handlers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.DecoratorAdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemProviderDecorator;
import org.eclipse.emf.edit.provider.ItemProviderDecorator;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;

/**
 * The adapter factory of one tree of a comparison. The tree shows the matches of the comparison:
 * a match is labelled as its element on this tree's side, and its children are the matches of
 * the children of that element. A match whose element only the other side has stands in this tree
 * as an empty item, so both trees keep the same items. Other objects are shown as the base factory
 * shows them, with their children replaced by their matches.
 */
public class MatchAdapterFactory extends DecoratorAdapterFactory {

    private final Map<ViewerType, AdapterFactory> adapterFactories;

    private final Comparison comparison;

    private final ViewerType viewerType;

    private final Map<Match, MatchItemProvider> matchProviders = new HashMap<>();

    /**
     * @param baseFactory the factory of this tree's side
     * @param adapterFactories the factories of all trees of the comparison, by viewer type
     */
    public MatchAdapterFactory(AdapterFactory baseFactory, Map<ViewerType, AdapterFactory> adapterFactories,
            Comparison comparison, ViewerType viewerType) {
        super(baseFactory);
        this.adapterFactories = adapterFactories;
        this.comparison = comparison;
        this.viewerType = viewerType;
    }

    @Override
    public Object adapt(Object target, Object type) {
        if (target instanceof Match) {
            MatchItemProvider provider = matchProviders.computeIfAbsent((Match) target, m -> new MatchItemProvider());
            return !(type instanceof Class<?>) || ((Class<?>) type).isInstance(provider) ? provider : null;
        }
        return super.adapt(target, type);
    }

    @Override
    protected IItemProviderDecorator createItemProviderDecorator(Object target, Object type) {
        return new ElementDecorator(this);
    }

    @Override
    public void dispose() {
        matchProviders.clear();
        super.dispose();
    }

    /** The children of the element as the factory gives them, each replaced by its match if any. */
    private Collection<Object> matchedChildren(AdapterFactory factory, Object element) {
        Collection<Object> result = new ArrayList<>();
        Object adapter = element == null || factory == null ? null
                : factory.adapt(element, ITreeItemContentProvider.class);
        if (adapter instanceof ITreeItemContentProvider) {
            for (Object child : ((ITreeItemContentProvider) adapter).getChildren(element)) {
                result.add(toMatch(child));
            }
        }
        return result;
    }

    private Object toMatch(Object child) {
        Object unwrapped = AdapterFactoryEditingDomain.unwrap(child);
        Match match = unwrapped instanceof EObject ? comparison.getMatch((EObject) unwrapped) : null;
        return match != null ? match : child;
    }

    /** The item provider of a match in this tree. */
    private class MatchItemProvider implements ITreeItemContentProvider, IItemLabelProvider {

        @Override
        public Collection<?> getElements(Object object) {
            return getChildren(object);
        }

        @Override
        public Collection<?> getChildren(Object object) {
            Match match = (Match) object;
            Set<Object> children = new LinkedHashSet<>(
                    matchedChildren(getDecoratedAdapterFactory(), viewerType.getElement(match)));
            // matches of elements only another side has stand here as empty items
            for (Map.Entry<ViewerType, AdapterFactory> other : adapterFactories.entrySet()) {
                if (other.getKey() == viewerType) {
                    continue;
                }
                for (Object child : matchedChildren(other.getValue(), other.getKey().getElement(match))) {
                    if (child instanceof Match && viewerType.getElement((Match) child) == null) {
                        children.add(child);
                    }
                }
            }
            return new ArrayList<>(children);
        }

        @Override
        public boolean hasChildren(Object object) {
            return !getChildren(object).isEmpty();
        }

        @Override
        public Object getParent(Object object) {
            EObject container = ((Match) object).eContainer();
            return container instanceof Match ? container : null;
        }

        @Override
        public String getText(Object object) {
            EObject element = viewerType.getElement((Match) object);
            IItemLabelProvider provider = labelProviderOf(element);
            if (provider != null) {
                return provider.getText(element);
            }
            return element == null ? "" : element.toString();
        }

        @Override
        public Object getImage(Object object) {
            EObject element = viewerType.getElement((Match) object);
            IItemLabelProvider provider = labelProviderOf(element);
            return provider == null ? null : provider.getImage(element);
        }

        private IItemLabelProvider labelProviderOf(EObject element) {
            Object adapter = element == null ? null
                    : getDecoratedAdapterFactory().adapt(element, IItemLabelProvider.class);
            return adapter instanceof IItemLabelProvider ? (IItemLabelProvider) adapter : null;
        }
    }

    /** The item provider of an object that is no match: its children are replaced by their matches. */
    private class ElementDecorator extends ItemProviderDecorator implements ITreeItemContentProvider,
            IItemLabelProvider {

        ElementDecorator(AdapterFactory adapterFactory) {
            super(adapterFactory);
        }

        @Override
        public Collection<?> getElements(Object object) {
            return getChildren(object);
        }

        @Override
        public Collection<?> getChildren(Object object) {
            return matchedChildren(getDecoratedAdapterFactory(), object);
        }
    }
}
