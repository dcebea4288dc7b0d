/*
 * A preference that shows a small thumbnail of an image file whose path is stored as the
 * preference's string value. When the row is bound, the stored path is read and passed to
 * loadPreview. loadPreview reads the whole file into memory, reads the image bounds, picks a
 * power-of-two sample size and decodes a reduced bitmap for the widget's ImageView. A null path, a
 * missing file, or an exception while reading or decoding gives a null drawable, which clears the
 * preview.
 */
package com.torlato.emoji.keyboard.extras;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torlato.emoji.keyboard.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImagePickerPreference extends Preference {
    /**
     * A null default means an unset key yields a null path and an empty preview.
     */
    public static final String DEFAULT_VALUE = null;

    private ImageView previewImage;
    public ImagePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This widget layout must hold the image_preview view that onBindView looks up.
        setWidgetLayoutResource(R.layout.image_preview_widget);
    }
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        previewImage = (ImageView) view.findViewById(R.id.image_preview);
        setPreviewPath(getSharedPreferences().getString(getKey(), DEFAULT_VALUE));
    }

    /**
     * Changes only what the ImageView shows, not the stored value, and relies on onBindView having
     * assigned previewImage first.
     */
    public void setPreviewPath(String preview) {
        previewImage.setImageDrawable(loadPreview(preview));
    }

    /**
     * Reads the saved value, which can differ from a path passed to setPreviewPath but not yet
     * stored.
     */
    public String getPreviewPath() {
        return getSharedPreferences().getString(getKey(), DEFAULT_VALUE);
    }

    private Drawable loadPreview(String fileName){
        if (fileName != null) {
            File imageFile = new File(fileName);
            if (imageFile.exists()) {
                InputStream in = null;
                BitmapDrawable bitmapDrawable = null;

                try {
                    in = new FileInputStream(imageFile);
                    byte[] buffer = new byte[4096];
                    int n = 0;
                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                    // Copies the file in 4096-byte chunks until read returns -1 at end of file.
                    while (-1 != (n = in.read(buffer))) {
                        byteOut.write(buffer, 0, n);
                    }

                    // Keeping the bytes in memory lets the image be decoded twice, once for bounds
                    // and once for pixels, without reopening the file.
                    byte[] img = byteOut.toByteArray();
                    byteOut.flush();
                    byteOut.close();
                    try {

                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inPurgeable = true;
                        // The bounds are read first, then a power-of-two sample size brings the
                        // decoded bitmap down towards 50 pixels on each side.
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(img, 0, img.length, opts);
                        int sample = 1;
                        // Doubles the sample while halving again still leaves both sides at least
                        // 50; a 400x300 image stops at sample 4 because 300/8 is 37, giving about
                        // 100x75.
                        while (opts.outWidth / (sample * 2) >= 50 && opts.outHeight / (sample * 2) >= 50) {
                            sample *= 2;
                        }
                        opts.inSampleSize = sample;
                        opts.inJustDecodeBounds = false;
                        Bitmap bmp = BitmapFactory.decodeByteArray(img, 0, img.length, opts);
                        bitmapDrawable = new BitmapDrawable(bmp);
                    } catch (Exception ex) {
                        // a failed decode leaves the preview empty
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally shuts the stream even when reading fails, and an error
                    // from close is ignored.
                    if (in != null)
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                }
                return bitmapDrawable;
            }
        }
        return null;
    }
}
