package com.elvoria.common.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * A TextView that always reports focus, so its marquee keeps scrolling without being focused.
 */
public class MarqueTextView extends TextView {

    public MarqueTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        // Holds even while another view owns focus, so several of these can scroll at once.
        return true;
    }
}
