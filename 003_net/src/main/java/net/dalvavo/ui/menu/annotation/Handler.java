/*
 * Runtime annotation on types whose four elements (target classes, facet strings, a handler class
 * and command id strings) all default to empty arrays or Object.class; the same four values appear
 * as features of AHandler.
 */
package net.dalvavo.ui.menu.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Associates a handler with one or several commands.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Handler {

  public Class<?>[] targets() default {};

  public String[] facets() default {};

  public Class<?> handlerClass() default Object.class;

  public String[] commands() default {};
}
