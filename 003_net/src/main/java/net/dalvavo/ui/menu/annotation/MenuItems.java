package net.dalvavo.ui.menu.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Repeatable container annotation that can be used instead of repeating {@link MenuItem}
 * annotations.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MenuItems {
  /**
   * The compiler gathers repeated MenuItem annotations on one type into this array, in the order
   * they were written.
   */
  MenuItem[] value() default {};
}
