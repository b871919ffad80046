/*
 * Starts PostCuddleActivity from the adapter's context for the request bound to this row. The
 * holder is kept alongside the request.
 */
package com.obbenor.cuddlr;

import android.content.Intent;
import android.view.View;

import com.parse.ParseObject;

/**
 * "RATE" on a request row opens the rating screen for it.
 */
class CuddleRequestClickListener implements View.OnClickListener {
    final HistoryAdapter adapter;
    final CuddlerViewHolder holder;
    final ParseObject request;

    CuddleRequestClickListener(HistoryAdapter adapter, CuddlerViewHolder holder, ParseObject request) {
        this.adapter = adapter;
        this.holder = holder;
        this.request = request;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, PostCuddleActivity.class);
        // Only the object id travels in the intent, not the request itself. A request that was
        // never saved has a null id here.
        intent.putExtra("cuddleRequestId", request.getObjectId());
        adapter.context.startActivity(intent);
    }
}
