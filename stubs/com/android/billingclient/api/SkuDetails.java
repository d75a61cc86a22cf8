// Stand-in for Play Billing's 3.x API (no store here). A store product; none exists here.
package com.android.billingclient.api;

/**
 * Takes its values directly, while Play Billing's SkuDetails parses them from a JSON string.
 */
public class SkuDetails {
    private final String sku;
    private final String title;
    private final String description;
    private final String price;
    private final String priceCurrencyCode;

    public SkuDetails(String sku, String title, String description, String price, String priceCurrencyCode) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
