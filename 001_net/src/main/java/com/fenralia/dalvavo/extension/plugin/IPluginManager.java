/*
 * Plugin host contract: run receives the program arguments, stop ends it.
 */
package com.fenralia.dalvavo.extension.plugin;

public interface IPluginManager {
    void run(String[] args);
    void stop();
}
