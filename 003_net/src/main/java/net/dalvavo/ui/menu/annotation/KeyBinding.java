package net.dalvavo.ui.menu.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Assigns a key sequence to a command. A key binding permits to execute the command which is
 * assigned to it.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(KeyBindings.class)
public @interface KeyBinding {

  /**
   * The id to assign to the key binding.
   */
  String id() default "";

  /**
   * The id of the executed command.
   */
  String command() default "";

  /**
   * The command parameters.
   */
  String[] parameters() default {};
  
  /**
   * The key sequence that executes the command when pressed.
   */
  String keySequence();
}
