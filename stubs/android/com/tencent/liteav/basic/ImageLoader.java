// Stand-in for the Tencent LiteAV TUIKit module class com.tencent.liteav.basic.ImageLoader.
// Not the real module: it was not part of the sources and no artifact is served for it. It loads
// with the served Glide, as the module does. Members: the one the app calls (loadImage).
package com.tencent.liteav.basic;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    /**
     * Shows the image at url, or errorResId when url is empty or cannot be loaded.
     */
    public static void loadImage(Context context, ImageView imageView, String url, int errorResId) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorResId);
            return;
        }
        Glide.with(context).load(url).error(errorResId).into(imageView);
    }
}
