/*
 * Lists prescriptions with their name, frequency, remarks and duration, date, active state and a
 * tinted icon. Tapping a row opens `PrescriptionDetailActivity` with that prescription serialized
 * in the extras and edit mode turned on. A single click listener serves every row:
 * `onBindViewHolder` stores the row's position in the item view's tag, and the listener uses that
 * tag to look up the prescription in `mDataset`.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatra.edelweiss.PrescriptionDetailActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.holder.HolderPrescription;
import com.peltatra.edelweiss.models.PrescriptionDetails;

import java.text.SimpleDateFormat;
import java.util.List;

public class PrescriptionsAdapter extends RecyclerView.Adapter<HolderPrescription> {


    public List<PrescriptionDetails> mDataset;
    /**
     * The pattern gives a two-digit day, a short month name and a four-digit year, formatted in
     * the default locale.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
    private Context mContext;
    private View.OnClickListener clkItem = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The item position is stored in the view's tag
            Intent i = new Intent(mContext, PrescriptionDetailActivity.class);
            Bundle bundle = new Bundle();
            // The tag is the position at the last bind. If `mDataset` changes without a rebind,
            // the tag can point to a different prescription.
            bundle.putSerializable("prescriptionData", mDataset.get((Integer) view.getTag()));
            i.putExtras(bundle);
            // The "is_edit" flag tells the detail screen it was opened for an existing
            // prescription.
            i.putExtra("is_edit", true);
            mContext.startActivity(i);
        }
    };


    public PrescriptionsAdapter(Context context, List<PrescriptionDetails> myDataset) {
        this.mContext = context;
        this.mDataset = myDataset;
    }

    @Override
    public HolderPrescription onCreateViewHolder(ViewGroup parent, int viewType) {
        // Getting the inflater through the system service gives the same inflater as
        // `LayoutInflater.from`.
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.recyclerview_item_prescription, parent, false);

        return new HolderPrescription(mContext, v);
    }

    @Override
    public void onBindViewHolder(HolderPrescription holder, int position) {
        final PrescriptionDetails prescription = mDataset.get(position);
        holder.textViewName.setText(prescription.getName());
        holder.textViewFrequency.setText(prescription.getFrequency());
        // Remark and duration are joined with one space.
        holder.textViewRemarks.setText(prescription.getRemark() + " " +
                prescription.getDuration());
        holder.textViewDate.setText(simpleDateFormat.format(prescription.getTimestamp()));
        // Active prescriptions show "Active" in green, and all others show "Completed" in grey.
        if (prescription.isActive()) {
            holder.textViewActive.setText("Active");
            holder.textViewActive.setTextColor(mContext.getResources().getColor(R.color.Green));
        } else {
            holder.textViewActive.setText("Completed");
            holder.textViewActive.setTextColor(mContext.getResources().getColor(R.color.Gray));
        }
        holder.imageIcon.setImageResource(prescription.getImageResource());
        // The image colour is a colour resource id, resolved through the context.
        holder.imageIcon.setColorFilter(mContext.getResources().getColor(prescription.getImageColor()));
        // The position stored here is what `clkItem` reads to find the tapped prescription.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clkItem);


    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
