/*
 * Backs the chat list with the tracking screen's list of message maps, read by the keys "source",
 * "message" and "imageURL". The list is stored by reference, so entries added to it appear once
 * the adapter is told its data changed. getView reuses a recycled row when one is given, so every
 * property it changes must be set for both kinds of message.
 */
package com.obbenor.cuddlr;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.getspoonr.spoonr.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * The chat on the tracking screen. Rows whose source is "self" are the partner's messages and
 * show the partner's picture; "remote" rows are the user's own, on the other side.
 */
class ChatMessageAdapter extends BaseAdapter {
    final TrackingActivity activity;
    final List<HashMap<String, String>> messages;

    ChatMessageAdapter(TrackingActivity activity, List<HashMap<String, String>> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever earlier messages change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_chat_message, parent, false);
        }
        HashMap<String, String> message = messages.get(position);
        boolean fromPartner = "self".equals(message.get("source"));

        TextView text = (TextView) view.findViewById(R.id.chat_message_text);
        text.setText(message.get("message"));
        // START and END follow the layout direction, so in a right-to-left locale the two sides
        // swap.
        text.setGravity(fromPartner ? Gravity.START : Gravity.END);

        RoundedImageView picture = (RoundedImageView) view.findViewById(R.id.chat_message_picture);
        // Visibility is set both ways because a recycled row may have been a partner row before.
        // The image is only loaded for partner rows.
        picture.setVisibility(fromPartner ? View.VISIBLE : View.GONE);
        if (fromPartner) {
            ImageLoader.getInstance().displayImage(message.get("imageURL"), picture);
        }
        return view;
    }
}
