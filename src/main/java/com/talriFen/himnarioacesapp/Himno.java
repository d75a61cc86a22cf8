/*
 * Models one hymn: its number, title and stanzas as HTML fragments, filled by Gson from bundled
 * JSON assets, plus flags and note ids set by other code. Getters turn the HTML into plain text
 * for display and search keys, and pad the number to three digits, which is the file name stem in
 * every stored path. Path methods join the AppSettings storage location, the download folder
 * resource, the current language and a module name. isDownloaded checks those files, records the
 * answer in the downloaded field and deletes leftover .temp files. Timing and stanza methods read
 * per-hymn JSON from assets by the default language.
 */
package com.talriFen.himnarioacesapp;

import android.content.Context;
import android.os.Build;
import android.text.Html;

import com.velvovia.advenzutils.GlobalUtilitiesVars;
import com.velvovia.advenzutils.Utilities;
import com.velvovia.advenzutils.UtilitiesSettings;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class Himno implements Serializable {

    /**
     * These defaults stay when the JSON lacks the keys; getIdHimno would then throw on "NA".
     */
    private String tituloHimno = "NA";
    private String numeroHimno = "NA";
    private ArrayList<Long> timesText;
    private ArrayList<Long> timesSlides;
    /**
     * Each entry is one stanza as an HTML fragment, set by Gson or by forceGetEstrofasFullText.
     * The text methods read it with no null check.
     */
    public ArrayList<String> estrofas;
    private String tipoAudio = "Cantado";
    private String old = "";
    private boolean checked = false;
    /**
     * Holds the last answer of isDownloaded; a module name it doesn't know leaves it unchanged and
     * returns it as is.
     */
    private boolean downloaded = false;
    /**
     * Note image ids joined with "~", read by isDownloaded for the NotesImgs module.
     */
    private String notes;
    /**
     * Number of alternate images, used as the count of files 01..NN that isDownloaded expects.
     */
    private int slides = 0;
    private boolean alreadyConsideredDownloaded = false;

    //GETTERS AND SETTERS

    public String getTituloHimno() {
        // Display title "number | title" with HTML removed, e.g. "12 | Title"; getSearchTitulo
        // builds its key from this, so the number is searchable.
        return Utilities.getTextFromHTML(this.numeroHimno + " | " + this.tituloHimno).toString();
    }

    public String getTituloHimnoAlone() {
        return Utilities.getTextFromHTML(this.tituloHimno).toString();
    }

    public String getSingleTituloHimno() {
        // Title alone, with HTML removed and normalized; this is the key alphabeticSearch
        // prefix-matches.
        return Utilities.prepareStringForSearch(Utilities.getTextFromHTML(tituloHimno).toString());
    }

    void setTipoAudio(String tipo) {
        this.tipoAudio = tipo;
    }

    String getSearchTitulo() {
        return Utilities.prepareStringForSearch(this.getTituloHimno());
    }

    public String getNumeroHimno() {
        return this.numeroHimno;
    }

    /**
     * Left-pads to three digits: "7" gives "007" and "45" gives "045"; three or more digits pass
     * unchanged. This stem names every stored file.
     */
    String getFullNumeroHimno() {
        String nHimno;
        if (this.numeroHimno.length() == 1) {
            nHimno = "00" + this.numeroHimno;
        } else if (this.numeroHimno.length() == 2) {
            nHimno = "0" + this.numeroHimno;
        } else {
            nHimno = this.numeroHimno;
        }
        return nHimno;
    }

    public Integer getIdHimno() {
        // Converts the 1-based number to a 0-based list index, so "12" gives 11; a non-numeric
        // number throws NumberFormatException.
        return Integer.parseInt(this.numeroHimno) - 1;
    }

    /**
     * An index in range gives that stanza as plain text and a negative index gives the title. An
     * index at or past the end, or an empty list, gives "". With four stanzas, -1 returns the
     * title and 4 returns an empty string.
     */
    String getEstrofa(int estrofa) {
        if (this.estrofas.size() > 0) {
            if (estrofa < this.estrofas.size()) {
                if (estrofa >= 0) {
                    // FROM_HTML_MODE_LEGACY exists only from API 24; older devices use the
                    // one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        return Html.fromHtml(this.estrofas.get(estrofa), Html.FROM_HTML_MODE_LEGACY).toString();
                    } else {
                        return Html.fromHtml(this.estrofas.get(estrofa)).toString();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        return Html.fromHtml(this.getTituloHimno(), Html.FROM_HTML_MODE_LEGACY).toString();
                    } else {
                        return Html.fromHtml(this.getTituloHimno()).toString();
                    }
                }

            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * One plain-text string per stanza, in the same order and count as estrofas.
     */
    ArrayList<String> getReadableEstrofas() {
        ArrayList<String> listEstrofas = new ArrayList<>();
        for (int i = 0; i < this.estrofas.size(); i++) {
            listEstrofas.add(this.getEstrofa(i));
        }
        return listEstrofas;
    }

    int getSlides() {
        return slides;
    }

    void setSlides(int slides) {
        this.slides = slides;
    }

    String getNotes() {
        return notes;
    }

    void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Builds the server URL of the HQ file: "en" gets a .mid file, "es" and "pt" an .mp3, and any
     * other language an empty string. For hymn 7, language en and folder F it gives the server
     * root plus "/MickecastApi/AppsResources/HAC/en/F/HQ/007.mid".
     */
    String getOnlineAudioPath(String language, String ServerFolder) {
        String audioPath;
        String nHimno;
        // Same three-digit padding as getFullNumeroHimno.
        if (this.numeroHimno.length() == 1) {
            nHimno = "00" + this.numeroHimno;
        } else if (this.numeroHimno.length() == 2) {
            nHimno = "0" + this.numeroHimno;
        } else {
            nHimno = this.numeroHimno;
        }
        switch (language) {
            case "en":
                audioPath = GlobalUtilitiesVars.onlineFileServer + "/MickecastApi/AppsResources/HAC/" + language + "/" + ServerFolder + "/HQ/" + nHimno + ".mid";
                break;
            case "es":
            case "pt":
                audioPath = GlobalUtilitiesVars.onlineFileServer + "/MickecastApi/AppsResources/HAC/" + language + "/" + ServerFolder + "/HQ/" + nHimno + ".mp3";
                break;
            default:
                audioPath = "";
        }
        return audioPath;
    }

    boolean isChecked() {
        return checked;
    }

    void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Checks the stored files for a module and caches the answer in downloaded. The extension
     * comes from the module: .jpg for the image modules, or for audio the resource string matching
     * the LQ, MQ or HQ quality setting. Any other quality setting leaves the extension empty.
     */
    boolean isDownloaded(Context context, String module) {

        //THIS ENSURES THE CORRECT FOLDER DEPENDING ON LANGUAGE TO BE DISPLAYED
        String language = UtilitiesSettings.getInstance(context).evaluateLanguage();
        Utilities.setLocale(language, context, false);

        String ext = "";
        switch (module) {
            case "NotesImgs":
            case "AlternateImgs":
                ext = ".jpg";
                break;
            case "Cantado":
                if (AppSettings.getInstance(context).getDefaultQualityCantado().equals("LQ")) {
                    ext = context.getString(R.string.low_quality_ext);
                } else if (AppSettings.getInstance(context).getDefaultQualityCantado().equals("MQ")) {
                    ext = context.getString(R.string.medium_quality_ext);
                } else if (AppSettings.getInstance(context).getDefaultQualityCantado().equals("HQ")) {
                    ext = context.getString(R.string.high_quality_ext);
                }
                break;
            case "Instrumental":
                if (AppSettings.getInstance(context).getDefaultQualityInstrumental().equals("LQ")) {
                    ext = context.getString(R.string.low_quality_ext);
                } else if (AppSettings.getInstance(context).getDefaultQualityInstrumental().equals("MQ")) {
                    ext = context.getString(R.string.medium_quality_ext);
                } else if (AppSettings.getInstance(context).getDefaultQualityInstrumental().equals("HQ")) {
                    ext = context.getString(R.string.high_quality_ext);
                }
                break;
            default:
        }
        // Audio modules check one file; image modules start true and turn false when any expected
        // file is missing.
        switch (module) {
            case "Cantado":
                String storageLoc = AppSettings.getInstance(context).getDefaultCantadoStorageLocation();
                // The path is storage location + download folder + language + "Cantado/" + padded
                // number + extension, so the language and module run together as in "esCantado".
                // The partial file has ".temp" appended.
                String tempFilePath = storageLoc + context.getString(R.string.APP_DOWNLOAD_DIR) + language + "Cantado" + "/" + this.getFullNumeroHimno() + ext + ".temp";
                String finalFilePath = storageLoc + context.getString(R.string.APP_DOWNLOAD_DIR) + language + "Cantado" + "/" + this.getFullNumeroHimno() + ext;
                File finalFile = new File(finalFilePath);
                boolean finalFileExist = finalFile.exists() && finalFile.isFile();
                if (finalFileExist) {
                    this.downloaded = true;
                } else {
                    //VERIFICA SI HAY UN ARCHIVO TEMPORAL CORRUPTO QUE ELIMINAR
                    File f = new File(tempFilePath);
                    boolean tempFileExists = f.exists() && f.isFile();
                    if (tempFileExists) {
                        // The partial file is removed only when the final one is missing; the
                        // delete result is not checked.
                        f.delete();
                    }
                    this.downloaded = false;
                }
                break;
            case "AlternateImgs":
                // Stays true when slides is 0, since the loop then checks nothing.
                this.downloaded = true;
                //STORED IN SEPARATE FOLDERS, MUST CHECK IF THERE'S A TEMP FILE TO DELETE WITH FILE TRY
                //MUST CHECK ALL FILES FOR DOWNLOAD

                //GET SLIDES COUNT 00 FORMAT
                for (int x = 1; x <= this.getSlides(); x++) {
                    String file;
                    // Two-digit slide name: 3 gives "03" and 12 gives "12", so files sit at
                    // .../AlternateImgs/007/03.jpg.
                    if (x < 10) {
                        file = "0" + String.valueOf(x);
                    } else {
                        file = String.valueOf(x);
                    }
                    storageLoc = AppSettings.getInstance(context).getDefaultImagenesAlternasStorageLocation();
                    tempFilePath = storageLoc + context.getString(R.string.APP_DOWNLOAD_DIR) + language + "AlternateImgs" + "/" + this.getFullNumeroHimno() + "/" + file + ext + ".temp";
                    finalFilePath = storageLoc + context.getString(R.string.APP_DOWNLOAD_DIR) + language + "AlternateImgs" + "/" + this.getFullNumeroHimno() + "/" + file + ext;
                    finalFile = new File(finalFilePath);
                    finalFileExist = finalFile.exists() && finalFile.isFile();

                    if (!finalFileExist) {
                        //VERIFICA SI HAY UN ARCHIVO TEMPORAL CORRUPTO QUE ELIMINAR
                        File f = new File(tempFilePath);
                        boolean bExist = f.exists() && f.isFile();

                        if (bExist) {
                            f.delete();
                        }

                        // The loop keeps going after a miss, so the .temp file of every later
                        // missing slide is still cleaned up.
                        this.downloaded = false;
                    }
                }
                break;
            case "Instrumental":
                storageLoc = AppSettings.getInstance(context).getDefaultInstrumentalStorageLocation();
                tempFilePath = storageLoc + context.getString(R.string.APP_DOWNLOAD_DIR) + language + "Instrumental" + "/" + this.getFullNumeroHimno() + ext + ".temp";
                finalFilePath = storageLoc + context.getString(R.string.APP_DOWNLOAD_DIR) + language + "Instrumental" + "/" + this.getFullNumeroHimno() + ext;
                finalFile = new File(finalFilePath);
                finalFileExist = finalFile.exists() && finalFile.isFile();
                if (finalFileExist) {
                    this.downloaded = true;
                } else {
                    //VERIFICA SI HAY UN ARCHIVO TEMPORAL CORRUPTO QUE ELIMINAR
                    File f = new File(tempFilePath);
                    boolean tempFileExists = f.exists() && f.isFile();
                    if (tempFileExists) {
                        f.delete();
                    }
                    this.downloaded = false;
                }
                break;
            case "NotesImgs":
                this.downloaded = true;
                // getNotes must be non-null here. Empty pieces from leading or doubled "~" are
                // skipped, so "~a~~b~" checks a.jpg and b.jpg under .../NotesImgs/007/.
                String[] notes = this.getNotes().split("~");
                for (String id : notes) {
                    if (!id.equals("")) {
                        storageLoc = AppSettings.getInstance(context).getDefaultNotasStorageLocation();
                        tempFilePath = storageLoc + context.getString(R.string.APP_DOWNLOAD_DIR) + language + "NotesImgs" + "/" + this.getFullNumeroHimno() + "/" + id + ext + ".temp";
                        finalFilePath = storageLoc + context.getString(R.string.APP_DOWNLOAD_DIR) + language + "NotesImgs" + "/" + this.getFullNumeroHimno() + "/" + id + ext;
                        finalFile = new File(finalFilePath);
                        finalFileExist = finalFile.exists() && finalFile.isFile();

                        if (!finalFileExist) {
                            //VERIFICA SI HAY UN ARCHIVO TEMPORAL CORRUPTO QUE ELIMINAR
                            File f = new File(tempFilePath);
                            boolean bExist = f.exists() && f.isFile();

                            if (bExist) {
                                f.delete();
                            }

                            this.downloaded = false;
                        }
                    }
                }
                break;
        }
        // For an unknown module neither switch assigns, so this returns the previous value.
        return this.downloaded;
    }

    boolean isAlreadyConsideredDownloaded() {
        return alreadyConsideredDownloaded;
    }

    void setAlreadyConsideredDownloaded(boolean alreadyConsideredDownloaded) {
        this.alreadyConsideredDownloaded = alreadyConsideredDownloaded;
    }

    /**
     * Uses the same path rule as isDownloaded for the audio modules. It returns the absolute path
     * only when something exists there, otherwise an empty string. Only exists() is tested, so a
     * directory at that path also counts.
     */
    String getStoredAudioPath(Context context, String type) {
        //type valid values
        // Instrumental
        // Cantado

        //THIS ENSURES THE CORRECT FOLDER DEPENDING ON LANGUAGE TO BE DISPLAYED
        String language = UtilitiesSettings.getInstance(context).evaluateLanguage();
        Utilities.setLocale(language, context, false);

        String path = "";

        switch (type) {
            case "Cantado":
                String ext = "";
                if (AppSettings.getInstance(context).getDefaultQualityCantado().equals("LQ")) {
                    ext = context.getString(R.string.low_quality_ext);
                } else if (AppSettings.getInstance(context).getDefaultQualityCantado().equals("MQ")) {
                    ext = context.getString(R.string.medium_quality_ext);
                } else if (AppSettings.getInstance(context).getDefaultQualityCantado().equals("HQ")) {
                    ext = context.getString(R.string.high_quality_ext);
                }
                path = AppSettings.getInstance(context).getDefaultCantadoStorageLocation() + context.getString(R.string.APP_DOWNLOAD_DIR) + language + type + "/" + this.getFullNumeroHimno() + ext;
                break;
            case "Instrumental":
                ext = "";
                if (AppSettings.getInstance(context).getDefaultQualityInstrumental().equals("LQ")) {
                    ext = context.getString(R.string.low_quality_ext);
                } else if (AppSettings.getInstance(context).getDefaultQualityInstrumental().equals("MQ")) {
                    ext = context.getString(R.string.medium_quality_ext);
                } else if (AppSettings.getInstance(context).getDefaultQualityInstrumental().equals("HQ")) {
                    ext = context.getString(R.string.high_quality_ext);
                }
                path = AppSettings.getInstance(context).getDefaultInstrumentalStorageLocation() + context.getString(R.string.APP_DOWNLOAD_DIR) + language + type + "/" + this.getFullNumeroHimno() + ext;
                break;
        }

        File file = new File(path);

        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * Same path as getStoredAudioPath, but returned without any existence check, so it names where
     * the file is expected to be.
     */
    String getExpectedStoredAudioPath(Context context, String type) {
        //type valid values
        // Instrumental
        // Cantado

        //THIS ENSURES THE CORRECT FOLDER DEPENDING ON LANGUAGE TO BE DISPLAYED
        String language = UtilitiesSettings.getInstance(context).evaluateLanguage();
        Utilities.setLocale(language, context, false);

        String path = "";

        switch (type) {
            case "Cantado":
                String ext = "";
                if (AppSettings.getInstance(context).getDefaultQualityCantado().equals("LQ")) {
                    ext = context.getString(R.string.low_quality_ext);
                } else if (AppSettings.getInstance(context).getDefaultQualityCantado().equals("MQ")) {
                    ext = context.getString(R.string.medium_quality_ext);
                } else if (AppSettings.getInstance(context).getDefaultQualityCantado().equals("HQ")) {
                    ext = context.getString(R.string.high_quality_ext);
                }
                path = AppSettings.getInstance(context).getDefaultCantadoStorageLocation() + context.getString(R.string.APP_DOWNLOAD_DIR) + language + type + "/" + this.getFullNumeroHimno() + ext;
                break;
            case "Instrumental":
                ext = "";
                if (AppSettings.getInstance(context).getDefaultQualityInstrumental().equals("LQ")) {
                    ext = context.getString(R.string.low_quality_ext);
                } else if (AppSettings.getInstance(context).getDefaultQualityInstrumental().equals("MQ")) {
                    ext = context.getString(R.string.medium_quality_ext);
                } else if (AppSettings.getInstance(context).getDefaultQualityInstrumental().equals("HQ")) {
                    ext = context.getString(R.string.high_quality_ext);
                }
                path = AppSettings.getInstance(context).getDefaultInstrumentalStorageLocation() + context.getString(R.string.APP_DOWNLOAD_DIR) + language + type + "/" + this.getFullNumeroHimno() + ext;
                break;
        }

        return new File(path).getAbsolutePath();
    }

    /**
     * Folder for a module, ending with the platform separator, e.g. storage + download folder +
     * "esNotesImgs/". Unknown modules return the empty starting value.
     */
    String getLocation(Context context, String module) {

        //THIS ENSURES THE CORRECT FOLDER DEPENDING ON LANGUAGE TO BE DISPLAYED
        String language = UtilitiesSettings.getInstance(context).evaluateLanguage();
        Utilities.setLocale(language, context, false);

        String path = "";

        switch (module) {
            case "Cantado":
                path = AppSettings.getInstance(context).getDefaultCantadoStorageLocation() + context.getString(R.string.APP_DOWNLOAD_DIR) + language + "Cantado" + File.separator;
                break;
            case "Instrumental":
                path = AppSettings.getInstance(context).getDefaultInstrumentalStorageLocation() + context.getString(R.string.APP_DOWNLOAD_DIR) + language + "Instrumental" + File.separator;
                break;
            case "NotesImgs":
                path = AppSettings.getInstance(context).getDefaultNotasStorageLocation() + context.getString(R.string.APP_DOWNLOAD_DIR) + language + "NotesImgs" + File.separator;
                break;
            case "AlternateImgs":
                path = AppSettings.getInstance(context).getDefaultImagenesAlternasStorageLocation() + context.getString(R.string.APP_DOWNLOAD_DIR) + language + "AlternateImgs" + File.separator;
                break;
            default:
        }
        return path;
    }

    String getFullVerticalHymn() {
        // Title, a blank line, then each stanza as plain text followed by two line separators.
        // With two stanzas that gives title, blank, stanza 1, blank, stanza 2, blank.
        String temp = this.getTituloHimno() + System.getProperty("line.separator") + System.getProperty("line.separator");
        for (String e : this.estrofas) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                temp += Html.fromHtml(e, Html.FROM_HTML_MODE_LEGACY).toString() + System.getProperty("line.separator") + System.getProperty("line.separator");
            } else {
                temp += Html.fromHtml(e).toString() + System.getProperty("line.separator") + System.getProperty("line.separator");
            }
        }
        return temp;
    }

    /**
     * Same layout as getFullVerticalHymn, without the title and its blank line.
     */
    String getVerticalHymnContent() {
        String temp = "";
        for (String e : this.estrofas) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                temp += Html.fromHtml(e, Html.FROM_HTML_MODE_LEGACY).toString() + System.getProperty("line.separator") + System.getProperty("line.separator");
            } else {
                temp += Html.fromHtml(e).toString() + System.getProperty("line.separator") + System.getProperty("line.separator");
            }
        }
        return temp;
    }

    public String getOld() {
        return old;
    }

    public void setOld(String old) {
        this.old = old;
    }

    //TIME PARSING
    public ArrayList<Double> getTimesText(Context context) {
        String language = UtilitiesSettings.getInstance(context).getDefaultLanguage();
        String json = Utilities.getInstance(context).getJsonStringFromAsset(language + "/times/" + this.getNumeroHimno() + ".json");

        JsonObject jObject = JsonParser.parseString(json).getAsJsonObject();

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.addAll(Arrays.asList(jObject.get("time-text").getAsString().replace("[", "").replace("]", "").split(",")));

        ArrayList<Double> times = new ArrayList<>();
        for (String t : arrayList) {
            // Rounds to three decimals by formatting and reparsing, so "1.23456" becomes 1.235.
            // Locale.US keeps a dot as the decimal mark, so parseDouble accepts the formatted text
            // under any device locale.
            String rounded = String.format(Locale.US, "%.3f", Double.parseDouble(t));
            times.add(Double.parseDouble(rounded));
        }
        return times;
    }

    //TIME PARSING
    public ArrayList<Double> getTimesSlides(Context context) {
        String language = UtilitiesSettings.getInstance(context).getDefaultLanguage();
        String json = Utilities.getInstance(context).getJsonStringFromAsset(language + "/times/" + this.getNumeroHimno() + ".json");

        JsonObject jObject = JsonParser.parseString(json).getAsJsonObject();

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.addAll(Arrays.asList(jObject.get("time-slides").getAsString().replace("[", "").replace("]", "").split(",")));

        ArrayList<Double> times = new ArrayList<>();
        for (String t : arrayList) {
            String rounded = String.format(Locale.US, "%.3f", Double.parseDouble(t));
            times.add(Double.parseDouble(rounded));
        }
        return times;
    }

    /**
     * Loads the asset <default language>/<number>.json and parses each top-level value as a Himno;
     * when there are several, the last one wins. Its stanzas replace this hymn's estrofas, so
     * calling this also refreshes getEstrofa and the other stanza methods before the full text
     * with title is returned.
     */
    public String forceGetEstrofasFullText(Context context) {
        // This blank instance stays in place if the object has no entries, which leaves estrofas
        // null.
        Himno h = new Himno();
        String language = UtilitiesSettings.getInstance(context).getDefaultLanguage();
        String json = Utilities.getInstance(context).getJsonStringFromAsset(language + "/" + this.getNumeroHimno() + ".json");

        JsonObject jObject = JsonParser.parseString(json).getAsJsonObject();

        Gson gson = new Gson();
        for (Map.Entry<String, JsonElement> entry : jObject.entrySet()) {
            h = gson.fromJson(entry.getValue(), Himno.class);
        }
        this.estrofas = h.estrofas;
        return getFullVerticalHymn();
    }

}
