/*
 * Stand-in for the maker's update service, which can't be had here. It answers the program's
 * update check (net.dalvavo.jomt.jutil.UpdateChecker), which the setting "vc.update_url" points
 * at this machine: from the product ("e") and version ("v") the checker posts, it lists the
 * releases of that product newer than the version, as the RSS feed the checker reads (each entry
 * with the product and the version as its two categories). It knows only the releases it is given.
 *
 * Run: java updateservice.UpdateServiceStandIn PORT PRODUCT=VERSION:YYYY-MM-DD ...
 */
package updateservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class UpdateServiceStandIn {

    /** One release: product, version and publication date. */
    private static final class Release {
        final String product;
        final String version;
        final LocalDate date;

        Release(String product, String version, LocalDate date) {
            this.product = product;
            this.version = version;
            this.date = date;
        }
    }

    private final List<Release> releases = new ArrayList<>();

    private HttpServer server;

    /** Adds a release of the product that the service reports to older versions. */
    public UpdateServiceStandIn release(String product, String version, LocalDate date) {
        releases.add(new Release(product, version, date));
        return this;
    }

    /** Starts answering on the port of this machine's loopback address. */
    public UpdateServiceStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange.getRequestBody());
        String product = form.getOrDefault("e", "");
        String version = form.getOrDefault("v", "");
        DateTimeFormatter rfc822 = DateTimeFormatter.RFC_1123_DATE_TIME.withLocale(Locale.ENGLISH);
        StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\"><channel><title>Updates</title><link>http://localhost/</link>"
                + "<description>Updates</description>\n");
        for (Release release : releases) {
            if (release.product.equals(product) && isNewer(release.version, version)) {
                feed.append("<item><title>").append(release.product).append(' ').append(release.version)
                        .append("</title><pubDate>")
                        .append(rfc822.format(release.date.atStartOfDay(ZoneOffset.UTC)))
                        .append("</pubDate><category>").append(release.product).append("</category><category>")
                        .append(release.version).append("</category></item>\n");
            }
        }
        feed.append("</channel></rss>\n");
        byte[] body = feed.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** True when the dotted version is above the other, part by part (missing parts are 0). */
    static boolean isNewer(String version, String than) {
        String[] a = version.split("\\.");
        String[] b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void main(String[] args) throws IOException {
        UpdateServiceStandIn service = new UpdateServiceStandIn();
        for (int i = 1; i < args.length; i++) {
            String[] productAndRest = args[i].split("=", 2);
            String[] versionAndDate = productAndRest[1].split(":", 2);
            service.release(productAndRest[0], versionAndDate[0],
                    versionAndDate.length > 1 ? LocalDate.parse(versionAndDate[1]) : LocalDate.now());
        }
        service.start(Integer.parseInt(args[0]));
    }
}
