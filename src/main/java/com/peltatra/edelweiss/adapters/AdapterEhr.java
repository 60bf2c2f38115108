/*
 * Shows health-record (Ehr) entries as recycler rows, each with a category icon, date, lab line
 * and test-name line. onBindViewHolder maps each record's numeric type onto EhrCategory. For some
 * categories it rewrites the record's test-name and lab-name fields before showing them. Tapping a
 * row serialises the tagged Ehr to JSON and opens EhrDetailsActivity for a result, so the hosting
 * context must be a CommonActivity. Because the rewrites change the model objects themselves, the
 * detail screen receives the rewritten values as well.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.EhrDetailsActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.holder.HolderEhrList;
import com.peltatra.edelweiss.models.Ehr;
import com.peltatra.edelweiss.models.EhrCategory;
import com.peltatra.edelweiss.utils.DateUtils;

import java.util.List;

public class AdapterEhr extends RecyclerView.Adapter<HolderEhrList> {
    private Context mContext;
    private List<Ehr> mDataset;

    private View.OnClickListener clkItem = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The whole record travels as a Gson JSON string under "ehr_key". The cast requires
            // mContext to be a CommonActivity, and request code 1010 identifies the reply in that
            // activity's result handling.
            Ehr ehr = (Ehr) v.getTag();
            Intent intent = new Intent(mContext, EhrDetailsActivity.class);
            intent.putExtra("ehr_key", new Gson().toJson(ehr));
            ((CommonActivity) mContext).startActivityForResult(intent, 1010);
        }
    };

    public AdapterEhr(Context mContext, List<Ehr> mDataset) {
        this.mContext = mContext;
        this.mDataset = mDataset;
    }

    @Override
    public HolderEhrList onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent
                .getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.recyclerview_item_ehr, parent, false);
        return new HolderEhrList(mContext, convertView);
    }

    @Override
    public void onBindViewHolder(HolderEhrList viewHolder, int position) {
        Ehr item = mDataset.get(position);

        // getRecordType is used as an ordinal index into EhrCategory, so it must lie between 0 and
        // the number of categories minus one; a value outside that range throws
        // ArrayIndexOutOfBoundsException.
        EhrCategory ehrCategory = EhrCategory.values()[item.getRecordType()];
        switch (ehrCategory){
            case Pathology:
                viewHolder.imageViewType.setImageResource(R.drawable.ic_medical);
                break;
            case Prescriptions:
                // Prescriptions reuse the name and lab fields: the reason becomes the title and
                // the day count becomes the second line, e.g. 7 days shows "7 Days".
                item.setTestName(item.getReason());
                item.setLabName(item.getNoOfDays() + " Days");
                viewHolder.imageViewType.setImageResource(R.drawable.ic_prescription);
                break;
            case Scan:
                viewHolder.imageViewType.setImageResource(R.drawable.ic_ct_scan);
                break;
            case XRay:
                viewHolder.imageViewType.setImageResource(R.drawable.ic_x_ray);
                break;
            case ECG:
                viewHolder.imageViewType.setImageResource(R.drawable.ic_pulse3);
                break;
            case Diet:
                // A diet has no lab, so the day count becomes the title and the lab line reads
                // "N/A".
                item.setTestName(item.getNoOfDays() + " Days");
                item.setLabName("N/A");
                viewHolder.imageViewType.setImageResource(R.drawable.ic_food);
                break;
            case Mri:
                viewHolder.imageViewType.setImageResource(R.drawable.ic_magnetic_resonance_imaging);
                break;
            case Pet:
                viewHolder.imageViewType.setImageResource(R.drawable.ic_pet_scan);
                break;
            case Other:
                // An Other record takes its title from the report subject and shows "N/A" as its
                // lab.
                item.setTestName(item.getReportSubject());
                item.setLabName("N/A");
                viewHolder.imageViewType.setImageResource(R.drawable.ic_medical_kit);
                break;
            case Recommendation:
                viewHolder.imageViewType.setImageResource(R.drawable.ic_doctor);
                break;
            case Insurance:
                viewHolder.imageViewType.setImageResource(R.drawable.ic_health_insurance);
                // An Insurance record shows its report subject as the title and the insurer's
                // company name in the lab line.
                item.setTestName(item.getReportSubject());
                item.setLabName(item.getCompanyName());

            default:
                break;
        }

        // DateUtils formats the stored date for display using the adapter's context.
        viewHolder.textViewDate.setText(DateUtils.getInstance(mContext).getDisplayDate(item.getDate()));
        viewHolder.textViewLab.setText(item.getLabName());
        viewHolder.textViewName.setText(item.getTestName());
        // The tag carries the possibly rewritten record for clkItem to serialise.
        viewHolder.itemView.setTag(item);
        viewHolder.itemView.setOnClickListener(clkItem);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
