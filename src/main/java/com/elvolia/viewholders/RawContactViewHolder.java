package com.elvolia.viewholders;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.MyRawContactsAdapter;
import com.elvolia.models.Contact;
import com.elvolia.models.Status;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Constants;
import com.elvolia.util.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Class used to display loaded contact row, it shows contact email with name and
 * contact number with name.
 */
public class RawContactViewHolder extends BaseAdapter.ItemHolder<Contact, MyRawContactsAdapter, RawContactViewHolder> {

    // create member variables for UI elements
    TextView tvName;
    ImageView ivBackImage;
    TextView tvInvite;
    TextView tvEmailPhone;
    TextView tvContactType;
    TextView tvOpAll;
    TextView tvHeader;
    TextView tvdata;
    RelativeLayout rlHeader;

    public RawContactViewHolder(View row, MyRawContactsAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(row, parent, onListItemClick);

        // find UI elements
        tvName = row.findViewById(R.id.txt_name);
        ivBackImage = row.findViewById(R.id.image_view1);
        tvInvite = row.findViewById(R.id.tv_inivite);
        tvEmailPhone = row.findViewById(R.id.txt_email_phone);
        tvContactType = row.findViewById(R.id.type);
        tvOpAll = row.findViewById(R.id.tv_opration_all);
        tvHeader = row.findViewById(R.id.tv_header);
        tvdata= row.findViewById(R.id.data);
        rlHeader= row.findViewById(R.id.header);
        // The follow-all or invite-all button in a section header is handled by the holder's own
        // click listener.
        tvOpAll.setOnClickListener(this);

    }

    public void setItem(final Contact contact, final Context mContext, int position) {
        super.setItem(contact, mContext, position);
        // A follow value of 0 counts as unresolved, so the state is looked up by rCId in the
        // parent's idMap. A missing entry leaves it at 0, and any exception during the lookup is
        // swallowed.
        if (contact.getFollow() == 0) {


            try {
                Status status = getParent().idMap.get((int) contact.rCId);
                contact.setFollow(status == null ? 0 : status.getStatus());
            } catch (Exception e) {

            }
        }
        // The listener is attached again on every bind because a recycled row may have had it
        // cleared by the "Invited" branch below.
        tvInvite.setOnClickListener(this);

        // display name
        tvName.setText(contact.name);

        // display email or mobile number
        if (contact.data3 != null && !contact.data3.equals("")) {
            tvEmailPhone.setText(contact.data3);
        } else {
            tvEmailPhone.setText(contact.contact);
        }
        // A header appears only on the first row of each run of equal type, so the parent list
        // must be grouped by type. For example, types [1, 1, 0] show headers at positions 0 and 2.
        if (position != 0 && contact.type==getParent().getData().get(position-1).type) {
            rlHeader.setVisibility(View.GONE);
        }else{
            rlHeader.setVisibility(View.VISIBLE);
            if (contact.type==1){
                // Type 1 heads the follow section, and its count is nounsIndex + 1, so a
                // nounsIndex of 4 shows 5.
                tvHeader.setText((getParent().nounsIndex + 1) + " Contacts Available on Nouns");
                tvOpAll.setText(mContext.getString(R.string.follow_all));
                // The visibility of the all-button follows the parent's showAllFollow flag here
                // and its showAllInvite flag in the other section.
                if (getParent().showAllFollow)
                    tvOpAll.setVisibility(View.VISIBLE);
                else
                    tvOpAll.setVisibility(View.GONE);
            }else {
                tvHeader.setText("Contacts");
                tvOpAll.setText(mContext.getString(R.string.invite_all));
                if (getParent().showAllInvite)
                    tvOpAll.setVisibility(View.VISIBLE);
                else
                    tvOpAll.setVisibility(View.GONE);
            }
        }
        tvContactType.setVisibility(View.GONE);
        // For contacts whose account types include Constants.ACCOUNT_TYPE, the follow state is
        // looked up again, this time by sourceId parsed as an integer. A non-numeric sourceId
        // throws NumberFormatException, which is not caught here.
        if (contact.accountTypes.contains(Constants.ACCOUNT_TYPE)) {
            if (contact.getFollow() == 0) {
                Status status = getParent().idMap.get(Integer.parseInt(contact.sourceId));
                contact.setFollow(status == null ? 0 : status.getStatus());
            }
            // When checkType finds IAMFOLLOWINGHIM in the follow state, the follow button is hidden.
            if (AppConstants.checkType(contact.getFollow(), AppConstants.IAMFOLLOWINGHIM)) {
                tvInvite.setVisibility(View.GONE);
                tvInvite.setTextColor(mContext.getResources().getColor(R.color.greytext));
            } else {
                tvInvite.setVisibility(View.VISIBLE);
                tvInvite.setText(mContext.getResources().getString(R.string.follow));

                tvInvite.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            }
        } else {
            tvInvite.setVisibility(View.VISIBLE);
            tvInvite.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            // For other contacts, INVITEDHIM in the follow state shows "Invited" and removes the click
            // listener so the button does nothing.
            if (AppConstants.checkType(contact.getFollow(), AppConstants.INVITEDHIM)) {
                tvInvite.setText("Invited");
                tvInvite.setOnClickListener(null);
            } else {
                tvInvite.setText("Invite");
            }
        }
        tvdata.setVisibility(View.GONE);

        //to take the uri..
        Uri my_contact_Uri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.contactId),
                ContactsContract.Contacts.Photo.DISPLAY_PHOTO);

        // The view is tagged with this bind's photo URI and the contact name. ContactThumbnailTask
        // compares the URI tag to decide whether its result still belongs to this row, and uses
        // the name for the fallback initial.
        ivBackImage.setTag(my_contact_Uri.toString());
        ivBackImage.setTag(R.id.key_middle, contact.name);
        // A new task starts on every bind and an earlier task for the same view is not cancelled,
        // so stale results are filtered only by the tag check.
        new ContactThumbnailTask(ivBackImage, my_contact_Uri, mContext)
                .execute();

    }

    /**
     * Loads the contact's display photo off the main thread and applies it on completion. It holds
     * the ImageView only through a WeakReference, so a pending load does not keep a discarded row
     * alive.
     */
    private class ContactThumbnailTask extends AsyncTask<Void, Void, Bitmap> {


        private Uri uri;
        private WeakReference<ImageView> imageViewWeakReference;
        private Context context;

        public ContactThumbnailTask(ImageView imageView, Uri uri, Context context) {
            this.uri = uri;
            this.imageViewWeakReference = new WeakReference<>(imageView);
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // When the contact has no display photo, openInputStream throws FileNotFoundException.
            // The exception is printed and null is returned, which onPostExecute turns into the
            // initial-letter drawable.
            InputStream is = null;
            Bitmap image = null;
            try {
                is = context.getContentResolver()
                        .openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (is != null) {
                try {
                    image = BitmapFactory.decodeStream(is);
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return image;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = imageViewWeakReference == null ? null : imageViewWeakReference.get();
            // The view is gone once the weak reference is cleared, so there is nothing to update.
            if (imageView == null) return;
            // Example: if the row was rebound to contact B before A's photo finished loading, the
            // tag now holds B's URI. A's bitmap is then not applied, and the view shows the first
            // character of the name tag, which is now B's.
            if ((!imageView.getTag().equals(uri.toString())) || bitmap == null) {
                Utils.setCharDrawable(imageView, 0, imageView.getTag(R.id.key_middle).toString().charAt(0));
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
