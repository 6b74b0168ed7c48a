/*
 * Receives pushed messages through the push SDK's message-service callback and hands them on for
 * display. It parses the "body" JSON and picks a payload id from the message's extras according to
 * functionType. It then starts MyNotificationService with the raw JSON, the type and that id in a
 * bundle, and reports the message to UTrack as clicked.
 */
package com.dralerex.bodivis.android.lib_common.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService {
    /**
     * Kept as a field: a message whose type matches no case leaves the value from an earlier
     * message on this instance.
     */
    private String payload ;

    @Override
    public void onMessage(Context context, Intent intent) {
        /**
         * 此方法为接收友盟通道推送消息的回调，若包含自定义key-value则在Map中取出对应value。
         */ 
        LogUtils2.log("MyPushIntentService "+"  "+"onMessage");
        try{
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
           
            LogUtils2.log("MyPushIntentService  " + " message="+message);
            // A missing functionType (or no extras at all) is treated as an unknown type.
            String type =msg.extra == null ? null : msg.extra.get("functionType");

            // "0" sets the payload to the literal "0"; "1", "2" and "3" read userAdviseId,
            // activityId and articleId. There is no default case, so any other type, including an
            // empty one, leaves payload unchanged.
            switch (type == null ? "" : type){
                case "0":
                  payload="0";
                    break;
                case "1":
                    payload=msg.extra.get("userAdviseId");
                    LogUtils2.log("payload="+msg.extra.get("userAdviseId"));
                    break;
                case "2":
                    payload=msg.extra.get("activityId");
                    LogUtils2.log("payload="+msg.extra.get("activityId"));
                    break;
                case "3":
                    payload=msg.extra.get("articleId");
                    LogUtils2.log("payload="+msg.extra.get("articleId"));
                    break;

            }


                // The bundle keys "UmengMsg", "functionId" and "functionType", and the extra name
                // "UMBundle", must match what MyNotificationService.onStartCommand reads.
                Intent ibroadcast =new Intent();
                ibroadcast.setClass(context, MyNotificationService.class);
                //bundle中添加UMessage
                Bundle bundle=new Bundle();
                bundle.putString("UmengMsg",message);
                bundle.putString("functionId",payload);
                // The type may be null here when the message has no functionType.
                bundle.putString("functionType",type);
                ibroadcast.putExtra("UMBundle",bundle);
                //启动Service
                context.startService(ibroadcast);
            // The click is reported as soon as the message is forwarded, before the user touches
            // the notification.
            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);

        }catch (Exception e){
                // Any failure, including unparseable JSON, means no notification service is
                // started.
                e.printStackTrace();
        }
    }


}
