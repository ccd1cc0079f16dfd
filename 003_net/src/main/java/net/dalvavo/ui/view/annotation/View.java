/*
 * Runtime type annotation naming an InteractiveView subclass in viewClass, plus an int order.
 * Their defaults are InteractiveView itself and 0.
 */
package net.dalvavo.ui.view.annotation;

import app.ui.InteractiveView;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface View {
	Class<? extends InteractiveView> viewClass() default InteractiveView.class;
	int order() default 0;
}
