/*
 * Builds JAX-RS clients for outgoing HTTP calls and holds the proxy, user-agent and timeout
 * helpers that subclasses reuse. createClient first installs a JVM-wide proxy authenticator, then
 * asks the createClientConfig hook for a configuration. The base hook returns null, which yields a
 * default client. Proxy settings and proxy credentials are read from the shared settings store
 * under the check_latest keys. The timeout is mutable state that subclasses read when they open
 * each connection.
 */
package app.menu.handlers;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import net.dalvavo.core.product.Feature;
import net.dalvavo.core.product.Product;
import net.dalvavo.jomt.LicenseFeatures;

import org.glassfish.jersey.client.ClientConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseWebClient implements WebClient {
    private static final Logger LOG = LoggerFactory.getLogger(BaseWebClient.class);
    /**
     * Subclasses pass this to URLConnection connect and read timeouts, so it is in milliseconds;
     * because it is read per connection, setTimeout also affects clients created earlier.
     */
    private int timeout;

    public BaseWebClient(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public Client createClient() {
        // Authenticator.setDefault replaces the process-wide default, so each createClient call
        // reinstalls it and it applies to every URL connection in the JVM, not only this client.
        installProxyAuthenticator();
        ClientConfig config = createClientConfig();
        if (config == null) {
            return ClientBuilder.newClient();
        } else {
            return ClientBuilder.newClient(config);
        }
    }

    protected ClientConfig createClientConfig() {
        return null;
    }

    protected void installProxyAuthenticator() {
        Authenticator.setDefault(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                // Only proxy challenges are answered, with credentials read from settings at
                // challenge time, so edited values apply without a new client; server challenges
                // fall to the base Authenticator, which returns null.
                if (Authenticator.RequestorType.PROXY.equals(getRequestorType())) {
                    String userName = Messages.settings.getString("check_latest.user_name");
                    String userPassword = Messages.settings.getString("check_latest.user_password");
                    return new PasswordAuthentication(userName, userPassword.toCharArray());
                } else {
                    return super.getPasswordAuthentication();
                }
            }
        });
    }

    protected String getUserAgent() {
        // Uses the first product registered for the product feature; a name of "Tool" with version
        // "2.1" gives "Tool/2.1".
        Product product = Product.getProducts(new Feature[]{LicenseFeatures.PRODUCT}).iterator().next();
        return product.getName() + '/' + product.getVersion();
    }

    /**
     * Proxy settings are read fresh on every call and logged at debug level before being wrapped.
     */
    protected ProxyProvider createProxyProvider() {
        boolean usePreconfig = Messages.settings.getBoolean("check_latest.use_preconfig");
        boolean useProxy = Messages.settings.getBoolean("check_latest.use_proxy");
        String hostname = Messages.settings.getString("check_latest.proxy_address");
        int port = Messages.settings.getInt("check_latest.proxy_port");

        LOG.debug("WebClient.usePreconfig:{}", usePreconfig);
        LOG.debug("WebClient.useProxy:{}", useProxy);
        LOG.debug("WebClient.hostname:{}", hostname);
        LOG.debug("WebClient.port:{}", port);

        return new DefaultProxyProvider(usePreconfig, useProxy, hostname, port);
    }

    public int getTimeout() {
        return timeout;
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
