/*
 * Runtime type annotation naming an AbstractEditorView subclass in editorClass. When it is left
 * unset, the value is AbstractEditorView itself.
 */
package net.dalvavo.ui.view.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.dalvavo.jomt.jview.AbstractEditorView;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Editor {
	Class<? extends AbstractEditorView> editorClass() default AbstractEditorView.class;
}
