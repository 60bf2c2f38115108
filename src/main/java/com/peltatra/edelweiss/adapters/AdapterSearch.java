/*
 * Lists search results by name. A tap opens the detail screen matching the type of object wrapped
 * in the tapped Model, then finishes the current screen. That object is serialised to JSON with
 * Gson and passed as a string extra, with its own extra key and request code per destination. The
 * context given to the constructor must be a CommonActivity, since the click handler casts it to
 * start the screen and to finish.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltatra.edelweiss.CardioActivity;
import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.FoodActivity;
import com.peltatra.edelweiss.JumpStartActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.SearchActivity;
import com.peltatra.edelweiss.StrengthActivity;
import com.peltatra.edelweiss.holder.HolderSearch;
import com.peltatra.edelweiss.models.ActivityDetails;
import com.peltatra.edelweiss.models.Cardio;
import com.peltatra.edelweiss.models.Food;
import com.peltatra.edelweiss.models.Model;
import com.peltatra.edelweiss.models.Strength;

import java.util.List;

public class AdapterSearch extends RecyclerView.Adapter<HolderSearch> {

    /**
     * There is no null check on this list, so it must be non-null for both counting and binding.
     */
    private List<Model> mDataset;
    private Context mContext;

    public AdapterSearch(Context context, List<Model> myDataset) {
        mContext = context;
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public HolderSearch onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.recyclerview_item_search, parent, false);

        // HolderSearch receives the adapter's context, not the parent view's.
        return new HolderSearch(mContext, view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(HolderSearch holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        Model item = mDataset.get(position);
        // trim strips leading and trailing whitespace before display; getName must not return null
        // here.
        holder.textViewName.setText(item.getName().trim());
        // Storing the Model on the row lets the one shared clkItem listener find the tapped
        // result.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(clkItem);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Shared by all rows. It picks a destination from the Model's tag, starts it for a result,
     * then always finishes the current activity.
     */
    private View.OnClickListener clkItem = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            Model item = (Model) view.getTag();
            // Dispatch uses the tag's runtime type. Cardio, Strength and ActivityDetails each have
            // their own screen, and any other tag takes the food branch.
            if (item.getTag() instanceof Cardio) {
                String jsonCardio = new Gson().toJson(item.getTag(), new TypeToken<Cardio>() {
                }.getType());
                Intent intent = new Intent(mContext, CardioActivity.class);
                // Each destination reads its own extra key; request codes 1001 to 1004 keep the
                // four launches apart in result handling.
                intent.putExtra("cardio_bundle_json_key", "" + jsonCardio);
                ((CommonActivity) mContext).startActivityForResult(intent, 1001);
            } else if (item.getTag() instanceof Strength) {
                String jsonStrength = new Gson().toJson(item.getTag(), new TypeToken<Strength>() {
                }.getType());
                Intent intent = new Intent(mContext, StrengthActivity.class);
                intent.putExtra("strength_bundle_json_key", "" + jsonStrength);
                ((CommonActivity) mContext).startActivityForResult(intent, 1002);
            } else if (item.getTag() instanceof ActivityDetails) {
                String jsonActivityDetails = new Gson().toJson(item.getTag(), new TypeToken<ActivityDetails>() {
                }.getType());
                Intent intent = new Intent(mContext, JumpStartActivity.class);
                intent.putExtra("jumpstart_bundle_json_key", "" + jsonActivityDetails);
                ((CommonActivity) mContext).startActivityForResult(intent, 1003);
            } else {
                // Here the tag is serialised with the Food type token, so the food screen receives
                // its fields as JSON.
                String jsonFood = new Gson().toJson(item.getTag(), new TypeToken<Food>() {
                }.getType());
                Intent intent = new Intent(mContext, FoodActivity.class);
                intent.putExtra("food_bundle_json_key", "" + jsonFood);
                // The meal type is read from a static field on SearchActivity and sent alongside
                // the food JSON.
                intent.putExtra("mealType", SearchActivity.mealType);
                ((CommonActivity) mContext).startActivityForResult(intent, 1004);
            }
            ((CommonActivity) mContext).finish();
        }
    };
}
