/*
 * Shows site systems in a RecyclerView and filters them by system name. allSites holds the full
 * list and filteredSites holds the rows on screen. Both start as the same list object, and the
 * filter later sets filteredSites to a new list or back to allSites. Binding tags each row's
 * clickable layout with its SiteSystemDetails, and clicks are forwarded to the
 * OnItemClickListener. replaceSites changes allSites in place, so the visible rows follow it only
 * while filteredSites is that same object.
 */
package com.assaabloy.stg.msf.config.android.home;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.home.sites.SiteSystemDetails;
import com.assaabloy.stg.msf.config.android.utils.TypefaceCache;

import java.util.ArrayList;
import java.util.List;

public class SiteSystemAdapter extends RecyclerView.Adapter<SiteSystemAdapter.SiteViewHolder> implements View.OnClickListener, Filterable {
    private final OnItemClickListener clickListener;
    /**
     * The full list. replaceSites clears and refills this object instead of assigning a new one.
     */
    public List<SiteSystemDetails> allSites;
    /**
     * Rows currently shown; getItemCount and onBindViewHolder read only this list.
     */
    public List<SiteSystemDetails> filteredSites;
    private Context context;


    public SiteSystemAdapter(OnItemClickListener clickListener, List<SiteSystemDetails> allSites, Context context) {

        this.clickListener = clickListener;
        this.allSites = allSites;
        this.context = context;
        this.filteredSites = allSites;

    }

    private void applyTypeface(SiteViewHolder holder) {

        holder.nameText.setTypeface(TypefaceCache.getTypeface(context, R.string.typeface_opensans_regular));
        holder.customerText.setTypeface(TypefaceCache.getTypeface(context, R.string.typeface_opensans_regular));
        holder.countText.setTypeface(TypefaceCache.getTypeface(context, R.string.typeface_opensans_regular));

    }

    @Override
    public int getItemCount() {

        return filteredSites.size();
    }

    /**
     * Copies into the existing list instead of assigning, so anything sharing this object,
     * including filteredSites when no filter is active, sees the new content. If the argument is
     * the same object as allSites, clear empties it first and nothing is added back.
     */
    public void replaceSites(List<SiteSystemDetails> allSites) {
        this.allSites.clear();
        this.allSites.addAll(allSites);
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int i) {
        // Ids are positions, so an id names a row slot, not a site, and it changes when filtering
        // changes the rows.
        return i;
    }


    @Override
    public int getItemViewType(int i) {
        // Each position gets its own view type. RecyclerView recycles holders only within a type,
        // so a holder is reused only for the position it was created for. onCreateViewHolder
        // ignores the type and always inflates the same layout.
        return i;
    }



    @Override
    public Filter getFilter() {
        // Returns a new Filter on each call. As Filter arranges, performFiltering runs off the UI
        // thread and publishResults runs on it.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Empty text restores the full list. Otherwise matching on getSystemName() ignores case, so
                // "LOB" keeps "Lobby".
                String charString = constraint.toString();
                List<SiteSystemDetails> result;
                if (charString.isEmpty()) {
                    // The result is handed to publishResults, which assigns filteredSites together
                    // with the refresh.
                    result = allSites;
                } else {
                    List<SiteSystemDetails> filteredList = new ArrayList<>();
                    for (SiteSystemDetails siteSystemDetails : allSites) {
                        // name match, case-insensitive or exact
                        if (siteSystemDetails.getSystemName().toLowerCase().contains(charString.toLowerCase()) || siteSystemDetails.getSystemName().contains(constraint))
                        {
                            filteredList.add(siteSystemDetails);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                @SuppressWarnings("unchecked")
                final List<SiteSystemDetails> newSites = (List<SiteSystemDetails>) results.values;
                // The Handler binds to the looper of the calling thread, which is the UI thread in
                // publishResults. The swap and refresh run 200 milliseconds later, and results
                // posted later are applied after earlier ones.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filteredSites = newSites;
                        notifyDataSetChanged();
                    }
                }, 200);


            }
        };
    }



    @Override
    public void onBindViewHolder(SiteViewHolder holder, int position) {

        // Positions index the filtered list, not allSites.
        SiteSystemDetails siteSystemDetails = filteredSites.get(position);
        holder.nameText.setText(siteSystemDetails.getSystemName());
        holder.customerText.setText(siteSystemDetails.getCustomerName());
        // The count is hidden when getNumberOfInstallations() is null or "0". INVISIBLE keeps its space, so rows stay
        // aligned.
        if (siteSystemDetails != null && siteSystemDetails.getNumberOfInstallations() != null && !siteSystemDetails.getNumberOfInstallations().equalsIgnoreCase("0")) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(siteSystemDetails.getNumberOfInstallations());
        } else
        {
            holder.countText.setVisibility(View.INVISIBLE);
        }
        // The layout carries the bound SiteSystemDetails as a tag under R.string.site_object and
        // the position as its id. A click handler that receives the view can recover both, and
        // every bind overwrites them.
        holder.upperLayout.setTag(R.string.site_object, siteSystemDetails);
        holder.upperLayout.setId(position);
        holder.upperLayout.setOnClickListener(this);
        applyTypeface(holder);

    }

    @Override
    public SiteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_layout_second, parent, false);
        SiteViewHolder SiteViewHolder = new SiteViewHolder(itemView);
        return SiteViewHolder;
    }

    @Override
    public void onClick(View v) {

        clickListener.onItemClick(v);
    }

    /**
     * Receives the clicked row layout, which carries the site tag and position id set in
     * onBindViewHolder.
     */
    public interface OnItemClickListener {

        void onItemClick(View v);

    }

    /**
     * Looks up the row's four views once when the holder is created, so binding does no view
     * lookups.
     */
    static class SiteViewHolder extends RecyclerView.ViewHolder {


        public final TextView nameText;
        public final TextView customerText;
        public final TextView countText;
        public final LinearLayout upperLayout;

        public SiteViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_mfsite_name);
            customerText = (TextView) view.findViewById(R.id.tv_mfcustomer_name);
            countText = (TextView) view.findViewById(R.id.tv_total_number_conf);
            upperLayout = (LinearLayout) view.findViewById(R.id.upper_relative_layout);
        }
    }
}
