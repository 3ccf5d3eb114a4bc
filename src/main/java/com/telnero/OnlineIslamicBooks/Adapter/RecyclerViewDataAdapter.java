/*
 * Shows a vertical list of book sections, each row a header plus a horizontal strip of that
 * section's books served by its own SectionListDataAdapter. Binding a row sets the header text and
 * font, creates a new inner adapter for the section's books and sets up the horizontal strip. The
 * row's "more" button swaps the content_main container to a FragmentFullGrid, passing the section
 * title, the section id, the language and the category given to this adapter.
 */
package com.telnero.OnlineIslamicBooks.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.OnlineIslamicBooks.Fragments.FragmentFullGrid;
import com.telnero.OnlineIslamicBooks.Model.Books;
import com.telnero.OnlineIslamicBooks.Model.SectionDataModel;
import com.telnero.OnlineIslamicBooks.R;

import java.util.ArrayList;

public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {
    private ArrayList<SectionDataModel> dataList;
    private Context mContext;
    /**
     * sectionName, fragmentFullGrid and itemListDataAdapter are overwritten on every bind, so they
     * hold the values of whichever row was bound last.
     */
    String sectionName;
    private String lang;
    FragmentFullGrid fragmentFullGrid;
    SectionListDataAdapter itemListDataAdapter;
    private String categroy;
    /**
     * lang and categroy are fixed for the adapter's life and copied into every "more" bundle.
     */
    public RecyclerViewDataAdapter(Context context, ArrayList<SectionDataModel> dataList,String lang,String categroy) {
        this.dataList = dataList;
        this.mContext = context;
        this.lang=lang;
        this.categroy=categroy;
    }
    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, null);
        ItemRowHolder mh = new ItemRowHolder(v);
        return mh;
    }
    @Override
    public void onBindViewHolder(ItemRowHolder itemRowHolder, final int i) {

        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),
                "Mark Simonson - Proxima Nova Alt Regular.otf");

        sectionName = dataList.get(i).getHeaderTitle();
        ArrayList<Books> singleSectionItems = dataList.get(i).getAllItemsInSection();
        itemRowHolder.itemTitle.setText(sectionName);
        itemRowHolder.itemTitle.setTypeface(typeface);
        fragmentFullGrid=new FragmentFullGrid();
        // A new inner adapter is built on each bind from the section's books and title, so a
        // recycled row always shows the current section's items.
        itemListDataAdapter   = new SectionListDataAdapter(mContext,singleSectionItems,sectionName);
        // The strip's size does not depend on its content, and nested scrolling is off so the
        // outer list handles vertical scrolling.
        itemRowHolder.recycler_view_list.setHasFixedSize(true);
        itemRowHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        itemRowHolder.recycler_view_list.setAdapter(itemListDataAdapter);
        itemRowHolder.recycler_view_list.setNestedScrollingEnabled(false);

        itemRowHolder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full grid screen receives "heading" as the section title, "monthid" as the
                // section id, "lang" and "type" from the constructor, all read by the captured
                // index i.
                Bundle bundle=new Bundle();
                bundle.putString("heading",dataList.get(i).getHeaderTitle());
                bundle.putInt("monthid",dataList.get(i).getId());
                bundle.putString("lang",lang);
                bundle.putString("type",categroy);

                // The grid fragment replaces whatever is shown in content_main; the transaction is
                // committed without addToBackStack.
                fragmentFullGrid.setArguments(bundle);
                ((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction().replace(R.id.content_main,fragmentFullGrid).commit();
            }
        });
    }
    @Override
    public int getItemCount() {
        // A null section list gives a count of 0.
        return (null != dataList ? dataList.size() : 0);
    }
    public class ItemRowHolder extends RecyclerView.ViewHolder  {
        protected TextView itemTitle;
        protected RecyclerView recycler_view_list;
        protected LinearLayout btnMore;

        public ItemRowHolder(View view) {
            super(view);
            this.itemTitle =  view.findViewById(R.id.itemTitle);
            this.recycler_view_list = (RecyclerView) view.findViewById(R.id.recycler_view_list);
            this.btnMore= (LinearLayout) view.findViewById(R.id.btnMore);

        }

    }
}
