package net.dalvavo.golf.model;

/**
 * The options the model layer runs with. The application creates one at start-up and hands it to
 * the model defaults; the values themselves are read from the defaults.
 */
public class ModelOptions {
}
