/*
 * Routes a tap on the requests feed. For a signed-in user and a cuddle request row, it opens the
 * stored conversation with the other user when one exists and is not expired. Otherwise it falls
 * back on the row's own object: a section 1 row is opened as a request, and a row in any other
 * section starts a new request.
 */
package com.obbenor.cuddlr;

import android.view.View;
import android.widget.AdapterView;

import com.parse.ParseObject;
import com.parse.ParseUser;

class FeedItemClickListener implements AdapterView.OnItemClickListener {

    final CuddleRequestsFragment feed;

    FeedItemClickListener(final CuddleRequestsFragment feed) {
        this.feed = feed;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (ParseUser.getCurrentUser() != null) {
            // position indexes the fragment's items list directly, so that list must be in the
            // same order as the adapter's rows.
            final ListItem listItem =
                    feed.items.get(position);
            if (listItem instanceof CuddleRequestItem) {
                CuddleRequestItem cuddleRequestItem = (CuddleRequestItem) listItem;

                final ParseObject matchState =
                        MatchStateManager.getInstance().
                                getConversation(
                                        CuddlrUtils.getOtherUsername(cuddleRequestItem.getObject()));

                if(matchState!=null
                    && !CuddlrUtils.isExpired(matchState)) {

                    feed.openCuddleRequest(v, matchState);

                }else{
                   if ( cuddleRequestItem.getSection() == 1) {
                        feed.openCuddleRequest(v, cuddleRequestItem.getObject());

                    } else
                        feed.openRequestCuddle(cuddleRequestItem.getObject());

                }

            }
        }
    }
}
