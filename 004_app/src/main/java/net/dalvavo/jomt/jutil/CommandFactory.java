package net.dalvavo.jomt.jutil;

import app.ui.property.Resources;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.AddRelatedPsForClassifierMethod;
import net.dalvavo.jomt.jcontrol.CreateAssociationCommand;
import net.dalvavo.jomt.jcontrol.CreateModelPresentationCommand;
import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.notation.Vector;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandWrapper;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.UniqueEList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JUDE固有のコマンドを生成するためのFactory
 *
 */
@Deprecated
public class CommandFactory extends CompoundCommand {

	/**
	 * Each factory method reads a class name from system resources and builds it reflectively, so
	 * a subclass can be substituted by configuration. On any caught reflective failure it logs and
	 * builds the base class instead.
	 */
	private static final Logger LOG = LoggerFactory
			.getLogger(CommandFactory.class);

	//図への自動関連線を追加する場合
	public static AddRelatedPsForClassifierMethod createRelatedPresentations(
			UMLDiagram currentDiagram, Element element, Presentation encPS) throws IllegalArgumentException {

		// getConstructor finds only a public constructor taking exactly (UMLDiagram, Element,
		// Presentation). A ClassCastException from a configured class of another type is not
		// caught and propagates.
		try {
			Class clazz = Class.forName(Resources.getSystemResources().getString(
					"jude.related_ps_for_classifier_method_class"));
			return (AddRelatedPsForClassifierMethod) clazz.getConstructor(
					new Class[] { UMLDiagram.class, Element.class,
							Presentation.class }).newInstance(
					new Object[] { currentDiagram, element, encPS });

		} catch (ClassNotFoundException e) {
			LOG.error("error has occurred.", e);
		} catch (SecurityException e) {
			LOG.error("error has occurred.", e);
		} catch (IllegalAccessException e) {
			LOG.error("error has occurred.", e);
		} catch (InstantiationException e) {
			LOG.error("error has occurred.", e);
		} catch (NoSuchMethodException e) {
			LOG.error("error has occurred.", e);
		} catch (InvocationTargetException e) {
			// This means the configured constructor itself threw. The fallback below then runs the
			// base constructor with the same arguments.
			LOG.error("error has occurred.", e);
		}

		return new AddRelatedPsForClassifierMethod(currentDiagram, element,
				encPS);
	}

	//モデルオブジェクトを配置
	public static CreateModelPresentationCommand createModelPresentationCommand() throws IllegalArgumentException{

		try {
			Class clazz = Class.forName(Resources.getSystemResources().getString(
					"dalvavo.create_model_presentation_command"));
			// Class.newInstance needs an accessible no-argument constructor and rethrows whatever
			// that constructor throws, so such exceptions bypass the fallback.
			return (CreateModelPresentationCommand) clazz
					.newInstance();

		} catch (ClassNotFoundException e) {
			LOG.error("error has occurred.", e);
		} catch (SecurityException e) {
			LOG.error("error has occurred.", e);
		} catch (IllegalAccessException e) {
			LOG.error("error has occurred.", e);
		} catch (InstantiationException e) {
			LOG.error("error has occurred.", e);
		}

		return new CreateModelPresentationCommand();
	}

	//自動関連線として関連線を作る
	public static CreateAssociationCommand createAssociationCommand() throws IllegalArgumentException{

		try {
			Class cclass = Class.forName(Resources.getSystemResources().getString(
					"dalvavo.create_association_command"));
			return (CreateAssociationCommand) cclass.newInstance();

		} catch (ClassNotFoundException e) {
			LOG.error("error has occurred.", e);
		} catch (SecurityException e) {
			LOG.error("error has occurred.", e);
		} catch (IllegalAccessException e) {
			LOG.error("error has occurred.", e);
		} catch (InstantiationException e) {
			LOG.error("error has occurred.", e);
		}

		return new CreateAssociationCommand();
	}
	//デフォルトサイズユーティリティ
	public static JomtDefaultSizeUtilities createDefaultSizeUtilities(
			Presentation ps) throws IllegalArgumentException{

		try {
			Class clazz = Class.forName(Resources.getSystemResources().getString(
					"jude.jomt_defaultSize_utilities_class"));
			// This needs a public constructor taking exactly one Presentation.
			return (JomtDefaultSizeUtilities) clazz.getConstructor(
					new Class[] { Presentation.class }).newInstance(
					new Object[] { ps });

		} catch (ClassNotFoundException e) {
			LOG.error("error has occurred.", e);
		} catch (SecurityException e) {
			LOG.error("error has occurred.", e);
		} catch (IllegalAccessException e) {
			LOG.error("error has occurred.", e);
		} catch (InstantiationException e) {
			LOG.error("error has occurred.", e);
		} catch (NoSuchMethodException e) {
			LOG.error("error has occurred.", e);
		} catch (InvocationTargetException e) {
			LOG.error("error has occurred.", e);
		}

		return new JomtDefaultSizeUtilities(ps);

	}

	/**
	 * True when running the command needs no confirmation because it deletes no model element:
	 * a delete or remove command whose objects are all outside the UML model (diagram objects
	 * only), or any other kind of command. Compound commands are checked part by part.
	 */
	public static boolean isSkippable(org.eclipse.emf.common.command.Command command) {
		java.util.Collection<?> targets = null;
		if (command instanceof org.eclipse.emf.edit.command.DeleteCommand) {
			targets = ((org.eclipse.emf.edit.command.DeleteCommand) command).getCollection();
		} else if (command instanceof org.eclipse.emf.edit.command.RemoveCommand) {
			targets = ((org.eclipse.emf.edit.command.RemoveCommand) command).getCollection();
		} else if (command instanceof org.eclipse.emf.common.command.CompoundCommand) {
			for (org.eclipse.emf.common.command.Command part : ((org.eclipse.emf.common.command.CompoundCommand) command).getCommandList()) {
				if (!isSkippable(part)) {
					return false;
				}
			}
			return true;
		}
		if (targets == null) {
			return true;
		}
		for (Object target : targets) {
			if (target instanceof Element) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The command that hides the topics and all topics below them, as when their parent is
	 * collapsed. Topics are hidden once each.
	 */
	public static Command createCommand(EditingDomain domain, List<MMTopicShape> topics) {
		CompoundCommand command = new CompoundCommand(CompoundCommand.MERGE_COMMAND_ALL);
		Collection<MMTopicShape> hidden = new UniqueEList.FastCompare<MMTopicShape>();
		for (MMTopicShape topic : topics) {
			hidden.add(topic);
			hidden.addAll(topic.getAllDescendants());
		}
		for (MMTopicShape topic : hidden) {
			command.append(SetCommand.create(domain, topic, DIPackage.Literals.SHAPE__VISIBLE, Boolean.FALSE));
		}
		return command;
	}

	/**
	 * The command that removes a model element no longer used, such as the behaviour a call
	 * action called before it was bound to another, with all it contains and every reference to it.
	 */
	public static Command createCommand(EditingDomain domain, EObject element) {
		return createDeleteCommand(domain, element);
	}

	/**
	 * The command that moves the topic and all topics below it by the vector, keeping their
	 * sizes. Topics without bounds stay where they are. The owner is not needed: the bounds are a
	 * value of each topic.
	 */
	public static Command createMove(EditingDomain domain, Object owner, MMTopicShape topic, Vector delta) {
		CompoundCommand command = new CompoundCommand(CompoundCommand.MERGE_COMMAND_ALL);
		List<MMTopicShape> moved = new ArrayList<MMTopicShape>();
		moved.add(topic);
		moved.addAll(topic.getAllDescendants());
		for (MMTopicShape shape : moved) {
			Bounds bounds = shape.getBounds();
			if (bounds == null) {
				continue;
			}
			Bounds newBounds = new Bounds(bounds.getX() + delta.getX(), bounds.getY() + delta.getY(),
					bounds.getWidth(), bounds.getHeight());
			command.append(SetCommand.create(domain, shape, DIPackage.Literals.SHAPE__BOUNDS, newBounds));
		}
		return command;
	}

	/**
	 * The command that gives the shape the size, keeping its top left corner; a shape without
	 * bounds is placed at the origin. The owner is not needed: the bounds are a value of the shape.
	 */
	public static Command createSetBoundsCommand(EditingDomain domain, Object owner,
			net.dalvavo.dd.di.Shape shape, net.dalvavo.dd.dc.Dimension size) {
		Bounds bounds = shape.getBounds();
		double x = bounds != null ? bounds.getX() : 0;
		double y = bounds != null ? bounds.getY() : 0;
		Bounds newBounds = new Bounds(x, y, size.getWidth(), size.getHeight());
		return SetCommand.create(domain, shape, DIPackage.Literals.SHAPE__BOUNDS, newBounds);
	}

	/**
	 * The command that sets the attribute of the topic to the value it holds when the command
	 * runs, or to the attribute's default when it holds none, so the value is recorded for undo.
	 */
	public static Command createSetCommand(EditingDomain domain, MMTopicShape topic, EAttribute attribute) {
		return new org.eclipse.emf.common.command.CommandWrapper() {
			@Override
			protected boolean prepare() {
				return true;
			}

			@Override
			public void execute() {
				Object value = topic.eIsSet(attribute) ? topic.eGet(attribute) : attribute.getDefaultValue();
				command = SetCommand.create(domain, topic, attribute, value);
				if (command.canExecute()) {
					command.execute();
				}
			}
		};
	}

	/**
	 * The command that sets the visibility attribute of the element to the value it holds, or to
	 * the attribute's default (public) when it holds none, so the value is recorded for undo.
	 */
	public static Command createVisibilityCommand(EditingDomain domain, EObject element, EAttribute attribute) {
		Object value = element.eIsSet(attribute) ? element.eGet(attribute) : attribute.getDefaultValue();
		return SetCommand.create(domain, element, attribute, value);
	}

	/** The elements this delete command removes, the given ones and all they contain. */
	private final Collection<EObject> affectedElements;

	/** The elements handed to the delete command, without those contained in another of them. */
	private final List<EObject> targets;

	private final EditingDomain domain;

	private CommandFactory(EditingDomain domain, List<EObject> targets) {
		this.domain = domain;
		this.targets = targets;
		Collection<EObject> affected = new UniqueEList.FastCompare<EObject>();
		for (EObject target : targets) {
			affected.add(target);
			for (TreeIterator<EObject> it = target.eAllContents(); it.hasNext();) {
				affected.add(it.next());
			}
		}
		this.affectedElements = Collections.unmodifiableCollection(affected);
		List<EObject> contained = new ArrayList<EObject>();
		for (EObject target : targets) {
			// a root of its resource, such as a diagram, is removed from the resource's contents
			if (target.eContainer() == null && target.eResource() != null) {
				append(new RemoveCommand(domain, target.eResource().getContents(), target));
				// and it and all it contains from the references to them, such as the project's elements
				List<EObject> removed = new ArrayList<EObject>();
				removed.add(target);
				target.eAllContents().forEachRemaining(removed::add);
				for (Map.Entry<EObject, Collection<EStructuralFeature.Setting>> entry : EcoreUtil.UsageCrossReferencer.findAll(removed, target.eResource().getResourceSet()).entrySet()) {
					for (EStructuralFeature.Setting setting : entry.getValue()) {
						if (!setting.getEStructuralFeature().isChangeable() || removed.contains(setting.getEObject())) {
							continue;
						}
						if (setting.getEStructuralFeature().isMany()) {
							append(RemoveCommand.create(domain, setting.getEObject(), setting.getEStructuralFeature(), entry.getKey()));
						} else {
							append(SetCommand.create(domain, setting.getEObject(), setting.getEStructuralFeature(), null));
						}
					}
				}
			} else {
				contained.add(target);
			}
		}
		if (!contained.isEmpty()) {
			append(DeleteCommand.create(domain, contained));
		}
	}

	/**
	 * A command deleting the model objects among the elements, with everything they contain and
	 * every reference to them, and with what goes with them (addDependents). Other objects are left
	 * out; an element inside another one is deleted with it. The command is a CommandFactory, which
	 * tells the elements it removes.
	 */
	public static Command createDeleteCommand(EditingDomain domain, Collection<?> elements) {
		List<EObject> objects = new ArrayList<EObject>();
		for (Object element : elements) {
			if (element instanceof EObject && !objects.contains(element)) {
				objects.add((EObject) element);
			}
		}
		addDependents(objects);
		List<EObject> targets = new ArrayList<EObject>();
		for (EObject object : objects) {
			boolean contained = false;
			for (EObject other : objects) {
				if (other != object && EcoreUtil.isAncestor(other, object)) {
					contained = true;
					break;
				}
			}
			if (!contained) {
				targets.add(object);
			}
		}
		return new CommandFactory(domain, targets);
	}

	/**
	 * Adds to the objects what goes with them: the relations of each classifier among them or inside
	 * them, the member ends of each association, and every presentation of all that is deleted.
	 */
	private static void addDependents(List<EObject> objects) {
		Set<EObject> deleted = new HashSet<EObject>();
		ResourceSet resourceSet = null;
		for (int i = 0; i < objects.size(); i++) {
			List<EObject> all = new ArrayList<EObject>();
			all.add(objects.get(i));
			objects.get(i).eAllContents().forEachRemaining(all::add);
			deleted.addAll(all);
			resourceSet = objects.get(i).eResource() != null ? objects.get(i).eResource().getResourceSet() : resourceSet;
			for (EObject element : all) {
				List<EObject> related = new ArrayList<EObject>();
				if (element instanceof Classifier) {
					related.addAll(((Classifier) element).getRelationships());
				}
				if (element instanceof Association) {
					related.addAll(((Association) element).getMemberEnds());
				}
				related.stream().filter(r -> !deleted.contains(r) && !objects.contains(r)).forEach(objects::add);
			}
		}
		for (Iterator<Notifier> it = resourceSet != null ? resourceSet.getAllContents() : Collections.emptyIterator(); it.hasNext();) {
			Notifier next = it.next();
			if (next instanceof Presentation && deleted.contains(((Presentation) next).getModel()) && !deleted.contains(next)) {
				objects.add((Presentation) next);
			}
		}
	}

	/**
	 * A command deleting the element, with everything it contains and every reference to it; a
	 * collection deletes its elements, as the other form does.
	 */
	public static Command createDeleteCommand(EditingDomain domain, Object element) {
		if (element instanceof Collection) {
			return createDeleteCommand(domain, (Collection<?>) element);
		}
		return createDeleteCommand(domain, Collections.singletonList(element));
	}

	/**
	 * True when the command would do all it is built for: it can execute, every part of it (down
	 * through compound and wrapped commands) can execute, and no object a delete part of it
	 * removes lies in a read-only resource.
	 */
	public static boolean canExecuteFully(Command command) {
		if (command == null || !command.canExecute()) {
			return false;
		}
		if (command instanceof CommandFactory) {
			CommandFactory factory = (CommandFactory) command;
			for (EObject target : factory.targets) {
				Resource resource = target.eResource();
				if (resource == null || factory.domain != null && factory.domain.isReadOnly(resource)) {
					return false;
				}
			}
		}
		if (command instanceof CompoundCommand) {
			for (Command part : ((CompoundCommand) command).getCommandList()) {
				if (!canExecuteFully(part)) {
					return false;
				}
			}
		} else if (command instanceof CommandWrapper) {
			Command wrapped = ((CommandWrapper) command).getCommand();
			return wrapped == null || canExecuteFully(wrapped);
		}
		return true;
	}

	/**
	 * The elements the command removes: the ones it was given and all they contain.
	 */
	public Collection<EObject> getAffectedElements() {
		return affectedElements;
	}

	/** The elements the command removes, before and after it ran. */
	@Override
	public Collection<?> getAffectedObjects() {
		return affectedElements;
	}
}
