/*
 * Describes one downloadable resource and works out, from the current language, the stored quality
 * choice and the inherited type, preference types and per-quality extensions, both the remote
 * paths to fetch it from and whether its local copies exist. getRemoteDownloadUrls and
 * isDownloaded branch the same three ways: a single file when the extension is not .jpg, a
 * numbered series 01, 02, and so on when numElements exceeds one, and otherwise one entry per
 * non-empty name in elements. isDownloaded also deletes the .temp partial of each missing final
 * file and keeps its answer in the downloaded field.
 */
package org.velvovia.himnarioutilities;

import android.content.Context;

import com.velvovia.advenzutils.UtilitiesSettings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * getType, the quality and storage preference types and the three extension getters used below all
 * come from DownloaderConfig.
 */
public class FileDownload extends DownloaderConfig implements Serializable{
    private String downloadTitle;
    private String fileName;
    /**
     * Null until set; both .jpg branches compare it with 1 after unboxing, so it must be set
     * before either method reaches them.
     */
    private Integer numElements = null;
    /**
     * Names used for .jpg items when numElements is at most one; empty strings are skipped in both
     * methods.
     */
    private String[] elements = new String[]{};
    private boolean alreadyConsideredDownloaded = false;
    /**
     * Holds the last result of isDownloaded unless setDownloaded overwrites it; isDownloaded
     * always recomputes it rather than reading it.
     */
    private boolean downloaded = false;
    private boolean checked = false;


    public String getDownloadTitle() {
        return downloadTitle;
    }

    public void setDownloadTitle(String downloadTitle) {
        this.downloadTitle = downloadTitle;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    /**
     * Builds relative paths of the form /MickecastApi/AppsResources/<APP_TYPE
     * string>/<language>/<type>/<quality>/..., where APP_TYPE is a string resource looked up by
     * name at run time.
     */
    public ArrayList<String> getRemoteDownloadUrls(Context context) {
        ArrayList<String> listUrls = new ArrayList<>();
        UtilitiesSettings settingsUtilities = UtilitiesSettings.getInstance(context);
        String language = settingsUtilities.getDefaultLanguage();
        CommonHimnarioSettings commonSettings = CommonHimnarioSettings.getInstance(context);
        String quality = commonSettings.getDefaultQuality(getQualityPreferenceType());
        String extension = "";

        // A quality code other than the three leaves extension as "", which is not null and not
        // .jpg, so one path ending in the bare fileName is produced.
        if(quality.equals("LQ")){
            extension = getLowQext();
        }else if(quality.equals("MQ")){
            extension = getMidQext();
        }else if(quality.equals("HQ")){
            extension = getHighQext();
        }

        // A null extension comes from the selected getter; the list then holds only the marker
        // "ERROR_EXT" for callers to test.
        if (extension != null){
            if(!extension.equals(".jpg")){
                listUrls.add("/MickecastApi/AppsResources/" + context.getString(context.getResources().getIdentifier("APP_TYPE", "string", context.getPackageName()))+"/"+language+"/"+getType()+"/"+quality+"/"+fileName+extension);
            }else{
                // Numbered series: with numElements 3 this yields .../<quality>/<fileName>/01.jpg,
                // 02.jpg and 03.jpg.
                if(getNumElements() > 1){
                    String counter;
                    String prefix = "";
                    for(int i=1;i<=getNumElements();i++){
                        counter = Integer.toString(i);
                        // Pads single digits to two, so i = 3 gives "03" while i = 12 stays "12".
                        if(i < 10){
                            prefix = "0";
                            counter = prefix+counter;
                        }
                        listUrls.add("/MickecastApi/AppsResources/" + context.getString(context.getResources().getIdentifier("APP_TYPE", "string", context.getPackageName()))+"/"+language+"/"+getType()+"/"+quality+"/"+fileName+"/"+counter+extension);
                    }
                }else{
                    // Each named element sits directly under the quality directory, without a
                    // fileName folder.
                    for(String elem : getElements()){
                        if(!elem.equals("")){
                            listUrls.add("/MickecastApi/AppsResources/" + context.getString(context.getResources().getIdentifier("APP_TYPE", "string", context.getPackageName()))+"/"+language+"/"+getType()+"/"+quality+"/"+elem+extension);
                        }
                    }
                }
            }
        }else{
            listUrls.add("ERROR_EXT");
        }
        return listUrls;
    }

    public boolean isAlreadyConsideredDownloaded() {
        return alreadyConsideredDownloaded;
    }

    public void setAlreadyConsideredDownloaded(boolean alreadyConsideredDownloaded) {
        this.alreadyConsideredDownloaded = alreadyConsideredDownloaded;
    }

    /**
     * Checks local files under <storage location><APP_DOWNLOAD_DIR string><language><type>/, with
     * no separator inserted between the download directory, language and type, so those strings
     * carry their own.
     */
    public boolean isDownloaded(Context context) {
        UtilitiesSettings settingsUtilities = UtilitiesSettings.getInstance(context);
        // The language here comes from evaluateLanguage, while the URLs use getDefaultLanguage.
        String language = settingsUtilities.evaluateLanguage();
        CommonHimnarioSettings commonSettings = CommonHimnarioSettings.getInstance(context);
        String quality = commonSettings.getDefaultQuality(getQualityPreferenceType());
        String extension = "";

        if(quality.equals("LQ")){
            extension = getLowQext();
        }else if(quality.equals("MQ")){
            extension = getMidQext();
        }else if(quality.equals("HQ")){
            extension = getHighQext();
        }
        if (extension != null) {
            String defaultLocation = "", tempFile = "";
            File file = null;
            // Any extension containing .jpg, not only one equal to it, takes the multi-file
            // branch.
            if(!extension.contains(".jpg")) {
                defaultLocation = commonSettings.getDefaultStorageLocation(getStoragePreferenceType());
                tempFile = defaultLocation + context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", context.getPackageName()))+language+getType()+"/"+fileName + extension +".temp";
                String finalFile = defaultLocation + context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", context.getPackageName()))+language+getType()+"/"+fileName + extension;
                file = new File(finalFile);
                if (file.exists() && file.isFile()) {
                    downloaded = true;
                } else {
                    // The final file is missing, so a partial file of the same name plus .temp is
                    // removed and the item counts as not downloaded.
                    file = new File(tempFile);
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                    downloaded = false;
                }
            }else{
                // Starts true and any missing item sets it false; the loop keeps going so every
                // missing item's partial is deleted. An empty elements array leaves it true.
                downloaded = true;
                if(getNumElements() > 1){
                    String counter;
                    String prefix = "";
                    for(int i=1;i<=getNumElements();i++){
                        counter = Integer.toString(i);
                        if(i < 10){
                            prefix = "0";
                            counter = prefix+counter;
                        }
                        defaultLocation = commonSettings.getDefaultStorageLocation(getStoragePreferenceType());
                        // Local layout mirrors the URLs: <fileName>/01.jpg, <fileName>/02.jpg and
                        // so on.
                        tempFile = defaultLocation + context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", context.getPackageName()))+language+getType()+"/"+fileName + "/"+ counter +extension+".temp";
                        String finalFile = defaultLocation + context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", context.getPackageName()))+language+getType()+"/"+fileName + "/"+ counter +extension;
                        file = new File(finalFile);
                        if (file.exists() && file.isFile()) {
                        } else {
                            file = new File(tempFile);
                            if (file.exists() && file.isFile()) {
                                file.delete();
                            }
                            downloaded = false;
                        }
                    }
                }else{
                    for(String elem : getElements()){
                        if(!elem.equals("")){
                            defaultLocation = commonSettings.getDefaultStorageLocation(getStoragePreferenceType());
                            // Unlike the remote paths, named elements are looked for inside a
                            // fileName folder.
                            tempFile = defaultLocation + context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", context.getPackageName()))+language+getType()+"/"+fileName + "/"+ elem + extension+".temp";
                            String finalFile = defaultLocation + context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", context.getPackageName()))+language+getType()+"/"+fileName + "/"+ elem + extension;
                            file = new File(finalFile);
                            if (file.exists() && file.isFile()) {
                            } else {
                                file = new File(tempFile);
                                if (file.exists() && file.isFile()) {
                                    file.delete();
                                }
                                downloaded = false;
                            }
                        }
                    }
                }
            }
        }else{
            downloaded = false;
            // A null extension is only recorded in the Crashlytics log; the method still returns
            // false.
            FirebaseCrashlytics.getInstance().log("The extention is not initialized for: "+fileName + " - type:"+getType());
        }


        // The result is also stored in the downloaded field.
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Integer getNumElements() {
        return numElements;
    }

    public void setNumElements(Integer numElements) {
        this.numElements = numElements;
    }


    public String[] getElements() {
        return elements;
    }

    public void setElements(String[] elements) {
        this.elements = elements;
    }

}
