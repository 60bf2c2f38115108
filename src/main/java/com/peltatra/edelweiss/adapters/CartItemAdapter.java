/*
 * Binds TempCart entries to cart rows that show name, price, quantity and content, with a remove
 * link and minus/plus quantity buttons. The adapter never changes the cart list itself. Each click
 * is forwarded to the CartChangeListener with the row's current adapter position, so any change to
 * the items and any refresh of the rows has to come from the listener's side. Until
 * setCartChangeListener is called, the click handlers do nothing.
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.CartChangeListener;
import com.peltatra.edelweiss.models.TempCart;

import java.util.ArrayList;

public class CartItemAdapter extends RecyclerView.Adapter<CartItemAdapter.ItemViewHolder> {
    private Context context;
    /**
     * Null until setCartChangeListener is called; every click handler checks for null before
     * calling it.
     */
    private CartChangeListener cartChangeListener;

    public void setCartChangeListener(CartChangeListener cartChangeListener) {
        this.cartChangeListener = cartChangeListener;
    }

    private ArrayList<TempCart> cartItems;

    public CartItemAdapter(Context context, ArrayList<TempCart> cartItems) {
        this.cartItems = cartItems;
        this.context = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.products_in_cart_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final TempCart tempCart = cartItems.get(position);
        holder.textViewItemName.setText(tempCart.getProductName());
        // The rupee_placeholder string resource is used as a format pattern that receives the
        // payable price.
        holder.textViewItemPrice.setText(String.format(context.getResources().getString(R.string.rupee_placeholder), tempCart.getPayablePrice()));
        // The same quantity is written to both textViewItemQuantity and textViewQuantityVar.
        holder.textViewItemQuantity.setText(String.valueOf(tempCart.getQuantity()));
        holder.textViewItemContent.setText(tempCart.getProductContent());
        holder.textViewQuantityVar.setText(String.valueOf(tempCart.getQuantity()));
        // Both branches set the enabled state because holders are reused; otherwise a row could
        // keep the minus button state of the item it showed before.
        if (tempCart.getQuantity() == 0) {
            holder.buttonQuantityRemove.setEnabled(false);
        } else {
            holder.buttonQuantityRemove.setEnabled(true);
        }
        // Plus is disabled only when the quantity is exactly 100; any other value, including one
        // above 100, leaves it enabled.
        if (tempCart.getQuantity() == 100) {
            holder.buttonQuantityAdd.setEnabled(false);
        } else {
            holder.buttonQuantityAdd.setEnabled(true);
        }
        // getAdapterPosition is read when the click happens, not when the row was bound, so the
        // listener gets the row's position after any insertions or removals since the bind.
        holder.textViewItemRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartChangeListener != null) {
                    cartChangeListener.onItemRemovedFromCart(holder.getAdapterPosition());
                }
            }
        });

        holder.buttonQuantityRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartChangeListener != null) {
                    cartChangeListener.onItemQuantityReduced(holder.getAdapterPosition());
                }
            }
        });

        holder.buttonQuantityAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartChangeListener != null) {
                    cartChangeListener.onItemQuantityAdded(holder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty cart rather than throwing.
        return cartItems == null ? 0 : cartItems.size();
    }

    /**
     * Looks up all eight child views once per inflated row, so binding does not search the layout
     * again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textViewItemName, textViewItemPrice, textViewItemQuantity, textViewItemContent, textViewItemRemove, textViewQuantityVar;
        ImageButton buttonQuantityRemove, buttonQuantityAdd;

        ItemViewHolder(View itemView) {
            super(itemView);
            textViewItemName = itemView.findViewById(R.id.textViewItemName);
            textViewItemPrice = itemView.findViewById(R.id.textViewItemPrice);
            textViewItemQuantity = itemView.findViewById(R.id.textViewItemQuantity);
            textViewItemContent = itemView.findViewById(R.id.textViewItemContent);
            textViewItemRemove = itemView.findViewById(R.id.textViewItemRemove);
            textViewQuantityVar = itemView.findViewById(R.id.textViewQuantity);
            buttonQuantityRemove = itemView.findViewById(R.id.buttonQuantityRemove);
            buttonQuantityAdd = itemView.findViewById(R.id.buttonQuantityAdd);
        }
    }
}
