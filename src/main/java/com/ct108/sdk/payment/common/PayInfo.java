/*
 * Wraps the caller's order map and normalises it in place. Selected values are copied into fields
 * for display, the price is reformatted, and the id fields are turned into Integers written back
 * into the same map, which getData then returns for order creation.
 */
package com.ct108.sdk.payment.common;

import java.util.Locale;
import java.util.Map;

public class PayInfo {

    private Map<String, Object> mapData;
    private String productName;
    private String price;
    private String name;
    private String payTitle;
    private String payContent;
    public int gameId;
    public String gameCode;

    public Map<String, Object> getData() {
        return this.mapData;
    }

    /**
     * A null map leaves every field null, and getData then returns null.
     */
    public PayInfo(Map<String, Object> data) {
        if (data == null) {
            return;
        }
        if (data.containsKey("Product_Name")) {
            this.productName = data.get("Product_Name").toString();
        }
        if (data.containsKey("Product_Price")) {
            this.price = data.get("Product_Price").toString();
            try {
                // Locale.US keeps a dot as the separator; for example, "6" becomes "6.00" and
                // "12.5" becomes "12.50". A value that does not parse leaves both the field and
                // the map holding the original text.
                this.price = String.format(Locale.US, "%.2f", Double.valueOf(this.price)); // 价格统一保留两位小数
                data.put("Product_Price", this.price);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (data.containsKey("Role_Name")) {
            this.name = data.get("Role_Name").toString();
        }
        if (data.containsKey("Pay_Title")) {
            this.payTitle = data.get("Pay_Title").toString();
        }
        if (data.containsKey("Pay_Content")) {
            this.payContent = data.get("Pay_Content").toString();
        }
        if (data.containsKey("Game_Id")) {
            try {
                // On a parse failure gameId stays 0 and the map keeps the original value.
                this.gameId = Integer.parseInt(data.get("Game_Id").toString());
                data.put("Game_Id", this.gameId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (data.containsKey("RecomGameId")) {
            try {
                // RecomGameId has no field; only its map entry becomes an Integer, and only when
                // it parses.
                data.put("RecomGameId", Integer.parseInt(data.get("RecomGameId").toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (data.containsKey("GameCode")) {
            try {
                this.gameCode = data.get("GameCode").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.mapData = data;
    }


    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPayContent() {
        return payContent;
    }

    public String getPayTitle() {
        return payTitle;
    }

    public String getProductName() {
        return productName;
    }


}
