package net.dalvavo.jomt.jview;

/**
 * Indicates that option is labelled one. 
 */
public interface LabelledOption {
    /**
     * If user can't modify this value, return true.
     * If user can modify this value, return false.
     * @return If user can't modify this value, return true.
     */
    public boolean isReadOnly();
    
    /**
     * Return the option's name displayed on dialog.
     * @return Option's display name.
     */
    public String getDisplayName();
}
