/*
 * Asks a web endpoint for newer releases of the licensed product. findProductInfo builds a
 * ProductInfo from the first licensed product; fetchUpdates posts it as a URL-encoded form,
 * together with the OS name, the names of directories beside the install path, the licensed
 * product names and optionally the command log, and hands the response to parseFeed. parseFeed
 * keeps feed entries newer than the installed version and marks each as licensed or not from the
 * current license's validity and support dates. The shared instance uses the URL from the
 * "vc.update_url" setting; setters replace the client, URL or timeout.
 */
package net.dalvavo.jomt.jutil;

import app.ui.property.AppContext;
import app.menu.handlers.JerseyWebClient;
import app.menu.handlers.MessageResources;
import app.menu.handlers.Messages;
import app.menu.handlers.WebClient;

import com.google.common.base.Strings;
import com.rometools.rome.feed.synd.SyndCategory;
import com.rometools.rome.feed.synd.SyndEntry;
import com.rometools.rome.feed.synd.SyndFeed;
import com.rometools.rome.io.FeedException;
import com.rometools.rome.io.SyndFeedInput;

import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.core.Form;
import jakarta.ws.rs.core.MediaType;

import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.dalvavo.core.product.Feature;
import net.dalvavo.core.product.License;
import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.core.product.Product;
import net.dalvavo.jmodel.ProductInfo;
import net.dalvavo.jmodel.ReleaseInfo;
import net.dalvavo.jomt.LicenseFeatures;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateChecker {

    public static final String UPDATE_URL = "https://members.vendor.example/members-api/check-update.xml";

    /**
     * Built during class initialization, so Messages.INSTANCE must be usable when UpdateChecker is
     * first touched; 5 * 60 * 1000 = 300000 is passed to the client as its timeout.
     */
    public static final UpdateChecker INSTANCE = new UpdateChecker(Messages.INSTANCE.getString("vc.update_url"), 5 * 60 * 1000);

    /**
     * Used both to format feed publish dates in parseFeed and to parse them back in
     * isLicenseValidAt.
     */
    protected static final String DATE_PATTERN = "yyyy-MM-dd";

    private static final Logger logger = LoggerFactory.getLogger(UpdateChecker.class);

    /**
     * Replaceable through setHttpClient; each fetch builds a new client from it.
     */
    private WebClient httpClient;

    private String url;

    private UpdateChecker(String url, int timeout) {
        this.httpClient = new JerseyWebClient(timeout);
        this.url = url;
    }

    /**
     * Network failures and HTTP errors come out as ProcessingException or WebApplicationException;
     * a feed that cannot be parsed is also rethrown as WebApplicationException by parseFeed.
     */
    public List<ReleaseInfo> fetchUpdates(ProductInfo product) throws ProcessingException, WebApplicationException {
        Entity<Form> formData = buildRequestEntity(product);

        logger.debug("url:{}", url);
        logger.debug("param:{}", formData.getEntity().asMap());

        // Posts the form and reads the whole response body as one String.
        String feed = httpClient.createClient()
            .target(url)
            .request()
            .post(formData, String.class);

        return parseFeed(feed, product);
    }

    /**
     * Get product information.<br>
     * This method looks at the first product from {@link Product#getProducts}.
     * <li>If that product has a license, returns its product information.
     * <li>Otherwise, or if there is no product, returns null.
     * @return Product information
     */
    public ProductInfo findProductInfo() {
        // Only the first product is considered
        Iterator<Product> products = Product.getProducts(new Feature[] {
                LicenseFeatures.PRODUCT_FEATURE}).iterator();
        if (products.hasNext()) {
            Product p = products.next();
            License license = LicenseManager.getLicense(p);
            if (license != null) {
                String name = p.getName();
                String version = p.getVersion();
                // The id is reused across runs; a new random one is made only when the setting is
                // missing or empty.
                String id = Messages.INSTANCE.getString("vc.uid");
                if (Strings.isNullOrEmpty(id)) {
                    // Generate and save for reuse
                    id = UUID.randomUUID().toString();
                    Messages.INSTANCE.putString("vc.uid", id);
                }
                // Evaluation licenses map to "Evaluation", production licenses to
                // "FloatingLicense" or "TimedLicense", and any other type to an empty string.
                String licenseType = "";
                if (license.getType() == License.Type.EVALUATION) {
                    licenseType = "Evaluation";
                } else if (license.getType() == License.Type.PRODUCTION) {
                    if (license.isFloating()) {
                        licenseType = "FloatingLicense";
                    } else {
                        licenseType = "TimedLicense";
                    }
                }
                return new ProductInfo(name, version, id, licenseType);
            }
        }
        return null;
    }

    protected Entity<Form> buildRequestEntity(ProductInfo product) {
        Form form = new Form();
        form.param("e", product.getProductName());
        form.param("v", product.getVersion());
        form.param("id", product.getUserId());
        form.param("ut", product.getLicenseType());
        form.param("os", System.getProperty("os.name"));
        // The directory names are joined with commas; when the parent directory cannot be listed
        // the value is an empty string.
        form.param("ef", joinDirectoryNames(listSiblingDirectories(MessageResources.getInstallPath())));
        // Adds one "uk" value per distinct product among the licenses, in license order, all under
        // the same key.
        LicenseManager.getLicenses().stream()
                .map(License::getProduct).distinct()
                .map(Product::getName)
                .collect(Collectors.toList())
                .forEach(e -> form.param("uk", e));

        // Append the command log entries
        if (Messages.INSTANCE.getBoolean("jude.report_command_log")) {
            // Drops any entry under a null key before copying; every other key and value is cast
            // to String, so a value of another type throws ClassCastException.
            AppContext.COMMAND_LOG.remove(null);
            for (Map.Entry entry : (Set<Map.Entry>) (Set) AppContext.COMMAND_LOG.entrySet()) {
                form.param((String) entry.getKey(), (String) entry.getValue());
            }
        }

        return Entity.entity(form, MediaType.APPLICATION_FORM_URLENCODED_TYPE);
    }

    /**
     * Keeps only entries for dalvavo_System_Safety whose second category holds a version newer than
     * the installed one. Every other product gets an empty list.
     */
    protected List<ReleaseInfo> parseFeed(String xml, ProductInfo product) {
        SyndFeedInput input = new SyndFeedInput();
        SyndFeed feed;
        try {
            feed = input.build(new StringReader(xml));
        } catch (IllegalArgumentException | FeedException e) {
            // Parse errors are rethrown as WebApplicationException, so callers handle them like
            // server errors.
            throw new WebApplicationException(e);
        }

        SimpleDateFormat sdfInput = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH);
        List<ReleaseInfo> result = new ArrayList<>();

        for (Object o : feed.getEntries()) {
            if (!(o instanceof SyndEntry)) {
                continue;
            }
            SyndEntry entry = (SyndEntry) o;

            String title = entry.getTitle();
            // Formatted as yyyy-MM-dd in the default time zone; isLicenseValidAt parses this
            // string back.
            String date = sdfInput.format(entry.getPublishedDate());
            // Every entry must have at least two categories, or get(1) throws
            // IndexOutOfBoundsException.
            SyndCategory c0 = entry.getCategories().get(0);
            SyndCategory c1 = entry.getCategories().get(1);
            String cat0 = c0.getName(); // for dalvavo_System_Safety check
            String cat1 = c1.getName(); // for version check

            if (cat0 == null || cat1 == null) {
                continue;
            }
            // This test does not depend on the entry, so for any other product name every entry is
            // skipped and the list is empty.
            if (!product.getProductName().equals("dalvavo_System_Safety")) {
                continue;
            }
            // dalvavo* Safety only
            if (cat0.indexOf("dalvavo_System_Safety") == -1) {
                // A containment test, so a category that merely includes the product name matches.
                continue;
            }
            // Example: cat1 "2.1" against installed "2.0.3" has minor 1 above 0, so the entry is
            // kept; "2.0.3" itself is dropped.
            if (!isNewerThan(cat1, product.getVersion())) {
                continue;
            }

            // The license is looked up again for each kept entry.
            boolean licensed = isLicensedAt(date);
            ReleaseInfo release = new ReleaseInfo(title, cat1, date, licensed);
            result.add(release);
        }

        // Entries keep feed order; VersionCheckJob takes index 0 as the latest release.
        return result;
    }

    /**
     * Returns true if the first version is newer than the second version<br>
     * E.g. 1.0 is newer than 0.9, returns true, otherwise returns false.
     *
     * @param version the version to be compared.
     * @param target the target version to compare to {@code version}.
     * @return true if {@code version} is newer than {@code target}.
     */
    protected boolean isNewerThan(String version, String target) {
        // The split limit of -1 keeps trailing empty parts, so "1.0." gives an empty third part
        // and Integer.valueOf throws NumberFormatException; fewer than two parts throws
        // ArrayIndexOutOfBoundsException, and parts after the third are ignored.
        String[] v0Parts = version.split(Pattern.quote("."), -1);
        int v0Major = Integer.valueOf(v0Parts[0]);
        int v0Minor = Integer.valueOf(v0Parts[1]);
        int v0Bugfix = 0;
        if (v0Parts.length >= 3) {
            v0Bugfix = Integer.valueOf(v0Parts[2]);
        }

        String[] v1Parts = target.split(Pattern.quote("."), -1);
        int v1Major = Integer.valueOf(v1Parts[0]);
        int v1Minor = Integer.valueOf(v1Parts[1]);
        int v1Bugfix = 0;
        if (v1Parts.length >= 3) {
            v1Bugfix = Integer.valueOf(v1Parts[2]);
        }

        // Compares major, then minor, then bugfix; equal versions give false. Example: "1.2"
        // against "1.2.0" is false, since the missing bugfix counts as 0.
        if (v1Major < v0Major) {
            return true;
        } else if (v1Major == v0Major) {
            if (v1Minor < v0Minor) {
                return true;
            } else if (v1Minor == v0Minor) {
                if (v1Bugfix < v0Bugfix) {
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean isLicensedAt(String publishedDate) {
        // Uses the first product with the product feature; if there is none, next() throws
        // NoSuchElementException.
        Product product = Product.getProducts(new Feature[] {
                LicenseFeatures.PRODUCT_FEATURE}).iterator().next();
        License license = LicenseManager.getLicense(product);
        return isLicenseValidAt(license, publishedDate);
    }

    protected boolean isLicenseValidAt(License license, String date) {
        LocalDate validFrom =
                license.getValidFrom() == null ? null : LocalDate.from(license.getValidFrom());
        LocalDate validThrough =
                license.getValidThrough() == null ? null : LocalDate.from(license.getValidThrough());
        LocalDate supportFrom =
                license.getSupportFrom() == null ? null : LocalDate.from(license.getSupportFrom());
        LocalDate supportThrough =
                license.getSupportThrough() == null ? null : LocalDate.from(license.getSupportThrough());

        DateTimeFormatter f = DateTimeFormatter.ofPattern(DATE_PATTERN);
        // Only the first 10 characters are parsed, so the date must begin with yyyy-MM-dd.
        LocalDate adjustedDate = LocalDate.parse(date.substring(0, 10), f);
        LocalDate today = LocalDate.now();

        // A period counts only when both its ends are set; a half-set period, such as validFrom
        // without validThrough, falls through to the final false.
        if ((validFrom != null) & (validThrough != null) & (supportFrom != null) & (supportThrough != null)) {
            // validity and support periods both set
            if ((validFrom.isBefore(today) && validThrough.isAfter(today)) ||
                    (validFrom.equals(today) && validThrough.isAfter(today)) ||
                    (validFrom.isBefore(today) && validThrough.equals(today))) {
                // Support is checked against the release date, inclusive: a release on or before
                // supportThrough is licensed, and supportFrom is never compared.
                if (supportThrough.isAfter(adjustedDate) || supportThrough.equals(adjustedDate)) {
                    return true;
                }
            }
            return false;
        } else if ((validFrom == null) & (validThrough == null) & (supportFrom != null) & (supportThrough != null)) {
            // support period only
            if (supportThrough.isAfter(adjustedDate) || supportThrough.equals(adjustedDate)) {
                return true;
            }
            return false;
        } else if ((validFrom != null) & (validThrough != null) & (supportFrom == null) & (supportThrough == null)) {
            // validity period only
            if ((validFrom.isBefore(today) && validThrough.isAfter(today)) ||
                    (validFrom.equals(today) && validThrough.isAfter(today)) ||
                    (validFrom.isBefore(today) && validThrough.equals(today))) {
                return true;
            }
            return false;
        } else if ((validFrom == null) & (validThrough == null) & (supportFrom == null) & (supportThrough == null)) {
            // no periods set
            return true;
        } else {
            // any other combination
            return false;
        }
    }

    protected List<Path> listSiblingDirectories(String path) {
        // Lists the parent of the install path; an IOException gives an empty list.
        try (Stream<Path> entries = Files.list(Paths.get(path).getParent())) {
            return entries
                .filter(p -> Files.isDirectory(p))
                .collect(Collectors.toList());
        } catch (IOException e) {
            return Collections.emptyList();
        }
    }

    protected String joinDirectoryNames(List<Path> directories) {
        // Example: directories /opt/a and /opt/b give "a,b".
        return directories.stream()
                .map(dir -> dir.getFileName().toString())
                .collect(Collectors.joining(","));
    }

    public void setHttpClient(WebClient httpClient) {
        this.httpClient = httpClient;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTimeout(int timeout) {
        // Without a client the timeout is not stored anywhere.
        if (httpClient != null) {
            this.httpClient.setTimeout(timeout);
        }
    }

}
