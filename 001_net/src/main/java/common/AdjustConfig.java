package common;

import java.util.List;

import app.menu.handlers.ItemProvider;

/**
 * What a snap adjuster snaps: the resized items, the bounds to snap within and the kind of handle
 * dragged.
 */
public interface AdjustConfig {

    List<ItemProvider> getTargets();

    BoundsProvider getBoundsProvider();

    /** The dragged handle, a {@link HandleKinds} constant. */
    Enum<?> getHandleKind();
}
