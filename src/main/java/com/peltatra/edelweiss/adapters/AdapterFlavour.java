/*
 * Lists flavour names as selectable text items and reports the tapped position to an optional
 * ItemSelectedListener. Each name's highlighted state comes from the Flavour's isSelected flag at
 * bind time. The adapter never changes that flag, so moving the highlight means updating the list
 * and notifying the adapter. getItemCount treats a null list as empty.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.Flavour;
import com.peltatra.edelweiss.models.ItemSelectedListener;

import java.util.ArrayList;

public class AdapterFlavour extends RecyclerView.Adapter<AdapterFlavour.FlavourViewHolder> {

    private ArrayList<Flavour> flavours;
    private ItemSelectedListener itemSelectedListener;
    private Context context;

    public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public AdapterFlavour(Context context, ArrayList<Flavour> flavours) {
        this.flavours = flavours;
        this.context = context;
    }

    @Override
    public FlavourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flavour_item, parent, false);
        return new FlavourViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FlavourViewHolder holder, int position) {
        holder.textViewFlavourName.setText(flavours.get(position).getFlavourName());
        // setSelected puts the TextView into the selected view state, which the layout's styling
        // can use to mark the chosen flavour.
        holder.textViewFlavourName.setSelected(flavours.get(position).isSelected());
        holder.textViewFlavourName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectedListener != null) {
                    // getAdapterPosition gives the row's current index at click time; it is
                    // NO_POSITION (-1) while the row is being removed.
                    itemSelectedListener.onItemSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (flavours == null) ? 0 : flavours.size();
    }

    /**
     * Holds the name TextView, found once when the row is inflated.
     */
    class FlavourViewHolder extends RecyclerView.ViewHolder {
        TextView textViewFlavourName;

        FlavourViewHolder(final View itemView) {
            super(itemView);
            textViewFlavourName = (TextView)itemView.findViewById(R.id.textViewflavourName);

        }
    }
}
