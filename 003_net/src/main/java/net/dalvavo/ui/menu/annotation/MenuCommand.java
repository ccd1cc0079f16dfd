package net.dalvavo.ui.menu.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Assigns a category to a command.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MenuCommand {

  /**
   * The qualified command id.
   */
  String id();

  /**
   * Has no default, so every MenuCommand must name a category as well as an id.
   */
  String category();
}
