/*
 * Makes the JAX-RS client open its connections through HttpURLConnection. createClientConfig
 * installs a connector provider, and that provider uses a custom connection factory. The factory
 * sets the user agent, timeouts and caching on every connection it opens, routed through a proxy
 * chosen from settings.
 */
package app.menu.handlers;

import com.fenralia.platform.connectors.NativeURL;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.HttpUrlConnectorProvider;
import org.glassfish.jersey.client.spi.ConnectorProvider;

public class JerseyWebClient extends BaseWebClient {
    public JerseyWebClient(int timeout) {
        super(timeout);
    }

    @Override
    protected ClientConfig createClientConfig() {
        ClientConfig config = new ClientConfig();
        config.connectorProvider(createConnectorProvider());
        return config;
    }

    protected ConnectorProvider createConnectorProvider() {
        HttpUrlConnectorProvider connectorProvider = new HttpUrlConnectorProvider();
        connectorProvider.connectionFactory(createConnectionFactory());
        return connectorProvider;
    }

    protected HttpUrlConnectorProvider.ConnectionFactory createConnectionFactory() {
        // The proxy is resolved once, when the factory is built, so later proxy setting changes
        // reach only clients created afterwards; the user agent and timeout, by contrast, are read
        // for each connection.
        Proxy proxy = createProxyProvider().resolveProxy();
        return new HttpUrlConnectorProvider.ConnectionFactory() {
            @Override
            public HttpURLConnection getConnection(URL endpoint) throws IOException {

                URLConnection connection = NativeURL.openConnection(endpoint, proxy);
                connection.addRequestProperty("User-Agent", getUserAgent());
                // Interaction is allowed only when the proxy is null, the preconfigured-proxy
                // case.
                connection.setAllowUserInteraction(proxy == null);
                connection.setConnectTimeout(getTimeout());
                connection.setReadTimeout(getTimeout());
                connection.setUseCaches(false);
                // Endpoints must be http or https URLs, since the opened connection is cast to
                // HttpURLConnection.
                return (HttpURLConnection) connection;
            }
        };
    }
}
