/*
 * Wraps the WeChat open SDK API for one Activity. register() makes the IWXAPI lazily, and getApi()
 * always goes through it, so callers never get null. release() drops the API, so a later call
 * makes a new one. shareImage and shareUrl build a media message and hand it to send, which picks
 * the scene and reports a refused request to the listener.
 */
package com.dralerex.bodivis.android.lib_common.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a picture or a link to a WeChat chat (scene 0) or to Moments (scene 1) through the WeChat
 * app. Callers check getApi().isWXAppInstalled() first; a request WeChat does not take is reported
 * to the listener's onFail.
 */
public class WXShare {

    private final Activity activity;
    private IWXAPI api;
    private WXShareCallback listener;

    public WXShare(Activity activity) {
        this.activity = activity;
    }

    /**
     * Connects to WeChat; the app id is not part of this app (AppRegister makes its API the same
     * way).
     */
    public WXShare register() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, null);
        }
        return this;
    }

    /**
     * Unlike release, this keeps api, so a later getApi returns the same, now unregistered,
     * object.
     */
    public void unregister() {
        if (api != null) {
            api.unregisterApp();
        }
    }

    public void release() {
        if (api != null) {
            api.detach();
            api = null;
        }
        listener = null;
    }

    public IWXAPI getApi() {
        return register().api;
    }

    public IWXAPI getWxApi() {
        return getApi();
    }

    public WXShare setListener(WXShareCallback listener) {
        this.listener = listener;
        return this;
    }

    public WXShare setShareListener(WXShareCallback listener) {
        return setListener(listener);
    }

    public void shareImage(Bitmap bitmap, int scene) {
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail is 120 px wide and keeps the picture's aspect ratio: 1000x750 gives
        // 120x90. Math.max stops a zero width from dividing by zero.
        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120 * bitmap.getHeight() / Math.max(1, bitmap.getWidth()), true));
        send(message, "img", scene);
    }

    public void shareUrl(String url, String title, String description, int scene) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = description;
        send(message, "webpage", scene);
    }

    private void send(WXMediaMessage message, String type, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix plus the current milliseconds gives each request its own transaction
        // string, for example "img" followed by the time.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        // Only 1 selects Moments; every other value goes to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!getApi().sendReq(req) && listener != null) {
            listener.onFail("WeChat did not take the share");
        }
    }
}
