/*
 * Contract for objects that build JAX-RS clients and take a timeout.
 */
package app.menu.handlers;

import jakarta.ws.rs.client.Client;

public interface WebClient {
    /**
     * 5 * 60 * 1000 = 300000 milliseconds, which is five minutes.
     */
    int DEFAULT_TIMEOUT = 5 * 60 * 1000;

    Client createClient();

    void setTimeout(int timeout);
}
