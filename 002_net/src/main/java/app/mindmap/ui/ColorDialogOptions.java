package app.mindmap.ui;

/**
 * How a colour dialog is shown. DEFAULT keeps the title the dialog takes from its texts.
 */
public enum ColorDialogOptions {
	DEFAULT
}
