/*
 * Grid adapter that renders a list of HashMap entries as cuddler cards. Two kinds of entry are
 * special: one with "ADVERT_INDEX" shows a native ad, and one with "TRYSTER" shows a fixed promo
 * card. Ordinary entries are bound from keys such as positives, negatives, distance,
 * selfDescription and genderString. Their holders are reused through view tags. The ad arrives
 * later through setNativeAd, whose notifyDataSetChanged redraws the ad cell, and removeAdvert
 * drops the placeholder entry from the list the owner fills.
 */
package com.obbenor.cuddlr;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.NativeAd;
import com.getspoonr.spoonr.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CuddlerGridAdapter extends BaseAdapter {
    private NativeAd nativeAd;
    private Context context;
    /**
     * Untyped list owned by the caller. Each element is cast to HashMap<String,Object> where it is
     * read.
     */
    private ArrayList items;

    public CuddlerGridAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Removes only the first entry holding "ADVERT_INDEX" and then stops. The grid is refreshed
     * even when nothing was removed.
     */
    public synchronized void removeAdvert() {
        // Look for advert index and remove the advert from the list.
        for (int i=0;i<items.size();i++) {
            if (((HashMap<String,Object>)items.get(i)).containsKey("ADVERT_INDEX")) {
                items.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A null ad is ignored. Any previous ad is unregistered from its view before the new one takes
     * its place, so it stops handling clicks on a cell that may be reused.
     */
    public synchronized void setNativeAd(NativeAd thisAd) {
        if (thisAd != null) {
            if (nativeAd != null) {
                nativeAd.unregisterView();
                nativeAd = null;
            }

            nativeAd = thisAd;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * getItem returns null and getItemId returns 0, so click handling looks up entries by position
     * in the shared list.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View itemView;
        CuddlerViewHolder holder = null;
        // A recycled view is reused only when it carries a holder tag and the entry is an ordinary
        // user. Ad and TRYSTER cells are always inflated fresh and return before setTag, so they
        // are never tagged and never pass the reuse check.
        HashMap<String,Object> userObject = (HashMap<String,Object>) items.get(i);

        // See if we can use a convert view
        if (convertView == null ||
                convertView.getTag() == null ||
                userObject.containsKey("ADVERT_INDEX") ||
                userObject.containsKey("TRYSTER")) {
            // Inflate a new item view
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new CuddlerViewHolder();

            // The layout is inflated with a null parent, so layout params from the XML root are
            // not applied.
            itemView = inflater.inflate(R.layout.grid_available_cuddle, null);
            // View elements.
            holder.firstName = (TextView) itemView.findViewById(R.id.grid_first_name);
            holder.selfDescription = (TextView) itemView.findViewById(R.id.grid_self_description);
            holder.picture = (RoundedImageView) itemView.findViewById(R.id.grid_userWebPicture);
            holder.time = (TextView) itemView.findViewById(R.id.grid_time);
            holder.lastActivity = (TextView) itemView.findViewById(R.id.grid_last_activity);
            holder.layout = (RelativeLayout) itemView.findViewById(R.id.grid_relative_layout);

            if (userObject.containsKey("ADVERT_INDEX")) {
                // Show the Facebook ad in this position
                if (nativeAd != null) {
                    // The ad icon goes into the picture slot, and registerViewForInteraction lets
                    // the ad SDK handle clicks on the whole cell.
                    NativeAd.Image adCoverImage = nativeAd.getAdIcon();
                    ImageLoader.getInstance().displayImage(adCoverImage.getUrl(), holder.picture);
                    holder.firstName.setText(nativeAd.getAdTitle());
                    holder.selfDescription.setText(nativeAd.getAdBody());
                    holder.time.setText(nativeAd.getAdSocialContext());
                    holder.lastActivity.setVisibility(View.GONE);

                    nativeAd.registerViewForInteraction(itemView);
                } else {
                    // No advert loaded, so hide this item
                    holder.layout.setVisibility(View.GONE);
                    itemView.setOnClickListener(null);
                }

                return itemView;
            } else if (userObject.containsKey("TRYSTER")) {
                // Fixed card content. Clicks go to TrysterClickListener, which receives this
                // adapter.
                holder.picture.setImageResource(R.drawable.trysterfruits);
                holder.firstName.setText("Tryster");
                holder.selfDescription.setText("Connect with people a few feet away!");
                holder.time.setText("Travel Time: 1 click away");
                holder.lastActivity.setText("");
                itemView.setOnClickListener(new TrysterClickListener(this));
                return itemView;
            }

            // Style the UP and DOWN arrows
            Typeface myFont = Typeface.createFromAsset(context.getAssets(), "FontAwesome.otf");
            // Get elements from grid_available_cuddle that will require changing.
            holder.upArrow = (TextView) itemView.findViewById(R.id.grid_positives_up_arrow);
            holder.downArrow = (TextView) itemView.findViewById(R.id.grid_negatives_down_arrow);
            holder.positives = (TextView) itemView.findViewById(R.id.grid_positives);
            holder.negatives = (TextView) itemView.findViewById(R.id.grid_negatives);
            holder.genderAndCuddleTypes = (TextView) itemView.findViewById(R.id.grid_gender_and_cuddle_types);
            // Use the icon font for the UP and DOWN arrows
            final TextView upArrow = holder.upArrow;
            final TextView downArrow = holder.downArrow;
            upArrow.setTypeface(myFont);
            downArrow.setTypeface(myFont);
            // Only user cells get a tag, and that tag is what the reuse check at the top of
            // getView looks for.
            itemView.setTag(holder);
        } else {
            // Convert view can be used (EXCEPT if there is an AD in the position or if the view
            // does not contain user details).
            itemView = convertView;
            holder = (CuddlerViewHolder) itemView.getTag();
        }

        if (userObject != null) {
            // The user profile information to be shown in the grid element
            String firstName = CuddlrUtils.getFirstName(userObject);
            holder.firstName.setText(firstName);

/** POSITIVES/NEGATIVES */
            holder.upArrow.setText("\uf0d8"); // Up arrow

            // A missing count shows as 0. A present value is shown through toString, so a number
            // of any type prints as it is.
            if (userObject.containsKey("positives")) {
                String positives = userObject.get("positives").toString();
                holder.positives.setText(positives);
            } else {
                holder.positives.setText(Integer.toString(0));
            }

            if (userObject.containsKey("negatives")) {
                holder.downArrow.setText("\uf0d7");
                String negatives = userObject.get("negatives").toString();
                holder.negatives.setText(negatives);
            } else {
                holder.downArrow.setText("\uf0d7");
                holder.negatives.setText("0");
            }

/** DISTANCE */
            if (userObject.containsKey("distance")) {
                String sDistance = userObject.get("distance").toString();
                // distance is converted to a string and parsed back as a double before
                // describeTravelTime formats it.
                holder.time.setText("Travel Time: " + CuddlrUtils.describeTravelTime(Double.parseDouble(sDistance)));
            } else {
                holder.time.setText("");
            }

/** LAST ACTIVE */
            if (userObject.containsKey("lastActive")) {
                try {
                    // The pattern matches the layout Date.toString produces: weekday, month, day,
                    // time, zone and year, parsed in the default locale. A ParseException leaves
                    // lastActivity unchanged.
                    Date lastActiveDate = new SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy").parse(userObject.get("lastActive").toString());
                    holder.lastActivity.setText("Last Active: " + CuddlrUtils.timeAgo(lastActiveDate));
                } catch (ParseException pe) {
                    // Unparsable dates are ignored
                }
            } else {
                holder.lastActivity.setText("");
            }

/** SELF DESCRIPTION */
            if (userObject.containsKey("selfDescription") && userObject.get("selfDescription").toString().length() > 0) {
                // Descriptions longer than 90 characters drop to 9dp, and shorter ones use 14sp.
                // The size is set in both branches because holders are recycled. The length is
                // measured before the curly quotes are added.
                if (userObject.get("selfDescription").toString().length() > 90) {
                    holder.selfDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                } else {
                    holder.selfDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }

                holder.selfDescription.setText("\u201c" + userObject.get("selfDescription").toString() + "\u201d");
            }
            else
            {
                holder.selfDescription.setText("");
            }

/** GENDER */
            if (userObject.containsKey("genderString")) {
                // Splits on " is ", so "A is B" shows just "B". Any value that does not split into
                // exactly two parts is shown whole.
                String[] genderSplitArray = userObject.get("genderString").toString().split(" is ");
                holder.genderAndCuddleTypes.setText(genderSplitArray.length == 2 ? genderSplitArray[1] : userObject.get("genderString").toString());
            } else {
                holder.genderAndCuddleTypes.setText("");
            }

            // Load the cuddler's profile picture
            String profilePicPath = CuddlrUtils.getProfilePictureUrl(userObject.get("username"), userObject.get("profilePicURL"));
            ImageLoader.getInstance().displayImage(profilePicPath, holder.picture);
        }

        holder.lastActivity.setText("");
        return itemView;
    }
}
