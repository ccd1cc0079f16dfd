package common;

/**
 * A handle shown besides the drag handles while a link is edited, such as the knobs of the other
 * bend points.
 */
public class ExtraHandle extends Handle {
}
