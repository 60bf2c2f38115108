/*
 * Shows the image files attached to a health record in a recycler list and opens one full screen
 * when tapped. Each row loads its image with Picasso from a URL built from a server base and the
 * file's stored path. Each row is also tagged with that raw path, which the click handler passes
 * to FullscreenImageActivity as "filename".
 */
package com.peltatra.edelweiss.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.peltatra.edelweiss.FullscreenImageActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.holder.HolderEhrDetail;
import com.peltatra.edelweiss.models.FileEhr;

import java.util.List;

public class AdapterEhrDetail extends RecyclerView.Adapter<HolderEhrDetail> {

    private Context context;
    private List<FileEhr> itemList;

    private View.OnClickListener clkItem = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The Intent is built from the application context but started from the adapter's
            // context.
            Intent intent = new Intent(context.getApplicationContext(), FullscreenImageActivity.class);
            intent.putExtra("filename", ((String) view.getTag()));
            context.startActivity(intent);
        }
    };



    public AdapterEhrDetail(Context context, List<FileEhr> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public HolderEhrDetail onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item_ehr_detail_image, null);

        return new HolderEhrDetail(context, view);
    }

    @Override
    public void onBindViewHolder(HolderEhrDetail holder, final int position) {
        // The base comes from the "base_server_url" system property, with a fixed fallback. The
        // regex "\\\\" matches a single backslash, so a stored path "docs\a.jpg" is fetched as the
        // base followed by "docs/a.jpg".
        String url = System.getProperty("base_server_url", "https://records.example") + itemList.get(position).getFilePath().replaceAll("\\\\", "/");
        Picasso.with(context).load(url).into(holder.imageViewDoc);
        // The tag keeps the unconverted path, so the full-screen screen receives it exactly as
        // stored.
        holder.itemView.setTag(itemList.get(position).getFilePath());
        holder.itemView.setOnClickListener(clkItem);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


}
