/*
 * Switches the display notation of diagram presentations between normal, icon, customized icon,
 * symbol and mini icon modes inside one model transaction. setArgument picks the requested mode,
 * and execute takes the presentations given by setPresentations or, when none were given, the
 * models selected in the current diagram view. Partner classifiers covered by another selected
 * classifier are dropped first. Each remaining presentation is checked with isIconMode, and
 * applyIconMode changes it and calls refreshLabel, which re-centres the label, resizes it and
 * creates, reconnects or deletes partner presentations for interfaces. The iconMode field is
 * shared by these steps, rewritten per presentation and then restored.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.ImageWidgetLookup;
import app.menu.handlers.PartitionFinder;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.WindowHost;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ActionPresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jmodel.DependencyPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLStructureDiagram;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.IconChooserDialog;

import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.Actor;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Image;
import org.eclipse.uml2.uml.Interface;

public class ModIconCommand extends AbstractCommand {
	/**
	 * Targets of execute. They are filled from the selection on the first call when null, and
	 * extractContainedClassifiers may set entries to null, so a later execute reuses the array as
	 * left.
	 */
	private Presentation[] presentations;
	/**
	 * When true, execute flips each presentation between modes 0 and 1 based on that
	 * presentation's own current mode, instead of applying one mode to all.
	 */
	private boolean alwaysChange = false;
	// 0: normal, 1: icon, 2: customed icon, 3: symbol, 4: mini icon
	private int iconMode = 0;
	
	public void setPresentations(Presentation[] presentations) {
		this.presentations = presentations;
	}

	/**
	 * Checks one argument against three independent, case-insensitive tests: "alwaysChange" sets
	 * the toggle flag, and "true"/"false" and the mode names set iconMode. Any other value, null,
	 * or "alwaysChange" itself leaves iconMode as it was. Every value except "alwaysChange" clears
	 * the toggle flag. For example "ICON" gives mode 1 and "miniIcon" gives 4.
	 */
	@Override
	public void setArgument(String argument) {
		if (argument != null && argument.equalsIgnoreCase("alwaysChange")) {
			alwaysChange = true;
		} else {
			alwaysChange = false;
		}

		if (argument != null && argument.equalsIgnoreCase("true")) {
			iconMode = 1;
		} else if (argument != null && argument.equalsIgnoreCase("false")) {
			iconMode = 0;
		}

		if (argument != null && argument.equalsIgnoreCase("normal")) {
			iconMode = 0;
		} else if (argument != null && argument.equalsIgnoreCase("icon")) {
			iconMode = 1;
		} else if (argument != null && argument.equalsIgnoreCase("customedIcon")) {
			iconMode = 2;
		} else if (argument != null && argument.equalsIgnoreCase("miniIcon")) {
			iconMode = 4;
		} else if (argument != null && argument.equalsIgnoreCase("symbol")) {
			iconMode = 3;
		}
	}

	/**
	 * Has two layers of error handling. The outer catch reports anything, including a failure to
	 * reach the current project or the diagram view. Inside, a ModelException is reported and the
	 * transaction aborted, and any other exception is aborted and rethrown to the outer report.
	 * Transactions are only opened when the inherited transactional flag is set.
	 */
	@Override
	public void execute() {
		try {
			ModelTransaction modelTransaction = ProjectHolder.INSTANCE.getCurrentProject().transaction;

			// prepare selected presentations
			if (this.presentations == null) {
				List<Presentation> selectedList = new ArrayList<Presentation>();
				Object[] selected = AppContext.EDITING.getDiagramView().getSelectedModels();
				for (int i = 0; i < selected.length; i++) {
					// Selections that are not diagram model objects are ignored, so a selection
					// with none of them yields an empty array and execute returns early.
					if (!(selected[i] instanceof DiagramModelObject)) {
						continue;
					}
					selectedList.add(((DiagramModelObject) selected[i]).getPresentation());
				}
				this.presentations = selectedList.toArray(new Presentation[] {});
			}

			// execute command
			if (this.presentations == null || this.presentations.length == 0) {
				return;
			}

			// Must run before the loop: it nulls partner entries in presentations, so a partner is
			// not switched separately from the classifier that lists it.
			List<Presentation> containedBases = extractContainedClassifiers();

			try {
				if (transactional) {
					modelTransaction.beginTransaction();
				}

				for (int i = 0; i < presentations.length; i++) {
					Presentation presentation = this.presentations[i];
					if (containedBases.contains(presentation)) {
						continue;
					}
					// Skips null entries, including partners nulled above. Also skips classifiers
					// whose notation type is 1 when icon mode is requested or when they sit in a
					// structure diagram.
					if (presentation == null
							|| presentation instanceof ClassifierPresentation
							&& ((ClassifierPresentation) presentation).getNotationType() == 1
							&& (iconMode == 1 || presentation.eContainer() instanceof UMLStructureDiagram)) {
						continue;
					}
					// The toggle decides per presentation: current mode 1 gives 0, current 0 gives
					// 1, and any other current mode keeps whatever iconMode the previous
					// presentation left.
					if (alwaysChange) {
						// NORMAL - ICON切替
						int currentIconMode = ((JomtPresentation) presentation).getIconMode();
						if (currentIconMode == 1) {
							iconMode = 0;
						} else if (currentIconMode == 0) {
							iconMode = 1;
						}
					}
					// A presentation that cannot take the chosen mode is left unchanged instead of
					// failing the whole command.
					if (!isIconMode((JomtPresentation) presentation, iconMode)) {
						continue;
					}
					// A request for icon mode becomes symbol mode when the preferred mode is 1 or
					// 3, and customized icon mode when it is 2. The requested value is restored
					// after this presentation is handled.
					int requestedMode = iconMode;
					if (presentation instanceof ClassifierPresentation && iconMode == 1) {
						ClassifierPresentation classifierPresentation = (ClassifierPresentation) presentation;
						// シンボルに切り替える
						if(classifierPresentation.getPreferredIconMode() == 1)
							iconMode = 3;
						// カスタマイズされたアイコンに切り替える
						else if (classifierPresentation.getPreferredIconMode() == 2)
							iconMode = 2;
						else if (classifierPresentation.getPreferredIconMode() == 3)
							iconMode = 3;
					}

					// Only label presentations are changed; other presentation types pass the
					// checks but are not modified.
					if (presentation instanceof LabelPresentation) {
						applyIconMode((LabelPresentation) presentation);
					}
					// Restoring here keeps one classifier's preferred-mode remapping from carrying
					// into the next presentation.
					iconMode = requestedMode;
				}

				if (transactional) {
					modelTransaction.endTransaction();
				}
			} catch (ModelException e) {
				ErrorReporter.report(e);
				if (transactional) {
					modelTransaction.abortTransaction();
				}
			} catch (Exception e) {
				if (transactional) {
					modelTransaction.abortTransaction();
				}
				throw e;
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * 未対応のPresentationかを判定する。
	 * 未対応のPresentationの場合はUnsupportedOperationExceptionとする。
	 */
	private boolean isPartUnsupported(Presentation presentation) {
		// Never returns true. For a PartPresentation the exception propagates through isIconMode
		// to execute, which aborts the transaction and reports it.
		if (presentation instanceof PartPresentation) {
			throw new UnsupportedOperationException("未対応");
		}
		return false;
	}

	/**
	 * 他のクラスタイプのPresentationのパートナーに含まれるクラスタイプのPresentationを
	 * presentationsから除去する。また、これらのPresentationを返す。
	 * 
	 * @return 本メソッドによって除去されたPresentationを返す。
	 */
	private List<Presentation> extractContainedClassifiers() {
		// For each class-type presentation i whose preferred icon mode is 0, every class-type
		// classifier j listed among i's partners is collected once and nulled in the array.
		// Example: selecting classifier A (preferred mode 0) together with its partner B nulls B
		// and returns [B], so only A is switched in execute.
		List<Presentation> removedPresentations = new ArrayList<Presentation>();

		for (int i = 0; i < this.presentations.length; i++) {
			// クラスタイプでない場合、対象外
			if (this.presentations[i] == null) {
				continue;
			}
			if (!ClassifierUtil.isClassType(this.presentations[i].getModel())) {
				continue;
			}

			// 代替アイコンモードが設定されているクラスタイプは対象外
			if (this.presentations[i] instanceof ClassifierPresentation) {
				if (ClassifierUtil
						.isClassType(this.presentations[i].getModel())) {
					if (((ClassifierPresentation) this.presentations[i])
							.getPreferredIconMode() != 0) {
						continue;
					}
				}
			}

			// 当該クラスのPresentationのパートナーを処理する
			for (int j = 0; j < this.presentations.length; j++) {
				if (this.presentations[j] == null) {
					continue;
				}
				// クラスタイプ以外を除外
				if (!(this.presentations[j] instanceof ClassifierPresentation)) {
					continue;
				}
				Presentation classPres = this.presentations[j];
				if (!ClassifierUtil.isClassType(
						classPres.getModel())) {
					continue;
				}
				// パートナーに含まれない場合、対象外
				ClassifierPresentation parentPres = (ClassifierPresentation) this.presentations[i];
				if (!parentPres.getPartners().contains(classPres)) {
					continue;
				}

				// 対象となるPresentationを登録し、presentationsから除去する
				if (!removedPresentations.contains(classPres))
					removedPresentations.add(classPres);
				// Nulling is done in place, so later i iterations and inner j loops also see the
				// partner as absent.
				this.presentations[j] = null;
			}
		}
		return removedPresentations;
	}

	/**
	 * presentationに対して、iconModeに従ってアイコン表示モードの切り替えを行う。
	 * 
	 * @param presentation
	 */
	private void applyIconMode(LabelPresentation presentation) {
		Point2D2 originalPoint = (Point2D2) presentation.getLocation().clone();

		// The mode read before any change is passed to refreshLabel as the previous status. An
		// equal mode returns early, except mode 2, which always proceeds so another image can be
		// set on a presentation already in customized icon mode.
		int currentIconMode = presentation.getIconMode();
		if (currentIconMode == this.iconMode && iconMode != 2) {
			return;
		}
		
		if (iconMode == 2) {
			// presentationから画像ファイルを取得して設定する。
			if (presentation.getImages().isEmpty())
				return;

			// 複数のアイコンが存在するものを選択しているかチェック
			if (isSelectedWithImages(presentation,  AppContext.EDITING.getDiagramView().getSelectedElements())) {
				// The chooser is queued on the Swing event thread, so it opens after this call
				// returns, with the main window as owner. Nothing on the presentation is changed
				// here.
				SwingUtilities.invokeLater(() -> {
					IconChooserDialog iconChooserDialog = IconChooserDialog.getInstance(
							(JFrame) ((WindowHost) AppContext.EDITING.getWindowManager().getMainWindow()).getComponent(),
							presentation);
					iconChooserDialog.setVisible(true);
				});
			} else {
				// Takes the first image whose icon loads. If none loads, the presentation keeps
				// its mode and image. The raw List cast only retypes the returned list.
				for(Image image : (List<Image>) (List) presentation.getImages()) {
					if(loadIcon(image) != null) {
						// 画像ファイルの存在するものを設定
						presentation.setImage(image);	
						presentation.setIconMode(iconMode);
						refreshLabel(presentation, currentIconMode);
						return;
					}
				}
			}
		} else {
			// Modes 0, 1, 3 and 4 need no image and are set directly.
			presentation.setIconMode(iconMode);
			refreshLabel(presentation, currentIconMode);
		}
	}

	/**
	 * モデルを指定されたアイコンモードに切替可能か判定する。
	 * 
	 * @param jomtPresentation
	 * @param iconMode
	 */
	private boolean isIconMode(JomtPresentation jomtPresentation, int iconMode) {
		// Mode 0 is always allowed; values outside 0 to 4 reach the final return false.
		if (0 == iconMode) {
			return true;
		} else if (1 == iconMode) {
			// 当該クラスタイプがアクタもしくはインタフェースの場合はアイコンに変更可能
			if (jomtPresentation.getModel() instanceof Interface) {
				return true;
			} else if (jomtPresentation.getModel() instanceof Actor) {
				return true;
			} else if (jomtPresentation.getTypeModel() instanceof Interface) {
				return true;
			} else if (jomtPresentation.getTypeModel() instanceof Actor) {
				return true;
			}
			
			String stereotype = jomtPresentation.getStereotype();
			if (stereotype == null) {
				return false;
			}

			// getClass().equals matches only these exact implementation classes, so subclasses of
			// them are not accepted by these checks.
			if (jomtPresentation.getClass().equals(net.dalvavo.jmodel.impl.ClassPresentationImpl.class)
					|| jomtPresentation.getClass().equals(net.dalvavo.jmodel.impl.BlockPresentationImpl.class)) {
				// クラス/ブロック項目のステレオタイプが存在する場合変更可能
				if (ClassifierUtil.isClassIconStereotype(stereotype)) {
					return true;
				}
			}
			if (jomtPresentation.getClass().equals(net.dalvavo.jmodel.impl.ActorPresentationImpl.class)
					|| jomtPresentation.getClass().equals(net.dalvavo.jmodel.impl.UseCasePresentationImpl.class)
					|| jomtPresentation.getClass().equals(net.dalvavo.jmodel.impl.UserPresentationImpl.class)) {
				// アクタ/ユースケース/ユーザ項目のステレオタイプが存在する場合変更可能
				if (ClassifierUtil.isUseCaseIconStereotype(stereotype)) {
					return true;
				}
			}
			if (jomtPresentation.getClass().equals(net.dalvavo.jmodel.impl.ComponentPresentationImpl.class)) {
				// コンポーネント項目のステレオタイプが存在する場合変更可能
				if (ClassifierUtil.isComponentIconStereotype(stereotype)) {
					return true;
				}
			}
			if (jomtPresentation.getClass().equals(net.dalvavo.jmodel.impl.NodePresentationImpl.class)) {
				// ノード項目のステレオタイプが存在する場合変更可能
				if (ClassifierUtil.isNodeIconStereotype(stereotype)) {
					return true;
				}
			}
			// A PartPresentation returns true by short-circuit before isPartUnsupported runs, so
			// that call only sees other presentations and returns false.
			if (jomtPresentation instanceof PartPresentation || isPartUnsupported(jomtPresentation)) {
				return true;
			} 

			return false;

		} else if (2 == iconMode) {
			// Customized icon mode needs at least one image whose icon loads, the same search
			// applyIconMode makes later.
			if(jomtPresentation.getImages().isEmpty())
				return false;
			
			for (Image image : (List<Image>) (List) jomtPresentation.getImages()) {
				if (loadIcon(image) != null)
					return true;
			}
			return false;
		} else if (3 == iconMode) {
			// This branch gives no presentation true: a PartPresentation throws and any other
			// falls through to false. Symbol mode is reached through execute's remapping, which
			// runs after the mode 1 check.
			if (isPartUnsupported(jomtPresentation)) return true;
		} else if (4 == iconMode) {
			// The model is cast to a UML Element to read its applied stereotypes.
			if (((Element)jomtPresentation.getModel()).getAppliedStereotypes().isEmpty()) {
				// ステレオタイプを含まないものはミニアイコンに変更できない
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shifts x by half the difference between getEffectiveWidth and the preferred width read
	 * first, keeping y. Example: x 100, preferred width 80 and effective width 40 give 100 - 40 +
	 * 20 = 80.
	 */
	private void centerPresentation(ActionPresentation actionPresentation, int previousStatus) {
		double previousWidth = actionPresentation.getPreferredWidth();
		Point2D2 previousPoint = actionPresentation.getLocation();

		actionPresentation.setLocation(new Point2D2(previousPoint.x - previousWidth / 2 + getEffectiveWidth(actionPresentation, previousStatus) / 2, 
				previousPoint.y));
	}

	/**
	 * アクションの位置を調整する。パーティション内にある場合は、パーティションの左端より左には移動しない。
	 * 
	 * @param actionPresentation アクションのプレゼンテーション
	 * @param previousStatus 変更前のアイコンモード
	 */
	private void alignToPartition(ActionPresentation actionPresentation, int previousStatus) {
		double previousWidth = actionPresentation.getWidth();
		Point2D2 previousPoint = actionPresentation.getLocation();

		ActivityPartition partition = PartitionFinder.findPartition((UMLActivityDiagram) actionPresentation.getDiagram(),
																								  actionPresentation.getModel(),
																								  false);
		// Moves x by half the width change, then clamps it to the left edge of the partition's
		// first presentation. Example: x 100, width 80 and effective width 40 give 120; a
		// partition at x 130 raises it to 130.
		double positionX = previousPoint.x + previousWidth / 2 - getEffectiveWidth(actionPresentation, previousStatus) / 2;
		if (partition != null) {
			positionX = Math.max(positionX, ((ActivityPartitionPresentation) ElementUtils.getPresentations(partition).get(0)).getLocation().x);
		}
		actionPresentation.setLocation(new Point2D2(positionX, previousPoint.y));
	}

	/**
	 * 現在と変更前のアイコンモードに応じて、getWidth()かgetPreferredWidth()のいずれかを求める。
	 * 
	 * @param jomtPresentation JomtPresentation
	 * @param previousStatus 変更前のアイコンモード
	 * @return 変更前がICONの場合などはgetWidth()、それ以外はgetPreferredWidth()の値を返す。
	 */
	private double getEffectiveWidth(ActionPresentation jomtPresentation, int previousStatus) {
		double result = 0;

		// The checks run in order, so current mode 2 wins over any previous status. Example:
		// previous 1 and current 0 yields getWidth(), while previous 0 and current 1 yields
		// getPreferredWidth().
		if (jomtPresentation.getIconMode() == 2) {
			result = jomtPresentation.getPreferredWidth();
		} else if (previousStatus == 2 && jomtPresentation.getIconMode() == 0) {
			result = jomtPresentation.getWidth();
		} else if (previousStatus == 1) {
			result = jomtPresentation.getWidth();
		} else {
			result = jomtPresentation.getPreferredWidth();
		}
		return result;
	}
	
	/**
	 * Label centring uses the width from before the resize. Interface classifiers then get their
	 * partner links and notation updated. After that, auto-resize is enabled and the size
	 * recomputed, and classifiers relocate their contents after the resize.
	 */
	protected void refreshLabel(LabelPresentation labelPresentation, int previousStatus) {
		centerLabel(labelPresentation);

		if (labelPresentation instanceof ClassifierPresentation
				&& labelPresentation.getModel() instanceof Interface) {
			updateClassifierLinks((ClassifierPresentation) labelPresentation);
			((ClassifierPresentation) labelPresentation).refreshNotation();
		}
		
		labelPresentation.setAutoResize(true);
		labelPresentation.resize();
		if (labelPresentation instanceof ClassifierPresentation) {
			((ClassifierPresentation) labelPresentation).relocateContents();
		}
	}

	/**
	 * presentationを、変化したサイズにあわせて、表示サイズの中央に配置する。
	 * 
	 * @param labelPresentation
	 */
	private void centerLabel(LabelPresentation labelPresentation) {
		// The offset is half the gap between current and preferred width: width 120 and preferred
		// 80 give an offset of 20. For packages, preferred is raised to at least the width, so the
		// offset is 0 or negative.
		double width = labelPresentation.getWidth();
		double preferredWidth = labelPresentation.getPreferredWidth();

		if (labelPresentation instanceof PackagePresentation) {
			preferredWidth = Math.max(preferredWidth, labelPresentation.getWidth());
		}

		labelPresentation.setLabelOffset(new Offset((width - preferredWidth) / 2, 0));
	}

	private boolean isSelectedWithImages(JomtPresentation jomtPresentation,
			DiagramElement[] selectedDiagramModelObjects) {

		// True only when exactly one element is selected, it equals this presentation, and the
		// presentation has more than one image. Only then does applyIconMode open the chooser
		// instead of taking the first loadable image.
		boolean selectedSingle = selectedDiagramModelObjects.length == 1;
		if (!selectedSingle)
			return false;

		boolean selectedTarget = jomtPresentation
				.equals(selectedDiagramModelObjects[0]);
		if (!selectedTarget)
			return false;

		boolean hasMultipleImages = jomtPresentation.getImages().size() > 1;
		return hasMultipleImages;
	}

	private void updateClassifierLinks(ClassifierPresentation classifierPresentation) {
		// Modes 1 and 3 move the interface to an alternative notation. If it needs a partner, one
		// is created and the notation handed over to it; otherwise the mode settles to symbol when
		// possible, else icon. Any other mode reads the partner list, moves their relations onto
		// this presentation and then deletes the partners.
		if (classifierPresentation.getIconMode() == 1 ||
				classifierPresentation.getIconMode() == 3) {
			if (classifierPresentation.needsPartner()) {
				createPartner(classifierPresentation);

				// 別Presentationへ表記の変換処理を実施
				classifierPresentation.replaceWithPartner();
			} else if (classifierPresentation.canShowSymbol()) {
				classifierPresentation.setIconMode(3);
			} else if(classifierPresentation.canShowIcon()) {
				classifierPresentation.setIconMode(1);
			}			
		} else {
			// パートナーのリンクをつなぎ替えてからパートナーを削除する
			List<Presentation> deletedPresentations = classifierPresentation.getPartners();
			reconnectRelations(classifierPresentation);
			deleteFromDiagram(classifierPresentation, deletedPresentations);
		}
	}

	private void deleteFromDiagram(ClassifierPresentation oldPres, List<Presentation> deletedPresentations) {
		// Containment is detached from the kept presentation before the partners are deleted. The
		// delete command is made non-transactional so it does not open a transaction of its own
		// inside this command's work.
		net.dalvavo.jomt.jutil.PresentationUtil.detachContainment(oldPres);
		DeleteFromDgmCommand deleteElementCommand = new DeleteFromDgmCommand();
		deleteElementCommand.setTransactional(false);
		deleteElementCommand.setDiagramElements(deletedPresentations.toArray(new Presentation[deletedPresentations.size()]));
		executeCommand(deleteElementCommand);
	}

	private void reconnectRelations(ClassifierPresentation classifierPresentation) {
		for (ClassifierPresentation linkTarget : (List<ClassifierPresentation>) (List) classifierPresentation.getPartners()) {
			// Iterates a copy of the partner's links, so changing relation ends during the loop
			// does not alter the collection being walked.
			for (Object obj : linkTarget.getLinks().toArray()) {
				Presentation linkPres = (Presentation) obj;
				if(linkPres instanceof BinaryRelationPresentation ) {
					BinaryRelationPresentation rel = (BinaryRelationPresentation) linkPres;
					// Relations to classifierPresentation itself are left to be deleted with the
					// partner. Any other binary relation whose source is not linkTarget has its
					// target end moved.
					if (rel.getSource() == classifierPresentation || rel.getTarget() == classifierPresentation) {
						continue;
					}
					// Example: a relation from partner P to class C becomes a relation from this
					// presentation to C.
					if (rel.getSource() == linkTarget) {
						rel.setSource(classifierPresentation);
					} else {
						rel.setTarget(classifierPresentation);
					}
				}
			}
		}
	}

	private ClassifierPresentation createPartner(ClassifierPresentation classifierPresentation) {
		// Builds the partner on the diagram currently shown. It is based on the partner dependency
		// or, when that is absent, the reverse one, and the method returns the first partner the
		// command made.
		UMLDiagram diagram = (UMLDiagram) AppContext.EDITING.getDiagramView().getCurrentDiagram();
		
		CreatePartnerCommand createPartnerCommand = new CreatePartnerCommand();
		createPartnerCommand.setDiagram(diagram);
		createPartnerCommand.setClassifier(classifierPresentation);
		
		DependencyPresentation depPres = classifierPresentation.getPartnerDependency();
		if (depPres == null) 
			depPres = classifierPresentation.getReversePartnerDependency();
		
		createPartnerCommand.setSourceRelation(depPres);
		executeCommand(createPartnerCommand);

		return (ClassifierPresentation) createPartnerCommand.getPartners().get(0);
	}

	private ImageIcon loadIcon(Image image) {
		// Returns null when no widget can be made for the image. Callers treat null as an image
		// that cannot be used.
		net.dalvavo.golf.widget.ImageWidget imageWidget =  ImageWidgetLookup.of(image).createWidget();
		if(imageWidget != null)
			return (ImageIcon) imageWidget.getIcon();
		return null;
	}
}
