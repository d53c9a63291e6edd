package com.alvozo.z.common.sensitive;

import android.widget.TextView;

/** Masks the sensitive words loaded by SensitiveWordInit with '*'. */
public class SensitiveUtils {

    /**
     * The view's text with every listed word (longest match first, left to right) replaced by as
     * many '*'; the text is unchanged while no list is loaded.
     */
    public static String replaceBadwords(TextView view) {
        String text = view.getText().toString();
        SensitiveWordInit.Node root = SensitiveWordInit.sRoot;
        if (root == null) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text);
        int i = 0;
        while (i < text.length()) {
            int end = -1;
            SensitiveWordInit.Node node = root;
            for (int j = i; j < text.length(); j++) {
                node = node.next.get(text.charAt(j));
                if (node == null) {
                    break;
                }
                if (node.end) {
                    end = j;
                }
            }
            if (end < 0) {
                i++;
                continue;
            }
            for (int k = i; k <= end; k++) {
                sb.setCharAt(k, '*');
            }
            i = end + 1;
        }
        return sb.toString();
    }
}
