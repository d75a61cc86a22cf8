/*
 * Fetches the list of downloadable fondos from the online API and hands it to the host context.
 * ConsultFondosToDownload checks connectivity in order: on Wi-Fi it posts the request at once, on
 * mobile data it asks for confirmation and OnDialogContinue sends the same request, and with no
 * connection it only shows a message. Because this object is registered as the DownloadProvider
 * listener, the reply comes back through OnJsonDownloadCompleted. ProcessDownloadedFondos then
 * parses it into Fondo objects. The host context must declare public populateList(ArrayList) and
 * hideLoading() methods, because they are found and called by reflection.
 */
package org.velvovia.himnarioutilities;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.velvovia.advenzutils.DownloadProvider;
import com.velvovia.advenzutils.GlobalUtilitiesVars;
import com.velvovia.advenzutils.ICallBacks;
import com.velvovia.advenzutils.Utilities;
import com.velvovia.advenzutils.UtilitiesSettings;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utilities provider for the Downloads actions. This class is just a public class to group all the
 * methods referencing the stuff to download from the server
 */
public class UtilitiesProvider implements ICallBacks {

    private static final String TAG = "UtilitiesProvider";
    /**
     * Replaced by a new DownloadProvider on every request, so it only refers to the most recently
     * started one.
     */
    private DownloadProvider downloader;
    /**
     * Used for resources, connectivity checks and dialogs, and as the reflective target of
     * hideLoading and populateList; getMethod finds only public methods.
     */
    private Context context;
    public ICallBacks listener;

    public UtilitiesProvider(Context context){
        this.context = context;
    }

    /**
     * Both string arguments are posted verbatim; the mobile branch carries them through the dialog
     * so the confirmed request uses the same values.
     */
    void ConsultFondosToDownload(String fondosStored, String fondoType){

        //Consult the fondos available to download
        if (Utilities.getInstance(context).IsWifiConnected()) {
            //Request the available fondos, sending the ones already stored
            downloader = new DownloadProvider();
            downloader.context = context;
            // Registering this object routes the reply to OnJsonDownloadCompleted, and the Action
            // tag must equal the string checked there or the reply is ignored.
            downloader.listener = this;
            downloader.Action = "DownloadFondos";
            downloader.PostParameter.put("fondosStored",fondosStored);
            downloader.PostParameter.put("fondoType",fondoType);
            // Resources are looked up by name at runtime; if a name is absent, getIdentifier
            // returns 0 and getString throws Resources.NotFoundException.
            downloader.PostParameter.put("appType", context.getString(context.getResources().getIdentifier("APP_TYPE", "string", context.getPackageName())));
            downloader.PostParameter.put("appKey", context.getString(context.getResources().getIdentifier("APP_AUTH", "string", context.getPackageName())));
            downloader.PostParameter.put("lang", UtilitiesSettings.getInstance(context).getDefaultLanguage());
            // The request runs asynchronously; the result arrives later through the callback, not
            // as a return value.
            downloader.execute(GlobalUtilitiesVars.onlineApiServer + "/methods/?method=getAvailableFondos");
        }
        else if (Utilities.getInstance(context).IsMobileConnected()) {
            // Order matters: OnDialogContinue reads fondosStored at index 0 and fondoType at index
            // 1.
            ArrayList<String> aParams = new ArrayList<>();
            aParams.add(fondosStored);
            aParams.add(fondoType);
            // The dialog type string is the key OnDialogContinue compares against to resume the
            // request.
            Utilities.getInstance(context, this).showConfirmDialog(
                    context.getString(R.string.mobile_connection_title),
                    context.getString(R.string.conn_needed_for_backgrounds_msg),
                    "FondosMobilConnection",
                    context,
                    aParams
            );
        }
        else {
            // This path also hides the loading indicator, since showMessageInFondosAct does that
            // before the toast.
            showMessageInFondosAct(context.getString(R.string.internet_needed_for_backgrounds_show_msg));
        }
    }

    //<editor-fold desc="OnDialogClosed">

    @Override
    public void OnDialogContinue(String type, ArrayList<String> DialogParameters) {

        // A non-null list that is empty or ends in "Cancelled" counts as a cancel; for example
        // ["x", "bg", "Cancelled"] stops here, while ["x", "bg"] goes on.
        if (DialogParameters != null
                && (DialogParameters.size() <= 0
                || DialogParameters.get(DialogParameters.size() - 1).equals("Cancelled"))
                ) {
            // A missing or failing hideLoading is only printed, so cancelling never throws.
            try {
                if (context!=null)
                    context.getClass().getMethod("hideLoading").invoke(context);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
            return;
        }
        // Only the mobile-connection confirmation triggers work, and it rebuilds the same request
        // as the Wi-Fi branch.
        if(type.equals("FondosMobilConnection")){
            downloader = new DownloadProvider();
            downloader.context = context;
            downloader.listener = this;
            downloader.Action = "DownloadFondos";
            downloader.PostParameter.put("fondosStored",DialogParameters.get(0));
            downloader.PostParameter.put("fondoType",DialogParameters.get(1));
            downloader.PostParameter.put("appType", context.getString(context.getResources().getIdentifier("APP_TYPE", "string", context.getPackageName())));
            downloader.PostParameter.put("appKey", context.getString(context.getResources().getIdentifier("APP_AUTH", "string", context.getPackageName())));
            downloader.PostParameter.put("lang", UtilitiesSettings.getInstance(context).getDefaultLanguage());
            downloader.execute(GlobalUtilitiesVars.onlineApiServer + "/methods/?method=getAvailableFondos");
        }
    }

    /**
     * These callbacks are required by ICallBacks but do nothing here.
     */
    @Override
    public void OnElementSelected(Integer position) {

    }

    @Override
    public void OnElementUnselected(Integer position) {
        
    }

    @Override
    public void OnMediaConsultCompleted(String result) {

    }

    ///</editor-fold>

    //<editor-fold desc="OnJsonDownloadCompleted">

    @Override
    public void OnJsonDownloadCompleted(String jsonData, String action) {
        // Replies tagged with any other action are ignored.
        if (action.equals("DownloadFondos")) {
            /*
             * process the list of available fondos returned by the server
             */
            ProcessDownloadedFondos(jsonData);
        }
    }

    ///</editor-fold>

    //<editor-fold desc="Private methods">

    /**
     * Process the list of fondos available at the server and pass it to the fondos Activity.
     *
     * @param downloadedFondos jsonString with info about the fondos
     */
    private void ProcessDownloadedFondos(String downloadedFondos) {

        try {

            // The reply must be valid JSON and, specifically, an array; an object makes new
            // JSONArray throw, and the catch below shows the server-busy message.
            if (Utilities.isJSONValid(downloadedFondos)) {
                JSONArray jData = new JSONArray(downloadedFondos);
                ArrayList<Fondo> fondos = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {

                    JSONObject jO = jData.getJSONObject(i);
                    Gson gson = new Gson();
                    // Gson maps each element onto Fondo by field name, and every parsed item is
                    // then marked as not downloaded.
                    Fondo tmpFondo = gson.fromJson(jO.toString(), Fondo.class);
                    tmpFondo.setDownloaded(false);
                    fondos.add(tmpFondo);

                }

                if (context != null) {
                    // populateList is called even for an empty array, receiving an empty list, and
                    // the loading indicator is hidden only afterwards.
                    context.getClass().getMethod("populateList", new Class[]{ArrayList.class}).invoke(context, fondos);
                    context.getClass().getMethod("hideLoading").invoke(context);
                }
                else
                    throw new Exception(context.getString(R.string.fondos_act_uninitialized));
            }
            else {
                showMessageInFondosAct(context.getString(R.string.problems_getting_fondos_msg));
            }

        }
        catch (Exception e) {

            e.printStackTrace();
            // Any failure here, including a missing reflective method, produces this single
            // generic message.
            showMessageInFondosAct(context.getString(R.string.error_processing_fondos_server_busy_msj));
        }
    }

    /**
     * Hide the loading indicator and display a message to the user in the fondos Activity
     *
     * @param message Message to be displayed in the Fondos Activity
     */
    private void showMessageInFondosAct(final String message) {
        // Nothing is shown unless the context is an Activity; posting to its UI thread lets the
        // toast and hideLoading run there whatever thread calls this.
        if (context != null && context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Errors are swallowed so that the toast still appears when hideLoading is
                        // unavailable.
                        context.getClass().getMethod("hideLoading").invoke(context);
                    } catch (Exception ex) {
                    }
                    Utilities.showToast(context, message, Toast.LENGTH_LONG);
                }
            });
        }
    }

    ///</editor-fold>

}
