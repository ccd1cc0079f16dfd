package core;

/**
 * How the editors of an application are set up: the messages and settings they read.
 */
public interface EditorStrategy {
}
