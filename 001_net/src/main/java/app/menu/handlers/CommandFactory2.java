package app.menu.handlers;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.project.NameGenerator;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Commands made through an editing domain: the commands its item providers make for a command
 * class (the ends and line constraint of an edge, {@link EdgeFeature} and {@link EdgeRelation},
 * are set directly), and commands that put a feature of a model element back to its default.
 */
public final class CommandFactory2 {

    private CommandFactory2() {
    }

    /**
     * The command the domain makes for the command class and parameter; an unexecutable command
     * when the domain's providers make none.
     */
    @SuppressWarnings("unchecked")
    public static Command create(EditingDomain domain, Class<?> commandClass, CommandParameter parameter) {
        if (commandClass == EdgeFeature.class && parameter.getOwner() instanceof Edge) {
            return SetCommand.create(domain, parameter.getOwner(), parameter.getFeature(), parameter.getValue());
        }
        if (commandClass == EdgeRelation.class && parameter.getOwner() instanceof Edge) {
            return SetCommand.create(domain, parameter.getOwner(), DIPackage.Literals.EDGE__LINE_CONSTRAINT,
                    parameter.getValue());
        }
        return domain.createCommand((Class<? extends Command>) commandClass, parameter);
    }

    /**
     * A command that unsets the feature of the owner, so that it has its default value and counts
     * as not set.
     */
    public static Command createFeatureCommand(EditingDomain domain, EObject owner, EStructuralFeature feature) {
        return SetCommand.create(domain, owner, feature, SetCommand.UNSET_VALUE);
    }

    /**
     * A command that puts the feature of the owner back to its default value; for an element's
     * name, explicitly, a new name of the element's kind.
     *
     * @param explicit true to store the default value as a value of its own; false to unset the
     *        feature
     */
    public static Command createFeatureCommand(EditingDomain domain, EObject owner, EStructuralFeature feature,
            boolean explicit) {
        if (explicit && feature == UMLPackage.Literals.NAMED_ELEMENT__NAME) {
            // a new element's name: its kind and the first number no element of that kind has ("Class0")
            return new SetCommand(domain, owner, feature, null) {
                @Override
                public void doExecute() {
                    value = NameGenerator.generateName(owner, null, null, owner.eClass().getName(), feature);
                    super.doExecute();
                }
            };
        }
        if (explicit && !feature.isMany()) {
            return SetCommand.create(domain, owner, feature, feature.getDefaultValue());
        }
        return createFeatureCommand(domain, owner, feature);
    }

    /** As createFeatureCommand(domain, owner, feature). */
    public static Command createSetCommand(EditingDomain domain, EObject owner, EStructuralFeature feature) {
        return createFeatureCommand(domain, owner, feature);
    }

    /** As createFeatureCommand(domain, owner, feature). */
    public static Command createSetNameCommand(EditingDomain domain, EObject owner, EStructuralFeature feature) {
        return createFeatureCommand(domain, owner, feature);
    }

    /** As createFeatureCommand(domain, owner, feature). */
    public static Command createDefaultValueCommand(EditingDomain domain, EObject owner, EStructuralFeature feature) {
        return createFeatureCommand(domain, owner, feature);
    }

    /** As createFeatureCommand(domain, owner, feature, explicit). */
    public static Command createInitCommand(EditingDomain domain, EObject owner, EStructuralFeature feature,
            boolean explicit) {
        return createFeatureCommand(domain, owner, feature, explicit);
    }

    /** As createFeatureCommand(domain, owner, feature, explicit). */
    public static Command createInitializeCommand(EditingDomain domain, EObject owner, EStructuralFeature feature,
            boolean explicit) {
        return createFeatureCommand(domain, owner, feature, explicit);
    }

    /**
     * The objects of the type among the models and everything they contain, each once, in
     * order. The models are read in an exclusive transaction of the domain when there is one.
     */
    public static <T> java.util.Collection<T> collectByType(final org.eclipse.emf.transaction.TransactionalEditingDomain domain,
            final Class<T> type, final java.util.List<?> models) {
        java.util.Set<T> result = new java.util.LinkedHashSet<>();
        Runnable collect = () -> {
            for (Object model : models) {
                if (type.isInstance(model)) {
                    result.add(type.cast(model));
                }
                if (model instanceof EObject) {
                    for (java.util.Iterator<EObject> it = ((EObject) model).eAllContents(); it.hasNext();) {
                        EObject next = it.next();
                        if (type.isInstance(next)) {
                            result.add(type.cast(next));
                        }
                    }
                }
            }
        };
        if (domain != null) {
            try {
                domain.runExclusive(collect);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else {
            collect.run();
        }
        return result;
    }

    /** The least width and height a rectangle presentation is resized to. */
    private static final double MIN_RESIZE = 1;

    /**
     * The size a rectangle presentation takes when its nob is dragged to the offset, measured
     * from the corner that stays fixed: at least {@link #MIN_RESIZE} on each axis and, when the
     * aspect is locked, scaled by the larger factor so that the presentation keeps its ratio of
     * width to height. The presentation is read inside the exclusive access of the domain when
     * the domain is transactional.
     *
     * @return the new offset, a Point2D2
     */
    public static Object execute(EditingDomain domain, ReferenceCommandFactory context, RectPresentation presentation,
            Point2D2 offset, boolean aspectLocked) {
        java.util.function.Supplier<Point2D2> snap = () -> {
            double width = Math.max(MIN_RESIZE, offset.getX());
            double height = Math.max(MIN_RESIZE, offset.getY());
            double oldWidth = presentation.getWidth();
            double oldHeight = presentation.getHeight();
            if (aspectLocked && oldWidth > 0 && oldHeight > 0) {
                double factor = Math.max(width / oldWidth, height / oldHeight);
                width = oldWidth * factor;
                height = oldHeight * factor;
            }
            return new Point2D2(width, height);
        };
        if (domain instanceof org.eclipse.emf.transaction.TransactionalEditingDomain) {
            return support.TransactionHelper.call((org.eclipse.emf.transaction.TransactionalEditingDomain) domain, snap);
        }
        return snap.get();
    }
}
