package com.elvoria.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elvoria.common.utils.CommonUtil;

/**
 * An ImageView that loads its picture from a URL.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    /**
     * Downloads off the main thread and shows the bitmap once it arrives; a failed load leaves the
     * view empty.
     */
    public void setImageURL(String url) {
        CommonUtil.getImageBitmap(url, new CommonUtil.LoadImageListener() {
            @Override
            public void success(Bitmap bitmap) {
                // getImageBitmap answers on the main thread, so the view can be set directly here.
                setImageBitmap(bitmap);
            }

            @Override
            public void failure() {
            }
        });
    }
}
