/*
 * Picks the proxy for outgoing connections from three settings: the preconfigured system proxy, an
 * explicit HTTP proxy, or a direct connection.
 */
package app.menu.handlers;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class DefaultProxyProvider implements ProxyProvider {
    private boolean useProxyPreconfig;
    private boolean useProxy;
    private String proxyHost;
    private int proxyPort;

    public DefaultProxyProvider(boolean useProxyPreConfig, boolean useProxy, String proxyHost, int proxyPort) {
        super();
        this.useProxyPreconfig = useProxyPreConfig;
        this.useProxy = useProxy;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    /**
     * The branches are tried in order, so the preconfigured flag wins only when os.name starts
     * with "Win"; on other systems it is ignored and the explicit-proxy flag decides. The null
     * result marks the preconfigured case and differs from NO_PROXY, which forces a direct
     * connection.
     */
    @Override
    public Proxy resolveProxy() {
        String OS = System.getProperty("os.name");
        if (useProxyPreconfig && OS.substring(0, 3).equals("Win")) {
            return null;// preconfigured settings apply
        } else if (useProxy) {
            return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
        } else {
            return Proxy.NO_PROXY;
        }
    }

}
