package com.peltatra.edelweiss.models;

import java.io.Serializable;

/**
 * Model for a medicine product of the listing. Serializable because the quantity dialog receives
 * it through its arguments Bundle.
 */
public class MedicineProduct implements Serializable {

    private String productName;

    /**
     * Pack content, e.g. "bottle of 60 capsules"
     */
    private String productContent;

    /**
     * Discount in percent; zero or less means no discount is shown.
     */
    private int productDiscount;

    /**
     * Price before the discount
     */
    private double productPrice;

    /**
     * Price the user pays for one unit
     */
    private double productDiscountedPrice;

    /**
     * URL of the product picture, may be empty
     */
    private String imageUrl;

    public MedicineProduct() {
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductContent() {
        return productContent;
    }

    public void setProductContent(String productContent) {
        this.productContent = productContent;
    }

    public int getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(int productDiscount) {
        this.productDiscount = productDiscount;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public double getProductDiscountedPrice() {
        return productDiscountedPrice;
    }

    public void setProductDiscountedPrice(double productDiscountedPrice) {
        this.productDiscountedPrice = productDiscountedPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
