/*
 * Backs the history list, whose entries are section headers that can also carry a native ad, an
 * empty placeholder, and cuddle requests drawn from a ParseObject. getView picks a layout by entry
 * kind and caches the found subviews in a CuddlerViewHolder kept as the view's tag. A recycled
 * view is reused only when its holder's item has the same class as the new entry. setNativeAd
 * swaps the shared ad and forces a redraw, and headers with at least three entries then show it.
 * The items list and the ad are the only state shared across rows.
 */
package com.obbenor.cuddlr;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.NativeAd;
import com.getspoonr.spoonr.R;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    /**
     * Read directly by getCount and getView; a null list makes the adapter report zero rows.
     */
    private List<ListItem> items = null;
    Context context = null;
    /**
     * One ad shared by every qualifying header; replaced only through setNativeAd.
     */
    private NativeAd nativeAd;
    private LayoutInflater inflater;

    public HistoryAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null argument is ignored, so the current ad stays in place. Otherwise the old ad is
     * unregistered from the view it was bound to before the new one is stored, and the list
     * redraws so headers pick it up.
     */
    public synchronized void setNativeAd(final NativeAd nativeAd) {
        if (nativeAd != null) {
            if (this.nativeAd != null) {
                this.nativeAd.unregisterView();
                this.nativeAd = null;
            }
            this.nativeAd = nativeAd;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads items by position itself, so nothing here depends on this value.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position must lie inside items; List.get throws otherwise.
        final ListItem item = items.get(position);

        // Reuse relies on every view built here carrying a CuddlerViewHolder tag, which the shared
        // code below sets for all three layouts. A header view handed back for a request row, or
        // the reverse, fails the class check and gets a fresh layout.
        if (convertView == null
                || ((CuddlerViewHolder) convertView.getTag()).item.getClass() != item
                .getClass()) {
            CuddlerViewHolder holder = new CuddlerViewHolder();
            View view;

            // A header's layout holds both the title and the ad container, so the ad subviews are
            // looked up here as well.
            if (item.isSectionHeader()) {
                view = inflater.inflate(R.layout.list_history_item_section, null);
                // Do not allow this view to be long clicked
                view.setOnLongClickListener(null);
                view.setLongClickable(false);

                holder.titleView = (TextView) view
                        .findViewById(R.id.list_history_item_section_text);

                holder.container = (LinearLayout) view.findViewById(R.id.list_history_item_ad_layout);
                holder.imageView = (ImageView) view.findViewById(R.id.nativeAdIcon);
                holder.dateView = (TextView) view.findViewById(R.id.nativeAdTitle);
                holder.timeView = (TextView) view.findViewById(R.id.nativeAdBody);
            } else if (item instanceof EmptyListItem) {
                view = inflater.inflate(R.layout.list_history_no_item, null);
            } else {
                view = inflater
                        .inflate(R.layout.list_history_requested_cuddle_item,
                                null);

                holder.pictureView = (RoundedImageView) view.findViewById(R.id.list_request_userWebPicture);
                holder.nameView = (TextView) view.findViewById(R.id.list_request_first_name);
                holder.iconView = (ImageView) view.findViewById(R.id.new_image_indicator);
                // The new-message indicator starts hidden and is shown during binding only for
                // alerted partners in section 1.
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.locationView = (TextView) view.findViewById(R.id.list_request_received_at);
                holder.statusView = (TextView) view.findViewById(R.id.list_request_status);
            }

            // Storing the item lets the class check above decide reuse the next time this view
            // comes back.
            holder.item = item;
            view.setTag(holder);
            convertView = view;
        }

        // Binding runs for fresh and recycled views alike, so each branch sets or clears every
        // view it touches. That is why the container is set to GONE and listeners are set to null:
        // otherwise a reused row would keep an earlier row's ad or click handler.
        if (item.isSectionHeader()) {
            CuddlerViewHolder holder = (CuddlerViewHolder) convertView.getTag();

            SectionHistoryItem sectionItem = (SectionHistoryItem) item;
            holder.titleView.setText(sectionItem.getTitle());
            // For example, a header with getItemCount of 3 and an ad loaded shows the ad title,
            // icon and body and registers the whole header for clicks; with 2 entries, or before
            // any ad arrives, the container is hidden.
            if (sectionItem.getItemCount() >= 3 && nativeAd != null) {
                holder.container.setVisibility(View.VISIBLE);
                holder.dateView.setText(nativeAd.getAdTitle());
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), holder.imageView);
                holder.timeView.setText(nativeAd.getAdBody());
                nativeAd.registerViewForInteraction(convertView);
            } else {
                holder.container.setVisibility(View.GONE);
            }
        } else {
            // Empty placeholders need no binding, so only request rows are filled in.
            if (item instanceof CuddleRequestItem) {
                CuddleRequestItem requestItem = (CuddleRequestItem) item;
                CuddlerViewHolder holder = (CuddlerViewHolder) convertView.getTag();

                ParseObject request = requestItem.getObject();

                if (request.containsKey("creator")) {
                    // The current user is the creator when their username equals the "creator"
                    // field. The row then shows "You to" plus the recipient's name and picture;
                    // otherwise it shows the creator's side.
                    if (ParseUser.getCurrentUser().getUsername().equals(request.get("creator"))) {
                        holder.nameView.setText("You to " + request.get("recipient_name").toString());
                        String imageUrl = null;
                        // A stored picture URL wins. Without one the URL is derived from the
                        // partner's username by CuddlrUtils.getFacebookPictureUrl, and a null
                        // result leaves the picture view untouched.
                        if (request.has("recipientProfilePicURL")) {
                            imageUrl = request.getString("recipientProfilePicURL");
                        } else {
                            imageUrl = CuddlrUtils.getFacebookPictureUrl(request.get("recipient").toString());
                        }

                        if (imageUrl != null) {
                            ImageLoader.getInstance().displayImage(imageUrl, holder.pictureView);
                        }
                        // The indicator shows only in section 1 and only when MatchStateManager's
                        // alertedUsers contains the partner's username.
                        if (requestItem.section == 1) {
                            if (MatchStateManager.getInstance().alertedUsers.containsKey(request.get("recipient").toString())) {
                                holder.iconView.setVisibility(View.VISIBLE);
                            } else {
                                holder.iconView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            holder.iconView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.nameView.setText(request.get("creator_name").toString());
                        String imageUrl = null;
                        if (request.has("creatorProfilePicURL")) {
                            imageUrl = request.getString("creatorProfilePicURL");
                        } else {
                            imageUrl = CuddlrUtils.getFacebookPictureUrl(request.get("creator").toString());
                        }

                        if (imageUrl != null) {
                            ImageLoader.getInstance().displayImage(imageUrl, holder.pictureView);
                        }
                        if (requestItem.section == 1) {
                            if (MatchStateManager.getInstance().alertedUsers.containsKey(request.get("creator").toString())) {
                                holder.iconView.setVisibility(View.VISIBLE);
                            } else {
                                holder.iconView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            holder.iconView.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    holder.nameView.setText("Unknown");
                }
                // Section 1 rows show time left before "expiry"; other rows show how long ago the
                // request was created.
                if (requestItem.section == 1) {
                    holder.locationView.setText("Expires " + CuddlrUtils.timeAgo(request.getDate("expiry")));
                } else {
                    holder.locationView.setText(CuddlrUtils.timeAgo(request.getCreatedAt()));
                }

                if (request.containsKey("status")) {
                    // Only accepted-flagged requests can become rateable. Requests without
                    // "accepted" fall to the plain status text below.
                    if (request.containsKey("accepted")) {
                        String rate = "";

                        if (request.containsKey("rate")) {
                            rate = request.get("rate").toString();
                        }

                        // RATE appears in two cases. The first is an expired, accepted request
                        // with status exactly 7. The second is a status from 8 to 99999 with a
                        // non-empty "rate" that, lowercased, does not contain the current
                        // username. For example, status 9 with rate "usera" offers RATE to user
                        // "userb" but not to "usera".
                        if ((CuddlrUtils.isExpired(request) && request.getBoolean("accepted") && request.getInt("status") == 7)
                                || (request.getInt("status") > 7 && request.getInt("status") < 100000 && rate.length() > 0 && !rate.toLowerCase().contains(ParseUser.getCurrentUser().getUsername()))) {

                            holder.statusView.setTextColor(Color.parseColor("#A4C4B7"));
                            holder.statusView.setText("RATE");
                            // Only the RATE state is clickable; every other branch clears the
                            // listener so recycled rows lose it.
                            holder.statusView.setOnClickListener(new CuddleRequestClickListener(this, holder, request));
                        } else {
                            // Status 100000 shows "Refresh" instead of the CuddleStatus text.
                            if (request.getInt("status") == 100000) {
                                holder.statusView.setText("Refresh");
                            } else {
                                holder.statusView.setText(CuddleStatus.getStatusText(request.getInt("status")));
                            }

                            holder.statusView.setTextColor(Color.parseColor("#212121"));
                            holder.statusView.setOnClickListener(null);
                        }
                    } else {
                        holder.statusView.setTextColor(Color.parseColor("#212121"));
                        holder.statusView.setOnClickListener(null);
                        holder.statusView.setText(CuddleStatus.getStatusText(request.getInt("status")));
                    }
                } else {
                    // With no status at all, the label is blanked so a recycled row shows no stale
                    // status.
                    holder.statusView.setText("");
                    holder.statusView.setOnClickListener(null);
                }
            }
        }

        return convertView;
    }
}
