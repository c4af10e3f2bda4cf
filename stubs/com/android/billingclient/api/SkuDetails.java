/* Part of the Play Billing stand-in: one product of the catalogue in stubs/play-products.json. */
package com.android.billingclient.api;

public class SkuDetails {
    private String sku;
    private String type;
    private String title;
    private String price;
    private String description;

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }
}
