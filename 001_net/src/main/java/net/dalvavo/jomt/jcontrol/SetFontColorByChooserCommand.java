/*
 * Reuses SetFontColorCommand unchanged and adds no members of its own.
 */
package net.dalvavo.jomt.jcontrol;

public class SetFontColorByChooserCommand extends SetFontColorCommand {

}
