// Stand-in for the billing helper's product details: SKU, title and price as the stand-in's
// catalogue gives them.
package com.fendaro.IMakeMusicpr.StoreClasses;

public class SkuDetails {

    private final String sku;
    private final String title;
    private final String price;

    SkuDetails(String sku, String title, String price) {
        this.sku = sku;
        this.title = title;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
