/*
 * Turns annotations on Java classes into entries of an application model: contexts, views,
 * editors, commands, categories, menu items, key bindings and handlers. findContext walks a class
 * and its superclasses to the first @Context. registerContext then migrates that context once: it
 * merges in id-less @Context superclasses, loads the resource bundle, converts the context to a
 * view or editor when the class is annotated so, and migrates every class listed in the annotation
 * into it. Commands are shared by id through the application, so menu items, key bindings and
 * handlers naming the same id point to one command.
 */
package net.dalvavo.ui.model;

import app.EObjectConverter;
import app.ui.InteractiveView;
import app.menu.handlers.Messages;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.WeakHashMap;

import net.dalvavo.jomt.jview.AbstractEditorView;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.view.annotation.Editor;
import net.dalvavo.ui.view.annotation.View;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AnnotationMigrator {
    static final Logger LOGGER = LoggerFactory.getLogger(AnnotationMigrator.class);

    private final Set<Class<?>> scannedClasses = Collections.newSetFromMap(new WeakHashMap<>());
    protected final AApplication application;

    public AnnotationMigrator(AApplication application) {
        // Ensures a root category exists, since findCategory resolves every command category path
        // under it.
        this.application = Objects.requireNonNull(application, "application");
        if (application.getRootCategory() == null) {
            application.setRootCategory(ApplicationFactory.eINSTANCE.createCategory());
        }
    }

    public AContext findContext(Class<?> eClass) {
        // Walks from the class up through its superclasses; getDeclaredAnnotation only sees
        // annotations written on each class itself, so the nearest declaring class wins. Returns
        // null when no class in the chain declares @Context.
        for (Class<?> currentClass = eClass; currentClass != null; currentClass = currentClass.getSuperclass()) {
            Context context = currentClass.getDeclaredAnnotation(Context.class);
            if (context != null) {
                return registerContext(currentClass, context);
            }
        }
        return null;
    }

    public AContext registerContext(Class<?> eClass, Context annotation) {
        // The context is looked up by the annotation id on every call, but it is migrated only
        // when the class is added to scannedClasses for the first time; a repeat call returns the
        // looked-up context without migrating again. migrateContext may return a different object,
        // converted to a view or editor, and that object is what the first call returns.
        AContext mContext = application.findOrCreateChildContext(annotation.id(), true);
        if (scannedClasses.add(eClass)) {
            mContext = migrateContext(mContext, eClass, annotation);
        }
        return mContext;
    }

    public AHandler createHandler(AContext context, ACommand command, Class<?> eClass, Handler annotation) {
        AHandler mHandler = ApplicationFactory.eINSTANCE.createHandler();
        // The handler class defaults to the annotated class when the annotation leaves
        // handlerClass as Object.
        Class<?> handlerClass = resolveHandlerClass(eClass, annotation);
        Class<?>[] targetClasses = annotation.targets();
        if (targetClasses.length > 0) {
            mHandler.getTargetClasses().addAll(Arrays.asList(targetClasses));
        }
        String[] facets = annotation.facets();
        if (facets.length > 0) {
            mHandler.getFacets().addAll(Arrays.asList(facets));
        }
        mHandler.setHandlerClass(handlerClass);
        // Explicit command names win over the class's own @MenuCommand; with neither, the handler
        // gets no command.
        List<ACommand> commands = resolveHandlerCommands(annotation, command);
        if (!commands.isEmpty()) {
            mHandler.getCommands().addAll(commands);
        }
        context.getHandlers().add(mHandler);

        return mHandler;
    }

    public AMenuItem createMenuItem(AContext context, ACommand command, Class<?> eClass, MenuItem annotation) {
        AMenuItem mMenuItem = ApplicationFactory.eINSTANCE.createMenuItem();
        applyCommand(mMenuItem, eClass, annotation.command(), command, annotation.parameters());
        mMenuItem.setPath(getPath(annotation));
        mMenuItem.setLabel(getLabel(annotation));
        mMenuItem.setIconUri(getIconUri(annotation));
        mMenuItem.setTooltip(getTooltip(annotation));
        mMenuItem.setMenuItemType(getType(annotation));
        mMenuItem.setOrder(annotation.order());
        // Uses the annotation's own bundle if it loads, otherwise the nearest bundle found walking
        // up from the context through its parents.
        mMenuItem.setResourceBundle(findResourceBundle(context, annotation.baseName()));
        context.getMenuItems().add(mMenuItem);
        return mMenuItem;
    }

    public AKeyBinding createKeyBinding(AContext context, ACommand command, Class<?> eClass, KeyBinding annotation) {
        AKeyBinding mKeyBinding = ApplicationFactory.eINSTANCE.createKeyBinding();
        applyCommand(mKeyBinding, eClass, annotation.command(), command, annotation.parameters());
        mKeyBinding.setId(annotation.id());
        // A key binding whose id ends with .key takes its sequence from Messages, falling back to
        // the annotation's keySequence.
        mKeyBinding.setKeySequence(getKeySequence(annotation));
        context.getKeyBindings().add(mKeyBinding);
        return mKeyBinding;
    }

    public ACommand createCommand(Class<?> eClass, MenuCommand annotation) {
        // Several classes can annotate the same command id and all get the same command object.
        ACommand command = getOrCreateCommand(annotation.id());
        ACategory category = findCategory(annotation.category());
        // A different category from a later annotation is only logged and the category set first
        // is kept; setting the same category again, or a category on a command without one, is
        // accepted.
        if (command.getCategory() != null && command.getCategory() != category) {
            LOGGER.warn("Ignore inconsistent category '{}' of command '{}'", annotation.category(), annotation.id());
        } else {
            command.setCategory(category);
        }
        return command;
    }

    protected AContext migrateContext(AContext mContext, Class<?> eClass, Context annotation) {
        // Inherited id-less contexts are merged first, so the bundle and view or editor settings
        // from this class are applied after theirs and override them.
        mContext = migrateInheritedContext(mContext, eClass, annotation);
        ResourceBundle resourceBundle = loadResourceBundle(annotation.baseName());
        if (resourceBundle != null) {
            mContext.setResourceBundle(resourceBundle);
        }
        View view = eClass.getAnnotation(View.class);
        Editor editor = eClass.getAnnotation(Editor.class);
        // When both @View and @Editor are present, only @View is applied.
        if (view != null) {
            mContext = migrateView(mContext, eClass, view);
        } else if (editor != null) {
            mContext = migrateEditor(mContext, eClass, editor);
        }

        // Listed classes are migrated into the context as converted, so their menu items, key
        // bindings and handlers attach to the view or editor object.
        for (Class<?> elementClass : annotation.classes()) {
            migrateClass(mContext, elementClass);
        }
        return mContext;
    }

    protected AContext migrateView(AContext mUserContext, Class<?> eClass, View annotation) {
        // Replaces the context with an AView built from it; convertObject returns null when the
        // context's type cannot be specialized to a view.
        AView mView = (AView) convertObject(mUserContext, ApplicationPackage.Literals.A_VIEW);
        if (mView != null) {
            Class<?> viewClass = resolveViewClass(eClass, annotation);
            // The view class may only be narrowed: it is replaced when unset or when the new class
            // is a subclass of the current one. A new class that is a superclass of the current
            // one is ignored silently; an unrelated class is logged and ignored.
            if (mView.getViewClass() == null || mView.getViewClass().isAssignableFrom(viewClass)) {
                mView.setViewClass(viewClass);
            } else if (!viewClass.isAssignableFrom(mView.getViewClass())){
                LOGGER.warn("Cannot change viewClass of '{}' to non-specialized class '{}'.", mView, viewClass);
            }
    
            // Register in the order
            String order = EcoreUtil.getAnnotation(mView, "hint", "order");
            // && binds tighter than ||, so the hint is written whenever the annotation order is
            // nonzero, or when it is zero and an existing hint is larger. For example, an existing
            // hint of 5 with order 0 becomes 0, while a missing hint with order 0 stays missing.
            if (order != null && Integer.parseInt(order) > annotation.order()|| annotation.order() != 0) {
                EcoreUtil.setAnnotation(mView, "hint", "order", String.valueOf(annotation.order()));
            }
    
            AContext parentContext = mView.getParentContext();
            if (parentContext != null && parentContext.getChildContexts().size() > 1) {
                // Sorts the view's siblings in ascending order of their hints, treating a missing
                // hint as 0; hints 3, none and -1 sort as -1, none, 3.
                ECollections.sort(parentContext.getChildContexts(), (left, right) -> {
                    String lhsOrder = EcoreUtil.getAnnotation(left, "hint", "order");
                    String rhsOrder = EcoreUtil.getAnnotation(right, "hint", "order");
                    return (lhsOrder != null ? Integer.parseInt(lhsOrder) : 0)
                        - (rhsOrder != null ? Integer.parseInt(rhsOrder) : 0);
                });
            }
            return mView;
        } else {
            LOGGER.warn("Cannot migrate to @View annotated on '{}' to '{}'.", eClass, mUserContext);
            return mUserContext;
        }
    }

    protected AContext migrateEditor(AContext mContext, Class<?> eClass, Editor annotation) {
        AEditor mEditor = (AEditor) convertObject(mContext, ApplicationPackage.Literals.A_EDITOR);
        if (mEditor != null) {
            Class<?> editorClass = resolveEditorClass(eClass, annotation);
            // Same narrowing rule as for the view class in migrateView.
            if (mEditor.getEditorClass() == null || mEditor.getEditorClass().isAssignableFrom(editorClass)) {
                mEditor.setEditorClass(editorClass);
            } else if (!editorClass.isAssignableFrom(mEditor.getEditorClass())){
                LOGGER.warn("Cannot change editorClass of '{}' to non-specialized class '{}'.", mEditor, editorClass);
            }
            return mEditor;
        } else {
            LOGGER.warn("Cannot migrate to @Editor annotated on '{}' to '{}'.", eClass, mContext);
            return mContext;
        }
    }

    protected AContext migrateInheritedContext(AContext mContext, Class<?> eClass, Context annotation) {
        Class<?> superclass;
        // Object.class is the annotation's unset value for inherit; in that case the search starts
        // at the direct superclass.
        if (annotation.inherit() != Object.class) {
            superclass = annotation.inherit();
        } else {
            superclass = eClass.getSuperclass();
        }
        for (Class<?> currentClass = superclass; currentClass != null; currentClass = currentClass.getSuperclass()) {
            Context context = currentClass.getDeclaredAnnotation(Context.class);
            // Only superclass contexts with an empty id are merged into this one; those with an id
            // are separate contexts and are skipped. The first match is migrated recursively,
            // which in turn merges its own id-less ancestors, and its result is returned.
            if (context != null && context.id().isEmpty()) {
                return migrateContext(mContext, currentClass, context);
            }
        }
        return mContext;
    }

    protected void migrateClass(AContext mContext, Class<?> eClass) {
        // A listed class with its own @Context has that context registered separately, while its
        // annotations below still attach to the context passed in.
        Context context = eClass.getAnnotation(Context.class);
        if (context != null) {
            registerContext(eClass, context);
        }
        ACommand mCommand = null;
        // The class command is created before menu items, key bindings and handlers so each of
        // them can default to it when it names no command.
        MenuCommand menuCommand = eClass.getAnnotation(MenuCommand.class);
        if (menuCommand != null) {
            mCommand = createCommand(eClass, menuCommand);
        }
        for (MenuItem menuItem : eClass.getAnnotationsByType(MenuItem.class)) {
            createMenuItem(mContext, mCommand, eClass, menuItem);
        }
        for (KeyBinding keyBinding : eClass.getAnnotationsByType(KeyBinding.class)) {
            createKeyBinding(mContext, mCommand, eClass, keyBinding);
        }
        Handler handler = eClass.getAnnotation(Handler.class);
        if (handler != null) {
            createHandler(mContext, mCommand, eClass, handler);
        }
    }

    protected void applyCommand(AHandledItem mHandledItem,
            Class<?> eClass, String command, ACommand mCommand,
            String[] parameters) {
        // An explicit command name overrides the class command; when both are absent the item gets
        // a null command.
        ACommand resolved = resolveCommand(command, mCommand);
        mHandledItem.setCommand(resolved);
        if (parameters.length > 0) {
            mHandledItem.getParameters().addAll(Arrays.asList(parameters));
        }
    }

    protected Class<?> resolveViewClass(Class<?> eClass, View view) {
        Class<?> viewClass = view.viewClass();
        // When viewClass is left as InteractiveView.class, the annotated class itself becomes the
        // view class.
        return viewClass == InteractiveView.class ? eClass : viewClass;
    }

    protected Class<?> resolveEditorClass(Class<?> eClass, Editor editor) {
        Class<?> editorClass = editor.editorClass();
        // When editorClass is left as AbstractEditorView.class, the annotated class itself becomes
        // the editor class.
        return editorClass == AbstractEditorView.class ? eClass : editorClass;
    }

    protected List<ACommand> resolveHandlerCommands(Handler annotation, ACommand command) {
        List<ACommand> commands = new ArrayList<>();
        // Example: commands {"a","b"} yield the commands with ids a and b, created if missing, and
        // the class command is not added. An empty commands array yields just the class command,
        // or an empty list when that is null.
        for (String commandName : annotation.commands()) {
            commands.add(getOrCreateCommand(commandName));
        }
        if (!commands.isEmpty()) {
            return commands;
        }
        if (command != null) {
            return Collections.singletonList(command);
        }
        return Collections.emptyList();
    }

    protected ACommand resolveCommand(String commandName, ACommand command) {
        return commandName.isEmpty() ? command : getOrCreateCommand(commandName);
    }

    protected Class<?> resolveHandlerClass(Class<?> eClass, Handler annotation) {
        Class<?> handlerClass = annotation.handlerClass();
        return handlerClass == Object.class ? eClass : handlerClass;
    }

    protected String getPath(MenuItem annotation) {
        return annotation.path().isEmpty() ? null : annotation.path();
    }

    protected String getLabel(MenuItem annotation) {
        return annotation.label().isEmpty() ? null : annotation.label();
    }

    protected URI getIconUri(MenuItem annotation) {
        return annotation.iconURI().isEmpty() ? null : URI.createURI(annotation.iconURI());
    }

    protected String getTooltip(MenuItem annotation) {
        return annotation.tooltip().isEmpty() ? null : annotation.tooltip();
    }

    protected MenuItem.MenuItemType getType(MenuItem annotation) {
        return annotation.type();
    }

    protected String getKeySequence(KeyBinding annotation) {
        String keySequence = annotation.keySequence();
        String id = annotation.id();
        // Only ids ending in .key are looked up; a null lookup result is logged and the
        // annotation's keySequence is returned.
        if (id != null && id.endsWith(".key")) {
            String value = Messages.getInstance().getString(id);
            if (value != null) {
                return value;
            }
            LOGGER.warn("A resource string for \"{}\" is not found.", id);
        }
        return keySequence;
    }

    protected ResourceBundle loadResourceBundle(String baseName) {
        if (!Strings.isNullOrEmpty(baseName)) {
            try {
                // EcoreUtil.createFromString converts the base name through the model's
                // RESOURCE_BUNDLE data type. A missing bundle is logged and yields null, as does a
                // null or empty name.
                return (ResourceBundle) EcoreUtil.createFromString(ApplicationPackage.Literals.RESOURCE_BUNDLE, baseName);
            } catch (MissingResourceException e) {
                LOGGER.warn("The resource bundle '" + baseName + "' is not found", e);
            }
        }
        return null;
    }

    /**
     * Upper bound on the steps taken when walking up parent contexts in findResourceBundle, so the
     * walk ends even if the chain never reaches a null parent.
     */
    static final int MAX_HIERARCHY = 100000;

    protected ResourceBundle findResourceBundle(AContext context, String baseName) {
        ResourceBundle resourceBundle = loadResourceBundle(baseName);
        if (resourceBundle != null) {
            return resourceBundle;
        }
        // Checks the given context first, then its parents; the first non-null bundle wins.
        for (int i = 0; context != null && i < MAX_HIERARCHY; context = context.getParentContext(), i++) {
            if (context.getResourceBundle() != null) {
                return context.getResourceBundle();
            }
        }
        return null;
    }

    protected ACommand getOrCreateCommand(String commandId) {
        // A new command is added to the application's commands, so later lookups by the same id
        // find it.
        ACommand command = application.findCommand(commandId);
        if (command == null) {
            command = ApplicationFactory.eINSTANCE.createCommand();
            command.setId(commandId);
            application.getCommands().add(command);
        }
        return command;
    }

    protected ACategory findCategory(String categoryPath) {
        return application.getRootCategory().findOrCreateSubCategory(categoryPath, true);
    }

    protected EObject convertObject(EObject source, EClass feature) {
        // Returns the object unchanged if it already has the target type. If the target type is a
        // subtype of the source's type, as when an AContext becomes an AView, a new target
        // instance is created and filled from the source by EObjectConverter, and the source's
        // adapters are cleared. Otherwise returns null, which callers log.
        if (feature.isInstance(source)) {
            return source;
        }
        if (source.eClass().isSuperTypeOf(feature)) {
            EObject target = EObjectConverter.convert(source, EcoreUtil.create(feature));
            source.eAdapters().clear();
            return target;
        }
        return null;
    }
}
