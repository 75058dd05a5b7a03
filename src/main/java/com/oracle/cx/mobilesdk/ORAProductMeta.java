package com.oracle.cx.mobilesdk;

/**
 * This helper class holds product meta data such as type, subtotal, unit, ID and SKU.
 */

public class ORAProductMeta {

    /**
     * The arrays are stored and returned by reference without copying. Changes made by the caller
     * after construction, or through a getter, are visible to every holder.
     */
    private final String type;
    private final String[] productSku;
    private final String[] productId;
    private final String[] productUnit;
    private final String[] productSubTotal;
    private String[] productName;
    private String[] productCategory;
    private String[] productBrand;

    /**
     * Creates product meta data with type, subtotal, unit, ID and SKU.
     *
     * @param type Product's type
     * @param productSubTotal Product's subtotal
     * @param productUnit Product's unit
     * @param productId Product's ID
     * @param productSku Product's SKU
     */

    public ORAProductMeta(
        String type,
        String[] productSubTotal,
        String[] productUnit,
        String[] productId,
        String[] productSku
    ) {
         // This constructor leaves productName, productCategory and productBrand null, and no
         // setter exists to fill them later.
         this.type = type;
         this.productSubTotal = productSubTotal;
         this.productUnit = productUnit;
         this.productId = productId;
         this.productSku = productSku;
    }

    /**
     * Creates product meta data with type, subtotal, unit, ID, SKU, name, category and brand.
     *
     * @param type Product's type
     * @param productSubTotal Product's subtotal
     * @param productUnit Product's unit
     * @param productId Product's ID
     * @param productSku Product's SKU
     * @param productName Product's name
     * @param productCategory Category of the product
     * @param productBrand Product's brand
     */

    public ORAProductMeta(
            String type,
            String[] productSubTotal,
            String[] productUnit,
            String[] productId,
            String[] productSku,
            String[] productName,
            String[] productCategory,
            String[] productBrand
    ) {
        this.type = type;
        this.productSubTotal = productSubTotal;
        this.productUnit = productUnit;
        this.productId = productId;
        this.productSku = productSku;
        this.productName = productName;
        this.productCategory = productCategory;
        this.productBrand = productBrand;
    }

    /**
     * Product's type
     */
    public String getType() {
        return type;
    }

    /**
     * Product's ID
     */
    public String[] getProductId() {
        return productId;
    }

    /**
     * Product's Sku
     */
    public String[] getProductSku() {
        return productSku;
    }

    /**
     * Product's unit
     */
    public String[] getProductUnit() {
        return productUnit;
    }

    /**
     * Product's subtotal
     */
    public String[] getProductSubTotal() {
        return productSubTotal;
    }

    /**
     * Product's name
     */
    public String[] getProductName() {
        // Returns null when the object was built with the five-argument constructor. The same
        // applies to category and brand.
        return productName;
    }

    /**
     * Product's category
     */
    public String[] getProductCategory() {
        return productCategory;
    }

    public String[] getProductBrand() {
        return productBrand;
    }
}
