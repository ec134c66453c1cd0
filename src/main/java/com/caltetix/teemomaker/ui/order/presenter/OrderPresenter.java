/*
 * Static request helpers that post form-style parameters to order endpoints through QHttpClient
 * and turn the JSON replies into OrderInfo or OrderItemInfo lists for the callback interfaces.
 * Each method builds its own result list, posts asynchronously and returns at once, so results
 * arrive only through the callback. A reply with status 1 is parsed and passed to onSuccess with
 * status 1. Any other status sends the server's info text to onFailure, except in the express
 * lookup. A missing or mistyped JSON field ends in the handler's onFailure with the generic
 * network message.
 */
package com.caltetix.teemomaker.ui.order.presenter;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.ui.order.info.OrderInfo;
import com.caltetix.teemomaker.ui.order.info.OrderItemInfo;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface.ExpressRequest;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface.OrderItemRequest;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface.OrderRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPresenter {

    /**
     * Loads one page of the order list; parameter is the ready-made query string, sent to
     * Qurl.orderlist unchanged. The callback gets onSuccess followed by noMore, which is true only
     * when the reply's list is empty.
     */
    public static void getOrderList(Context context, String parameter, final OrderRequest request){
        final List<OrderInfo> mList = new ArrayList<>();

        QHttpClient.PostConnection(context,Qurl.orderlist, parameter, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status")==1)
                    {

                        JSONObject obj = jsonObject.getJSONObject("content");
                        // tips is read before the list, so a reply without it fails the whole
                        // request even when the list itself is present.
                        JSONObject obj_tips = obj.getJSONObject("tips");

                        JSONArray jsonArray = obj.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            OrderInfo info=new OrderInfo();
                            // The tab counters from tips are copied onto the first order only, so
                            // callers must read them from element 0, and an empty list carries no
                            // counters at all.
                            if (i == 0) {
                                info.setDaifukuan(obj_tips.getString("daifukuan"));
                                info.setDaishouhuo(obj_tips.getString("daishouhuo"));
                                info.setYiqueren(obj_tips.getString("yiqueren"));
                                info.setTuihuo(obj_tips.getString("tuihuo"));
                            }
                            JSONObject object=jsonArray.getJSONObject(i);
                            info.setActual_pay_money(object.getString("actual_pay_money"));
                            info.setNum(object.getString("num"));
                            info.setIs_pay_change(object.getString("is_pay_change"));
                            info.setCreate_time(object.getString("create_time"));
                            info.setOrder_title(object.getString("order_title"));
                            info.setContact_num(object.getString("contact_name"));

                            // Only the first goods entry supplies the picture, subject and count
                            // for the order; an order with an empty goodsinfo array leaves those
                            // fields unset.
                            JSONArray goodsinfos=object.getJSONArray("goodsinfo");
                            if (goodsinfos.length()>0){
                                JSONObject goodsinfo=goodsinfos.getJSONObject(0);

                                info.setPicurl(goodsinfo.getString("picurl"));
                                info.setSubject(goodsinfo.getString("subject"));
                                info.setGoods_number(goodsinfo.getString("goods_number"));
                            }
                            mList.add(info);
                        }

                        // helpurl is read while building the arguments, so a reply without it
                        // never reaches onSuccess and goes to onFailure instead. onSuccess runs
                        // before noMore, so the caller has the data before it learns whether
                        // paging should stop.
                        request.onSuccess(1, mList,obj.getString("helpurl"));
                        if (mList.size()==0){
                            request.noMore(true);
                        }else {
                            request.noMore(false);
                        }

                    }else {
                        request.onFailure(0, jsonObject.getString("info"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Calls this handler's own onFailure, so a malformed reply reaches the caller
                    // as the same network error message.
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Fetches one order's detail by posting type=2 with the order title to the same endpoint as
     * the list, and delivers one OrderItemInfo per goods entry.
     */
    public static void getOrderItemDetail(Context context, String order_title, final OrderItemRequest request){
        final List<OrderItemInfo> mList = new ArrayList<>();

        String parameter="type=2&order_title="+order_title;
        QHttpClient.PostConnection(context,Qurl.orderlist, parameter, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // onComplete fires as soon as any reply arrives, before parsing, so callers
                    // can end progress UI whatever the outcome.
                    request.onComplete();
                    if (jsonObject.getInt("status")==1)
                    {

                        JSONObject obj = jsonObject.getJSONObject("content");
                        LatLng ltlng = null;
                        // position is optional. When present, its coordinates become a LatLng,
                        // which takes latitude first: longitude 116.4 and latitude 39.9 give
                        // LatLng(39.9, 116.4).
                        if(obj.has("position")){

                            JSONObject position = obj.getJSONObject("position");

                            double mLongitude = position.getDouble("longitude");
                            double mLatitude = position.getDouble("latitude");

                            ltlng = new LatLng(mLatitude, mLongitude);
                        }
                        JSONArray jsonArray = obj.getJSONArray("goodsinfo");
                        // Each goods entry becomes its own item, and every order-level field below
                        // is copied into each of them, so any item can stand for the whole order.
                        // An empty goodsinfo array yields an empty list that still goes to
                        // onSuccess.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            OrderItemInfo info=new OrderItemInfo();
                            info.setWeixintext(obj.getString("weixintext"));
                            info.setTaobaotext(obj.getString("taobaotext"));
                            info.setContact_name(obj.getString("contact_name"));
                            info.setPhone_num(obj.getString("phone_num"));

                            info.setAddress(obj.getString("address"));
                            info.setTotal_number(obj.getString("total_number"));
                            info.setTotal_price(obj.getString("total_price"));
                            // my_account and order_freight are read as doubles, so a non-numeric
                            // value raises JSONException and the request fails.
                            info.setRemain_money(obj.getDouble("my_account"));
                            info.setNeed_chuan(obj.getString("need_chuan"));
                            info.setPartner_num(obj.getString("partner_num"));
                            info.setPostMoney(obj.getDouble("order_freight"));
                            info.setDijia_value(obj.getString("dijia_value"));

                            info.setActual_pay_money(obj.getString("actual_pay_money"));
                            info.setOrder_title(obj.getString("order_title"));
                            info.setCreate_time(obj.getString("create_time"));
                            info.setPay_method(obj.getString("pay_method"));
                            info.setOrder_id(obj.getString("order_id"));
                            info.setIs_kaipiao(obj.getString("is_kaipiao"));

                            info.setKaipiaoinfo(obj.getString("kaipiaoinfo"));
                            info.setOrder(obj.getString("order_id"));
                            info.setBack_create_time(obj.getString("back_create_time"));
                            info.setBack_confirm_time(obj.getString("back_confirm_time"));
                            info.setWuliu_num(obj.getString("wuliu_num"));
                            info.setIs_buyer(obj.getString("is_buyer"));

                            JSONObject object=jsonArray.getJSONObject(i);

                            info.setPicurl(object.getString("picurl"));
                            info.setSubject(object.getString("subject"));
                            info.setSingle_price(object.getString("single_price"));
                            info.setGoods_attr(object.getString("goods_attr"));
                            info.setGoods_number(object.getString("goods_number"));
                            info.guige=(object.getString("guige"));
                            info.aid=(object.getString("aid"));
                            mList.add(info);

                        }
                        if (obj.has("position")){

                            // ltlng stays null when position is absent, so the callback may
                            // receive a null location; the trailing empty string fills the help
                            // varargs.
                            request.onSuccess(1, mList,ltlng,"");
                        }else {

                            request.onSuccess(1, mList,null,"");
                        }

                    }else {
                        request.onFailure(0, jsonObject.getString("info"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                request.onComplete();
                request.onFailure(0,"网络异常，请稍后再试");
            }
        });
    }


    /**
     * Submits an order through Qurl.getorder with the parameter string unchanged. On status 1 the
     * reply holds either payment content or only a message, and the two cases reach onSuccess in
     * different shapes.
     */
    public static void GetOrder(Context context, String parameter, final OrderItemRequest request){
        final List<OrderItemInfo> mList = new ArrayList<>();

        QHttpClient.PostConnection(context,Qurl.getorder, parameter, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {

                    request.onComplete();
                    if (jsonObject.getInt("status")==1)
                    {

                        // With content, the single item carries the payment sign string, the
                        // amount due, the order id, the pay method and the first product's
                        // subject. An empty product array raises JSONException and ends in
                        // onFailure.
                        if (jsonObject.has("content")){
                            OrderItemInfo info=new OrderItemInfo();
                            JSONObject obj = jsonObject.getJSONObject("content");
                            info.alipayInfo=obj.getString("sign");
                            JSONObject objorder = obj.getJSONObject("order");
                            info.setActual_pay_money(objorder.getString("need_money"));

                            JSONArray productobj = objorder.getJSONArray("product");
                            JSONObject prod = productobj.getJSONObject(0);
                            info.setSubject(prod.getString("subject"));
                            info.setOrder_id_other(objorder.getString("order_id"));
                            info.setPay_method_other(objorder.getString("pay_method"));
                            mList.add(info);
                            request.onSuccess( 1,mList,null,"");
                        }else {
                            // Without content, the list is null and the help varargs carry two
                            // strings, the server info and then order_title, so callers must check
                            // the list before using it.
                            request.onSuccess( 1,null,null,jsonObject.getString("info"),jsonObject.getString("order_title"));

                        }


                    }else {
                        request.onFailure(0,jsonObject.getString("info"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                request.onComplete();
                request.onFailure(0,"网络异常，请稍后再试");
            }
        });
    }


    /**
     * Looks up shipping progress for an order number. Each entry of the reply's data array becomes
     * one OrderItemInfo holding a time and a context line.
     */
    public static void getExpressInfo(Context context, String order, final ExpressRequest request){

        final List<OrderItemInfo> mList = new ArrayList<>();

        String data="order="+order;
        QHttpClient.PostConnection(context, Qurl.express, data, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status")==1)
                    {
                        if (jsonObject.has("data")) {
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                OrderItemInfo mOrderItemInfo = new OrderItemInfo();
                                // The tracking number, carrier and picture sit at the top level of
                                // the reply, so they are repeated on every entry.
                                mOrderItemInfo.setNu(jsonObject.getString("nu"));
                                mOrderItemInfo.setCom(jsonObject.getString("com"));
                                mOrderItemInfo.setExpress_picurl(jsonObject.getString("picurl"));
                                JSONObject object = dataArray.getJSONObject(i);
                                mOrderItemInfo.setContext(object.getString("context"));
                                mOrderItemInfo.setTime(object.getString("time"));
                                mList.add(mOrderItemInfo);
                            }
                        }
                        request.onSuccess(1, mList);
                    }else {
                        // A status other than 1 still goes through onSuccess, with status 0 and
                        // the server's info text as the object. Callers tell the outcomes apart by
                        // status and by the object's type.
                        request.onSuccess(0,  jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Applies an action to an order: type selects the action on the order list endpoint, and on
     * success the server's info message is shown as a toast.
     */
    public static void operateOrder(final Context context, final int type, String order_title, final OrderItemRequest request){
        final List<OrderItemInfo> mList = new ArrayList<>();

        String parameter="type="+type+"&order_title="+order_title;
        QHttpClient.PostConnection(context,Qurl.orderlist, parameter, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {

                    request.onComplete();
                    if (jsonObject.getInt("status")==1)
                    {
                        Utils.showCustomToast(context,jsonObject.getString("info"));

                        // The list is always empty here; success carries nothing beyond the
                        // status.
                        request.onSuccess( 1,mList,null,"");



                    }else {
                        request.onFailure(0,jsonObject.getString("info"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                request.onComplete();
                request.onFailure(0,"网络异常，请稍后再试");
            }
        });
    }

}
