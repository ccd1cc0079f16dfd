package common;

/**
 * The base of the objects that hold a part of the user interface for the views that work with
 * it.
 */
public abstract class BaseHandler {
}
