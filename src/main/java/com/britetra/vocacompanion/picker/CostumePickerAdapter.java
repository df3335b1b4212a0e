package com.britetra.vocacompanion.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetra.vocacompanion.R;

import java.io.IOException;
import java.util.List;

/*
binds the view and content of recyclerviews
 */
class CostumePickerAdapter extends RecyclerView.Adapter<CostumePickerAdapter.ViewHolder> {
    /**
     * The hour is passed unchanged into the result; VocaloidPickerActivity has already added one
     * to it.
     */
    private final List<PickableCostume> costumes;
    private final int hourToPickFor;
    private Context context;

    CostumePickerAdapter(Context context, List<PickableCostume> pickableCostumes, int hour) {
        //create adapter
        costumes = pickableCostumes;
        hourToPickFor = hour;
        this.context = context;
    }

    private Context getContext() {
        return context;
    }


    //viewholder subclass
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView costumeNameTextView;
        final ImageView imageView;


        ViewHolder(View itemView) {
            super(itemView);
            costumeNameTextView = (TextView) itemView.findViewById(R.id.costume_name_text_view);
            imageView = (ImageView) itemView.findViewById(R.id.costume_image_view);
        }
    }

    @Override
    public CostumePickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The stored context is replaced with the parent's context here, and that is the one
        // finishWithResult casts to Activity.
        context = parent.getContext();
        //inflate the layout
        View costumeView = LayoutInflater.from(context).inflate(R.layout.vocaloid_costume_picker_item, parent, false);
        return new CostumePickerAdapter.ViewHolder(costumeView);
    }

    @Override
    public void onBindViewHolder(CostumePickerAdapter.ViewHolder holder, int position) {
        //get the correct costume
        final PickableCostume p = costumes.get(position);
        final String name = p.getName();

        final String image1 = p.getImage1();
        final String image2 = p.getImage2();

        //find the view the component to coordinate with holder
        ImageView iView = holder.imageView;

        //set up the action listener for the components
        iView.setOnClickListener(new View.OnClickListener() {
            //finish the content and result with details on vocaloid for a given hour
            @Override
            public void onClick(View view) {
                // The strings were captured at bind time. Rebinding a recycled holder sets a new
                // listener, so each click returns the costume currently shown.
                finishWithResult(name, image1, image2);
            }
        });
        TextView textView = holder.costumeNameTextView;

        //set image from asset folder and set to view
        try {
            // Only image2 is shown, loaded from the "miku/" assets folder. A missing asset falls
            // back to a bundled icon instead of leaving the cell empty.
            Drawable d = Drawable.createFromStream(getContext().getAssets().open("miku/" + p.getImage2()), null);
            iView.setImageDrawable(d);
        } catch (IOException e) {
            e.printStackTrace();
            //if there was no available image, put a fallback icon there
            iView.setImageResource(R.drawable.common_full_open_on_phone);
        }

        //display name
        textView.setText(p.getName());

    }

    //carry all information for intent and finish
    private void finishWithResult(String name, String image1, String image2) {
        // The keys hour, name, image1 and image2 are what the starting activity reads from the
        // result. Finishing closes the picker, so only one pick is returned.
        Bundle conData = new Bundle();
        conData.putInt("hour", hourToPickFor);
        conData.putString("name", name);
        conData.putString("image1", image1);
        conData.putString("image2", image2);
        Intent intent = new Intent();
        intent.putExtras(conData);
        ((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
        ((Activity) getContext()).finish();

    }

    @Override
    public int getItemCount() {
        return costumes.size();
    }
}//end CostumePickerAdapter
