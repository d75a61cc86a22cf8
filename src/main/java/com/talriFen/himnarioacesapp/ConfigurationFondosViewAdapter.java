/*
 * Shows background images in a RecyclerView, one row per Fondo, each with a thumbnail loaded by
 * Picasso and a radio button checked when the Fondo matches AppSettings.getDefaultFondo().
 * Checking a button stores that Fondo's nameToSave as the default and calls notifyDataSetChanged,
 * so every row rebinds and compares against the new value; this keeps one button checked across
 * rows that share no RadioGroup. The adapter and its holders work on the same list.
 */
package com.talriFen.himnarioacesapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.velvovia.advenzutils.Utilities;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.velvovia.himnarioutilities.CommonHimnarioSettings;
import org.velvovia.himnarioutilities.Fondo;

class ConfigurationFondosViewAdapter extends RecyclerView.Adapter<ConfigurationFondosViewAdapter.ViewHolder> {
    private static final String TAG = "ConfigurationFondosViewAdapter";

    private final Context context;
    /**
     * Position of the last row checked; written by every holder's listener.
     */
    private Integer clickedElementIdx;
    private final ArrayList<Fondo> fondosDownloaded;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fondos_select_item, parent, false);
        return new ViewHolder(view, fondosDownloaded);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.rbtSelectFondo.setTag(holder);

        File file;
        // Downloaded images live under the image storage location; a row is checked when the file
        // name, not the full path, equals the saved default.
        if (fondosDownloaded.get(position).getImgType().equals("ImageType")) {
            file = new File(CommonHimnarioSettings.getInstance(context).getDefaultImagenesAppStorageLocation() + fondosDownloaded.get(position).getFullLocalPath(context));
            if (file.exists()) {
                Picasso.get().load(file).placeholder(R.drawable.placeholder).into(holder.imgFondo);
                if (file.getName().equals(AppSettings.getInstance(context).getDefaultFondo())) {
                    holder.rbtSelectFondo.setChecked(true);
                } else {
                    holder.rbtSelectFondo.setChecked(false);
                }
            } else {
                // A recycled row must not keep the picture and check of the row it showed before.
                Picasso.get().load(R.drawable.placeholder).into(holder.imgFondo);
                holder.rbtSelectFondo.setChecked(false);
            }
        } else if (fondosDownloaded.get(position).getImgType().equals("ImageResource")) {
            // nameToSave must hold a drawable id in decimal here, as getDefaultFondo's default
            // does; Integer.parseInt throws NumberFormatException otherwise. The copy is named by
            // position, e.g. row 0 gives fondoDefault0.jpg.
            file = Utilities.createFileFromResource(context, Integer.parseInt(fondosDownloaded.get(position).getNameToSave()), "fondoDefault" + position + ".jpg");
            if (file != null) {
                Picasso.get().load(file).placeholder(R.drawable.placeholder).into(holder.imgFondo);
            }
            // Compared on nameToSave, the same text setDefaultFondo stores, e.g. a drawable id's
            // decimal string.
            if (fondosDownloaded.get(position).getNameToSave().equals(AppSettings.getInstance(context).getDefaultFondo())) {
                holder.rbtSelectFondo.setChecked(true);
            } else {
                holder.rbtSelectFondo.setChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return fondosDownloaded.size();
    }

    ConfigurationFondosViewAdapter(Context context, ArrayList<Fondo> fondos) {
        this.context = context;
        fondosDownloaded = fondos;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ArrayList<Fondo> fondosList;
        ImageView imgFondo;
        RadioButton rbtSelectFondo;

        ViewHolder(View itemView, ArrayList<Fondo> fondosList) {
            super(itemView);
            this.fondosList = fondosList;
            imgFondo = itemView.findViewById(R.id.imgFondo);
            rbtSelectFondo = itemView.findViewById(R.id.rbtSelectFondo);

            // setChecked in onBindViewHolder also fires this listener whenever it changes the
            // state, not only user taps.
            rbtSelectFondo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        // getLayoutPosition gives the row's position as of the last layout, used
                        // to pick the Fondo from the shared list.
                        clickedElementIdx = getLayoutPosition();
                        Fondo fondo = fondosList.get(clickedElementIdx);
                        AppSettings.getInstance(context).setDefaultFondo(fondo.getNameToSave());
                        // RecyclerView throws IllegalStateException if notified while computing a
                        // layout, as during a bind; the catch reports it to Crashlytics instead of
                        // crashing.
                        try {
                            notifyDataSetChanged();
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }
                }
            });
        }
    }
}
