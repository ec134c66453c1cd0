/*
 * Builds one product from a JSON object. Fields are read in the order listed, and the first
 * missing or mistyped key throws; the exception is only logged, so that field and every later one
 * keep their defaults of null or 0.
 */
package com.caltetix.teemomaker.ui.mylibrary;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProduct {
    public String id,shopid,aid,gonghuoprice,subject,picurl,price,F_Price,profit,isbuy,chakan;
    public double powprice,lowprice;
    public int isshow;

    public MyProduct(JSONObject product) {
        super();

        try {
            this.id = product.getString("id");
            this.shopid = product.getString("shopid");
            this.aid = product.getString("aid");
            this.gonghuoprice = product.getString("gonghuoprice");
            this.subject = product.getString("subject");
            this.picurl = product.getString("picurl");
            this.price = product.getString("price");
            this.F_Price = product.getString("F_Price");
            this.lowprice = product.getDouble("lowprice");
            this.powprice = product.getDouble("powprice");
            this.profit = product.getString("profit");
            this.isbuy = product.getString("isbuy");
            this.chakan = product.getString("chakan");
            this.isshow = product.getInt("isshow");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
