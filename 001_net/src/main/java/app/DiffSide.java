package app;

import org.eclipse.emf.compare.Match;
import org.eclipse.emf.ecore.EObject;

/**
 * A side of a comparison: the left one, the model being worked on, or the right one, the model it
 * is compared with.
 */
public enum DiffSide {
    LEFT {
        @Override
        public EObject select(Match match) {
            return match == null ? null : match.getLeft();
        }
    },
    RIGHT {
        @Override
        public EObject select(Match match) {
            return match == null ? null : match.getRight();
        }
    };

    /** The object of the match on this side, or null when the side has none. */
    public abstract EObject select(Match match);
}
