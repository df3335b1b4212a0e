/*
 * Fills a RecyclerView with one row per VocaloidForHour, showing its hour number and an image
 * loaded from the assets "miku/" folder. Tapping a row's image starts VocaloidPickerActivity for a
 * result under MainActivity.PICK_VOCALOID_REQUEST, passing the row position as the "hour" extra.
 * The list and context come from the constructor and are kept as given, so later changes to that
 * list show up after the adapter is notified. The context must be an Activity, because the click
 * handler casts it to one.
 */
package com.britetra.vocacompanion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britetra.vocacompanion.picker.VocaloidPickerActivity;

import java.io.IOException;
import java.util.List;

/*
Handles user view and selection of vocaloids for each hour
 */
class VocaloidForHourAdapter extends RecyclerView.Adapter<VocaloidForHourAdapter.ViewHolder> {
    //class variables for adapter
    private final List<VocaloidForHour> mVocaloids;
    /**
     * Used both to open assets and to start the picker; a non-Activity context here would throw
     * ClassCastException on the first click.
     */
    private final Context mContext;

    //returns context of adapter
    private Context getContext() {
        return mContext;
    }


    @Override
    public VocaloidForHourAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        //inflate the layout
        View hourView = inflater.inflate(R.layout.vocaloid_for_hour_picker_item, parent, false);
        return new VocaloidForHourAdapter.ViewHolder(hourView);
    }

    @Override
    public void onBindViewHolder(VocaloidForHourAdapter.ViewHolder holder, int position) {
        //find the correct vocaloid
        final int vPosition = position;
        // The position indexes the list directly, so the list must not shrink between getItemCount
        // and binding.
        final VocaloidForHour v = mVocaloids.get(vPosition);
        //bind the image buttons
        final ImageButton button = holder.imageButton;
        TextView textView = holder.nameTextView;

        //set image button content
        try {
            // The asset path is "miku/" plus the second image name, so a name of "a.png" opens
            // "miku/a.png"; a missing asset throws IOException and takes the fallback branch.
            Drawable d = Drawable.createFromStream(getContext().getAssets().open("miku/" + v.getImage2()), null);
            button.setImageDrawable(d);
        } catch (IOException e) {
            e.printStackTrace();
            //if image does not exist, display a fallback icon.
            button.setImageResource(R.drawable.common_full_open_on_phone);
        }

        //sends user to vocaloid picker for hour upon clicking corresponding button
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), VocaloidPickerActivity.class);
                // Sends the list position, not v.getHour(); the picker adds one to it, so position
                // 0 is titled as hour 1.
                i.putExtra("hour", vPosition);
                Log.d("Adapter", "Started Activity for Result");
                ((Activity) getContext()).startActivityForResult(i, MainActivity.PICK_VOCALOID_REQUEST, null);

            }
        });

        // The label shows the stored hour value, which can differ from the position sent on click.
        textView.setText(Integer.toString(v.getHour()));
    }

    @Override
    public int getItemCount() {
        return mVocaloids.size();
    }


    //subclass for ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTextView;
        final ImageButton imageButton;


        ViewHolder(View itemView) {
            super(itemView);

            nameTextView = (TextView) itemView.findViewById(R.id.vocaloidHourText);
            imageButton = (ImageButton) itemView.findViewById(R.id.vocaloidImageButton);
        }
    }

    VocaloidForHourAdapter(Context context, List<VocaloidForHour> vocaloids) {
        mVocaloids = vocaloids;
        mContext = context;
    }

}//end VocaloidForHourAdapter
