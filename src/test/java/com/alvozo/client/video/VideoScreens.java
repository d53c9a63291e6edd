package com.alvozo.client.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.ui.profile.Account;
import com.alvozo.client.ui.profile.AccountUtils;

import java.util.List;
import java.util.stream.Collectors;

/** What the video tests share: a signed-in user, the rows of a grid, the header views of a list. */
public final class VideoScreens {
    private VideoScreens() {
    }

    /** Signs the stored user 1001 in, as the login screen does (null signs out). */
    public static void signIn(boolean in) {
        Account account = null;
        if (in) {
            account = new Account();
            account.setPtuid("1001");
            account.setUsername("zhangwei");
            account.setNickname("张伟");
        }
        AccountUtils.setAccount(account);
    }

    /** Lays the grid out on a phone-sized frame and returns the view of row position. */
    public static View row(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 20000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap on row position of a grid whose rows take touches (an item touch listener). */
    static void tap(RecyclerView grid, int position) {
        View row = row(grid, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A click on an xUtils @Event view: xUtils drops a click that comes within 300 ms (real time) of the last one. */
    static void click(View view) throws InterruptedException {
        Thread.sleep(350);
        view.performClick();
    }

    /** The text of view id inside the list's header views. */
    static String headerText(ListView list, int id) {
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null) {
                return ((TextView) found).getText().toString();
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of every view with that id under root, in tree order. */
    static List<String> texts(View root, int id) {
        List<String> out = new java.util.ArrayList<>();
        if (root.getId() == id && root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The stored items of a backend list whose key equals value. */
    static List<JSONObject> where(List<JSONObject> list, String key, String value) {
        return list.stream().filter(o -> value.equals(o.getString(key))).collect(Collectors.toList());
    }
}
