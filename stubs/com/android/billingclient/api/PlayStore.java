/*
 * Part of the Play Billing stand-in: the store's side. It holds the catalogue read from
 * stubs/play-products.json and the purchases that the store knows of. Nothing is bought unless a
 * test's own call holds a purchase or pays the next flow; no main code, setting or file can.
 */
package com.android.billingclient.api;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PlayStore {
    private static final List<Purchase> purchases = new ArrayList<>();
    private static List<SkuDetails> catalogue;
    private static boolean nextFlowPaid;
    private static int tokens;

    private PlayStore() {
    }

    /** For tests only: the store holds a purchase of this product. */
    public static synchronized Purchase holdForTest(String sku, String skuType, boolean acknowledged) {
        Purchase purchase = new Purchase(sku, skuType, "token-" + (++tokens));
        purchase.acknowledged = acknowledged;
        purchases.add(purchase);
        return purchase;
    }

    /** For tests only: the next purchase flow is paid. */
    public static synchronized void payNextFlowForTest() {
        nextFlowPaid = true;
    }

    /** For tests only: the store forgets every purchase. */
    public static synchronized void clearForTest() {
        purchases.clear();
        nextFlowPaid = false;
    }

    static synchronized Purchase takePayment(SkuDetails product) {
        if (!nextFlowPaid) {
            return null;
        }
        nextFlowPaid = false;
        return holdForTest(product.getSku(), product.getType(), false);
    }

    static synchronized List<Purchase> held(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getSkuType().equals(skuType)) {
                list.add(purchase);
            }
        }
        return list;
    }

    static synchronized Purchase find(String purchaseToken) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    static synchronized void remove(Purchase purchase) {
        purchases.remove(purchase);
    }

    static synchronized List<SkuDetails> products(String skuType, List<String> skus) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            for (SkuDetails product : catalogue()) {
                if (product.getSku().equals(sku) && product.getType().equals(skuType)) {
                    found.add(product);
                }
            }
        }
        return found;
    }

    private static List<SkuDetails> catalogue() {
        if (catalogue == null) {
            try (Reader reader = Files.newBufferedReader(Paths.get("stubs/play-products.json"), StandardCharsets.UTF_8)) {
                catalogue = Arrays.asList(new Gson().fromJson(reader, SkuDetails[].class));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read stubs/play-products.json", e);
            }
        }
        return catalogue;
    }
}
