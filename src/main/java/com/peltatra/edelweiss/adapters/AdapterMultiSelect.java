/*
 * Presents checkable items, with each row's CheckBox state written back into its MultiSelectItem.
 * An item titled exactly "None" is exclusive: checking it clears every other item, and checking
 * any other item clears "None". Each change goes to the optional ItemCheckedChangeListener first;
 * the exclusivity clearing runs after, redrawing the rows it changes via notifyItemChanged. The
 * caller's list holds the resulting selection.
 */
package com.peltatra.edelweiss.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.MultiSelectItem;

import java.util.ArrayList;

public class AdapterMultiSelect extends RecyclerView.Adapter<AdapterMultiSelect.MyViewHolder> {

    /**
     * Check state lives in these model objects, not in the views, so a recycled row gets its
     * correct state back from setChecked on bind.
     */
    private ArrayList<MultiSelectItem> items;
    private ItemCheckedChangeListener itemCheckedChangeListener;

    public void addItemCheckedChangedListener(ItemCheckedChangeListener itemCheckedChangeListener) {
        this.itemCheckedChangeListener = itemCheckedChangeListener;
    }

    public AdapterMultiSelect(ArrayList<MultiSelectItem> items) {
        this.items = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_multiselect_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The item is found through holder.getAdapterPosition, not through the position argument.
        final MultiSelectItem item = items.get(holder.getAdapterPosition());
        holder.cbItemName.setText(item.getTitle());
        holder.cbItemName.setChecked(item.isChecked());
        // A click listener is used rather than a checked-change listener, so the setChecked call
        // during binding does not feed back into the model or the callback.
        holder.cbItemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time onClick runs, the CheckBox has already toggled, so isChecked gives
                // the new state.
                items.get(holder.getAdapterPosition()).setChecked(holder.cbItemName.isChecked());

                if(itemCheckedChangeListener != null) {
                    itemCheckedChangeListener.onItemCheckedChanged(items.get(holder.getAdapterPosition()), holder.getAdapterPosition(), holder.cbItemName.isChecked());
                }

                // Example: items "Fever", "Cough", "None" with "None" checked. Checking "Cough"
                // stores true on it, then unchecks "None" and redraws row 2.
                if(!items.get(holder.getAdapterPosition()).getTitle().equals("None") && holder.cbItemName.isChecked())
                    unCheckNone();
                // Only checking "None" clears the others; unchecking it leaves every other item as
                // it is.
                if(holder.cbItemName.isChecked() && items.get(holder.getAdapterPosition()).getTitle().equals("None"))
                    unCheckOtherItems();
            }
        });
    }

    /**
     * equals is exact and case-sensitive, so only a title of exactly "None" is cleared here, with
     * its row redrawn.
     */
    private void unCheckNone() {

        for(int i=0; i<items.size(); i++) {
            MultiSelectItem item = items.get(i);
            if(item.getTitle().equals("None")) {
                item.setChecked(false);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Clears and redraws every row not titled "None", including rows that were already unchecked.
     */
    private void unCheckOtherItems() {
        for(int i=0; i<items.size(); i++) {
            MultiSelectItem item = items.get(i);
            if(!item.getTitle().equals("None")) {
                item.setChecked(false);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * This adapter uses only cbItemName; the other views are looked up but never set.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layoutSubSection;
        CheckBox cbItemName;
        CheckBox cbSubSectionItemMedicine;
        CheckBox cbSubSectionItemFood;
        CheckBox cbSubSectionItemNoControl;
        TextView tvTreatmentTitle;

        MyViewHolder(View itemView) {
            super(itemView);
            layoutSubSection = (LinearLayout) itemView.findViewById(R.id.item_sub_section);
            cbItemName = (CheckBox) itemView.findViewById(R.id.cb_item_name);
            cbSubSectionItemMedicine = (CheckBox) itemView.findViewById(R.id.cb_sub_section_item_medicine);
            cbSubSectionItemFood = (CheckBox) itemView.findViewById(R.id.cb_sub_section_item_food);
            cbSubSectionItemNoControl = (CheckBox) itemView.findViewById(R.id.cb_sub_section_item_no_control);
            tvTreatmentTitle = (TextView) itemView.findViewById(R.id.tv_treatment_title);
        }
    }

    /**
     * Called after the tapped item's model is updated and before the "None" rule runs, with the
     * CheckBox's new state.
     */
    public interface ItemCheckedChangeListener {
        void onItemCheckedChanged(MultiSelectItem multiSelectItem, int position, boolean checked);
    }
}
