/*
 * Holds one subscription offer: the constructor takes its store id, promotion and recurring
 * lengths, selection flag and analytics details, while the promotion and recurring prices start
 * null and are filled later through their setters. selected can also change after construction;
 * id, the lengths and tagInformation cannot, having no setters. TagInformation groups the
 * e-commerce analytics fields of the product.
 */
package com.e_i.presse.businessmodel.purchase;

import java.io.Serializable;

/**
 * A subscription sold in the app: its store id, the lengths the backend describes and the prices the store gives
 * (set once the store answered), and what analytics tags about it. Java, because Kotlin callers call its setters.
 */
public class Product implements Serializable {

    private String id;
    /**
     * Null from construction until setPromotionPrice runs; recurringPrice follows the same rule
     * with setRecurringPrice.
     */
    private String promotionPrice;
    private String promotionLength;
    private String recurringPrice;
    private String recurringLength;
    /**
     * Boxed Boolean, so it can be null besides true or false; unboxing a null in a caller would
     * throw NullPointerException.
     */
    private Boolean selected;
    private TagInformation tagInformation;

    public Product(String id, String promotionLength, String recurringLength, Boolean selected, TagInformation tagInformation) {
        this.id = id;
        this.promotionLength = promotionLength;
        this.recurringLength = recurringLength;
        this.selected = selected;
        this.tagInformation = tagInformation;
    }

    public String getId() {
        return id;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public String getPromotionLength() {
        return promotionLength;
    }

    public String getRecurringPrice() {
        return recurringPrice;
    }

    public void setRecurringPrice(String recurringPrice) {
        this.recurringPrice = recurringPrice;
    }

    public String getRecurringLength() {
        return recurringLength;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the same instance passed to the constructor, which may be null.
     */
    public TagInformation getTagInformation() {
        return tagInformation;
    }

    /** The product as the e-commerce analytics describe it. */
    public static class TagInformation implements Serializable {
        /**
         * Nothing in this class assigns these fields, and the class has only the implicit
         * no-argument constructor, so an instance created with new holds null in each.
         */
        private String id;
        private String product;
        private String brand;
        private Double price;
        private Double priceTaxFree;
        private String category1;
        private String category2;
        private String category3;
        private String variant;
        private Double discount;
        private String currency;

        public String getId() { return id; }
        public String getProduct() { return product; }
        public String getBrand() { return brand; }
        public Double getPrice() { return price; }
        public Double getPriceTaxFree() { return priceTaxFree; }
        public String getCategory1() { return category1; }
        public String getCategory2() { return category2; }
        public String getCategory3() { return category3; }
        public String getVariant() { return variant; }
        public Double getDiscount() { return discount; }
        public String getCurrency() { return currency; }
    }
}
