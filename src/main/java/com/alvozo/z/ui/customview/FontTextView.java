/*
 * A TextView that, on its first draw, loads a typeface from the file path stored under "path" in
 * the private "font" preferences. The typeface goes into a static field shared by all instances,
 * and the view tags itself so later draws skip the lookup.
 */
package com.alvozo.z.ui.customview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvozo.z.R;

import java.io.File;

public class FontTextView extends TextView {

    /**
     * Shared by every instance; setFont replaces it for views drawn later.
     */
    private static Typeface sTypeface;

    /**
     * A missing file leaves the previous typeface in place, and errors from loading are only
     * printed.
     */
    public static void setFont(String path){
        try {
            File file = new File(path);
            if (file.exists())
                sTypeface = Typeface.createFromFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The tag marks a view whose typeface is already applied. setTypeface triggers another
        // draw, which the tag turns into a no-op. Without a loaded typeface no tag is set, so each
        // draw tries again.
        if (getTag(R.id.font_tag_key) == null) {
            SharedPreferences sharedPreferences = getContext()
                    .getSharedPreferences("font", Context.MODE_PRIVATE);
            String path = sharedPreferences.getString("path", "/sdcard/alvozo/fonts/default.ttf");
            setFont(path);
            if (sTypeface != null) {
                setTypeface(sTypeface);
                setTag(R.id.font_tag_key,sTypeface);
            }
        }
    }
}
