/*
 * Shows a shopping cart screen: a list of cart items seeded in memory, rendered by CartItemAdapter
 * in a RecyclerView, with MRP, discount and payable totals below it. The adapter reports remove
 * and quantity events back through the CartChangeListener callbacks. Each callback edits the
 * shared cartItems list by position, tells the adapter which rows changed, and then calls
 * updatePrices so the totals match the list. The continue button opens AddressActivity.
 */
package com.peltatra.edelweiss;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.peltatra.edelweiss.adapters.CartItemAdapter;
import com.peltatra.edelweiss.databinding.ActivityCartBinding;
import com.peltatra.edelweiss.models.CartChangeListener;
import com.peltatra.edelweiss.models.TempCart;

import java.util.ArrayList;

public class CartActivity extends CommonActivity implements CartChangeListener {

    ActivityCartBinding binding;
    /**
     * The callbacks index into this list using adapter positions, so it must stay in step with the
     * rows the adapter shows.
     */
    ArrayList<TempCart> cartItems;
    CartItemAdapter cartItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        // The binding has to be assigned here, before any binding field is touched and before
        // updatePrices runs at the end of onCreate.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cart);
        setMaterialDesign();
        setMatBack();
        setTitleForNavigation("Cart");

        cartItems = new ArrayList<>();
        // Seeds two identical entries. With quantity 3, price 600 and discount 72, the first
        // totals are MRP 2*3*600 = 3600 and discount 2*3*72 = 432.
        for (int i = 0; i < 2; i++)
        {
            TempCart temp = new TempCart();
            temp.setImageUrl("https://303magazine.com/wp-content/uploads/2012/11/Media-Release_OM_Ashton-Kutcher-bottles.jpg");
            temp.setProductName("Himalaya Wellness AyurSlim Weight Management Capsule Pack of 3");
            temp.setProductContent("bottle of 60 capsules");
            temp.setProductDiscount(72);
            temp.setProductPrice(600);
            temp.setQuantity(3);
            temp.setProductDiscountedPrice(528);
            cartItems.add(temp);
        }

        cartItemAdapter = new CartItemAdapter(this, cartItems);
        cartItemAdapter.setCartChangeListener(this);
        binding.rvItemNotRequiringPrescription.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) binding.rvItemNotRequiringPrescription.getItemAnimator()).setSupportsChangeAnimations(false);
        binding.rvItemNotRequiringPrescription.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        binding.rvItemNotRequiringPrescription.setAdapter(cartItemAdapter);
        binding.layoutMedicineContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CartActivity.this, AddressActivity.class));
            }
        });

        // Fills the totals once for the seeded list; after that, every callback refreshes them.
        updatePrices();
    }

    private void updatePrices()
    {
        double mrp = getTotalMrp();
        binding.textViewMrp.setText(String.format(getResources().getString(R.string.rupee_placeholder), mrp));

        double discount = getTotalDiscount();
        binding.textViewPriceDiscount.setText(String.format(getResources().getString(R.string.rupee_placeholder2), discount));
        // The same discount sum appears twice: once in the price breakdown, using the second
        // placeholder format, and once as total savings.
        binding.textViewTotalSavings.setText(String.format(getResources().getString(R.string.rupee_placeholder), discount));

        double toBePaid = getPriceToBePaid();
        binding.textViewTotalPrice.setText(String.format(getResources().getString(R.string.rupee_placeholder), toBePaid));
        binding.textViewToBePaid.setText(String.format(getResources().getString(R.string.rupee_placeholder), toBePaid));
    }

    private double getTotalMrp()
    {
        double mrp = 0;
        for (TempCart cart:
                cartItems) {
            mrp += cart.getQuantity() * cart.getProductPrice();
        }
        return mrp;
    }
    private double getTotalDiscount()
    {
        double discount = 0;
        for (TempCart cart:
                cartItems) {
            // The discount is treated as a per-unit amount and multiplied by quantity, not as a
            // percentage.
            discount += cart.getQuantity() * cart.getProductDiscount();
        }
        return discount;
    }
    private double getPriceToBePaid()
    {
        double toBePaid = 0;
        for (TempCart cart:
                cartItems) {
            // The payable total sums each item's own payable price instead of subtracting the
            // discount from the MRP, so the three figures are computed independently.
            toBePaid += cart.getPayablePrice();
        }
        return toBePaid;
    }

    @Override
    public void onItemRemovedFromCart(int position) {

        cartItems.remove(position);
        cartItemAdapter.notifyItemRemoved(position);
        // Rows after the removed one shift down by one position, so they are rebound to keep their
        // stored positions correct.
        cartItemAdapter.notifyItemRangeChanged(position, cartItems.size());

        updatePrices();
    }

    @Override
    public void onItemQuantityReduced(int position) {
        TempCart temp = cartItems.get(position);
        // Quantity never drops below 1; taking an item out goes only through
        // onItemRemovedFromCart.
        if (temp.getQuantity() > 1)
        {
            temp.setQuantity(temp.getQuantity() - 1);
            cartItemAdapter.notifyItemChanged(position);
        }
        updatePrices();
    }

    @Override
    public void onItemQuantityAdded(int position) {
        TempCart temp = cartItems.get(position);
        // Quantity is capped at 100; at the cap the tap changes nothing, but the totals are still
        // recomputed.
        if (temp.getQuantity() < 100)
        {
            temp.setQuantity(temp.getQuantity() + 1);
            cartItemAdapter.notifyItemChanged(position);
        }
        updatePrices();
    }
}
