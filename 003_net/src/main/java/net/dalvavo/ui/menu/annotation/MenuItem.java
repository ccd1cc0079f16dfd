package net.dalvavo.ui.menu.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a menu item associated with a command.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(MenuItems.class)
public @interface MenuItem {

  /**
   * The id of the associated command.
   */
  String command() default "";

  /**
   * The parameters of the associated command.
   */
  String[] parameters() default {};
  
  /**
   * The base name of the resource bundle.
   */
  String baseName() default "";

  /**
   * Empty strings are the defaults, since annotation members cannot default to null.
   */
  String path() default "";

  String label() default "";
  
  String iconURI() default "";

  String tooltip() default "";

  MenuItemType type() default MenuItemType.PUSH;

  /**
   * Defaults to 0 when left unset.
   */
  int order() default 0;

  /**
   * The kinds an item can take; this enum is also the value type of AMenuItem.getMenuItemType.
   */
  enum MenuItemType {
    PUSH, CHECK, RADIO, MENU
  }
}
