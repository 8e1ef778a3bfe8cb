package com.company.memegenerator.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.memegenerator.R;
import com.company.memegenerator.database.DataBaseHandler;
import com.company.memegenerator.model.Meme;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * This adapter shows the memes with their name, image and favorite buttons.
 */
public class MemeAdapter extends ArrayAdapter<Meme> {

    private static final String TAG = MemeAdapter.class.getName();
    /**
     * Static and shared, and overwritten by every constructor call. getView inflates through its
     * own local inflater instead.
     */
    private static LayoutInflater _inflater = null;

    /* Create inner class (to Holder Pattern) w/ all GUI elements */
    static class ViewHolder {
        TextView txtTitle;
        ImageView imgIcon;
        ImageView imgMarkFav;
        ImageView imgUnmarkFav;

    }

    private ImageLoader imageLoader;

    // Database handler
    private DataBaseHandler dbHandler;

    private final Activity _context;

    // The adapter needs a custom layout for each row, since each row
    // contains more than just one textview.
    int layoutResourceId;

    // Set a list of objects containing my data...
    ArrayList<Meme> data = new ArrayList<Meme>();

    // Constructor
    public MemeAdapter(Context context, int layoutResourceId,
                       ArrayList<Meme> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        // The cast throws ClassCastException unless the context is an Activity.
        this._context = (Activity) context;
        // The same list is handed to the superclass, so adding to or removing from the adapter
        // changes this list too.
        this.data = data;

        this._inflater = _context.getLayoutInflater();
    }

    // This method is called for each row.
    // A ViewHolder object stores each of the component views inside
    // the tag field of the Layout, so you can immediately access
    // them without the need to look them up repeatedly.
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder = null;

        /* Get singleton instance of ImageLoader */
        imageLoader = ImageLoader.getInstance();

        /* Build display options (not passed to displayImage) */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .build();

        /* Reuse the previous UI in this position */
        if(row == null) {

            /* Inflate the item layout */
            LayoutInflater inflater = _context.getLayoutInflater();
            // Inflated against the parent for its layout params but not attached, since the list
            // attaches rows itself.
            row = inflater.inflate(layoutResourceId, parent, false);

            /* Create ViewHolder and store references to the child views */
            holder = new ViewHolder();
            // Lookups run once per inflated row. Recycled rows reuse them through the tag.
            holder.txtTitle = (TextView) row.findViewById(R.id.text_name);
            holder.imgIcon = (ImageView) row.findViewById(R.id.image);
            holder.imgMarkFav = (ImageView) row.findViewById(R.id.imgMarkFavorite);
            holder.imgUnmarkFav = (ImageView) row.findViewById(R.id.imgUnmarkFavorite);

            /* Use the holder pattern instead performing a findViewById()
            on every item in the list */
            row.setTag(holder);
        } else {
            /* ViewHolder has already been created, recycle it */
            holder = (ViewHolder) row.getTag();
        }

        /* Display row data */
        Meme item = data.get(position);

        /* Fill data */
        if(item != null) {
            holder.txtTitle.setText(item.get_name());
            // Load and display image
            imageLoader.displayImage(item.get_image_path() + item.get_image_name(), holder.imgIcon);

            // A final copy so the click listeners capture this row's holder.
            final ViewHolder clickHolder = holder;

            /* Logic for favorite icons */
            holder.imgMarkFav.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The icons swap first. The database write and toast happen only when the id
                    // is stored.
                    clickHolder.imgMarkFav.setVisibility(View.GONE);
                    clickHolder.imgUnmarkFav.setVisibility(View.VISIBLE);

                    /* Copy the meme of this row */
                    Meme memeAux = new Meme();
                    // Copies the row's fields into a new Meme. The state written comes from the
                    // second argument of updateMemeIsFavoriteState, not from this flag.
                    memeAux.set_id(data.get(position).get_id());
                    memeAux.set_name(data.get(position).get_name());
                    memeAux.set_is_favorite(Boolean.FALSE);
                    memeAux.set_image_path(data.get(position).get_image_path());
                    memeAux.set_image_name(data.get(position).get_image_name());
                    memeAux.set_num_examples(data.get(position).get_num_examples());
                    /* Initialize database handler */
                    dbHandler = new DataBaseHandler(_context);
                    /* Save in database */
                    if(dbHandler.memeExistsInDb(memeAux.get_id())) {
                        final int updatedInt = dbHandler.updateMemeIsFavoriteState(memeAux, true);
                        // Exactly one updated row counts as success.
                        if (updatedInt == 1) {
                            Toast.makeText(v.getContext(), v.getResources().getString(R.string.add_to_favorites_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(v.getContext(), v.getResources().getString(R.string.add_to_favorites_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                    dbHandler.close();
                }
            });

            holder.imgUnmarkFav.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clickHolder.imgUnmarkFav.setVisibility(View.GONE);
                    clickHolder.imgMarkFav.setVisibility(View.VISIBLE);

                    /* Copy the meme of this row */
                    Meme memeAux = new Meme();
                    memeAux.set_id(data.get(position).get_id());
                    memeAux.set_name(data.get(position).get_name());
                    memeAux.set_is_favorite(Boolean.FALSE);
                    memeAux.set_image_path(data.get(position).get_image_path());
                    memeAux.set_image_name(data.get(position).get_image_name());
                    memeAux.set_num_examples(data.get(position).get_num_examples());
                    /* Initialize database handler */
                    dbHandler = new DataBaseHandler(_context);
                    /* Save in database */
                    if(dbHandler.memeExistsInDb(memeAux.get_id())) {
                        final int updatedInt = dbHandler.updateMemeIsFavoriteState(memeAux, false);
                        if (updatedInt == 1) {
                            Toast.makeText(v.getContext(), v.getResources().getString(R.string.delete_from_favorites_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(v.getContext(), v.getResources().getString(R.string.delete_from_favorites_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                    dbHandler.close();
                }
            });

            /* Initialize database handler */
            dbHandler = new DataBaseHandler(_context);
            // The icons are set only for ids present in the database. Otherwise the visibility
            // from earlier use of this recycled view stays.
            if(dbHandler.memeExistsInDb(item.get_id())) {
                Meme dbRowMeme = dbHandler.getMeme(item.get_id());
                boolean memeIsFavorite = dbRowMeme.get_is_favorite();
                if(memeIsFavorite) {
                    holder.imgMarkFav.setVisibility(View.GONE);
                    holder.imgUnmarkFav.setVisibility(View.VISIBLE);
                }
                else {
                    holder.imgMarkFav.setVisibility(View.VISIBLE);
                    holder.imgUnmarkFav.setVisibility(View.GONE);
                }
            }

            // Closed on every row, so no handler outlives this call.
            dbHandler.close();
        }

        return row;
    }

    /*  Update database through DataBaseHandler class  */
    private boolean saveFavoriteState(final Meme meme) {
        // Opens its own handler with the adapter's context and closes it before returning.
        final DataBaseHandler myDbHelper = new DataBaseHandler(getContext());
        final int updatedInt = myDbHelper.updateMeme(meme);
        // True only when exactly one row was updated. Zero or several rows give false.
        final boolean memeStateUpdated = (updatedInt == 1);

        myDbHelper.close();

        return memeStateUpdated;
    }
}
