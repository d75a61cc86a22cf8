/*
 * Shows a RecyclerView list of FileDownload items, each row with a title, a checkbox and an icon
 * that shows whether the file is already downloaded. The adapter and every ViewHolder share the
 * same list object, so a checkbox click in a holder changes the item the adapter binds from. Each
 * bind stores the row position in the checkbox tag, and the click handler uses that tag to find
 * the item, flip its checked flag and report the change through ICallBacks. disableList and
 * enableList set one flag and rebind every row so all checkboxes change together.
 */
package org.velvovia.himnarioutilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvovia.advenzutils.ICallBacks;

import java.util.ArrayList;

public class DownloadsListViewAdapter extends RecyclerView.Adapter<DownloadsListViewAdapter.ViewHolder>  {

    private ArrayList<FileDownload> filesToDownload;
    Context context;
    ICallBacks callback;
    /**
     * Static, so it holds the last clicked index across every adapter instance, not just this one.
     */
    static int clickedElementIdx;
    boolean disableAll = false;

    public DownloadsListViewAdapter(Context context, ArrayList<FileDownload> files, ICallBacks callback) {
        this.filesToDownload = files;
        this.context= context;
        this.callback = callback;
    }

    @NonNull
    @Override
    public DownloadsListViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.download_item,parent,false);

        return new ViewHolder(view,filesToDownload,context,callback);
    }

    /**
     * Every view property is set in both branches because holders are recycled, so a row must not
     * keep another item's checked, icon or enabled state. bttCloud is null-checked because it is
     * looked up with findViewById.
     */
    @Override
    public void onBindViewHolder(@NonNull DownloadsListViewAdapter.ViewHolder holder, int position) {
        holder.txtTitulo.setText(filesToDownload.get(position).getDownloadTitle());
        if ( filesToDownload.get(position).isChecked()){
            holder.chkFile.setChecked(true);
        } else{
            holder.chkFile.setChecked(false);
        }
        if (filesToDownload.get(position).isDownloaded(context)) {
            if (holder.bttCloud != null)
                holder.bttCloud.setBackgroundResource(R.drawable.ic_check_circle_white);
        } else {
            if (holder.bttCloud != null)
                holder.bttCloud.setBackgroundResource(R.drawable.ic_cloud_queue_white);
        }
        if (disableAll){
            holder.chkFile.setEnabled(false);
        } else {
            holder.chkFile.setEnabled(true);
        }
        // The position tag must be refreshed on every bind. Otherwise a recycled checkbox would
        // report the index of the item it showed before.
        holder.chkFile.setTag(position);
    }

    @Override
    public int getItemCount() {
        return filesToDownload.size();
    }

    /**
     * notifyDataSetChanged rebinds all rows, which is how the disableAll flag reaches checkboxes
     * that are already on screen.
     */
    void disableList(){
        disableAll = true;
        notifyDataSetChanged();
    }

    void enableList(){ disableAll = false; notifyDataSetChanged(); }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitulo;
        CheckBox chkFile;
        ArrayList<FileDownload> theDownloads;
        ImageButton bttCloud;
        Context cntx;
        ViewHolder(View v, ArrayList<FileDownload> files, Context cntx, ICallBacks thisCallBack) {
            super(v);
            theDownloads = files;
            txtTitulo = (TextView) v.findViewById(R.id.txtTituloDescarga);
            chkFile = (CheckBox) v.findViewById(R.id.chkDescarga);
            bttCloud = (ImageButton) v.findViewById(R.id.bttCloud);
            this.cntx = cntx;
            // The callback runs before the item's flag is flipped, so it sees the state from
            // before the click. The OnElementSelected and OnElementUnselected calls receive the
            // position read from the tag.
            chkFile.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    clickedElementIdx = (int) v.getTag();
                    FileDownload file = theDownloads.get(clickedElementIdx);
                    if(file.isChecked()){
                        thisCallBack.OnElementUnselected(clickedElementIdx);
                        file.setChecked(false);
                    } else {
                        thisCallBack.OnElementSelected(clickedElementIdx);
                        file.setChecked(true);
                    }

                }
            });
        }
    }
}
