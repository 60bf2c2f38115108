/*
 * Renders related products as cards with name, an optional discount label and original price, the
 * discounted price, and a remote image. The adapter only displays data; its rows have no click
 * handling. Prices are filled into the rupee_placeholder format string resource.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.MedicineProduct;

import java.util.ArrayList;

public class AdapterRelatedItems extends RecyclerView.Adapter<AdapterRelatedItems.RelatedItemsViewHolder> {

    /**
     * This is the caller's list. A null list shows no cards.
     */
    private ArrayList<MedicineProduct> medicineProducts;
    private Context context;

    public AdapterRelatedItems(Context context, ArrayList<MedicineProduct> medicineProducts) {
        this.context = context;
        this.medicineProducts = medicineProducts;
    }

    @Override
    public RelatedItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontol_medicine_product_list_item, parent, false);
        return new RelatedItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RelatedItemsViewHolder holder, int position) {

        MedicineProduct medicineProduct = medicineProducts.get(position);
        holder.textViewProductName.setText(medicineProduct.getProductName());

        // A discount of zero or less hides both the label and the original price. Both branches
        // set visibility because a recycled card keeps the last bound state.
        if(medicineProduct.getProductDiscount() <= 0) {
            holder.textViewProductDiscount.setVisibility(View.GONE);
            holder.textViewProductPrice.setVisibility(View.GONE);
        }
        else {
            holder.textViewProductDiscount.setVisibility(View.VISIBLE);
            holder.textViewProductPrice.setVisibility(View.VISIBLE);
            // %% produces a literal percent sign, so a discount of 20 reads "20 % off".
            holder.textViewProductDiscount.setText(String.format("%s %% off", String.valueOf(medicineProduct.getProductDiscount())));
            // String.format puts the price into the rupee_placeholder resource. That resource's
            // placeholder must match the price's type, or the call throws when the card is bound.
            holder.textViewProductPrice.setText(String.format(context.getResources().getString(R.string.rupee_placeholder), medicineProduct.getProductPrice()));
        }
        // The discounted price is filled in for every card, whether or not there is a discount.
        holder.textViewProductDiscountedPrice.setText(String.format(context.getResources().getString(R.string.rupee_placeholder), medicineProduct.getProductDiscountedPrice()));

        // An empty or null URL skips loading. Otherwise fit() scales the downloaded image to the
        // ImageView's size.
        if(!TextUtils.isEmpty(medicineProduct.getImageUrl()))
            Picasso.with(context)
                    .load(medicineProduct.getImageUrl())
                    .fit()
                    .into(holder.imageViewProductImage);
    }

    @Override
    public int getItemCount() {
        return medicineProducts == null ? 0 : medicineProducts.size();
    }

    /**
     * Caches the card's views once per inflation.
     */
    class RelatedItemsViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewProductImage;
        TextView textViewProductName;
        TextView textViewProductPrice;
        TextView textViewProductDiscountedPrice;
        TextView textViewProductDiscount;

        RelatedItemsViewHolder(View view) {
            super(view);
            imageViewProductImage = (ImageView) view.findViewById(R.id.imageViewProductImage);
            textViewProductName = (TextView) view.findViewById(R.id.textViewProductName);
            textViewProductPrice = (TextView) view.findViewById(R.id.textViewProductPrice);
            textViewProductDiscountedPrice = (TextView) view.findViewById(R.id.textViewProductDiscountedPrice);
            textViewProductDiscount = (TextView) view.findViewById(R.id.textViewProductDiscount);
        }
    }
}
