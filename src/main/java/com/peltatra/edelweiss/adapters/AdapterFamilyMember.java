/*
 * Lists family members by name and passes a tapped member to the optional MemberSelectedListener.
 * MyViewHolder looks up the name TextView once per inflated row, and onBindViewHolder attaches a
 * new click listener on every bind.
 */
package com.peltatra.edelweiss.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.FamilyMember;

import java.util.List;

public class AdapterFamilyMember extends RecyclerView.Adapter<AdapterFamilyMember.MyViewHolder> {

    private List<FamilyMember> memberList;

    private MemberSelectedListener memberSelectedListener;

    /**
     * The listener can be set or replaced at any time; taps while it is null are ignored.
     */
    public void setMemberSelectedListener(MemberSelectedListener memberSelectedListener) {
        this.memberSelectedListener = memberSelectedListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvFamilyMember;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvFamilyMember = (TextView)itemView.findViewById(R.id.tv_member_name);

        }
    }


    public AdapterFamilyMember(List<FamilyMember> memberList) {

        this.memberList = memberList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_family_member, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        FamilyMember member = memberList.get(position);
        holder.tvFamilyMember.setText(member.getName());

        // The click handler captures the bind-time position and reads memberList again when
        // tapped, so it returns whichever member sits at that index at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberSelectedListener != null) {
                    memberSelectedListener.onMemberSelected(memberList.get(position));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data is loaded.
        return (memberList == null) ? 0 : memberList.size();
    }


    /**
     * Receives the FamilyMember object of the tapped row.
     */
    public interface MemberSelectedListener {
        void onMemberSelected(FamilyMember member);
    }
}
