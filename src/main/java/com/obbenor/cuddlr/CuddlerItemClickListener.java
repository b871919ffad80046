/*
 * Click handler for the cuddler grid. With a logged-in user it opens either a new request screen
 * or the existing request for the tapped profile. Otherwise it switches MainActivity to tab 0 and
 * shows a toast.
 */
package com.obbenor.cuddlr;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.getspoonr.spoonr.R;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.HashMap;

class CuddlerItemClickListener implements AdapterView.OnItemClickListener {
    final AvailableCuddlesFragment fragment;

    CuddlerItemClickListener(final AvailableCuddlesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id)
    {
        if (ParseUser.getCurrentUser() != null) {
            // Only open a cuddler when the user is logged in.
            final HashMap<String, Object> profile = (HashMap<String, Object>) fragment.cuddlers.get(position);

            // Check for existing cuddle request
            final MatchStateManager stateManager = MatchStateManager.getInstance();
            // MatchStateManager receives the activity as its context before getConversation is
            // called.
            stateManager.context = fragment.getActivity();
            final ParseObject existingRequest = stateManager.getConversation(profile.get("username").toString());

            // An expired request counts as no request, so a new one can be started.
            if (existingRequest == null || CuddlrUtils.isExpired(existingRequest)) {
                fragment.openRequestCuddle(profile);
            } else {
                fragment.openCuddleRequest(existingRequest);
            }
        } else {
            ((MainActivity) fragment.getActivity()).setCurrentTab(0);
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.request_only_when_logged_in), Toast.LENGTH_LONG).show();
        }
    }
}
