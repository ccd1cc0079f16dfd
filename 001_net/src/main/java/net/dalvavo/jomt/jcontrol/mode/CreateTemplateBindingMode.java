/*
 * Draws a template binding between two classifier presentations on top of the inherited relation
 * flow, which collects the points and the two end presentations. addPoint first rejects a pair
 * when either end is not a classifier, when index 0 is a use case or package, or when the
 * classifier at index 0 owns no template parameters. For a valid pair it lays out both ends and
 * sets the depth. It then fires a CreateTemplateBindingCommand with index 0 as source and index 1
 * as target. The points, and in prepareForPoint also the ends, are reversed before use.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.ErrorUtil;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.TemplateBindingPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UseCasePresentation;
import net.dalvavo.jomt.jcontrol.CreateTemplateBindingCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * テンプレートバインディング作成モード
 * 
 * 
 */
public class CreateTemplateBindingMode extends CreateRelationMode
{
    private static final Logger logger = LoggerFactory.getLogger(CreateTemplateBindingMode.class);

    /**
     * Reverses the point list and swaps the two end presentations together, so points and ends
     * stay matched in the reversed order.
     */
    @Override
    protected void prepareForPoint()
    {

        this.reverseRelationPoints();

        JomtPresentation temp = presentations[1];
        presentations[1] = presentations[0];
        presentations[0] = temp;
    }

    @Override
    public void addPoint(MouseEvent event)
    {
        TemplateBindingPresentation binding = JmodelFactory.eINSTANCE
                .createTemplateBindingPresentation();

        // An invalid pair shows a message and clears the mode's collected state without firing any
        // command.
        if (!this.isValidBinding())
        {
            ErrorReporter.showMessage("uml", "invalid_binding.message");
            this.clear();
            return;
        }

        this.reverseRelationPoints();

        ClassifierPresentation templateSpecialization = null;
        ClassifierPresentation templateArgument = null;

        // isValidBinding has already required both ends to be ClassifierPresentations, so both
        // casts are taken on this path.
        if (presentations[1] instanceof ClassifierPresentation)
        {
            templateSpecialization = (ClassifierPresentation) presentations[1];
        }
        else
        {
            ErrorUtil.report("Invalid binding");
        }

        if (presentations[0] instanceof ClassifierPresentation)
        {
            templateArgument = (ClassifierPresentation) presentations[0];
        }
        else
        {
            ErrorUtil.report("Invalid binding");
        }

        applyPointsTo(binding);

        layoutSourceEndSpread(binding, templateSpecialization, templateArgument);
        layoutTargetEndSpread(binding, templateArgument, templateSpecialization);

        // Depth is one less than NodeFinder's top depth; for example, a top depth of 5 gives the
        // binding depth 4.
        int index = NodeFinder.getTopDepth(editor.getDiagram()) - 1;
        binding.setDepth(index);
        canvas.clearSelection();

        CreateTemplateBindingCommand command = new CreateTemplateBindingCommand();
        command.setTargetPresentation(templateSpecialization);
        command.setSourcePresentation(templateArgument);
        command.setRelationPresentation(binding);
        command.setDiagram((UMLDiagram) getDiagram());
        // Shift held at release asks the command to refresh when it finishes.
        command.setRefreshOnFinish(event.isShiftDown());

        fireCommand(new CommandEvent(event.getSource(), event.getID(),
                "CreateTemplateBinding", command, event.getModifiers()));

        event.consume();
    }

    /**
     * POINT指定を反対にする
     */
    private void reverseRelationPoints()
    {

        // Builds a new list from last to first; for example, [p1, p2, p3] becomes [p3, p2, p1].
        // The field is replaced, not changed in place.
        List reversePoints = new ArrayList<>();
        for (int i = this.points.size() - 1; i >= 0; --i)
        {
            reversePoints.add(this.points.get(i));
        }

        this.points = reversePoints;

    }

    /**
     * 必要条件を満たしているか
     * 
     * @return 必要条件を満たしていればtrue
     */
    private boolean isValidBinding()
    {

        // Only index 0 is tested for use case and package, and only its model must own template
        // parameters; index 1 only has to be a classifier.
        if (!(presentations[1] instanceof ClassifierPresentation)
                || !(presentations[0] instanceof ClassifierPresentation)
                || presentations[0] instanceof UseCasePresentation
                || presentations[0] instanceof PackagePresentation)
        {
            return false;
        }

        EObject model = presentations[0].getModelElement();
        // テンプレートパラメータがある要素を対象とする
        if (hasTemplateParameters(model))
        {
            return true;
        }
        return false;
    }

    /**
     * テンプレートパラメータがあるか
     * 
     * @param model
     * @return テンプレートパラメータがあればtrue
     */
    public boolean hasTemplateParameters(EObject model)
    {
        // The cast throws ClassCastException if model is not a Classifier. A missing signature and
        // a signature with no owned parameters both return false.
        if (((Classifier) model).getOwnedTemplateSignature() != null)
        {
            if (!((Classifier) model).getOwnedTemplateSignature().getOwnedParameters().isEmpty())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * ユースケースとパッケージ以外のクラシファイアならtrue
     */
    @Override
    public boolean canStartAt(JomtPresentation point)
    {
        // ユースケースとパッケージは不可
        if (point instanceof ClassifierPresentation
                && !(point instanceof UseCasePresentation)
                && !(point instanceof PackagePresentation))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /* プレビュー */

    @Override
    protected void setupPreview(boolean startFloating, boolean endFloating)
    {
        // スタイル
        this.previewLine.setLineStyle((byte) 4);
        this.previewLine.setFillStyle((byte) 0);
        this.previewLine.setHeadStyle((byte) 1);
        this.previewLine.setHeadSize(5);

        // Decoration depends on which ends float: both floating gives (0, 1), a fixed start gives
        // (1, 1), and a floating start with a fixed end leaves the decoration as it was.
        if (startFloating)
        {
            if (endFloating)
            {
                this.previewLine.setEndDecoration(0, 1);
            }
        }
        else
        {
            this.previewLine.setEndDecoration(1, 1);
        }
    }

    /*
     * クリック用ライン
     */

    @Override
    protected void configureClickLine()
    {
        // The click line gets the same head style and head size as the preview line.
        this.clickLine.setHeadStyle((byte) 1);
        this.clickLine.setHeadSize(5);
    }

}
