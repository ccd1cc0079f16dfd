/*
 * Opens a support web page picked from the license of the first product that has the DALVAVO
 * feature. execute gets the address from getSupportUrl, stores it with the inherited setUrl, and
 * then lets OpenURLCommand launch the browser. No product or no license gives the no-license-id
 * page, and an evaluation license gives the evaluation page. A license whose product has a release
 * and whose support period covers today gives a page built from the encoded license id and product
 * name. Every other license gives the no-license page.
 */
package net.dalvavo.jomt.jcontrol;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.Iterator;

import net.dalvavo.core.product.Feature;
import net.dalvavo.core.product.License;
import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.core.product.Product;
import net.dalvavo.jomt.ProductFeatures;
import net.dalvavo.jomt.jutil.StringCodec;

public class OpenSupportSiteCommand extends OpenURLCommand {

    @Override
    public void execute() {
        // The URL has to be set before delegating, because the inherited execute does nothing
        // while url is null.
        super.setUrl(getSupportUrl());
        super.execute();
    }

    private URL getSupportUrl() {
        try {
            // Only the first product with the DALVAVO feature is looked at. With no such product,
            // the no-license-id page is opened.
            Iterable<?> products = Product.getProducts(new Feature[]{ProductFeatures.DALVAVO});
            Iterator<?> it = products.iterator();
            if (it.hasNext()) {
                Product product = (Product) it.next();
                License license = LicenseManager.getLicense(product);
                if (license == null) {
                    return getNoLicenseIdUrl();
                }
                if (license.getType() == License.Type.EVALUATION) {
                    return getEvaluationUrl();
                }
                String licenseId = license.getIdentifier();
                String productName = product.getName();
                
                if(hasValidSupport(license)) {
                    return buildLicenseUrl(licenseId, productName);
                }
                return getNoLicenseUrl();
            }
            return getNoLicenseIdUrl();
        } catch (IOException | URISyntaxException e) {
            // Checked failures from building the fixed or encoded addresses are rethrown as
            // AssertionError, which is an Error, so execute needs no throws clause and no browser
            // is opened.
            throw new AssertionError(e.getMessage(), e);
        }

    }

    private boolean hasValidSupport(License license) {
        // A product without a release never counts as supported, whatever its dates are.
        if (license.getProduct().getRelease() == null) {
            return false;
        }
        return isWithinSupportPeriod(license);
    }
    
    private boolean isWithinSupportPeriod(License license) {
        if (license.getSupportFrom() == null || license.getSupportThrough() == null) {
            return false;
        }
        // LocalDate.from turns whatever temporal the license returns into a plain date, so any
        // time-of-day part is ignored in the comparison.
        LocalDate from = LocalDate.from(license.getSupportFrom());
        LocalDate through = LocalDate.from(license.getSupportThrough());
        LocalDate today = LocalDate.now();
        
        // Three cases pass: from before today with through after it, from today with through after
        // it, and from before today with through today. With today the 10th, from the 1st and
        // through the 10th passes, but from the 11th fails.
        if((from.isBefore(today) && through.isAfter(today)) ||
                (from.equals(today) && through.isAfter(today)) ||
                (from.isBefore(today) && through.equals(today))) {
            return true;
        }
        return false;
    }

    private URL buildLicenseUrl(String licenseId, String productName) throws IOException, URISyntaxException {
        // The id and product name are joined with a semicolon, passed through StringCodec.encode,
        // and then URL-encoded as UTF-8 before .xhtml is appended.
        return toUrl(new URI("https://members.vendor.example/entry/support/license/" + 
                URLEncoder.encode(StringCodec.encode(licenseId + ";" + productName), "UTF-8") +
                ".xhtml"));
    }

    protected URL toUrl(URI uri) throws MalformedURLException, URISyntaxException {
        // Only the scheme, host, path and fragment are carried over, so any port, user info or
        // query in the given URI is dropped.
        URI sanitizedUri = new URI(uri.getScheme(), uri.getHost(), uri.getPath(), uri.getFragment());
        return sanitizedUri.toURL();
    }

    private URL getEvaluationUrl() throws IOException, URISyntaxException {
        return toUrl(new URI("http://product.vendor.example/evaluation-period.var"));
    }

    private URL getNoLicenseUrl() throws IOException, URISyntaxException {
        return toUrl(new URI("http://product.vendor.example/no-license.var"));
    }

    private URL getNoLicenseIdUrl() throws IOException, URISyntaxException {
        return toUrl(new URI("http://product.vendor.example/no-license-id.var"));
    }
}
