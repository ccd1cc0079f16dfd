package app.menu.handlers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.core.product.Product;

/**
 * Work was refused because the licence of products is not in force. An essential licence is
 * needed to go on at all; without a non-essential one only the feature is missing.
 */
public class LicenseException extends Exception {
    private static final long serialVersionUID = 1L;

    private final List<Product> products;
    private final boolean essential;

    public LicenseException(String message, Collection<Product> products, boolean essential) {
        super(message);
        this.products = Collections.unmodifiableList(new ArrayList<Product>(products));
        this.essential = essential;
    }

    /** The products whose licence is missing. */
    public List<Product> getProducts() {
        return products;
    }

    public boolean isEssential() {
        return essential;
    }

    /** The display names of the products, separated by commas. */
    public static String formatProducts(Collection<Product> products) {
        return products.stream().map(Product::getDisplayName).collect(Collectors.joining(", "));
    }
}
