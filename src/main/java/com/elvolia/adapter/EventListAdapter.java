/*
 * Binds EventListItem entries to event cards that show the name, the address, the joined count,
 * the date and time, a picture and a join button. The date text comes from parsing the item's from
 * and to strings with the shared static formats, then choosing a one-day or a multi-day wording.
 * The button's label, colours, icon and click handler depend on eventType and isJoined. For
 * upcoming events they also depend on whether the signed-in user's id matches the event's userID.
 * The card, the row and the joined or unjoined button all register the holder itself as their
 * click listener.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.oldmodels.events.EventListItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventListAdapter extends
        BaseAdapter<EventListItem, BaseAdapter.ItemHolder> {

    /**
     * These formats are static, so every adapter and holder shares the same objects. dateSdf reads
     * the stored timestamps, daySdf cuts them down to the day for the same-day test, and the last
     * two build the displayed text.
     */
    public static SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat daySdf = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat finalDisplyDateFormat = new SimpleDateFormat("dd MMMM, yyyy");
    /**
     * hh aa gives a 12-hour hour and an AM/PM marker with no minutes, so 09:30:00 and 09:00:00
     * both show as 09 AM.
     */
    public static SimpleDateFormat finalDisplyTimeFormat = new SimpleDateFormat("hh aa");



    public EventListAdapter(Context context, ArrayList<EventListItem> rList,
                            int layout, RecyclerView rvVendorList) {
        super(context, rList, layout, rvVendorList);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayout(),
                parent, false);
        CustomViewHolder cvh = new CustomViewHolder(itemView, this, onListItemClick);
        return cvh;
    }

    public static class CustomViewHolder extends ItemHolder<EventListItem, EventListAdapter, CustomViewHolder> {
        View row;

        TextView eventName;
        TextView eventAddress;
        TextView createdDate;
        TextView createdTime;
        ImageView eventImage;
        Button joinButton;
        int type;
        CardView event_card;

        TextView userJoined;
        boolean sameDay;

        public CustomViewHolder(View row, EventListAdapter rIAdapter,
                                OnListItemClick onListItemClick) {
            super(row, rIAdapter, onListItemClick);
            this.row = row;
            eventName=(TextView) row.findViewById(R.id.tv_event_name);
            eventAddress= (TextView) row.findViewById(R.id.tv_event_address);
            createdDate= (TextView)  row.findViewById(R.id.tv_event_created_time);
            createdTime=(TextView)  row.findViewById(R.id.tv_event_time);
            eventImage=(ImageView) row.findViewById(R.id.iv_event);
            joinButton=(Button) row.findViewById(R.id.button_join);
            event_card = (CardView) row.findViewById(R.id.event_card);
            userJoined= (TextView) row.findViewById(R.id.tv_joined_user);

        }

        @Override
        public void setItem(EventListItem ci, Context context, int position) {
            super.setItem(ci, context, position);
            // Both the card and the row are wired to the holder, so a tap on either reaches the
            // same onClick.
            event_card.setOnClickListener(this);
            row.setOnClickListener(this);
            eventName.setText(ci.eventName);
            // A count of zero removes the label from the layout (GONE) instead of only hiding it.
            // Any other count is shown as plain text.
            if(ci.joinedUsers==0)
                userJoined.setVisibility(View.GONE);
            else{
                userJoined.setVisibility(View.VISIBLE);
                userJoined.setText(""+ci.joinedUsers);
            }
            eventAddress.setText(ci.shortAddress);
            try {
                // Both timestamps are parsed before any text is set, so a ParseException from
                // either one leaves the date and time views as an earlier bind left them.
                Date startDate=dateSdf.parse(ci.from);
                Date endDate=dateSdf.parse(ci.to);
                String parsedStartDate=daySdf.format(startDate);
                String parsedEndDate=daySdf.format(endDate);

                // Formatting to yyyy-MM-dd drops the time. An event from 09:00:00 to 17:00:00 on
                // one day compares equal, while one that ends after midnight does not.
                sameDay=parsedStartDate.equalsIgnoreCase(parsedEndDate);

                // A one-day event shows the date and a range such as 09 AM to 05 PM. A longer one
                // shows only the start date and starts at 09 AM, with no end.
                if(sameDay){
                    createdDate.setText(finalDisplyDateFormat.format(dateSdf.parse(ci.from)));
                    createdTime.setText(finalDisplyTimeFormat.format(dateSdf.parse(ci.from))+ " to " + finalDisplyTimeFormat.format(dateSdf.parse(ci.to)));
                }
                else {
                    createdDate.setText(finalDisplyDateFormat.format(dateSdf.parse(ci.from)));
                    createdTime.setText("starts at "+finalDisplyTimeFormat.format(dateSdf.parse(ci.from)));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }



            if (ci.image != null) {
                NounsApp.imageLoader.displayImage(ci.image, eventImage, NounsApp.options);
            }
            // eventType is compared with R.id constants. A value that matches none of the four
            // leaves the button as this holder last set it.
            if (ci.eventType == R.id.GET_ALL_MINE_EVENT) {
                joinButton.setText("Host");
                joinButton.setOnClickListener(null);
                joinButton.setBackgroundColor(context.getResources().getColor(R.color.lightestGray));
                joinButton.setTextColor(context.getResources().getColor(R.color.bpDark_gray));

            } else if (ci.eventType == R.id.GET_ALL_JOINED_EVENT) {
                joinButton.setText("JOINED");
                setJoinedDrawable(joinButton, context);

            } else if (ci.eventType == R.id.GET_ALL_INVITED_EVENT) {
                if (ci.isJoined.equalsIgnoreCase("yes")) {
                    joinButton.setText("JOINED");
                    setJoinedDrawable(joinButton, context);
                } else {
                    joinButton.setText("JOIN");
                    setUnJoinedDrawable(joinButton, context);
                }
            } else if (ci.eventType == R.id.GET_ALL_UPCOMING_EVENT) {
                // The host test compares the event's userID string, ignoring case, with the
                // signed-in user's id turned into text.
                if (ci.userID.equalsIgnoreCase(String.valueOf(NounsApp.getUser().getUserData().getId()))) {
                    joinButton.setText("Host");
                    joinButton.setBackgroundColor(context.getResources().getColor(R.color.lightestGray));
                    joinButton.setTextColor(context.getResources().getColor(R.color.bpDark_gray));
                    joinButton.setOnClickListener(null);
                    // Passing nulls removes any joined or unjoined icon left on this button by an
                    // earlier bind of the holder.
                    joinButton.setCompoundDrawables(null, null, null, null);
                } else if (ci.isJoined.equalsIgnoreCase("yes")) {
                    joinButton.setText("JOINED");
                    setJoinedDrawable(joinButton, context);
                } else {
                    joinButton.setText("JOIN");
                    setUnJoinedDrawable(joinButton, context);
                }
            }
        }

        public void setJoinedDrawable(Button b, Context c) {
            Drawable img =c.getResources().getDrawable(R.drawable.event_joined) ;
            // The bounds are left 10, top 0, right 80, bottom 80, so the icon is 70 by 80 pixels
            // and starts 10 pixels in. setCompoundDrawables uses these bounds as set, not the
            // drawable's intrinsic size.
            img.setBounds(10, 0, 80, 80);
            b.setCompoundDrawables(img, null,
                    null, null);
            b.setTextColor(c.getResources().getColor(R.color.white));
            b.setBackgroundColor(c.getResources().getColor(R.color.red_btn_bg));
            // Unlike the host states, which clear the listener, joined and unjoined buttons pass
            // clicks to the holder.
            b.setOnClickListener(this);
        }

        private void setUnJoinedDrawable(Button b, Context c) {
            Drawable img = c.getResources().getDrawable(R.drawable.unjoined_event);
            img.setBounds(10, 0, 80, 80);
            b.setCompoundDrawables(img, null,
                    null, null);
            b.setTextColor(c.getResources().getColor(R.color.lightGray));
            b.setBackgroundColor(c.getResources().getColor(R.color.lightestGray));
            b.setOnClickListener(this);
        }
    }
}
