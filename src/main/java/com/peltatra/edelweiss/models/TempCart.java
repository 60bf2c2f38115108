package com.peltatra.edelweiss.models;

/**
 * Model for one line of the cart: a product with the quantity ordered. Kept in memory only.
 */
public class TempCart {

    private String imageUrl;

    private String productName;

    private String productContent;

    /**
     * Discount per unit, as an amount
     */
    private double productDiscount;

    /**
     * Price of one unit before the discount
     */
    private double productPrice;

    /**
     * Price of one unit after the discount
     */
    private double productDiscountedPrice;

    private int quantity;

    public TempCart() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public double getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(double productDiscount) {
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

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * What this line costs: the discounted unit price times the quantity. For 3 units at 528 that
     * is 1584.
     */
    public double getPayablePrice() {
        return productDiscountedPrice * quantity;
    }
}
