package com.peltatra.edelweiss;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;

import com.peltatra.edelweiss.adapters.AdapterProductListing;
import com.peltatra.edelweiss.databinding.ActivityProductListBinding;
import com.peltatra.edelweiss.fragments.ProductQuantityInputDialogFragment;
import com.peltatra.edelweiss.fragments.ProductSortDialogFragment;
import com.peltatra.edelweiss.models.MedicineProduct;

import java.util.ArrayList;

/**
 * Product list opened from a medicine category tile. Add to cart asks for the quantity of the
 * tapped product; the menu's Sort opens the sort options. No endpoint or table holds products, so,
 * as in CartActivity, the list is built here.
 */
public class ProductListActivity extends CommonActivity implements AdapterProductListing.CartListener {

    ActivityProductListBinding binding;
    ArrayList<MedicineProduct> medicineProducts;
    AdapterProductListing adapterProductListing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_product_list);
        setMaterialDesign();
        setMatBack();
        setTitleForNavigation("Products");

        medicineProducts = new ArrayList<>();
        medicineProducts.add(getProduct("Multivitamin Tablets", "strip of 15 tablets", 180, 10));
        medicineProducts.add(getProduct("Vitamin C Chewable Tablets", "bottle of 60 tablets", 250, 0));
        medicineProducts.add(getProduct("Weight Management Capsules", "bottle of 60 capsules", 600, 12));

        adapterProductListing = new AdapterProductListing(this, medicineProducts);
        adapterProductListing.setCartListner(this);
        binding.recyclerViewProducts.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerViewProducts.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        binding.recyclerViewProducts.setAdapter(adapterProductListing);
    }

    /**
     * The discount is in percent; the price paid is the price less that percentage.
     */
    private MedicineProduct getProduct(String name, String content, double price, int discount) {
        MedicineProduct product = new MedicineProduct();
        product.setProductName(name);
        product.setProductContent(content);
        product.setProductPrice(price);
        product.setProductDiscount(discount);
        product.setProductDiscountedPrice(price - price * discount / 100);
        return product;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sort) {
            new ProductSortDialogFragment().show(getFragmentManager(), "product_sort");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAddToCartClicked(int position) {
        // The dialog reads the product from its arguments under "product".
        ProductQuantityInputDialogFragment dialogFragment = new ProductQuantityInputDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", medicineProducts.get(position));
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getFragmentManager(), "product_quantity");
    }
}
