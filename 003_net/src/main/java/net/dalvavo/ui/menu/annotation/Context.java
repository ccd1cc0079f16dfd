package net.dalvavo.ui.menu.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines a context.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Context {

  /**
   * The context's id.
   */
  String id() default "";

  /**
   * The context's base name.
   */
  String baseName() default "";

  /**
   * The classes associated with the context.
   */
  Class<?>[] classes() default {};

  /**
   * The base context.
   */
  Class<?> inherit() default Object.class;
}
