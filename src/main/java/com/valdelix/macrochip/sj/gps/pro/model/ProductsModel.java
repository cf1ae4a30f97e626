package com.valdelix.macrochip.sj.gps.pro.model;

/**
 * A row of the product popup on the start screen: the id becomes the row's tag, the product its
 * text.
 */
public class ProductsModel {
    private final int id;
    private final String product;

    public ProductsModel(int id, String product) {
        this.id = id;
        this.product = product;
    }

    public int getId() {
        return id;
    }

    public String getProduct() {
        return product;
    }
}
