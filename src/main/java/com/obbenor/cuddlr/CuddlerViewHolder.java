package com.obbenor.cuddlr;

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
}
