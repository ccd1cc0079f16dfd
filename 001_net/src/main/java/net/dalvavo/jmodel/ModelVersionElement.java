package net.dalvavo.jmodel;

import java.util.List;

/**
 * The model version a project file records: the version it was written with, the highest version
 * it was ever written with, and its history as (version, date) pairs, oldest first.
 */
public interface ModelVersionElement {

    String getCurrentModelVersion();

    String getMaxModelVersion();

    List<String[]> getVersionHistory();
}
