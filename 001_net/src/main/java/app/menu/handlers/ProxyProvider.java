/*
 * Single-method contract that decides which proxy, if any, connections use.
 */
package app.menu.handlers;

import java.net.Proxy;

public interface ProxyProvider {
    public Proxy resolveProxy();
}
