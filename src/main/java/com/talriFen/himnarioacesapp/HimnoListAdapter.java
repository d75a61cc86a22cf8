/*
 * Shows hymns as number-and-title rows in a RecyclerView and, when a row is tapped, opens that
 * hymn in a viewer screen. Each tap rebuilds the full hymn from a per-language JSON asset named
 * after the hymn number, then copies the slides, notes and old values from the list entry. The
 * hymnal type setting chooses between the text viewer and the image viewer. For the image types, a
 * hymn that is not downloaded while Wi-Fi is off but mobile data is on brings up a confirm dialog.
 * Its answer comes back through OnDialogContinue on this adapter, which repeats the asset load and
 * opens the image viewer. The dialog carries only the row position, so the hymn reopened is
 * whatever sits at that index when the answer arrives.
 */
package com.talriFen.himnarioacesapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvovia.advenzutils.ICallBacks;
import com.velvovia.advenzutils.Utilities;
import com.velvovia.advenzutils.UtilitiesSettings;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.velvovia.himnarioutilities.CommonHimnarioSettings;

class HimnoListAdapter extends RecyclerView.Adapter<HimnoListAdapter.ViewHolder> implements ICallBacks {

    /**
     * The list is held by reference and passed as-is to every ViewHolder, so rows, clicks and the
     * dialog callback all read the same entries.
     */
    private final ArrayList<Himno> HimnosList;
    /**
     * The Activity is used for settings, asset loading and starting the image viewer from the
     * dialog callback, where no tapped view is available.
     */
    private final Activity context;

    HimnoListAdapter(@NonNull Activity activity, ArrayList<Himno> HimnList) {
        this.context=activity;
        this.HimnosList = HimnList;
    }

    @NonNull
    @Override
    public HimnoListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing the parent with attachToParent false lets the row take its layout params from
        // the RecyclerView while the RecyclerView does the attaching itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.himno_item, parent, false);
        // Each holder receives the list, the Activity and this adapter as the dialog callback, so
        // its click listener can act without a reference to the adapter.
        return new HimnoListAdapter.ViewHolder(view, HimnosList,context, this);

    }

    @Override
    public void onBindViewHolder(HimnoListAdapter.ViewHolder holder, int position) {
        // Only the title and number are shown here; the full hymn JSON is read only when the row
        // is tapped.
        holder.txtTituloHimno.setText(HimnosList.get(position).getTituloHimnoAlone());
        holder.txtNumeroHimno.setText(HimnosList.get(position).getNumeroHimno());
    }

    @Override
    public int getItemCount() {
        return HimnosList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ArrayList<Himno> HimnsList;
        TextView txtTituloHimno;
        TextView txtNumeroHimno;
        Context cntx;

        ViewHolder(View view, ArrayList<Himno> HimnsList, Context context, ICallBacks callBack) {
            super(view);

            this.HimnsList = HimnsList;
            txtTituloHimno = view.findViewById(R.id.txtTituloHimno);
            txtNumeroHimno = view.findViewById(R.id.txtNumero);
            cntx = context;
            // One listener is set per holder when it is created, and it reads the layout position
            // on each click, so a recycled holder opens whichever hymn it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
                    Himno hymRes = new Himno();
                    // The shared navigation index and view type are cleared before any outcome,
                    // including the invalid-position toast below.
                    GlobalVars.hymIdxNavigated=-1;
                    GlobalVars.viewType="";
                    // getLayoutPosition returns -1 (RecyclerView.NO_POSITION) while the holder is
                    // not laid out, and the list may have shrunk, so both bounds are checked
                    // before indexing.
                    if(getLayoutPosition()>=0 && getLayoutPosition()<HimnsList.size()) {
                        Himno mainHym = HimnsList.get(getLayoutPosition());
                        //Loads the default language
                        String currLang = UtilitiesSettings.getInstance(v.getContext()).getDefaultLanguage();
                        // The asset path is the language, a slash, the hymn number and .json; for
                        // example, language es and number 12 give es/12.json.
                        JsonObject parsedJSON = JsonParser.parseString(Utilities.getInstance(v.getContext()).getJsonStringFromAsset(currLang+"/" + mainHym.getNumeroHimno() + ".json")).getAsJsonObject();
                        Set<Map.Entry<String, JsonElement>> entries = parsedJSON.entrySet();//will return members of your object
                        Gson gson=new Gson();
                        // Each top-level member is parsed as a Himno and the last one wins; if the
                        // object has no members, the blank Himno created above is what gets passed
                        // on. Slides, notes and old always come from the list entry, not from the
                        // JSON.
                        for (Map.Entry<String, JsonElement> entry: entries) {
                            hymRes=gson.fromJson(entry.getValue(),Himno.class);
                            hymRes.setSlides(mainHym.getSlides());
                            hymRes.setNotes(mainHym.getNotes());
                            hymRes.setOld(mainHym.getOld());
                        }

                        // The tapped row is recorded in shared state before any screen is started.
                        GlobalVars.lastClickedPosition = getLayoutPosition();

                        // The MickeCastImgs type opens the text viewer directly, with no download
                        // or connection check.
                        if (CommonHimnarioSettings.getInstance(v.getContext()).getDefaultHimnarioType().equals("MickeCastImgs")) {
                            Intent viewSlideIntent = new Intent(v.getContext(), HimnoTextSlideViewActivity.class);
                            viewSlideIntent.putExtra("HimPassed", hymRes);
                            viewSlideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // With NO_HISTORY the viewer is dropped from the back stack once the
                            // user leaves it.
                            viewSlideIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            v.getContext().startActivity(viewSlideIntent);
                        } else if (CommonHimnarioSettings.getInstance(v.getContext()).getDefaultHimnarioType().equals("AlternateImgs") || CommonHimnarioSettings.getInstance(v.getContext()).getDefaultHimnarioType().equals("NotesImgs")) {

                            // The image viewer opens directly when the hymn is downloaded for this
                            // type or Wi-Fi is connected; otherwise the branch below either asks
                            // the user or falls back to text.
                            if (!hymRes.isDownloaded(cntx,CommonHimnarioSettings.getInstance(v.getContext()).getDefaultHimnarioType()) && !Utilities.getInstance(cntx).IsWifiConnected()) {
                                if (Utilities.getInstance(cntx).IsMobileConnected()) {
                                    ArrayList<String> paramsMob=new ArrayList<>();
                                    // Only the row position and the type go through the dialog;
                                    // OnDialogContinue reads them back as params 0 and 1.
                                    paramsMob.add(Integer.toString(getLayoutPosition()));
                                    paramsMob.add(CommonHimnarioSettings.getInstance(v.getContext()).getDefaultHimnarioType());

                                    // The Utilities instance is obtained with this adapter as its
                                    // callback, and the HimnoMobilConnection flag is what
                                    // OnDialogContinue matches on.
                                    Utilities.getInstance(cntx,callBack).showConfirmDialog(cntx.getString(R.string.mobile_connection_title), cntx.getString(R.string.hymn_not_downloaded_confirm_msg), "HimnoMobilConnection",cntx,paramsMob);

                                } else {
                                    // With neither Wi-Fi nor mobile data, the user is told, and
                                    // the text viewer opens in place of the images.
                                    Utilities.showToast(context, R.string.no_mobile_conn_hym_download, Toast.LENGTH_LONG);
                                    Utilities.showToast(context, R.string.default_hymn_redirect_noNet, Toast.LENGTH_LONG);
                                    Intent viewSlideIntent = new Intent(v.getContext(), HimnoTextSlideViewActivity.class);
                                    viewSlideIntent.putExtra("HimPassed", hymRes);
                                    viewSlideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    viewSlideIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    v.getContext().startActivity(viewSlideIntent);
                                }
                            } else {
                                Intent viewSlideIntent = new Intent(v.getContext(), HimnoImageSlideViewActivity.class);
                                viewSlideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                viewSlideIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                viewSlideIntent.putExtra("Type", CommonHimnarioSettings.getInstance(v.getContext()).getDefaultHimnarioType());
                                viewSlideIntent.putExtra("HimPassed", hymRes);
                                viewSlideIntent.putExtra("calling", true);
                                v.getContext().startActivity(viewSlideIntent);
                            }
                        }
                    }else{
                        Utilities.showToast(cntx, R.string.invalid_hymn, Toast.LENGTH_LONG);
                    }

                }
            });

        }
    }

    @Override
    public void OnJsonDownloadCompleted(@NonNull String json, String action) {

    }

    @Override
    public void OnDialogContinue(String dialogFlag, ArrayList<String> params) {
        // Work continues when params is null, or when the list is non-empty and its last element
        // is not Cancelled; an empty list does nothing.
        if(params==null || (params.size()>0 && !params.get(params.size()-1).equals("Cancelled"))) {
            if (dialogFlag.equals("HimnoMobilConnection")) {
                // params 0 is the row position saved when the dialog was shown; it is parsed back
                // to an int and used to index the current list.
                Himno mainHym = HimnosList.get(Integer.parseInt(params.get(0)));
                // A second parameter carries the hymnal type; when only one is present,
                // AlternateImgs is used.
                String type=(params.size()>=2)?params.get(1):"AlternateImgs";
                Himno hymRes = new Himno();
                //Loads the default language
                String currLang = UtilitiesSettings.getInstance(context).getDefaultLanguage();
                // This is the same asset load and merge as the row click, using the Activity in
                // place of the tapped view's context.
                JsonObject parsedJSON = JsonParser.parseString(Utilities.getInstance(context).getJsonStringFromAsset(currLang+"/" + mainHym.getNumeroHimno() + ".json")).getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entries = parsedJSON.entrySet();//will return members of your object
                Gson gson=new Gson();
                for (Map.Entry<String, JsonElement> entry: entries) {
                    hymRes=gson.fromJson(entry.getValue(),Himno.class);
                    hymRes.setSlides(mainHym.getSlides());
                    hymRes.setNotes(mainHym.getNotes());
                    hymRes.setOld(mainHym.getOld());
                }


                Intent viewSlideIntent = new Intent(context, HimnoImageSlideViewActivity.class);
                viewSlideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewSlideIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                viewSlideIntent.putExtra("Type", type);
                viewSlideIntent.putExtra("HimPassed",hymRes);
                viewSlideIntent.putExtra("calling", true);
                // The flags and extras match the direct image-viewer launch in the click handler.
                context.startActivity(viewSlideIntent);
            }
        }
    }

    @Override
    public void OnMediaConsultCompleted(String subPath) {

    }

    @Override
    public void OnElementSelected(Integer position) {

    }

    @Override
    public void OnElementUnselected(Integer position) {

    }

}
