// Stand-in for the billing helper's inventory: the product details a query answered with.
package com.fendaro.IMakeMusicpr.StoreClasses;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> skuMap = new HashMap<>();

    Inventory() {}

    /** The details of sku, or null when this inventory has none. */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }
}
