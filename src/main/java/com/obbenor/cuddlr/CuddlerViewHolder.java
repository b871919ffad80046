/*
 * Plain holder of view references for two row kinds. The first group is bound by the cuddler grid
 * adapter and the second by rows of the requests list, so each holder fills only the group its row
 * uses.
 */
package com.obbenor.cuddlr;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CuddlerViewHolder
{
    RelativeLayout layout;
    TextView firstName;
    TextView positives;
    TextView negatives;
    TextView upArrow;
    TextView downArrow;
    TextView time;
    TextView lastActivity;
    TextView selfDescription;
    TextView genderAndCuddleTypes;
    RoundedImageView picture;

    // Rows of the requests list
    ListItem item;
    TextView titleView;
    LinearLayout container;
    ImageView imageView;
    TextView dateView;
    TextView timeView;
    RoundedImageView pictureView;
    TextView nameView;
    ImageView iconView;
    TextView locationView;
    TextView statusView;
}
