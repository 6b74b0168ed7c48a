package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in of the Twitter kit's tweet composer (not served; a share service that can't be had
 * here): show() hands the text and image to the Twitter app when it is installed, else to the
 * system's share chooser.
 */
public class TweetComposer {
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    public static class Builder {
        private final Context context;
        private String text;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public void show() {
            Intent send = new Intent(Intent.ACTION_SEND);
            if (text != null) {
                send.putExtra(Intent.EXTRA_TEXT, text);
            }
            if (image != null) {
                send.putExtra(Intent.EXTRA_STREAM, image).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            send.setType(image != null ? "image/*" : "text/plain");
            send.setPackage(TWITTER_PACKAGE);
            // Without the Twitter app this opens the system's share chooser, while the Twitter kit
            // opens its tweet page in a browser.
            Intent intent = send.resolveActivity(context.getPackageManager()) != null ? send
                    : Intent.createChooser(send.setPackage(null), null);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
