package com.kwai.common.pay.model;

import org.json.JSONObject;

/**
 * A paid order as the game hears of it: the product and the channel's pay data (extension).
 */
public class PayResultModel {
    private String productID;
    private String productName;
    private String extension;

    public String getExtension() {
        return extension;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Null fields are left out. Returns "" when the JSON can't be built.
     */
    public String toJSON() {
        try {
            return new JSONObject().put("productID", productID).put("productName", productName)
                    .put("extension", extension).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
