/*
 * Binds a list of heading responses to RecyclerView rows and lets the rows be narrowed by a text
 * filter. Two lists are kept: the full source list and the list currently shown. The filter builds
 * a new shown list from the full list, then swaps it in and redraws every row. A click maps the
 * shown row back to its index in the full list before calling the OnClick callback.
 */
package com.telnero.OnlineIslamicBooks.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.OnlineIslamicBooks.Interface.OnClick;
import com.telnero.OnlineIslamicBooks.R;
import com.telnero.OnlineIslamicBooks.Response.BookOnlineReadHeadingResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each heading as a row and filters by a case-insensitive substring of the heading. Clicks
 * report the row's position in the full list.
 */
public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.ViewHolder> implements Filterable {

    OnClick onClick;
    /**
     * Full source list, which filtering always reads from; filterlist starts as this same object,
     * so changes to one show in the other until a non-empty filter replaces filterlist.
     */
    List<BookOnlineReadHeadingResponse> list;
    List<BookOnlineReadHeadingResponse> filterlist;

    public AudioListAdapter(List<BookOnlineReadHeadingResponse> list, OnClick onClick) {
        this.list = list;
        this.filterlist = list;
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_adapter, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // The position counts within the shown list, which may be shorter than the full list.
        BookOnlineReadHeadingResponse response = filterlist.get(position);

        holder.tvName.setText(response.getHeading());

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 // Looks the item up again at click time. For example, if row 0 of a filtered view
                 // holds the full list's fourth item, 3 is reported. indexOf uses equals, so equal
                 // duplicates report the first match and an item no longer in the list reports -1.
                 onClick.onItemClick(list.indexOf(response));

            }
        });

    }

    @Override
    public int getItemCount() {
        // Guards against a null list so the RecyclerView sees zero rows instead of failing.
        if (filterlist != null) {
            return filterlist.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String Key = constraint.toString();
                // An empty constraint restores the full list. Otherwise matching ignores case, so
                // "sal" keeps "Salah". The shown list is swapped only in publishResults.
                List<BookOnlineReadHeadingResponse> lstFiltered = new ArrayList<>();
                if (Key.isEmpty()) {
                    // Reuses the full list object itself, so after an empty search filterlist and
                    // list are again the same list.
                    lstFiltered = list;
                } else {
                    for (BookOnlineReadHeadingResponse row : list) {
                        if (row.getHeading().toLowerCase().contains(Key.toLowerCase())) {
                            lstFiltered.add(row);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = lstFiltered;
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Replaces the shown list wholesale; notifyDataSetChanged is needed because no
                // per-row change events are sent.
                filterlist = (ArrayList<BookOnlineReadHeadingResponse>) results.values;
                notifyDataSetChanged();

            }
        };
    }

    /**
     * Looks up the row's views once per inflated row; parent is the whole row and serves as the
     * click target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private ImageView imgAudio;
        private LinearLayout audioLayout;

        private View parent;

        public ViewHolder(View itemView) {
            super(itemView);
            this.parent = itemView;

            tvName = (TextView) itemView.findViewById(R.id.tvAudioName);
            imgAudio = (ImageView) itemView.findViewById(R.id.imgAudioPlay);
            audioLayout = (LinearLayout) itemView.findViewById(R.id.audioLinearLayout);

        }

    }

    public void clearData() {
        // Empties the full list in place and does not notify, so the caller must refresh. The
        // shown rows empty too only while filterlist still shares this object.
        this.list.clear();
    }
}
