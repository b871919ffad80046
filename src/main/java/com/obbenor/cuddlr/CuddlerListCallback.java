/*
 * Cloud-function callback that rebuilds the fragment's cuddler list and passes showCuddlers the
 * number of real entries, excluding the TRYSTER and ad items.
 */
package com.obbenor.cuddlr;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.HashMap;

class CuddlerListCallback implements FunctionCallback<Object> {
    final FetchCuddlesRunnable owner;

    CuddlerListCallback(final FetchCuddlesRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void done(final Object object, final ParseException e) {
        owner.fragment.cuddlers.clear();
        int realUsersCount = 0;

        // Use the sample cuddlers instead of the fetched ones
        if (owner.fragment.isPaused) {
            owner.fragment.cuddlers.addAll(owner.fragment.createSampleCuddlers());
            // While paused, sample cuddlers replace the results and no TRYSTER item is added.
            // realUsersCount is taken before any extra item is appended.
            realUsersCount = owner.fragment.cuddlers.size();
        } else if (object != null) {
            // The result is cast to a list of maps. A null object, for example on error, leaves
            // the list empty apart from the possible ad item.
            owner.fragment.cuddlers.addAll((ArrayList<HashMap<String, Object>>) object);
            realUsersCount = owner.fragment.cuddlers.size();
            final HashMap<String, Object> trysterItem = new HashMap<>();
            trysterItem.put("TRYSTER", true);
            // Add the "tryster" item only when a result was returned
            owner.fragment.cuddlers.add(trysterItem);
        }

        if (!owner.fragment.adFailed) {
            // Placeholder item for the native ad
            final HashMap<String, Object> adItem = new HashMap<>();
            // The ad entry carries both keys, but the adapter checks ADVERT_INDEX first, so the
            // entry renders as an ad.
            adItem.put("TRYSTER", true);
            adItem.put("ADVERT_INDEX", true);
            owner.fragment.cuddlers.add(adItem);
        }
        // For example, five results with ads enabled give seven entries and a count of 5.
        owner.fragment.showCuddlers(realUsersCount);
    }
}
