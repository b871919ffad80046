/*
 * Opens an app-store details page through a market: URI, started from the clicked view's context.
 * If no app handles such URIs, startActivity throws ActivityNotFoundException.
 */
package com.obbenor.cuddlr;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens Tryster's page in the app store.
 */
class TrysterClickListener implements View.OnClickListener {
    final Object owner;

    TrysterClickListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.gettryster.android"));
        v.getContext().startActivity(intent);
    }
}
