/*
 * Lists medicine products with name, content, an optional discount label and original price, the
 * discounted price, and a remote image. Taps on "add to cart" are reported by row position through
 * an optional CartListener. The adapter only reports the tap; what gets added is left to the
 * listener. Prices are shown as the rupee_symbol string resource followed by the number.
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

public class AdapterProductListing extends RecyclerView.Adapter<AdapterProductListing.ProductViewHolder> {

    private ArrayList<MedicineProduct> medicineProducts;
    private Context context;
    private CartListener cartListener;
    /**
     * Adapter position of the last row whose add-to-cart control was tapped, or -1 before any tap.
     */
    private int selectedProduct = -1;

    public AdapterProductListing(Context context, ArrayList<MedicineProduct> medicineProducts) {
        this.context = context;
        this.medicineProducts = medicineProducts;
    }

    /**
     * Replaces any earlier listener. While none is set, taps do nothing.
     */
    public void setCartListner(CartListener cartListener) {
        this.cartListener = cartListener;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.medicine_product_list_item, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, int position) {

        MedicineProduct medicineProduct = medicineProducts.get(position);
        holder.textViewProductName.setText(medicineProduct.getProductName());
        holder.textViewProductContent.setText(medicineProduct.getProductContent());

        // A discount of zero or less hides both the percentage label and the original price. Both
        // branches set visibility because a recycled row keeps whatever the previous bind left.
        if(medicineProduct.getProductDiscount() <= 0) {
            holder.textViewProductDiscount.setVisibility(View.GONE);
            holder.textViewProductPrice.setVisibility(View.GONE);
        }
        else {
            holder.textViewProductDiscount.setVisibility(View.VISIBLE);
            holder.textViewProductPrice.setVisibility(View.VISIBLE);
            // Example: a discount of 15 reads "15 % OFF", and a price of 200 reads as the rupee
            // symbol followed by 200.
            holder.textViewProductDiscount.setText(String.valueOf(medicineProduct.getProductDiscount()) + " % OFF");
            holder.textViewProductPrice.setText(context.getResources().getString(R.string.rupee_symbol) + String.valueOf(medicineProduct.getProductPrice()));
        }
        // The discounted price is shown for every product, with or without a discount.
        holder.textViewProductDiscountedPrice.setText(String.valueOf(context.getResources().getString(R.string.rupee_symbol) + medicineProduct.getProductDiscountedPrice()));
        // An empty or null URL skips loading and leaves the ImageView as it was. Otherwise
        // Picasso's fit() scales the image to the ImageView's measured size.
        if(!TextUtils.isEmpty(medicineProduct.getImageUrl()))
            Picasso.with(context)
                    .load(medicineProduct.getImageUrl())
                    .fit()
                    .into(holder.imageViewProductImage);
        holder.textViewAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getAdapterPosition is read at tap time, so the reported index matches the list
                // even if rows moved after binding.
                selectedProduct = holder.getAdapterPosition();
                if(cartListener != null) {
                    cartListener.onAddToCartClicked(selectedProduct);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return medicineProducts == null ? 0 : medicineProducts.size();
    }

    /**
     * The add-to-cart control, id buttonAddToCart, is held here as a TextView.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewProductImage;
        TextView textViewProductName;
        TextView textViewProductContent;
        TextView textViewProductPrice;
        TextView textViewProductDiscountedPrice;
        TextView textViewProductDiscount;
        TextView textViewAddToCart;

        ProductViewHolder(View view) {
            super(view);
            imageViewProductImage = (ImageView) view.findViewById(R.id.imageViewProductImage);
            textViewProductName = (TextView) view.findViewById(R.id.textViewProductName);
            textViewProductContent = (TextView) view.findViewById(R.id.textViewProductContent);
            textViewProductPrice = (TextView) view.findViewById(R.id.textViewProductPrice);
            textViewProductDiscountedPrice = (TextView) view.findViewById(R.id.textViewProductDiscountedPrice);
            textViewProductDiscount = (TextView) view.findViewById(R.id.textViewProductDiscount);
            textViewAddToCart = (TextView) view.findViewById(R.id.buttonAddToCart);
        }
    }

    /**
     * Receives the tapped row's adapter position, which indexes the list passed to the
     * constructor.
     */
    public interface CartListener {
        void onAddToCartClicked(int position);
    }
}
