/*
 * Lists nearby places (Place.Result) as emergency contacts through a data-binding row layout. Each
 * row shows a name, a vicinity and a distance in kilometres. Taps on the row and on its call icon
 * both go to OnContactPlaceClickListener, together with the row's current adapter position and the
 * Place.Result at that position in contactList. The listener is called without a null check, so it
 * must be non-null by the time a row is clicked.
 */
package com.peltatra.edelweiss.adapters;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.databinding.EmergencyContactListItemBinding;
import com.peltatra.edelweiss.listeners.OnContactPlaceClickListener;
import com.peltatra.edelweiss.models.Place;

import java.util.List;

public class EmergencyContactListAdapter extends RecyclerView.Adapter<EmergencyContactListAdapter.EmergencyContactViewHolder> {
    /**
     * Holds the caller's list; the adapter only reads it, by position when binding and again when
     * clicking.
     */
    private final List<Place.Result> contactList;
    OnContactPlaceClickListener onContactPlaceClickListener;

    public EmergencyContactListAdapter(List<Place.Result> contactList, OnContactPlaceClickListener onContactPlaceClickListener) {
        this.contactList = contactList;
        this.onContactPlaceClickListener = onContactPlaceClickListener;
    }

    @Override
    public EmergencyContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EmergencyContactListItemBinding emergencyContactListItemBinding
                = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.emergency_contact_list_item, null, false);
        return new EmergencyContactViewHolder(emergencyContactListItemBinding);
    }

    @Override
    public void onBindViewHolder(final EmergencyContactViewHolder holder, int position) {
        final Place.Result result = contactList.get(position);
        holder.emergencyContactListItemBinding.contactNameTextview.setText(result.getName());
        holder.emergencyContactListItemBinding.contactAddressTextview.setText(result.getVicinity());
        // The distance is treated as metres and shown with two decimals: 1534 becomes 1.534 and
        // then "1.53 kms". String.format uses the default locale, so the decimal separator can
        // differ between devices.
        holder.emergencyContactListItemBinding.contactDistanceTextview.setText(String.format("%.2f", (double) (result.getDistance() / 1000.0)) + " kms");
        holder.emergencyContactListItemBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken when the click happens, and the list is read again with
                // it, so the callback gets the place currently at that row.
                onContactPlaceClickListener.onContactPlaceClick(holder.getAdapterPosition(), contactList.get(holder.getAdapterPosition()));
            }
        });
        holder.emergencyContactListItemBinding.callImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call icon has its own handler, so tapping it reports onContactPlaceCallClick
                // and not the row click.
                onContactPlaceClickListener.onContactPlaceCallClick(holder.getAdapterPosition(), contactList.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactList == null ? 0 : contactList.size();
    }

    /**
     * Keeps the generated binding so that binding can reach the child views by field instead of
     * looking them up.
     */
    class EmergencyContactViewHolder extends RecyclerView.ViewHolder {
        EmergencyContactListItemBinding emergencyContactListItemBinding;

        public EmergencyContactViewHolder(EmergencyContactListItemBinding emergencyContactListItemBinding) {
            super(emergencyContactListItemBinding.getRoot());
            this.emergencyContactListItemBinding = emergencyContactListItemBinding;
        }
    }
}
