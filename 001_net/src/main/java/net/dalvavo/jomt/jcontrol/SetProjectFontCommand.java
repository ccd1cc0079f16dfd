/*
 * Changes the project's default font by writing font settings into the project Preferences rather
 * than into diagram elements, as a SetFontCommand subclass. onBeforeApply records the font in use
 * before the change for every diagram in elementFonts. onAfterApply uses that recorded font and
 * the new font to rescale partition boundaries on activity diagrams. So scaleActivityDiagrams
 * depends on onBeforeApply having filled the map first. applyFontToElements also copies the new
 * font, serialized, into the project context's defaultFont.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CommandRunner;
import app.menu.handlers.MessageResources;
import app.menu.handlers.PartitionFinder;
import app.ProjectCommandFactory;
import app.menu.handlers.ProjectHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jomt.jutil.FontInfo;
import net.dalvavo.jomt.jutil.FontSerializer;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.model.extension.Preferences;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectUtil;
import net.dalvavo.golf.widget.FlavorChecker;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Command to change the default font of the project.
 */
public class SetProjectFontCommand extends SetFontCommand {
    /**
     * Maps each diagram to the project font before the change. Every entry holds the same value,
     * because the font is project-wide.
     */
    protected Map<DiagramElement, FontInfo> elementFonts = new HashMap<>();

    @Override
    protected void initElements() {
        // No need to init elements
    }

    @Override
    protected EObject getFirstElement() {
        // The project Preferences object takes the place of the first element.
        return ProjectUtil.findProject(transaction.getDomain().getResourceSet()).getPreferences();
    }

    @Override
    protected int getDefaultDpi() {
        return 18;
    }

    @Override
    protected boolean isApplicable() {
        FontInfo currentFont = FontUtil.fontOf(transaction);
        // If the requested font equals the project font now in the transaction, the command does
        // not apply.
        return !this.font.equals(currentFont);
    }

    @Override
    protected void applyFontToElements() {
        EditingDomain domain = transaction.getDomain();
        Project project = ProjectUtil.findProject(domain.getResourceSet());
        Preferences preferences = project.getPreferences();

        // Each font attribute and the three auto flags get their own preference key.
        // appendIfCanExecute leaves out any sub-command that cannot execute, and the rest run
        // together as one compound command.
        CompoundCommand command = new CompoundCommand();
        command.appendIfCanExecute(FlavorChecker.create(domain, preferences, "font.name", this.font.getName()));
        command.appendIfCanExecute(FlavorChecker.create(domain, preferences, "font.style", this.font.getStyle()));
        command.appendIfCanExecute(FlavorChecker.create(domain, preferences, "font.size", Integer.valueOf(this.font.getSize())));
        command.appendIfCanExecute(FlavorChecker.create(domain, preferences, "font.underlined", Boolean.valueOf(this.font.isUnderlined())));
        command.appendIfCanExecute(FlavorChecker.create(domain, preferences, "font.struckthrough", Boolean.valueOf(this.font.isStruckthrough())));
        command.appendIfCanExecute(FlavorChecker.create(domain, preferences, "font.name.auto", Boolean.valueOf(this.fontNameAuto)));
        command.appendIfCanExecute(FlavorChecker.create(domain, preferences, "font.style.auto", Boolean.valueOf(this.fontStyleAuto)));
        command.appendIfCanExecute(FlavorChecker.create(domain, preferences, "font.size.auto", Boolean.valueOf(this.fontSizeAuto)));
        CommandRunner.execute(command);
        CommandRunner.execute(ProjectCommandFactory.create(domain, project, false));

        // The context's defaultFont is set to the serialized new font after the preferences are
        // written.
        ProjectHolder.current.getContext().defaultFont = FontSerializer.serialize(this.font);
    }

    @Override
    protected void onBeforeApply() {
        recordFontForDiagrams();
    }

    private void recordFontForDiagrams() {
        List<Diagram> diagrams = ModelElementHelper.getDiagrams(transaction);
        // Every diagram is mapped to the project font read now, before it changes.
        diagrams.stream()
        .forEach(elm -> elementFonts.put(elm, getCurrentFont()));
    }

    @Override
    protected FontInfo getCurrentFont() {
        return FontUtil.fontOf(transaction);
    }

    @Override
    protected String getDefaultElementMessage() {
        return MessageResources.getBundle().getString("ui.font.default.project");
    }

    @Override
    protected void onAfterApply() {
        // The base after-apply work runs first, then the activity diagram rescaling.
        super.onAfterApply();
        scaleActivityDiagrams();
    }

    protected void scaleActivityDiagrams() {
        List<Diagram> diagrams = ModelElementHelper.getDiagrams(transaction);
        List<UMLActivityDiagram> activities = diagrams.stream()
                .filter(elm -> elm instanceof UMLActivityDiagram)
                .map(elm -> (UMLActivityDiagram) elm)
                .collect(Collectors.toList());
        // Projects without activity diagrams need no rescaling.
        if (activities.isEmpty()) return;

        for(UMLActivityDiagram activity : activities) {
            // manual scaling
            FontInfo oldFont = elementFonts.get(activity);
            // The scale comes from the old and new serialized fonts, measured on the sample text
            // "m". A scale of zero or less leaves that diagram untouched.
            double scale = FontUtil.computeScale(FontSerializer.serialize(oldFont), FontSerializer.serialize(font), "m");
            if (scale <= 0.0) continue;

            // Both boundaries are taken one past their index and then multiplied by the scale.
            // With start index 2, end index 5 and scale 1.5, start becomes 3 × 1.5 = 4.5 and end
            // becomes 6 × 1.5 = 9.0.
            int endIndex = activity.getEndIndex() + 1;
            double start = (activity.getStartIndex() + 1) * scale;
            double end = (endIndex) * scale;
            // The start boundary is set with true and the end with false, then the partitions are
            // laid out again.
            PartitionFinder.setBoundary(activity, start, true);
            PartitionFinder.setBoundary(activity, end, false);
            PartitionFinder.relayout(activity);
        }
    }

}
