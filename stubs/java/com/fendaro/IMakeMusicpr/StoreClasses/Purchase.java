// Stand-in for the billing helper's purchase record: only the SKU bought.
package com.fendaro.IMakeMusicpr.StoreClasses;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
