package net.dalvavo.jomt.jview;

import app.ComponentHolder;
import app.ui.property.AppContext;

import java.awt.Frame;
import java.io.File;

import net.dalvavo.notation.mindmap.MMDiagram;

/**
 * A class to select mindmap style from listed template using {@link MindmapPropertiesDialog}.
 */
public class MindmapStyleFileSource implements FileSource{
	private MindmapPropertiesDialog dialog;
	
	/**
	 * Creates {@code MindmapStyleFileSource}
	 * @param md MM Diagram which style will be changed
	 */
	public MindmapStyleFileSource(MMDiagram md){
		// The owner frame is taken from the active diagram canvas. Any failure is logged and not
		// rethrown, so construction still completes.
		try {
			final Frame frame = (Frame) ((ComponentHolder) AppContext.applicationContext
					.getActiveDiagramCanvas().getComponentHolder()).getComponent();
			dialog = new MindmapPropertiesDialog(frame, md);
		} catch (Exception e) {
			ExceptionLogger.log(e);
		}
	}
	
	@Override
	public File showAndGetFile() {
		if (dialog == null) {
			return null;
		}
		dialog.setVisible(true);
		// Only a result of 1 triggers a mindmap refresh.
		if (dialog.getResult() == MindmapPropertiesDialog.OK_OPTION) {
			AppContext.mindmapFunctions.refresh(false);
		} 
		// Always returns null; no file ever comes from this source.
		return null;
	}
	
	public void setTitle(String title) {
		if (dialog != null) {
			dialog.setTitle(title);
		}
	}
}
