/*
 * Gives the inherited diagram-opening command its diagrams: the Diagram children of the first item
 * SelectionUtil picks from the project view's selection. When it picks nothing, the iterator is
 * empty.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.jomt.jview.ProjectView;
import net.dalvavo.jomt.jutil.SelectionUtil;

import com.google.common.collect.Iterators;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import net.dalvavo.dd.di.Diagram;

public class OpenAllDiagramEditorFromPrjCommand extends OpenDiagramsFromPrjCommand {

    protected Iterator<Diagram> diagramIterator() {
        ProjectView prj = AppContext.EDITING.getProjectView();
        List models = SelectionUtil.select(prj.getSelection(), 1, 1, Function.identity());
        if (!models.isEmpty()) {
            // Guava's Iterators.filter is lazy, so the children are type-checked only as the
            // caller iterates.
            return Iterators.filter(ProjectAccess.getChildren(models.get(0)), Diagram.class);
        }
        return Collections.emptyIterator();
    }

}
