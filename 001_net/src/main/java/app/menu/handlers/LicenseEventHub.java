package app.menu.handlers;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.dalvavo.core.product.License;
import net.dalvavo.core.product.LicenseManager;

/**
 * Tells listeners when the licences in force become active or stop being active, following the
 * "active" property of the licence manager. An event carries the licences in force when it
 * happened (for a deactivation, those that were in force before).
 */
public class LicenseEventHub {

    /**
     * Hears of licences becoming active or inactive. Every event goes to handleEvent as well; an
     * activation, which brings a new set of licences, also to handleChange. A listener implements
     * the ones it cares about.
     */
    public interface LicenseEventListener {

        default void onLicenseActivated(LicenseEvent e) {
            // Not every listener cares about activations.
        }

        default void onLicenseDeactivated(LicenseEvent e) {
            // Not every listener cares about deactivations.
        }

        default void handleEvent(LicenseEvent e) {
            // Not every listener cares about every event.
        }

        default void handleChange(LicenseEvent e) {
            // Not every listener cares about a new set of licences.
        }
    }

    /** The licences an activation or deactivation is about. */
    public static final class LicenseInfo {
        private final List<License> licenses;

        LicenseInfo(List<License> licenses) {
            this.licenses = Collections.unmodifiableList(new ArrayList<License>(licenses));
        }

        public List<License> getLicenses() {
            return licenses;
        }
    }

    /** An activation or deactivation of the licences. */
    public static final class LicenseEvent {
        private final LicenseInfo info;

        LicenseEvent(LicenseInfo info) {
            this.info = info;
        }

        public LicenseInfo getLicenseInfo() {
            return info;
        }

        /** The licences the event is about; the same as getLicenseInfo. */
        public LicenseInfo getSource() {
            return info;
        }
    }

    private final List<LicenseEventListener> listeners = new CopyOnWriteArrayList<LicenseEventListener>();
    private boolean active;
    private List<License> lastLicenses;

    LicenseEventHub() {
        active = LicenseManager.isActive();
        lastLicenses = LicenseManager.getLicenses();
        LicenseManager.addPropertyChangeListener("active", this::activeChanged);
    }

    /** Adds the listener once; adding it again changes nothing. */
    public void addListener(LicenseEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private synchronized void activeChanged(PropertyChangeEvent e) {
        boolean nowActive = LicenseManager.isActive();
        List<License> licenses = LicenseManager.getLicenses();
        if (nowActive == active) {
            lastLicenses = licenses;
            return;
        }
        active = nowActive;
        LicenseEvent event = new LicenseEvent(new LicenseInfo(nowActive ? licenses : lastLicenses));
        lastLicenses = licenses;
        for (LicenseEventListener listener : listeners) {
            listener.handleEvent(event);
            if (nowActive) {
                listener.onLicenseActivated(event);
                listener.handleChange(event);
            } else {
                listener.onLicenseDeactivated(event);
            }
        }
    }
}
