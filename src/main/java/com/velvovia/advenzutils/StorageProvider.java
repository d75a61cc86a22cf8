/*
 * Builds display strings for storage locations with their free space, and reports total RAM in
 * megabytes. On KitKat and later, GetStorageLocations checks the app's internal files directory,
 * then each app-specific external files directory, but only while external storage is mounted. On
 * older versions it walks StorageUtil.getStorageList() instead. Every candidate path must pass
 * Utilities.isValidDirectoryForAudio. Free space comes from StatFs and is formatted by formatSize.
 * Failures are logged and sent to Crashlytics, not thrown.
 */
package com.velvovia.advenzutils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class StorageProvider {
    private static final String TAG = "StorageProvider";
    private Context context;

    public StorageProvider(Context applicationContext) {
        context = applicationContext;
    }

    //devuelve un arraylist de paths con memoria declarada
    public ArrayList<String> GetStorageLocations(){
        //devuelve una lista con la memoria libre de cada almacenamiento
        ArrayList<String> memorys = new ArrayList<>();
        // Each entry is a label, the formatted free space, the free_text string, and then the
        // absolute path, so the path always ends the entry.
        Utilities u = Utilities.getInstance(context);
        //diferenciar con android
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d("storage plugin", "Entrando a detectar directorios en kitkat en adelante");
            // Internal storage is checked first, so when it passes the filter it is always the
            // first entry.
            try {
                //seccion para checar memoria interna y solo devolver su path y el dato del espacio libre
                File sd1 = context.getFilesDir();
                String output1 = sd1.getAbsolutePath();
                if (u.isValidDirectoryForAudio(output1)) {
                    //lo agrego a la lista para validar su contenido
                    StatFs stat = new StatFs(sd1.getAbsolutePath());
                    // Free bytes are block size times available blocks. For example, 4096 ×
                    // 1,000,000 = 4,096,000,000 bytes, which formatSize shows as "3 GB".
                    long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();

                    String sAvailable = formatSize(bytesAvailable);

                    memorys.add(context.getString(R.string.internal_memory) + sAvailable+context.getString(R.string.free_text) + sd1.getAbsolutePath());
                }

                //seccion para checar todas las memorias externas y solo devolver su path y el dato del espacio libre
                File[] sd = context.getExternalFilesDirs(null);
                String output = sd1.getAbsolutePath();
                Log.d("storage plugin", "Este es el path en kit kat: " + output);
                Log.d("storage plugin", "Estado de memoria externa: " + Environment.getExternalStorageState());
                // "mounted" is the value of Environment.MEDIA_MOUNTED. Any other state skips every
                // external directory.
                if ("mounted".equals(Environment.getExternalStorageState())) {
                    for (int i = 0; i < sd.length; i++) {
                        try {
                            // getExternalFilesDirs puts null in the array for a volume that is not
                            // currently available.
                            if (sd[i] != null) {
                                //valida que sea un directorio valido
                                if (u.isValidDirectoryForAudio(sd[i].getAbsolutePath())) {
                                    //lo agrego a la lista para validar su contenido
                                    sd[i].exists();
                                    sd[i].isDirectory();
                                    sd[i].canWrite();
                                    sd[i].canRead();
                                    sd[i].isHidden();
                                    sd[i].getName();
                                    StatFs stat = new StatFs(sd[i].getAbsolutePath());
                                    long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();

                                    String sAvailable = formatSize(bytesAvailable);

                                    // The number is the array position plus one, so a skipped
                                    // volume leaves a gap; with sd[1] null, the third volume is
                                    // labelled 3.
                                    memorys.add(context.getString(R.string.external_memory) + (i + 1) + " - " + sAvailable + context.getString(R.string.free_text) + sd[i].getAbsolutePath());
                                    Log.d("storage plugin", "Este es el path en kit kat para storage " + i + ": " + sd[i].getAbsolutePath());
                                }
                            }
                        } catch (Exception exError) {
                            // A failure on one volume drops only that entry, and the loop goes on
                            // to the rest.
                            FirebaseCrashlytics.getInstance().setCustomKey("getStorageLocations", exError.getLocalizedMessage());
                            FirebaseCrashlytics.getInstance().recordException(exError);
                            Log.d("asd", "Error ocurrieron problemas al detectar una memoria externa, favor de informar a soporte: " + exError.getMessage() + ";");
                        }
                    }

                }


            }catch (Exception ex){
                // A failure outside the per-volume catch ends the scan early, and the list returns
                // whatever was added so far, possibly nothing.
                FirebaseCrashlytics.getInstance().setCustomKey("errorGettingStorage", ex.getLocalizedMessage());
                FirebaseCrashlytics.getInstance().recordException(ex);
                Log.d("asd","Error getting storage:"+ex.getMessage());
            }
        }
        else{
            //settings para android menores a kitkat
            Log.d("storage plugin", "Entrando a detectar directorios en otros androids");
            // index advances for every storage info, even rejected ones, so labels can skip
            // numbers.
            int index = 1;
            //modo viejo de android
            for (StorageUtil.StorageInfo storageInfo : StorageUtil.getStorageList()) {
                //valida que sea un directorio valido
                if(u.isValidDirectoryForAudio(storageInfo.path))
                {
                    //lo agrego a la lista para validar su contenido
                    StatFs stat = new StatFs(storageInfo.path);
                    // Both int getters are cast before the multiply, so the product is computed in
                    // long and cannot overflow int.
                    long bytesAvailable = (long)stat.getBlockSize() *(long)stat.getAvailableBlocks();
                    long megAvailable = bytesAvailable;

                    String sAvailable = formatSize(megAvailable);

                    memorys.add(context.getString(R.string.memory_text)+index + " - " + sAvailable+context.getString(R.string.free_text) + storageInfo.path);


                }
                index++;
            }
        }
        return memorys;
    }

    //devuelve el ram amount de memoria
    public String getRamAmount(){
        long result;

        String sresult;
        // get the total ram memory in MB
        String PROC_MEMINFO = "/proc/meminfo";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            // totalMem is in bytes, and each division by 1024 truncates. For example,
            // 3,000,000,000 gives 2,929,687 KB, then 2861 MB.
            result = memInfo.totalMem;
            result = result / 1024L;

            result = result / 1024L;
            sresult = Long.toString(result);
        } else {
            try {
                FileReader fstream = new FileReader(PROC_MEMINFO);
                BufferedReader buffreader = new BufferedReader(fstream, 8192);
                // The first line of /proc/meminfo has the form "MemTotal: 2048000 kB". Splitting
                // on whitespace puts the kB figure at index 1, which works out to 2000 MB here.
                String load = buffreader.readLine();
                String[] arrayOfString1 = load.split("\\s+");
                int arrayOfString1len = arrayOfString1.length;
                for (int i = 0; i < arrayOfString1len; i++) {
                    Log.i(load, arrayOfString1[i] + "\t");
                }
                long intTotalmem = Integer.valueOf(arrayOfString1[1]).intValue() * 1024L;
                buffreader.close();
                result = intTotalmem;
                result = result / 1024;

                result = result / 1024;
                sresult = Long.toString(result);
                Log.d(TAG, "Use api hack de apis previas para consultar ram");
            } catch (Exception e) {
                // A missing file, an unexpected line or a figure too large for Integer.valueOf all
                // end here.
                sresult = Globals.RAM_NOT_FOUND;
            }

        }

        return sresult;

    }

    /**
     * Divides by 1024 up to three times and attaches KB, MB or GB, truncating each time. Values
     * below 1024 get no unit at all.
     */
    private static String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = " GB";
                    size /= 1024;
                }
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        // Inserts a comma every three digits counting from the right, so 1023 becomes "1,023" and
        // 1500 GB becomes "1,500 GB".
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }
        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }
}
