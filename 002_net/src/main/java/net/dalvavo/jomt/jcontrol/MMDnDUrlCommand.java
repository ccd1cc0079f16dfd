/*
 * Handles a URL dropped onto a mind map. For the new-topic choice it hands the URL to a
 * TitleFetchJob and, once that job calls back, creates a topic that carries a hyperlink to the
 * URL; every other choice goes to the parent class. linkTo attaches the URL as a hyperlink to an
 * existing element instead.
 */
package net.dalvavo.jomt.jcontrol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;

public class MMDnDUrlCommand extends DnDUrlCommand
{
	@Override
	protected void performItem(Diagram diagram, String dropAction)
	{
		if (dropAction.equals("projectview.dnd.confirm_dialog.choose_item.new_topic_link_text"))
		{
			TitleFetchJob dialog = new TitleFetchJob();
			// The topic is created only inside the callback, after the fetch has reported back.
			// The value passed on as url is the job's title, and it becomes the key of the
			// hyperlink map.
			dialog.fetchTitle(this.url, () -> {
				String url = dialog.getTitle();
				addTopicWithHyperlink(diagram, url);
			});
		}
		else
		{
			super.performItem(diagram, dropAction);
		}
	}

	private void addTopicWithHyperlink(Diagram diagram, String url)
	{
		Hyperlink hyperlink = createUrlHyperlink(this.url);
		// If no URI can be built from the dropped URL, the drop ends here and no topic is created.
		if (hyperlink.getUri() == null)
		{
			return;
		}
		Map<String, Hyperlink> hyperlinks = new HashMap<String, Hyperlink>();
		hyperlinks.put(url, hyperlink);

		CreateTopicWithHyperlinkCommand command = new CreateTopicWithHyperlinkCommand();
		command.setHyperlinks(hyperlinks);
		// The new topic goes under the diagram's root topic unless the drop landed on a topic
		// shape. The cast assumes the diagram is a mind map.
		MMTopicShape parentTopic = ((MMDiagram) diagram).getRootTopic();
		if (target instanceof MMTopicShape)
		{
			parentTopic = (MMTopicShape) target;
		}
		command.setParentTopic(parentTopic);
		command.setDiagram((MMDiagram) diagram);
		runCommand(command);
	}

	@Override
	protected void linkTo(EObject target)
	{
		// Uses the same URI check as the drop path, then adds the single hyperlink to whatever
		// resolveTarget maps the target to.
		Hyperlink hyperlink = createUrlHyperlink(url);
		if (hyperlink.getUri() == null)
		{
			return;
		}
		List<Hyperlink> hyperlinks = new ArrayList<Hyperlink>();
		hyperlinks.add(hyperlink);
		AddHyperlinkCommand command = new AddHyperlinkCommand();
		command.setTarget(resolveTarget(target));
		command.setHyperlinks(hyperlinks);
		runCommand(command);
	}
}
