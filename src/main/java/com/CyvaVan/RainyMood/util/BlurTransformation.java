/*
 * Implements a Picasso Transformation that blurs an image cheaply. It draws the source into a
 * bitmap 1/sampling of its size, runs RenderScript's intrinsic blur on that small bitmap and
 * returns it. key encodes radius and sampling, so Picasso caches results separately for each
 * setting.
 */
package com.CyvaVan.RainyMood.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

public final class BlurTransformation implements Transformation
{
    private static int maxRadius = 25;
    private static int defaultSampling = 4;

    private Context context;
    private int radius;
    private int sampling;

    public BlurTransformation(Context context)
    {
        // The application context is kept so the transformation does not hold on to a
        // shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
        this.radius = 3;
        // Radius 3 and sampling 16 are fixed, so a 1600x1200 source becomes 100x75 before
        // blurring.
        this.sampling = 16;
    }

    @Override
    public final Bitmap transform(Bitmap unscaledBitmap)
    {
        // Scale down the bitmap
        int sampledWidth = unscaledBitmap.getWidth() / sampling;
        int sampledHeight = unscaledBitmap.getHeight() / sampling;
        // A source smaller than the sampling factor in either dimension, such as 10 pixels wide
        // with sampling 16, gives a zero size and is returned unblurred and not recycled.
        if (sampledHeight <= 0 || sampledWidth <= 0) return unscaledBitmap;

        // Blur onto the scaled bitmap
        Bitmap bitmap = Bitmap.createBitmap(sampledWidth, sampledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/16 makes the full-size source drawn at 0,0 fill the small
        // bitmap, and the filter flag smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(unscaledBitmap, 0, 0, paint);
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());
        // U8_4 matches the four 8-bit channels of the ARGB_8888 bitmap.
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        script.forEach(output);
        output.copyTo(bitmap);

        // Recycle
        unscaledBitmap.recycle();
        rs.destroy();

        return bitmap;
    }

    @Override
    public final String key()
    {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
