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
            final ListItem listItem =
                    (ListItem) feed.items.get(position);
            if (listItem instanceof CuddleRequestItem) {
                CuddleRequestItem cuddleRequestItem = (CuddleRequestItem) listItem;

                final ParseObject matchState =
                        MatchStateManager.getInstance().
                                getConversation(
                                        CuddlrUtils.toEmailKey(cuddleRequestItem.getObject()));

                if(matchState!=null
                    && !CuddlrUtils.isExpired(matchState)) {

                    CuddleRequestsFragment.openCuddleRequest(feed, v, matchState);

                }else{
                   if ( cuddleRequestItem.getPosition() == 1) {
                        CuddleRequestsFragment.openCuddleRequest(feed, v, cuddleRequestItem.getObject());

                    } else
                        CuddleRequestsFragment.openRequestCuddle(feed, cuddleRequestItem.getObject());

                }

            }
        }
    }
}
