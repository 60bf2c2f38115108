/*
 * onCreateView builds memberList with a local Self entry, gives that same list object to
 * AdapterFamilyMember, and then calls fetchFamilyMembers. Its Retrofit callback appends the
 * server's members to that list and notifies the adapter. A tap travels from the adapter's
 * MemberSelectedListener to this fragment's OnMemberSelectedListener, and is dropped if none is
 * set. Failures and non-200 answers are reported through the host activity, cast to
 * CommonActivity.
 */
package com.peltatra.edelweiss.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.adapters.AdapterFamilyMember;
import com.peltatra.edelweiss.models.FamilyMember;
import com.peltatra.edelweiss.utils.RetrofitManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog listing whose health records can be shown: the user ("Self", id 0) first, then the
 * family members the server holds for the user's crnId. The tapped member goes to the listener;
 * closing the dialog is left to it.
 */
public class FamilyMemberFragment extends DialogFragment {

    private RecyclerView recyclerViewFamilyMember;
    /**
     * The same object is handed to the adapter and later grown by fetchFamilyMembers, and a new
     * list is made on every onCreateView.
     */
    private List<FamilyMember> memberList;
    private AdapterFamilyMember adapterFamilyMember;
    private OnMemberSelectedListener onMemberSelectedListener;

    public FamilyMemberFragment() {
        // Required empty public constructor
    }

    /**
     * The field is not saved in a Bundle. A dialog rebuilt by the system through the empty
     * constructor therefore has no listener until this is called again, and taps are ignored until
     * then.
     */
    public void setOnMemberSelectedListener(OnMemberSelectedListener onMemberSelectedListener) {
        this.onMemberSelectedListener = onMemberSelectedListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view itself. container only
        // lends layout parameters and may be null for a dialog.
        View view = inflater.inflate(R.layout.fragment_family_member, container, false);

        // Records without a member carry family id 0, so "Self" stands for that id.
        FamilyMember self = new FamilyMember();
        self.setId(0);
        self.setName("Self");
        memberList = new ArrayList<>();
        memberList.add(self);

        adapterFamilyMember = new AdapterFamilyMember(memberList);
        adapterFamilyMember.setMemberSelectedListener(new AdapterFamilyMember.MemberSelectedListener() {
            @Override
            public void onMemberSelected(FamilyMember member) {
                if (onMemberSelectedListener != null) {
                    onMemberSelectedListener.onMemberSelected(member);
                }
            }
        });
        recyclerViewFamilyMember = (RecyclerView) view.findViewById(R.id.recycler_view_family_member);
        recyclerViewFamilyMember.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewFamilyMember.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerViewFamilyMember.setAdapter(adapterFamilyMember);
        // The request runs asynchronously through enqueue, so the view is returned with only Self
        // in the list, and the members appear later.
        fetchFamilyMembers();
        return view;
    }

    /**
     * The members are appended below "Self" when the server answers 200.
     */
    private void fetchFamilyMembers() {
        // The request's only parameter is the stored user profile's CRN id, turned into text by
        // String.valueOf.
        String crnId = String.valueOf(ApplicationEx.getInstance().getDatabaseHelper().getUserProfile().getCrnID());
        RetrofitManager.getInstance().getRetrofitInterfaceService().getFamilyMembers(crnId).enqueue(new Callback<List<FamilyMember>>() {
            @Override
            public void onResponse(Call<List<FamilyMember>> call, Response<List<FamilyMember>> response) {
                // Only status 200 adds members. A 200 without a body leaves the list at Self with
                // no message, and every other status shows the error text.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        memberList.addAll(response.body());
                        adapterFamilyMember.notifyDataSetChanged();
                    }
                } else if (getActivity() != null) {
                    ((CommonActivity) getActivity()).showMsg("Some error occurred.");
                }
            }

            // onFailure runs when no HTTP answer arrives. Either callback can run after the
            // fragment has left its activity, so both check getActivity() before showing a
            // message.
            @Override
            public void onFailure(Call<List<FamilyMember>> call, Throwable t) {
                if (getActivity() != null) {
                    ((CommonActivity) getActivity()).showMsg("No Internet Connection. Please try later.");
                }
            }
        });
    }

    /**
     * Receives the chosen member, "Self" included.
     */
    public interface OnMemberSelectedListener {
        void onMemberSelected(FamilyMember familyMember);
    }
}
