package com.alvozo.client.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.ui.main1.FMService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the live tests: rows of a RecyclerView are built and bound as its layout would. */
final class LiveSupport {
    private LiveSupport() {
    }

    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Lets bindService reach a created FMService, as the system does on a phone. */
    static void bindableFMService() {
        Context app = RuntimeEnvironment.getApplication();
        FMService service = Robolectric.buildService(FMService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, FMService.class), service.onBind(null));
    }

    /** A user's tap on a view bound with xUtils' @Event, which drops a click within 300 ms of the one before. */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(350);
        view.performClick();
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.name)).getText().toString();
    }
}
