/*
 * Wraps a webpage link or a local image file in a WXMediaMessage and sends it to WeChat as a
 * SendMessageToWX request. A shared helper fills in a transaction tag and the target scene. The
 * request goes out through the mWxApi held by the WeChatImpl singleton.
 */
package com.rentetor.wxutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * Sends a webpage or an image to WeChat; scene is the SendMessageToWX.Req scene (chat, moments).
 */
public class WXShare {
    private static final int THUMB_SIZE = 150;

    public static void shareUrlToWX(int scene, String url, String title, String desc, String bmpPath) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // decodeFile returns null for a missing or undecodable path, and the link is then shared
        // without a thumbnail.
        Bitmap bmp = BitmapFactory.decodeFile(bmpPath);
        if (bmp != null) {
            // Scaled to exactly 150 by 150, so an image that isn't square is stretched.
            msg.setThumbImage(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true));
        }
        send("webpage", msg, scene);
    }

    public static void shareImageToWX(int scene, String bmpPath) {
        WXImageObject image = new WXImageObject();
        // Only the file path is sent, so the file must still exist when WeChat reads it.
        image.setImagePath(bmpPath);
        send("img", new WXMediaMessage(image), scene);
    }

    private static void send(String type, WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix plus the current time in milliseconds, for example "img" followed by the
        // millis, which tells apart requests made at different moments.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        WeChatImpl.getInstance().mWxApi.sendReq(req);
    }
}
