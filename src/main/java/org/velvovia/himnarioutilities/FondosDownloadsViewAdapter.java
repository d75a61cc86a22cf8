/*
 * Binds each background to one of three looks: a bundled drawable with no buttons, a downloaded
 * file with a delete button, or a server picture with its size and a download button. Downloading
 * runs through FileDownloader and updates the item's progress bar. Once done, it renames the item
 * to its local file name and marks it downloaded. Local paths join a storage root picked by fondo
 * type with Fondo.getFullLocalPath, and every change refreshes the whole list.
 */
package org.velvovia.himnarioutilities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.squareup.picasso.Picasso;
import com.velvovia.advenzutils.GlobalUtilitiesVars;
import com.velvovia.advenzutils.Utilities;

import org.velvovia.himnarioutilities.databinding.FondosDownloadItemBinding;

import java.io.File;
import java.util.ArrayList;

/**
 * The backgrounds grid: bundled pictures, downloaded ones with a delete button, and those the
 * server offers with a download button. A download is saved as "fondo-<name>" in the FondosApp or
 * FondosVisor folder, so the screen can tell the server which names it already holds.
 */
public class FondosDownloadsViewAdapter extends RecyclerView.Adapter<FondosDownloadsViewAdapter.FondoViewHolder> {
    private final FondosDownloadsViewActivity activity;
    /**
     * The caller's list itself, not a copy, so deletions here also change the list the screen
     * holds.
     */
    private final ArrayList<Fondo> fondos;

    public FondosDownloadsViewAdapter(FondosDownloadsViewActivity activity, ArrayList<Fondo> fondos) {
        this.activity = activity;
        this.fondos = fondos;
    }

    static class FondoViewHolder extends RecyclerView.ViewHolder {
        final FondosDownloadItemBinding binding;

        FondoViewHolder(FondosDownloadItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @NonNull
    @Override
    public FondoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FondoViewHolder(FondosDownloadItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final FondoViewHolder holder, int position) {
        // The listeners below capture this Fondo rather than the position, so they act on the
        // right item even after the list changes.
        final Fondo fondo = fondos.get(position);
        final FondosDownloadItemBinding binding = holder.binding;
        // Hidden on every bind, since a recycled holder may still show the bar of an earlier item.
        binding.progressBar.setVisibility(View.GONE);
        if (fondo.getImgType().equals("ImageResource")) {
            // For bundled pictures nameToSave must hold a decimal int, or parseInt throws
            // NumberFormatException.
            binding.imgFondo.setImageResource(Integer.parseInt(fondo.getNameToSave()));
            binding.txtDownloadSize.setText("");
            binding.bttDownloadFondo.setVisibility(View.GONE);
            binding.bttDeleteFondo.setVisibility(View.GONE);
        } else if (fondo.isDownloaded()) {
            Picasso.get().load(localFile(fondo)).placeholder(R.drawable.placeholder).into(binding.imgFondo);
            binding.txtDownloadSize.setText("");
            binding.bttDownloadFondo.setVisibility(View.GONE);
            binding.bttDeleteFondo.setVisibility(View.VISIBLE);
        } else {
            // Not downloaded: the preview comes straight from the file server, at onlineFileServer
            // plus the item's relative url.
            Picasso.get().load(GlobalUtilitiesVars.onlineFileServer + fondo.getUrl()).placeholder(R.drawable.placeholder).into(binding.imgFondo);
            binding.txtDownloadSize.setText(fondo.getSize());
            binding.bttDownloadFondo.setVisibility(View.VISIBLE);
            binding.bttDeleteFondo.setVisibility(View.GONE);
        }
        // Set on every bind, replacing the listeners of the item this holder showed before.
        binding.bttDownloadFondo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(fondo, binding);
            }
        });
        binding.bttDeleteFondo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item leaves the list only when File.delete returns true; otherwise it stays
                // and a toast reports the failure.
                if (localFile(fondo).delete()) {
                    fondos.remove(fondo);
                    notifyDataSetChanged();
                } else {
                    Utilities.showToast(activity, R.string.failed_deleting_files_text, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private File localFile(Fondo fondo) {
        CommonHimnarioSettings settings = CommonHimnarioSettings.getInstance(activity);
        // The root is chosen with the same Viewer test getFullLocalPath uses for its folder, and
        // the strings are joined with no separator added, e.g. root R and a Viewer fondo named
        // fondo-a.jpg give R + APP_DOWNLOAD_DIR + FondosVisor/fondo-a.jpg.
        String root = fondo.getFondoType().equals("Viewer") ? settings.getDefaultImagenesFondoStorageLocation() : settings.getDefaultImagenesAppStorageLocation();
        return new File(root + fondo.getFullLocalPath(activity));
    }

    private void download(final Fondo fondo, final FondosDownloadItemBinding binding) {
        final String remoteName = fondo.getNameToSave();
        // The name is prefixed only long enough to build the target path, then restored, so the
        // item keeps its server name until the download completes.
        fondo.setNameToSave("fondo-" + remoteName);
        final File target = localFile(fondo);
        fondo.setNameToSave(remoteName);
        // Disabled so a second tap cannot start another download of the same item while this one
        // runs; completed, paused and error each enable it again.
        binding.bttDownloadFondo.setEnabled(false);
        binding.progressBar.setProgress(0);
        binding.progressBar.setVisibility(View.VISIBLE);
        FileDownloader.getImpl().create(GlobalUtilitiesVars.onlineFileServer + fondo.getUrl())
                .setPath(target.getAbsolutePath())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The guard skips division by zero when totalBytes is 0 or less; e.g. 512
                        // of 2048 bytes sets 25.
                        if (totalBytes > 0) {
                            binding.progressBar.setProgress(soFarBytes * 100 / totalBytes);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Takes the prefixed file name, e.g. fondo-a.jpg, so localFile and the
                        // delete button now point at the saved file.
                        fondo.setNameToSave(target.getName());
                        fondo.setDownloaded(true);
                        binding.bttDownloadFondo.setEnabled(true);
                        // The full refresh rebinds this item as downloaded, which hides the bar
                        // and shows the delete button.
                        notifyDataSetChanged();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        binding.bttDownloadFondo.setEnabled(true);
                        binding.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        binding.bttDownloadFondo.setEnabled(true);
                        binding.progressBar.setVisibility(View.GONE);
                        Utilities.showToast(activity, R.string.failed_download_text, Toast.LENGTH_SHORT);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
    }

    @Override
    public int getItemCount() {
        return fondos.size();
    }
}
