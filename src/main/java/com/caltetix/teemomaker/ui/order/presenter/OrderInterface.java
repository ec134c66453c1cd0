/*
 * Callback contracts that the order presenter uses to hand results back to its callers. Each
 * request type has a success method carrying a status and parsed payload, and a failure method
 * carrying an error code and message; some also add a completion or paging signal.
 */
package com.caltetix.teemomaker.ui.order.presenter;

import com.baidu.mapapi.model.LatLng;
import com.caltetix.teemomaker.model.AlipayAccount;
import com.caltetix.teemomaker.ui.order.info.OrderInfo;
import com.caltetix.teemomaker.ui.order.info.OrderItemInfo;

import java.util.List;

public class OrderInterface {
    //获取订单列表接口
    public interface OrderRequest{
        /**
         * The presenter passes status 1 here, and helpUrl comes from the reply's content object.
         */
        public void onSuccess(int status, List<OrderInfo> orderlist, String helpUrl);
        public void onFailure(int errorCode,String msg);
        void noMore(Boolean isNoMore);

    }

    //获取订单详情接口
    public interface OrderItemRequest{
        public void onSuccess(int status, List<OrderItemInfo> orderlist,LatLng ltlng, String... help);
        public void onFailure(int errorCode,String msg);
        void onComplete();
    }

    public interface SetAlipayRequest{
        public void onSuccess(int status, String info);
        public void onFailure(int errorCode,String msg);
        void onComplete();
    }

    public interface GetAlipayRequest{
        public void onSuccess(int status, AlipayAccount info);
        public void onFailure(int errorCode,String msg);
        void onComplete();
    }

    public interface ExpressRequest{
        public void onSuccess(int status,Object obj);
        public void onFailure(int errorCode,String msg);
    }
}
