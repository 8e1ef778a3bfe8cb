/*
 * Binds a list of string maps to rows of the home layout. Each row has a thumbnail, a pair of
 * favorite icons backed by the local database, and a share panel. For each position, getView
 * inflates or reuses a view, looks up its child views and loads the image with Picasso. It then
 * attaches the click listeners and finally reads the row's favorite flag through DataBaseHandler,
 * keyed by the map's "id" value, to decide which favorite icon shows. Clicks on the favorite icons
 * write the flag back and swap the icons. The share icons switch between the button bar and the
 * share options.
 */
package com.company.memegenerator.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.memegenerator.R;
import com.company.memegenerator.database.DataBaseHandler;
import com.company.memegenerator.libraries.UserFunctions;
import com.company.memegenerator.model.Meme;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterAllMemes extends BaseAdapter {

    private static final String TAG = AdapterAllMemes.class.getName();
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so every instance shares it, and each constructor call replaces it with the inflater
     * of its own activity.
     */
    private static LayoutInflater inflater = null;

    // Database handler
    private DataBaseHandler dbHandler;

    /**
     * Overwritten on every getView call with the row being bound; the click listeners build their
     * own local Meme instead of reading this field.
     */
    private Meme memeAux;

    public ImageLoader imageLoader;
    UserFunctions userFunction;

    /**
     * The adapter keeps the caller's list itself, so rows added to or removed from it show only
     * after notifyDataSetChanged.
     */
    public AdapterAllMemes(Activity act, ArrayList<HashMap<String, String>> items) {
        activity = act;
        data = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // Every position below this count is used directly as an index into data.
        return data.size();
	}

    public Object getItem(int position) {
		// Returns the boxed position, not the row map, so callers read row data from the list they
		// passed in.
		return position;
	}

    public long getItemId(int position) {
		return position;
	}

    /**
     * Holds the views of a list item
     */
    static class ViewHolder {
        TextView lblTitle;
        TextView lblAfterDiscValue;
        TextView lblDateEnd;
        TextView lblStartValue;
        ImageView imgMarkFav;
        ImageView imgUnmarkFav;
        ImageView icMarker;
        ImageView imgThumbnail;
        ImageView imgShare;
        ImageView imgShareWhatsapp;
        ImageView imgShareMail;
        ImageView imgShareOthers;
        ImageView imgCancelShare;
        LinearLayout lytButtons;
        LinearLayout lytShare;
    }

    /**
     * Builds the view of a list item
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        /* Get services of the app */
        userFunction = new UserFunctions();

        /* Initialize view item */
        ViewHolder clickHolder;
        // A null convertView means no row to recycle: the layout is inflated without a parent and
        // the new holder travels with it as its tag.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.adapter_home, null);
            clickHolder = new ViewHolder();

            convertView.setTag(clickHolder);
        } else
        {
            clickHolder = (ViewHolder) convertView.getTag();
        }

        /* Initialize view */
        clickHolder.lblTitle            = (TextView) convertView.findViewById(R.id.lblTitle);
        // The child views are looked up on every bind, not only after inflating, so the holder
        // always points into the view this call returns.
        clickHolder.lblAfterDiscValue   = (TextView) convertView.findViewById(R.id.lblAfterDiscountValue);
        clickHolder.lblDateEnd          = (TextView) convertView.findViewById(R.id.lblEndDate);
        clickHolder.imgThumbnail        = (ImageView) convertView.findViewById(R.id.imgThumbnail);
        clickHolder.imgMarkFav          = (ImageView) convertView.findViewById(R.id.imgMarkFavorite);
        clickHolder.imgUnmarkFav        = (ImageView) convertView.findViewById(R.id.imgUnmarkFavorite);
        clickHolder.imgShare            = (ImageView) convertView.findViewById(R.id.imgShare);
        clickHolder.imgShareWhatsapp    = (ImageView) convertView.findViewById(R.id.imgShareWhatsapp);
        clickHolder.imgShareMail        = (ImageView) convertView.findViewById(R.id.imgShareMail);
        clickHolder.imgShareOthers      = (ImageView) convertView.findViewById(R.id.imgShareOthers);
        clickHolder.imgCancelShare      = (ImageView) convertView.findViewById(R.id.imgCancelShare);
        clickHolder.lytButtons          = (LinearLayout) convertView.findViewById(R.id.lytButtons);
        clickHolder.lytShare            = (LinearLayout) convertView.findViewById(R.id.lytShareOptions);

        /**
         * Getting all data of the row
         * */
        // This row's map. Its "id" value keys the database read at the end of this method.
        HashMap<String, String> rowItem = data.get(position);
        /* Set image: the row's image path and name, as a stored meme joins them */
        String imgPath = rowItem.containsKey(userFunction.key_meme_image_name) ? rowItem.get(userFunction.key_meme_image_path)
                + rowItem.get(userFunction.key_meme_image_name) : "";

        // A map without the image-name key gives an empty path, and the fixed remote image is
        // loaded instead.
        if(imgPath.isEmpty()) {
            imgPath = "http://www.memes-host.example/app-memes/" + "images/sdf.jpg";
        }

        // The placeholder shows while loading and the error drawable if loading fails; Picasso
        // also cancels an earlier request still aimed at a recycled thumbnail.
        Picasso.with(activity)
                .load(imgPath)
				.placeholder(R.drawable.rubberbands_no_data)
                .error(R.drawable.rubberbands_no_data)
				.into(clickHolder.imgThumbnail);

        /* Mark as favorite */
        clickHolder.imgMarkFav.setOnClickListener(new View.OnClickListener() {
            // The icons swap only once the database row is updated, so they stay when the id has
            // no stored row. The toast appears only when the row exists.
            public void onClick(View v) {
                /* Create a Meme */
                Meme memeAux = new Meme();
                /* Get view item */
                // The row is read at click time through the position captured when this view was
                // bound.
                HashMap<String, String> viewItem = data.get(position);
                /* Initialise data */
                String idMeme = viewItem.get("id");
                // The Meme carries only the id and flag; the stored value comes from the explicit
                // true passed to the update below.
                memeAux.set_id(idMeme);
                memeAux.set_is_favorite(true);
                // A new handler is opened on each click and closed at the end of it, whether or
                // not the id exists.
                dbHandler = new DataBaseHandler(activity);
                /* Save in database */
                if(dbHandler.memeExistsInDb(memeAux.get_id())) {
                    final int updatedInt = dbHandler.updateMemeIsFavoriteState(memeAux, true);
                    // Only an update count of exactly 1 counts as success; 0 or any other count
                    // shows the failure toast and leaves the icons as they are.
                    if (updatedInt == 1) {
                        clickHolder.imgMarkFav.setVisibility(View.GONE);
                        clickHolder.imgUnmarkFav.setVisibility(View.VISIBLE);
                        Toast.makeText(v.getContext(), v.getResources().getString(R.string.add_to_favorites_success), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(v.getContext(), v.getResources().getString(R.string.add_to_favorites_fail), Toast.LENGTH_SHORT).show();
                    }
                }
                dbHandler.close();
            }
        });

        /* Unmark as favorite */
        clickHolder.imgUnmarkFav.setOnClickListener(new View.OnClickListener() {
            // Mirrors the mark listener but writes false. The icons swap back only after a one-row
            // update, and an id with no stored row gives neither a toast nor a swap.
            public void onClick(View v) {
                /* Create a Meme */
                Meme memeAux = new Meme();
                /* Get view item */
                HashMap<String, String> viewItem = data.get(position);
                /* Initialise data */
                String idMeme = viewItem.get("id");
                memeAux.set_id(idMeme);
                memeAux.set_is_favorite(true);
                dbHandler = new DataBaseHandler(activity);
                /* Save in database */
                if(dbHandler.memeExistsInDb(memeAux.get_id())) {
                    final int updatedInt = dbHandler.updateMemeIsFavoriteState(memeAux, false);
                    if (updatedInt == 1) {
                        clickHolder.imgUnmarkFav.setVisibility(View.GONE);
                        clickHolder.imgMarkFav.setVisibility(View.VISIBLE);
                        Toast.makeText(v.getContext(), v.getResources().getString(R.string.delete_from_favorites_success), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(v.getContext(), v.getResources().getString(R.string.delete_from_favorites_fail), Toast.LENGTH_SHORT).show();
                    }
                }
                dbHandler.close();
            }
        });

        /* Toggle between buttons and share options */
        clickHolder.imgShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // isShown is true only if the layout and all its ancestors are visible. Each click
                // therefore flips the pair so exactly one of the two layouts stays visible.
                if (clickHolder.lytButtons.isShown()) {
                    clickHolder.lytShare.setVisibility(View.VISIBLE);
                    clickHolder.lytButtons.setVisibility(View.GONE);
                } else {
                    clickHolder.lytShare.setVisibility(View.GONE);
                    clickHolder.lytButtons.setVisibility(View.VISIBLE);
                }
            }
        });

        clickHolder.imgCancelShare.setOnClickListener(new View.OnClickListener() {
            // Same flip as the share icon, so cancelling from the share options brings the button
            // bar back.
            public void onClick(View v) {
                if (clickHolder.lytButtons.isShown()) {
                    clickHolder.lytButtons.setVisibility(View.GONE);
                    clickHolder.lytShare.setVisibility(View.VISIBLE);
                } else {
                    clickHolder.lytShare.setVisibility(View.GONE);
                    clickHolder.lytButtons.setVisibility(View.VISIBLE);
                }
            }
        });

        /* Share to Mail */
        clickHolder.imgShareMail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String shareBody = "";
                String shareSubject = activity.getString(R.string.text_share_to_mail_subject);
                // A mailto URI with an empty recipient offers only apps that handle mailto:, and
                // the user types the address there. The body is empty.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "", null));
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        shareSubject);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        shareBody);
                activity.startActivity(Intent.createChooser(emailIntent,
                        activity.getString(R.string.text_app_chooser)));
            }
        });

        /* Share to WhatsApp */
        clickHolder.imgShareWhatsapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent shareWhatsapp = new Intent(Intent.ACTION_SEND);
                shareWhatsapp.setType("text/plain");
                String shareBody = "";
                // With a package set, only that app can receive the intent, if it is installed.
                shareWhatsapp.setPackage("com.whatsapp");
                // A null result means no installed activity in that package accepts a plain-text
                // send, so a toast is shown instead of starting the intent.
                if (shareWhatsapp.resolveActivity(activity.getPackageManager()) != null) {
                    shareWhatsapp.putExtra(Intent.EXTRA_TEXT, shareBody);
                    activity.startActivity(Intent.createChooser(shareWhatsapp,
                            activity.getString(R.string.text_app_chooser)));
                } else {
                    Toast.makeText(activity, "WhatsApp not Installed",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        /* Share to Others */
        clickHolder.imgShareOthers.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String shareBody = "";
                // No package is set, so the chooser lists every app that accepts a plain-text
                // send.
                Intent sharingInt = new Intent(Intent.ACTION_SEND);
                sharingInt.setType("text/plain");
                sharingInt.putExtra(android.content.Intent.EXTRA_TEXT,
                        shareBody);
                activity.startActivity(Intent.createChooser(sharingInt,
                        activity.getString(R.string.text_app_chooser)));

            }
        });

        /* Meme of this row, used to read its favorite state */
        memeAux = new Meme();
        // The id comes from the same map the thumbnail was built from, so the favorite state
        // matches the image in this row.
        memeAux.set_id(rowItem.get("id"));

        /* Initialize database handler */
        dbHandler = new DataBaseHandler(activity);
        // An id with no database row shows as not favorite, whatever an earlier use of this view
        // left.
        boolean memeIsFavorite = false;
        // getMeme is called only after the existence check, so a missing row never reaches
        // get_is_favorite.
        if(dbHandler.memeExistsInDb(memeAux.get_id())) {
            Meme dbRowMeme = dbHandler.getMeme(memeAux.get_id());
            memeIsFavorite = dbRowMeme.get_is_favorite();
            Log.w(TAG, "Meme '" + dbRowMeme.get_name() + "' is favorite? " + memeIsFavorite);
        }
        // Both branches set both icons, so a recycled view never keeps the previous row's favorite
        // state.
        if(memeIsFavorite) {
            clickHolder.imgMarkFav.setVisibility(View.GONE);
            clickHolder.imgUnmarkFav.setVisibility(View.VISIBLE);
        }
        else {
            clickHolder.imgMarkFav.setVisibility(View.VISIBLE);
            clickHolder.imgUnmarkFav.setVisibility(View.GONE);
        }

        // Closed before returning, since each listener opens its own handler when clicked.
        dbHandler.close();

        return convertView;
    }
}
