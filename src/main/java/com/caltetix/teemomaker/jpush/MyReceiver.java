/*
 * Handles push broadcasts, and only a tapped notification does any work. Its extras are parsed as
 * JSON into a numeric type and an info string. A back screen is chosen, either this app's activity
 * that is on top of a running task or the main screen, and a target screen chosen by type is
 * started above it. When the type is unknown or its required info is empty, only the back screen
 * opens; all other push actions are ignored.
 */
package com.caltetix.teemomaker.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.ui.MainActivity;
import com.caltetix.teemomaker.ui.WebActivity;
import com.caltetix.teemomaker.ui.coupons.CouponsActivity;
import com.caltetix.teemomaker.ui.order.OrderActivity;
import com.caltetix.teemomaker.ui.product.ProductDetail2;

import java.util.List;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // intents[0] is the screen to return to and intents[1] is the target. startActivities
            // puts intents[1] above intents[0], so pressing back leads into the app.
            Intent[] intents = new Intent[2];
            String data = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Without extras nothing is launched.
            if (data != null) {
                // If the extras are not valid JSON or lack "type", type stays 0 and info stays
                // empty. That case ends in opening intents[0] alone.
                int type = 0;
                String info = new String();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // If "type" parses but "info" is missing, type keeps its value and info stays
                    // empty, so types 8 and 9 still open their screens while 1, 6 and 7 fall back.
                    type = jsonObject.getInt("type");
                    info = jsonObject.getString("info");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Tasks are checked in the order returned, and the first whose top activity
                // belongs to this package decides the back screen.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(100);
                intents[0] = new Intent(context, MainActivity.class);
                for (ActivityManager.RunningTaskInfo rti : runningTaskInfos) {
                    if (rti.topActivity.getPackageName().equals(context.getPackageName())) {
                        //处在栈顶
                        try {
                            // The class is looked up by name; if that fails, intents[0] stays the
                            // main screen.
                            intents[0] = new Intent(context, Class.forName(rti.topActivity.getClassName()));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                // NEW_TASK is needed because a receiver context is not an activity; SINGLE_TOP
                // reuses the back screen if it is already on top instead of stacking a copy.
                intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                switch (type) {
                    // Types 1, 6 and 7 need a non-empty info, otherwise they fall through to
                    // intents[0] alone. Types 8 and 9 ignore info.
                    case 1:
                        //活动
                        if (!info.equals("")) {
                            intents[1] = new Intent(context, WebActivity.class);
                            intents[1].putExtra("http_url", info);
                            intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivities(intents);
                            return;
                        }
                        break;
                    case 6:
                        //商品
                        if (!info.equals("")) {
                            intents[1] = new Intent(context, ProductDetail2.class);
                            intents[1].putExtra("aid", info);
                            intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivities(intents);
                            return;
                        }
                        break;
                    case 7:
                        //订单
                        if (!info.equals("")) {
                            intents[1] = new Intent(context, OrderActivity.class);
                            // info must parse as an int, e.g. "2" gives current 2; a non-numeric
                            // string throws NumberFormatException out of onReceive.
                            intents[1].putExtra("current", Integer.valueOf(info));
                            intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivities(intents);
                            return;
                        }
                        break;
                    case 8:
                        //优惠券
                        intents[1] = new Intent(context, CouponsActivity.class);
                        intents[1].putExtra("from", 1);
                        intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivities(intents);
                        return;
                    case 9:
                        //热门活动
                        intents[1] = new Intent(context, WebActivity.class);
                        // The address comes from Qurl.hothuodong, not from info.
                        intents[1].putExtra("http_url", Qurl.hothuodong);
                        intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivities(intents);
                        return;
                    default:
                        break;
                }
                // Reached for type 0, unknown types, and types 1, 6 and 7 with empty info.
                context.startActivity(intents[0]);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

        } else {

        }
    }

}
