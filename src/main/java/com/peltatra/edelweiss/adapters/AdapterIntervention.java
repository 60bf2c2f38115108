/*
 * Shows intervention options as cards with an image, title and description, and marks the selected
 * ones. Each bind reads the Intervention at that position and sets both the check-mark visibility
 * and the card colour from isSelected. Setting both every time means a recycled card never keeps
 * an earlier row's highlight. Tapping a card passes its current adapter position to the optional
 * ItemSelectedListener. The adapter does not toggle selection itself, so the listener's owner has
 * to update the model and refresh the list.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.Intervention;
import com.peltatra.edelweiss.models.ItemSelectedListener;

import java.util.ArrayList;

public class AdapterIntervention extends RecyclerView.Adapter<AdapterIntervention.InterventionViewHolder> {

    private ArrayList<Intervention> interventions;
    private ItemSelectedListener itemSelectedListener;
    private Context context;

    public void setItemSelectedListener(ItemSelectedListener selectedListener) {
        this.itemSelectedListener = selectedListener;
    }

    public AdapterIntervention(ArrayList<Intervention> interventions, Context context) {
        this.interventions = interventions;
        this.context = context;
    }

    @Override
    public InterventionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.intervention_item, parent, false);
        return new InterventionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final InterventionViewHolder holder, int position) {
        // getImageDrawableId is used as a drawable resource id.
        holder.imageViewIntervention.setImageResource(interventions.get(position).getImageDrawableId());
        holder.textViewTitle.setText(interventions.get(position).getTitle());
        holder.textViewDescription.setText(interventions.get(position).getDescription());
        // A selected card shows the check mark on a light grey background; an unselected card
        // hides the mark with GONE and turns white.
        if(interventions.get(position).isSelected()) {
            holder.imageViewSelected.setVisibility(View.VISIBLE);
            holder.cardViewIntervention.setCardBackgroundColor(Color.parseColor("#E0E0E0"));
        }
        else {
            holder.imageViewSelected.setVisibility(View.GONE);
            holder.cardViewIntervention.setCardBackgroundColor(Color.WHITE);
        }
        holder.cardViewIntervention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemSelectedListener != null) {
                    // The position is read when the card is tapped, so it is still correct if
                    // items moved after binding.
                    itemSelectedListener.onItemSelected(holder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (interventions == null) ? 0 : interventions.size();
    }

    /**
     * Caches the card, icon, title, description and check-mark views, found once per inflated
     * layout.
     */
    class InterventionViewHolder extends RecyclerView.ViewHolder {
        CardView cardViewIntervention;
        ImageView imageViewIntervention;
        TextView textViewTitle, textViewDescription;
        ImageView imageViewSelected;
        InterventionViewHolder(View itemView) {
            super(itemView);
            cardViewIntervention = (CardView)itemView.findViewById(R.id.cardViewIntervention);
            imageViewIntervention = (ImageView)itemView.findViewById(R.id.imageViewIntervention);
            textViewTitle = (TextView)itemView.findViewById(R.id.textViewInterventionName);
            textViewDescription = (TextView)itemView.findViewById(R.id.textViewInterventionDescription);
            imageViewSelected = (ImageView)itemView.findViewById(R.id.imageViewSelected);
        }
    }
}
