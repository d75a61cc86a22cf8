package org.velvovia.himnarioutilities;

import android.content.Context;

/**
 * A background picture: bundled (a drawable id kept as text in nameToSave) or a file downloaded
 * into the FondosApp or FondosVisor folder. The server's getAvailableFondos reply is read into it
 * with Gson.
 */
public class Fondo {
    private String nameToSave = "";
    private String fondoType = "";
    private String imgType = "ImageType";
    private boolean downloaded;
    private String url = "";
    private String size = "";

    public String getNameToSave() {
        return nameToSave;
    }

    public void setNameToSave(String nameToSave) {
        this.nameToSave = nameToSave;
    }

    public String getFondoType() {
        return fondoType;
    }

    public void setFondoType(String fondoType) {
        this.fondoType = fondoType;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /** The picture's path on the file server. */
    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }

    /** The file's path below the storage location. */
    public String getFullLocalPath(Context context) {
        String folder = fondoType.equals("Viewer") ? "FondosVisor" : "FondosApp";
        return context.getString(R.string.APP_DOWNLOAD_DIR) + folder + "/" + nameToSave;
    }
}
