/*
 * Holds the in-memory hymn list and searches it by title substring, title prefix, 1-based position
 * range, comma-separated positions, comma-wrapped favorite numbers, and full stanza text. Every
 * search reads the shared himnos list that callers fill and returns a fresh list. The full-text
 * scan runs on its own thread and reports through callbacks on the UI thread. decodeFile
 * separately decodes an image downsampled to fit a share of the heap.
 */
package com.talriFen.himnarioacesapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvovia.advenzutils.DownloadProvider;
import com.velvovia.advenzutils.ICallBacks;
import com.velvovia.advenzutils.Utilities;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

class HimnarioProvider {

    private static final String TAG = "HimnarioProvider";

    private Context context;
    public ArrayList<Himno> himnos;
    /**
     * Replaced by each deepSearch call and filled as matches arrive.
     */
    public ArrayList<Himno> deepSearchList = new ArrayList<>();

    private DownloadProvider downloader;

    HimnarioProvider(Context context) {
        this.context = context;
        this.himnos = new ArrayList<>();
    }

    /**
     * Substring test on the number-plus-title key, so "12" also matches hymn 12 by its number.
     */
    ArrayList<Himno> liveSearch(String strSearch) {
        ArrayList<Himno> array = new ArrayList<>();
        if (this.himnos.size() > 0) {
            for (Himno h : this.himnos) {
                if (h.getSearchTitulo().contains(Utilities.prepareStringForSearch(strSearch))) {
                    array.add(h);
                }
            }
        }
        return array;
    }

    /**
     * Prefix test on the title alone, with both sides normalized the same way.
     */
    ArrayList<Himno> alphabeticSearch(String strSearch) {
        ArrayList<Himno> array = new ArrayList<>();
        if (this.himnos.size() > 0) {
            for (Himno h : this.himnos) {
                if (h.getSingleTituloHimno().startsWith(Utilities.prepareStringForSearch(strSearch))) {
                    array.add(h);
                }
            }
        }
        return array;
    }

    /**
     * "3-5" gives positions 3, 4 and 5; positions past the list size are skipped, so "198-205" on
     * 200 hymns gives 198 to 200.
     */
    ArrayList<Himno> getHimnosRange(String Range) {
        ArrayList<Himno> array = new ArrayList<>();
        if (this.himnos.size() > 0) {
            String[] rangoEject = Range.split("-");
            for (int start = Integer.parseInt(rangoEject[0].trim()); start <= Integer.parseInt(rangoEject[1].trim()); start++) {
                if (start <= this.himnos.size()) {
                    array.add(this.himnos.get(start - 1)); //get() funciona en base cero asi que se resta 1
                }
            }
        }
        return array;
    }

    /**
     * Ids are 1-based positions kept in CSV order with duplicates, so "5, 2,5" gives 5, 2, 5; an
     * id outside 1..size throws.
     */
    ArrayList<Himno> getHimnosByCSV(String CSV) {
        ArrayList<Himno> array = new ArrayList<>();
        if (this.himnos.size() > 0) {
            String[] ids = CSV.split(",");
            for (String strID : ids) {
                int id = Integer.parseInt(strID.trim());
                array.add(this.himnos.get(id - 1));
            }
        }
        return array;
    }

    /**
     * Numbers must be comma-wrapped, as in ",3,15,"; a bare "3,15" matches nothing. Results follow
     * himnos order, not CSV order.
     */
    ArrayList<Himno> LoadFavoritesByCSV(String CSV) {
        ArrayList<Himno> array = new ArrayList<>();
        if (!CSV.equals("") && this.himnos.size() > 0) {
            for (Himno himno : himnos) {
                if (CSV.contains("," + himno.getNumeroHimno() + ",")) {
                    // Replacing the match with a single comma keeps the next number's leading
                    // comma, so that number can still match.
                    CSV = CSV.replace("," + himno.getNumeroHimno() + ",", ",");
                    array.add(himno);
                }
            }
        }
        return array;
    }

    //FILE OPERATIONS
    static Bitmap decodeFile(File f) {
        Bitmap b = null;

        try {

            //Decode image size  
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(fis, null, o);
            } finally {
                try {
                    fis.close();
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }

            //Find the correct scale value. It should be the power of 2.
            int scale = 1;

            long desiredMemoryUtilization = 25;
            // Budget is 25% of the max heap at 4 bytes per pixel. With a 256 MB heap (about 64 MB
            // budget), an 8000x6000 image estimates 192,000,000 bytes, so scale becomes 2, and
            // 4000x3000 at 48,000,000 bytes fits.
            int maxMemory = (int) ((Runtime.getRuntime().maxMemory() / 100) * (desiredMemoryUtilization));
            int estimatedImageSize = ((o.outWidth / scale) * (o.outHeight / scale)) * 4;

            while (estimatedImageSize > maxMemory) {
                scale *= 2;
                estimatedImageSize = ((o.outWidth / scale) * (o.outHeight / scale)) * 4;
            }

            //Decode with inSampleSize  
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            fis = new FileInputStream(f);
            try {
                b = BitmapFactory.decodeStream(fis, null, o2);
            } finally {
                try {
                    fis.close();
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }

        } catch (IOException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return b;
    }

    public void deepSearch(Activity act, String strSearch, ICallBacks callBacks) {

        // A new list replaces the old one instead of clearing it, so a caller holding the previous
        // list keeps its contents, and a scan still running fills only its own list.
        ArrayList<Himno> found = new ArrayList<>();
        deepSearchList = found;
        new Thread(new Runnable() {
            public void run() {
                if (himnos.size() > 0) {
                    for (Himno himno : himnos) {
                        // This reloads each hymn's stanzas from assets and replaces its estrofas,
                        // all off the UI thread.
                        if (Utilities.prepareStringForSearch(himno.forceGetEstrofasFullText(act.getApplicationContext())).contains(Utilities.prepareStringForSearch(strSearch))) {
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The list is filled and the callbacks run on the UI thread,
                                    // where the list is read, because the scan itself runs off it.
                                    found.add(himno);
                                    // Each -1 call signals one more match, which is already in the
                                    // list.
                                    callBacks.OnElementSelected(-1);
                                }
                            });
                        }
                    }
                }
                // Posted after all match runnables from this thread, so it runs last and marks the
                // end of the scan.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBacks.OnElementUnselected(-1);
                    }
                });
            }
        }).start();
    }

}
