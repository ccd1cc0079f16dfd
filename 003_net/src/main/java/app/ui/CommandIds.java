/*
 * Collects the string ids of editor commands in one place. The constants are compile-time literals
 * with the common. prefix, so they can serve as annotation attribute values such as a MenuCommand
 * id. The three methods return unprefixed names and, being methods, can be used only in ordinary
 * code.
 */
package app.ui;

public class CommandIds {
  /**
   * Changing a value here changes the id a command is registered and looked up under, so any
   * binding or lookup keyed on the old string stops matching.
   */
  public static final String ARRANGE_DEPTH = "common.ArrangeDepth";
  public static final String CHANGE_IMAGE = "common.ChangeImage";
  public static final String COPY = "common.Copy";
  public static final String COPY_QUALIFIED_NAME = "common.CopyQualifiedName";
  /**
   * COPY and COPYS hold distinct values and name separate commands.
   */
  public static final String COPYS = "common.Copys";
  public static final String COPY_STYLE = "common.CopyStyle";
  public static final String CLONE = "common.Clone";
  public static final String COPY_WITH_EMF = "common.CopyWithEMF";
  public static final String DELETE_FROM_DIAGRAM = "common.DeleteFromDiagram";
  public static final String DELETE_FROM_MODEL = "common.DeleteFromModel";
  public static final String FIT_WINDOW = "common.FitWindow";
  public static final String MANAGE_HYPERLINK = "common.ManageHyperlink";
  public static final String PASTE = "common.Paste";
  public static final String PASTE_STYLE = "common.PasteStyle";
  public static final String REDO = "common.Redo";
  public static final String SELECT_ALL = "common.SelectAll";
  public static final String SET_ALPHA = "common.SetAlpha";
  public static final String SET_AUTO_RESIZE = "common.SetAutoResize";
  public static final String SET_COLOR = "common.SetColor";
  public static final String SET_FILL_COLOR = "common.SetFillColor";
  public static final String SET_FONT_COLOR = "common.SetFontColor";
  public static final String SET_FONT = "common.SetFont";
  public static final String SET_LINE_ARROW = "common.SetLineArrow";
  public static final String SET_LINE_COLOR = "common.SetLineColor";
  public static final String SET_LINE_PATH = "common.SetLinePath";
  public static final String SET_LINE_SHAPE = "common.SetLineShape";
  public static final String SET_LINE_TYPE = "common.SetLineType";
  public static final String SET_LINE_WIDTH = "common.SetLineWidth";
  public static final String SET_LINE_WIDTH_TO_HIGHLIGHTER = "common.SetLineWidthToHighlighter";
  public static final String SET_PLURAL_AUTO_RESIZE = "common.SetPluralAutoResize";
  public static final String SET_PLURAL_FILL_COLOR = "common.SetPluralFillColor";
  public static final String SET_PLURAL_TEXT_STYLE = "common.SetPluralTextStyle";
  public static final String SET_RECT_TYPE = "common.SetRectType";
  public static final String SET_TEXT_STYLE = "common.SetTextStyle";
  /**
   * Referenced by the MenuCommand annotation on ShowHiddenRelationshipCommand.
   */
  public static final String SHOW_HIDDEN_RELATIONSHIP = "common.ShowHiddenRelationship";
  public static final String SHOW_IN_STRUCTURE_TREE = "common.ShowInStructureTree";
  /**
   * Referenced by the MenuCommand annotation on ShowRelatedElementsCommand.
   */
  public static final String SHOW_RELATED_ELEMENTS = "common.ShowRelatedElements";
  public static final String UNDO = "common.Undo";
  public static final String ZOOM_IN_VIEW = "common.ZoomInView";
  public static final String ZOOM_OUT_VIEW = "common.ZoomOutView";
  public static final String ZOOM_VIEW = "common.ZoomView";
  public static final String EDITING_NAME = "common.EditingName";
  public static final String CREATE_DIAGRAM = "common.CreateDiagram";
  public static final String DELETE_MODEL = "common.DeleteModel";

  /**
   * Name of the command that validates the model, as CommandRegistry.lookup takes it.
   */
  public static String validationId() {
    // Returns the same interned literal on every call and, unlike the constants, carries no
    // common. prefix.
    return "ModelValidation";
  }

  /**
   * Name of the command that applies pending property changes to the model.
   */
  public static String updateId() {
    // Also unprefixed, so it cannot collide with the common. ids above.
    return "ModelUpdate";
  }

  /**
   * Name of the command that renames an element.
   */
  public static String nameId() {
    // Unprefixed like the other two, and a method rather than a constant, so it is unavailable to
    // annotation attributes.
    return "ModifyName";
  }
}
