package com.alvozo.client.ui.utils;

import android.view.View;
import android.widget.ListView;

/**
 * Lets a details screen's comment button jump its list to the comments and back to where the
 * reader was.
 */
public class SaveListViewPosUtils {

    private static int sPosition;
    private static int sTop;

    /**
     * Remembers the list's current scroll position.
     */
    public static void saveListViewPos(ListView listView) {
        sPosition = listView.getFirstVisiblePosition();
        View first = listView.getChildAt(0);
        sTop = first == null ? 0 : first.getTop();
    }

    /**
     * Above the comments (adapter position commentPos) the position is remembered and the list
     * jumps to the comments; at the comments it returns to the remembered position. The button
     * is selected while the comments are shown.
     */
    public static void recoveryPos(ListView listView, View button, int commentPos) {
        int commentRow = commentPos + listView.getHeaderViewsCount();
        if (listView.getFirstVisiblePosition() < commentRow) {
            saveListViewPos(listView);
            listView.setSelection(commentRow);
            button.setSelected(true);
        } else {
            listView.setSelectionFromTop(sPosition, sTop);
            button.setSelected(false);
        }
    }
}
