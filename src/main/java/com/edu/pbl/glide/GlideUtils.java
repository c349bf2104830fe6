/*
 * Static helpers that load a URL string or a File into an ImageView with Glide. Each public method
 * returns early when isDestroy says the Context is gone, then passes a corner radius and a default
 * drawable to one of two private loadImage overloads that differ only in model type. A radius
 * above zero rounds the corners; otherwise the image is fit-centred.
 */
package com.edu.pbl.glide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.edu.pbl.R;

import java.io.File;

public class GlideUtils {

    private static final int TIME_OUT = 30000;

    /**
     * 图像加载默认的圆角
     */
    public static void loadCircleImage(Context context, String imageUrl, ImageView imageView) {
        // Rounds the corners with a radius of 10 pixels rather than cropping a circle, and uses
        // the default head image.
        if (isDestroy(context)) return;
        loadImage(context, imageUrl, imageView, 10, R.drawable.image_userdefaultheadimage);
    }

    /**
     * 图像加载默认的圆角
     */
    public static void loadCircleImageFile(Context context, File filePath, ImageView imageView) {
        if (isDestroy(context)) return;
        loadImage(context, filePath, imageView, 10, R.drawable.image_userdefaultheadimage);
    }

    /**
     * 图像加载
     */
    public static void loadImage(Context context, String imageUrl, ImageView imageView) {
        // Radius 0 selects fitCenter, and the default image covers loading, failure and a null
        // URL.
        if (isDestroy(context)) return;
        loadImage(context, imageUrl, imageView, 0, R.drawable.icon_default_image);
    }

    /**
     * 图像加载
     */
    public static void loadImage(Context context, File file, ImageView imageView) {
        if (isDestroy(context)) return;
        loadImage(context, file, imageView, 0, R.drawable.icon_default_image);
    }

    /**
     * 图像加载
     */
    public static void loadImage(Context context, String imageUrl, ImageView imageView, int default_img) {
        if (isDestroy(context)) return;
        loadImage(context, imageUrl, imageView, 0, default_img);
    }

    /**
     * 图像加载默认点圆角
     */
    private static void loadImage(Context context, String imageUrl, ImageView imageView, int radius, int default_img) {
        // Example: radius 10 gives RoundedCorners(10), while radius 0 or below gives fitCenter.
        RequestOptions options;
        if (radius > 0) {
            // 四个角
            options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
        } else {
            // 真正做到自动充满并且居中显示：
            options = RequestOptions.fitCenterTransform();
        }

        // Glide.with on a destroyed Activity throws, which is why every public caller checks
        // isDestroy before reaching here. The options applied afterwards carry only the
        // transformation, so the default images set here remain.
        RequestBuilder glide = Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(default_img)
                .error(default_img)
                .fallback(default_img)
                .priority(Priority.HIGH)
        ;

        ((RequestBuilder) glide.apply(options).dontAnimate()).into(imageView);
    }

    /**
     * 图像加载,默认点圆角
     */
    private static void loadImage(Context context, File file, ImageView imageView, int radius, int default_img) {
        RequestOptions options;
        if (radius > 0) {
            // 四个角
            options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
        } else {
            // 真正做到自动充满并且居中显示：
            options = RequestOptions.fitCenterTransform();
        }

        // Same chain as the String overload, with a File as the model.
        RequestBuilder glide = Glide.with(context)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(default_img)
                .error(default_img)
                .fallback(default_img)
                .priority(Priority.HIGH)
        ;

        ((RequestBuilder) glide.apply(options).dontAnimate()).into(imageView);
    }

    /**
     * 判断是否destroy
     */
    @SuppressWarnings("deprecation")
    public static boolean isDestroy(Context context) {
        // Only an Activity is checked, and other Context types count as not destroyed. Null counts as
        // destroyed.
        if (!(context instanceof Activity)) return context == null;
        Activity activity = (Activity) context;
        // isDestroyed exists only from API 17, JELLY_BEAN_MR1, so older versions rely on
        // isFinishing alone.
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
}
