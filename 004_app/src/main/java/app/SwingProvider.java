package app;

/**
 * Gives the texts and icons that Swing shows for model objects.
 */
public interface SwingProvider {

    /**
     * Lets go of what the provider holds; it is not used afterwards.
     */
    void dispose();
}
