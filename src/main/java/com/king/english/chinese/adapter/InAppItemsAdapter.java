/*
 * Turns a list of item records into card rows for an AdapterView, showing each item's price and
 * name and a combo section whose visibility comes from the item's combo flag. The constructor
 * loads three typefaces and the inflater once. getView then reuses them for every row, recycling
 * row views through a ViewHolder kept in the view's tag. Card colours come from checkBackground,
 * which keys off the row position in a cycle of eight.
 */
package com.king.english.chinese.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.king.english.chinese.EUGeneralHelper;
import com.king.english.chinese.R;
import com.king.english.chinese.classes.InAppItemsClass;

import java.util.ArrayList;

public class InAppItemsAdapter extends BaseAdapter {
    private Context context;

    public LayoutInflater mInflater;
    /**
     * The constructor replaces this empty list with the caller's list reference, so getCount and
     * getItem read that same list.
     */
    ArrayList<InAppItemsClass> array_in_app_items = new ArrayList<InAppItemsClass>();
    /**
     * Holds only the item most recently bound in getView; nothing else reads it.
     */
    InAppItemsClass in_app_item_data;

    Typeface helvetica_font_bold, helvetica_font, helvetica_font_medium;

    /**
     * Caches a row's child views so that recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        TextView txt_item_price, txt_item_name, txt_item_combo, txt_item_perday, txt_item_adfree, txt_item_plus;
        RelativeLayout rel_main_layout, rel_combo_layout;
        CardView cardView;
    }

    /**
     * All steps share one try, so if any font load throws, the later assignments are skipped,
     * mInflater included.
     */
    public InAppItemsAdapter(Context ctx, int viewResourceId, ArrayList<InAppItemsClass> arrayInAppItems) {
        try {
            context = ctx;
            array_in_app_items = arrayInAppItems;
            helvetica_font = Typeface.createFromAsset(context.getAssets(), EUGeneralHelper.helvetica_font_path);
            helvetica_font_medium = Typeface.createFromAsset(context.getAssets(), EUGeneralHelper.helvetica_font_path_medium);
            helvetica_font_bold = Typeface.createFromAsset(context.getAssets(), EUGeneralHelper.helvetica_font_path_bold);

            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return array_in_app_items.size();
    }

    @Override
    public InAppItemsClass getItem(int position) {
        return array_in_app_items.get(position);
    }

    @Override
    public long getItemId(int id) {
        // Every row reports id 0, whatever its position.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        try {
            // A null view means no recycled row is available. Otherwise the holder saved in the
            // view's tag is reused, and it still shows the previous item's state until the steps
            // below overwrite it.
            if (view == null) {
                holder = new ViewHolder();

                view = mInflater.inflate(R.layout.inapp_row_layout, null);

                holder.rel_main_layout = view.findViewById(R.id.inapp_row_main_layout);
                holder.rel_combo_layout = view.findViewById(R.id.inapp_row_combo_layout);
                holder.txt_item_price = view.findViewById(R.id.inapp_row_txt_price);
                holder.txt_item_name = view.findViewById(R.id.inapp_row_txt_name);
                holder.txt_item_combo = view.findViewById(R.id.inapp_row_txt_combo);
                holder.txt_item_perday = view.findViewById(R.id.inapp_row_txt_perday);
                holder.txt_item_adfree = view.findViewById(R.id.inapp_row_txt_adfree);
                holder.txt_item_plus = view.findViewById(R.id.inapp_row_txt_plus);
                holder.cardView = view.findViewById(R.id.inapp_card_view);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            in_app_item_data = getItem(position);
            // A null item field throws here. The catch below then returns the row still showing
            // whatever it last held.
            String item_price = in_app_item_data.item_price.trim();
            String item_name = in_app_item_data.item_name.trim();
            String item_combo = in_app_item_data.item_combo.trim();
            holder.txt_item_price.setTypeface(helvetica_font_bold);
            holder.txt_item_name.setTypeface(helvetica_font_medium);
            holder.txt_item_combo.setTypeface(helvetica_font);
            holder.txt_item_perday.setTypeface(helvetica_font);
            holder.txt_item_adfree.setTypeface(helvetica_font_medium);

            // Example: position 10 gives 10 % 8 = 2, so blue. Positions 0 and 1 are green, and the
            // cycle repeats every eight rows.
            int check = position % 8;
            int card_view_bkg = checkBackground(check);
            holder.cardView.setCardBackgroundColor(card_view_bkg);

            // Only the exact trimmed values "yes" and "no" change visibility. Any other value
            // keeps a recycled row's previous visibility, and txt_item_perday is never toggled.
            if (item_combo.equals("yes")) {
                holder.rel_combo_layout.setVisibility(View.VISIBLE);
                holder.txt_item_plus.setVisibility(View.VISIBLE);
                holder.txt_item_adfree.setVisibility(View.VISIBLE);
            } else if (item_combo.equals("no")) {
                holder.rel_combo_layout.setVisibility(View.GONE);
                holder.txt_item_plus.setVisibility(View.GONE);
                holder.txt_item_adfree.setVisibility(View.GONE);
            }
            holder.txt_item_price.setText(item_price);
            holder.txt_item_name.setText(item_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    // Each colour covers two consecutive rows in a repeating cycle of eight
    private int checkBackground(int pos) {
        switch (pos) {
            case 0:
                return context.getResources().getColor(R.color.green);
            case 1:
                return context.getResources().getColor(R.color.green);
            case 2:
                return context.getResources().getColor(R.color.blue);
            case 3:
                return context.getResources().getColor(R.color.blue);
            case 4:
                return context.getResources().getColor(R.color.yellow);
            case 5:
                return context.getResources().getColor(R.color.yellow);
            case 6:
                return context.getResources().getColor(R.color.pink);
            case 7:
                return context.getResources().getColor(R.color.pink);
        }
        // Reached only for values outside 0–7, which getView never passes for non-negative
        // positions; 0 is fully transparent as a colour int.
        return 0;
    }
}
