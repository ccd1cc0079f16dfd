package net.dalvavo.jomt.jutil;

import app.ui.property.Resources;

import java.lang.reflect.InvocationTargetException;

import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.AddRelatedPsForClassifierMethod;
import net.dalvavo.jomt.jcontrol.CreateAssociationCommand;
import net.dalvavo.jomt.jcontrol.CreateModelPresentationCommand;

import org.eclipse.uml2.uml.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JUDE固有のコマンドを生成するためのFactory
 *
 */
@Deprecated
public class CommandFactory {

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
}
