/*
 * Lets the user pick a storage location and a file quality, then download, list or delete the
 * files of the elements in the DownloaderConfig passed in the intent. Once storage permission is
 * granted, loadGeneralConfigurations builds the settings tab and starts AsyncCountDownloaded,
 * which unlocks the controls and may start an auto-download. Selections from the list adapter
 * collect element indices in idxToDownload. DownloadFiles leads to startDownloadProcess and then
 * AsyncDownloadProcess, which queues one FileDownloader task per missing file, tagged with its
 * element index. The shared listener counts each element once as done or failed; when the round
 * total is reached it either ends the run or starts another round with the failed indices.
 * Confirmations from dialogs come back through OnDialogContinue, keyed by an action string.
 */
package org.velvovia.himnarioutilities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvovia.advenzutils.GlobalUtilitiesVars;
import com.velvovia.advenzutils.ICallBacks;
import com.velvovia.advenzutils.StorageProvider;
import com.velvovia.advenzutils.Utilities;
import com.velvovia.advenzutils.UtilitiesSettings;
import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.velvovia.himnarioutilities.databinding.DownloadsViewBinding;

/**
 * Implements ICallBacks because the list adapter and the Utilities dialogs receive this activity
 * as their callback and report back through OnElementSelected, OnElementUnselected and
 * OnDialogContinue.
 */
public class DownloadsViewActivity extends LocalizationActivity implements ICallBacks {
    private static final String TAG = "DownloadsViewActivity";
    /**
     * Indices into configs.getDownloadElements(), in selection order and without duplicates, used
     * by both downloading and DeleteFiles. During a retry round it is replaced by a copy of
     * idxToRetry, so its size is always the total for the current round.
     */
    private ArrayList<Integer> idxToDownload = new ArrayList<Integer>();
    /**
     * Indices whose task reached error() in the current round, each kept at most once; they form
     * the selection of the next retry round.
     */
    private ArrayList<Integer> idxToRetry = new ArrayList<Integer>();
    /**
     * Retry rounds started in the current run; reset to 0 by startDownloadProcess. A round that
     * ends with failures while this is 5 or more stops the run.
     */
    private Integer failuresRetry = 0;
    /**
     * Elements settled in the current round: already on disk, completed, or failed. The round is
     * over when this equals idxToDownload.size(); AsyncDownloadProcess resets it to 0 at the start
     * of each round.
     */
    private int downloadedCount = 0;
    /**
     * Read from the "Configs" intent extra; it supplies the element list, the preference keys for
     * storage and quality, the per-quality extensions and sizes, and the title.
     */
    private DownloaderConfig configs;
    /**
     * The one listener given to every queue; each callback ignores tasks whose listener is not
     * this instance, and pause() uses it to stop all of its tasks.
     */
    private FileDownloadListener downloadListener;
    /**
     * True from a started download until completeProgressIndicators or a confirmed cancel; it
     * routes the back button and cancelDownload to a confirmation, and makes the list tab disable
     * its rows.
     */
    private boolean downloading = false;
    /**
     * Set by any error() in the round and cleared when AsyncDownloadProcess starts the next round.
     */
    private boolean thereIsFailedDownloads = false;
    /**
     * Set by the tab listener on any tab switch; after that, AsyncCountDownloaded no longer moves
     * the user to the elements tab.
     */
    private boolean tabChanged = false;
    /**
     * Non-cancelable dialog with a panel theme; the code dismisses it wherever the progress state
     * ends.
     */
    Dialog mOverlayDialog;
    private Toolbar toolbar;
    /**
     * Set once counting starts; onCreateOptionsMenu uses it to disable the toolbar items if the
     * menu is inflated later.
     */
    private boolean isInitialProcess = false;
    private DownloadsViewBinding layoutBinding;
    /**
     * Keeps the first non-null error message of a round, so the final failure message shows that
     * one rather than the last.
     */
    private String downloadErrorMessage = "";

    /**
     * Only builds views and listeners here; loading storage data waits until onPostCreate has
     * checked storage permission.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated before setContentView and is used for every view access
        // afterwards.
        layoutBinding = DownloadsViewBinding.inflate(getLayoutInflater());
        setContentView(layoutBinding.getRoot());
        //-----------------------------Generic part ------------------------------//
        toolbar = layoutBinding.toolbar.genericToolbar;
        // The toolbar becomes the action bar, so the menu items this class toggles are later
        // looked up through toolbar.getMenu().
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //---------------Get extras from intent parameters -----------------------//
        configs = (DownloaderConfig) this.getIntent().getSerializableExtra("Configs");

        // Raised so the footer progress holder draws above the tab content when it is made
        // visible.
        layoutBinding.footerProgressBarHolder.bringToFront();

        //---------------Download progress information ---------------------------//
        layoutBinding.progressBar.setVisibility(View.GONE);
        // Progress bar and percentage stay hidden until startDownloadIndicators or a non-zero
        // count shows them.
        layoutBinding.percentajeCompleted.setVisibility(View.GONE);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        layoutBinding.downloadsList.setLayoutManager(mLayoutManager);

        // Theme_Panel with setCancelable(false) keeps back presses from dismissing it.
        mOverlayDialog = new Dialog(this, android.R.style.Theme_Panel);
        mOverlayDialog.setCancelable(false);

        // The saved value is the button's hint, which loadGeneralConfigurations sets to the path;
        // it is stored under the storage preference type of this configuration.
        layoutBinding.storageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check state
                RadioButton checkedRadioButton = (RadioButton) findViewById(checkedId);
                // When the group is cleared the id is -1 and no view matches, so the saved
                // location is left as it is.
                if(checkedRadioButton != null) {
                    // This saves the storage path kept in the hint of the radio button
                    CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultStorageLocation(checkedRadioButton.getHint().toString(), configs.getStoragePreferenceType());
                }
            }
        });

        // Stores "LQ", "MQ" or "HQ" under the quality preference type of this configuration. Any
        // other id, such as -1 on a cleared group, stores an empty string, which
        // startDownloadProcess treats as no quality chosen.
        layoutBinding.qualityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = (RadioButton) findViewById(checkedId);
                String quality = "";
                // Maps the checked button to its quality code
                if(checkedId == R.id.rbtCalidadBaja)
                    quality = "LQ";
                else if (checkedId == R.id.rbtCalidadMedia)
                    quality = "MQ";
                else if (checkedId == R.id.rbtCalidadAlta)
                    quality = "HQ";

                // The quality extensions in DeleteFiles and AsyncDeleteAll are chosen from this
                // saved code.
                CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultQuality(quality, configs.getQualityPreferenceType());
            }
        });


        //-----------------Download tabs initialization--------------------------------//
        layoutBinding.tabsContainer.setup();

        // Tab index 0 holds the storage and quality settings; the change listener switches on this
        // position.
        TabHost.TabSpec descriptor = layoutBinding.tabsContainer.newTabSpec("tab_configs");
        descriptor.setContent(R.id.tabStorages);
        descriptor.setIndicator(getString(R.string.config_text));

        layoutBinding.tabsContainer.addTab(descriptor);

        // Tab index 1 holds the element list.
        TabHost.TabSpec descriptorList = layoutBinding.tabsContainer.newTabSpec("tab_elements");
        descriptorList.setContent(R.id.tabElementos);
        descriptorList.setIndicator(getString(R.string.elements_text));

        layoutBinding.tabsContainer.addTab(descriptorList);

        // Each switch marks tabChanged. Index 0 rebuilds the settings and recounts downloaded
        // files; index 1 builds a fresh adapter from the element list.
        layoutBinding.tabsContainer.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                int i = layoutBinding.tabsContainer.getCurrentTab();
                tabChanged = true;
                switch (i) {
                    case 0:
                        //Configurations
                        loadGeneralConfigurations();
                        break;
                    case 1:
                        //Elements list
                        com.velvovia.advenzutils.AdsProvider.hideAllAdContainers();
                        // A fresh adapter starts enabled and takes the checked state from each
                        // element's checked flag, so a download in progress has to disable it
                        // again.
                        populateList();
                        // Without this, the user could change selections while a download runs.
                        if (downloading) {
                            if (layoutBinding.downloadsList.getAdapter() != null) {
                                ((DownloadsListViewAdapter) layoutBinding.downloadsList.getAdapter()).disableList();
                            }
                        }
                        break;
                }
            }
        });

        // Created once so identity checks against downloadListener hold for every queue created
        // later.
        downloadListener = createListener();

        com.velvovia.advenzutils.AdsProvider.getInstance(this);
    }

    /**
     * A menu inflated after counting started would show enabled items; DisableToolbarControls only
     * reaches items that already exist, so it is applied again here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.downloads_bar_menu, menu);
        if (isInitialProcess) {
            DisableToolbarControls();
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sets the title from the configuration; when permission is not reported as granted, loading
     * is left to onRequestPermissionsResult or to OnDialogContinue with "STORAGE_PERMISSION".
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        this.setTitle(configs.getActivityTitle());

        // Loads the settings only when Utilities reports storage access as granted; the action key
        // "STORAGE_PERMISSION" is what OnDialogContinue checks.
        if (Utilities.getInstance(this, this).isStoragePermisionGranted(getString(R.string.permission_title_txt), getString(R.string.storage_permission_message_request_txt), "STORAGE_PERMISSION", this, null, false)){
            loadGeneralConfigurations();
        }

        setLanguage(UtilitiesSettings.getInstance(this).getDefaultLanguage());
    }

    /**
     * Pauses every task of the shared listener so no callback arrives after the activity is gone,
     * then releases the download service if it is idle. The outer try keeps any failure in
     * teardown from propagating.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            FileDownloader.getImpl().pause(downloadListener);
            try {
                FileDownloader.getImpl().unBindServiceIfIdle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Tells the user that leaving the screen ended the downloads.
            if (downloading) {
                Utilities.showToast(this, getString(R.string.canceled_downloads_destroyed), Toast.LENGTH_LONG);
            }
            if (!isFinishing() && mOverlayDialog != null && mOverlayDialog.isShowing()) {
                mOverlayDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the adapter each time, so the rows show the current checked state of the elements.
     */
    public void populateList() {
        DownloadsListViewAdapter listAdapter = new DownloadsListViewAdapter(this, configs.getDownloadElements(), this);
        layoutBinding.downloadsList.setAdapter(listAdapter);
    }

    /**
     * The up arrow goes through onBackPressed, so it asks for the same confirmation while a
     * download runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        com.velvovia.advenzutils.AdsProvider.getInstance(this);
    }


    /**
     * Takes a MenuItem so it can serve as a menu click handler; it opens the element list tab.
     */
    public void tabDownloadsMove(MenuItem item) {
        layoutBinding.tabsContainer.setCurrentTab(1);
    }

    /**
     * Also called with null from AsyncCountDownloaded and DownloadAllAsync; the item is not read.
     * When a download is already running it only shows the footer.
     */
    public void DownloadFiles(MenuItem item) {
        layoutBinding.footerProgressBarHolder.setVisibility(View.VISIBLE);
        //Only when there is no download in process
        if (!downloading) {
            //First check if it is a wifi connection, if so then no alerts
            if (Utilities.getInstance(getApplicationContext()).IsWifiConnected()) {
                // On Wi-Fi the download starts at once without a prompt.
                startDownloadProcess();
            } else if (!Utilities.getInstance(getApplicationContext(), this).IsMobileConnected(this)) {
                //Mobile connections are confirmed by the utilities, otherwise there is no connection
                Utilities.showToast(this, R.string.descarga_archivos_text, Toast.LENGTH_SHORT);
                // No connection of either kind: the footer is hidden and the toolbar enabled
                // again. When IsMobileConnected returns true, nothing starts here; the branch
                // shown that starts it is OnDialogContinue with "MobileConnection".
                EnableToolbarControls();
            }
        }
    }

    /**
     * Does nothing unless a download runs. It asks for confirmation through an AlertDialog, or
     * through the Utilities footer confirmation when the activity is finishing. If building the
     * dialog throws, it records the exception and tries the footer, and a toast is the last
     * fallback.
     */
    public void cancelDownload(MenuItem item) {
        if (downloading) {
            try {
                if (!isFinishing()) {
                    new AlertDialog.Builder(this)
                      .setTitle(getString(R.string.cancelar_descarga_text))
                      .setMessage(getString(R.string.confirmation_text_cancel_download))
                      .setIcon(android.R.drawable.ic_dialog_alert)
                      .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int which) {
                              // Passes null options, which OnDialogContinue treats as confirmed.
                              OnDialogContinue("CancellDownload", null);
                          }
                      })
                      .setNegativeButton(getString(android.R.string.no), null).show();
                } else {
                    // The footer confirmation reports through OnDialogContinue with the action
                    // "CancellDownload"; when it cannot be shown, a toast is shown instead.
                    if (!Utilities.getInstance(this, this).showConfirmMessageFooter(getString(R.string.cancelar_descarga_text), getString(R.string.confirmation_text_cancel_download), "CancellDownload", this, null)) {
                        Utilities.showToast(this, "Please Restart:" + getString(R.string.confirmation_text_cancel_download), Toast.LENGTH_LONG);
                    }
                }
            } catch (Exception ex) {
                try {
                    // The custom key marks which confirmation fell back to the footer before the
                    // exception is recorded.
                    FirebaseCrashlytics.getInstance().setCustomKey("FOOTER", "Trying footer confirm for:" + getString(R.string.confirmation_text_cancel_download));
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    if (!Utilities.getInstance(this, this).showConfirmMessageFooter(getString(R.string.cancelar_descarga_text), getString(R.string.confirmation_text_cancel_download), "CancellDownload", this, null)) {
                        Utilities.showToast(this, getString(R.string.failed_message_box) + getString(R.string.confirmation_text_cancel_download), Toast.LENGTH_LONG);
                    }
                } catch (Exception ex2) {
                    Utilities.showToast(this, getString(R.string.failed_message_box) + getString(R.string.confirmation_text_cancel_download), Toast.LENGTH_LONG);
                    FirebaseCrashlytics.getInstance().setCustomKey("CONFIRM", "Failed Message:" + getString(R.string.confirmation_text_cancel_download));
                    FirebaseCrashlytics.getInstance().recordException(ex2);
                }
            }
        }
    }

    /**
     * The confirmation result comes back through OnDialogContinue as "DescargaTodos", which
     * selects every element and starts the download.
     */
    public void DownloadAll(MenuItem item) {
        Utilities.getInstance(this, this).showConfirmDialog(getString(R.string.download_all_text_dialog_title), getString(R.string.download_all_confirmation_text), "DescargaTodos", this, null);
    }

    /**
     * Requires at least one selected element, and uses the same confirmation fallbacks as
     * cancelDownload; the delete itself runs in OnDialogContinue under "DeleteFiles".
     */
    public void DeleteFiles(MenuItem item) {
        if (idxToDownload.size() > 0) {
            try {
                if (!isFinishing()) {
                    new AlertDialog.Builder(this)
                      .setTitle(getString(R.string.delete_files_title_dialog_text))
                      .setMessage(getString(R.string.delete_files_confirmation_text))
                      .setIcon(android.R.drawable.ic_dialog_alert)
                      .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int which) {
                              OnDialogContinue("DeleteFiles", null);
                          }
                      })
                      .setNegativeButton(getString(android.R.string.no), null).show();
                } else {
                    if (!Utilities.getInstance(this, this).showConfirmMessageFooter(getString(R.string.delete_files_title_dialog_text), getString(R.string.delete_files_confirmation_text), "DeleteFiles", this, null)) {
                        Utilities.showToast(this, "Please Restart:" + getString(R.string.delete_files_confirmation_text), Toast.LENGTH_LONG);
                    }
                }
            } catch (Exception ex) {
                try {
                    FirebaseCrashlytics.getInstance().setCustomKey("FOOTER", "Trying footer confirm for:" + getString(R.string.delete_files_confirmation_text));
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    if (!Utilities.getInstance(this, this).showConfirmMessageFooter(getString(R.string.delete_files_title_dialog_text), getString(R.string.delete_files_confirmation_text), "DeleteFiles", this, null)) {
                        Utilities.showToast(this, getString(R.string.failed_message_box) + getString(R.string.delete_files_confirmation_text), Toast.LENGTH_LONG);
                    }
                } catch (Exception ex2) {
                    Utilities.showToast(this, getString(R.string.failed_message_box) + getString(R.string.delete_files_confirmation_text), Toast.LENGTH_LONG);
                    FirebaseCrashlytics.getInstance().setCustomKey("CONFIRM", "Failed Message:" + getString(R.string.delete_files_confirmation_text));
                    FirebaseCrashlytics.getInstance().recordException(ex2);
                }
            }
        } else {
            // With nothing selected, only a toast asks the user to pick files.
            Utilities.showToast(getApplicationContext(), R.string.select_files_delete_text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Needs no selection: the confirmed action "DeleteAllFiles" deletes the files of every
     * downloaded element.
     */
    public void DeleteAllFiles(MenuItem item) {
        try {
            if (!isFinishing()) {
                new AlertDialog.Builder(this)
                  .setTitle(getString(R.string.delete_all_elements_text))
                  .setMessage(getString(R.string.delete_all_elements_confirmation_text))
                  .setIcon(android.R.drawable.ic_dialog_alert)
                  .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                          OnDialogContinue("DeleteAllFiles", null);
                      }
                  })
                  .setNegativeButton(getString(android.R.string.no), null).show();
            } else {
                if (!Utilities.getInstance(this, this).showConfirmMessageFooter(getString(R.string.delete_all_elements_text), getString(R.string.delete_all_elements_confirmation_text), "DeleteAllFiles", this, null)) {
                    Utilities.showToast(this, "Please Restart:" + getString(R.string.delete_all_elements_confirmation_text), Toast.LENGTH_LONG);
                }
            }
        } catch (Exception ex) {
            try {
                FirebaseCrashlytics.getInstance().setCustomKey("FOOTER", "Trying footer confirm for:" + getString(R.string.delete_all_elements_confirmation_text));
                FirebaseCrashlytics.getInstance().recordException(ex);
                if (!Utilities.getInstance(this, this).showConfirmMessageFooter(getString(R.string.delete_all_elements_text), getString(R.string.delete_all_elements_confirmation_text), "DeleteAllFiles", this, null)) {
                    Utilities.showToast(this, getString(R.string.failed_message_box) + getString(R.string.delete_all_elements_confirmation_text), Toast.LENGTH_LONG);
                }
            } catch (Exception ex2) {
                Utilities.showToast(this, getString(R.string.failed_message_box) + getString(R.string.delete_all_elements_confirmation_text), Toast.LENGTH_LONG);
                FirebaseCrashlytics.getInstance().setCustomKey("CONFIRM", "Failed Message:" + getString(R.string.delete_all_elements_confirmation_text));
                FirebaseCrashlytics.getInstance().recordException(ex2);
            }
        }
    }

    /**
     * Checks, in order, a valid audio directory, a non-empty saved location, a saved quality and a
     * non-empty selection; each failure re-enables the toolbar and returns. Only after all checks
     * pass is the first round started.
     */
    private void startDownloadProcess() {
        DisableToolbarControls();
        layoutBinding.footerProgressBarHolder.setVisibility(View.VISIBLE);
        Context context = getApplicationContext();
        if (!Utilities.getInstance(this).isValidDirectoryForAudio(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultStorageLocation(configs.getStoragePreferenceType()))) {
            EnableToolbarControls();
            Utilities.getInstance(this)
              .showMessage(this, getString(R.string.storage_not_avaliable_title),
                getString(R.string.storage_not_avaliable_message));
            return;
        }
        // An empty saved location means no storage radio has been chosen yet.
        if (CommonHimnarioSettings.getInstance(context).getDefaultStorageLocation(configs.getStoragePreferenceType()).equals("")) {
            Utilities.showToast(context, R.string.select_download_ubication, Toast.LENGTH_SHORT);
            EnableToolbarControls();
            return;
        }
        // The download root is the saved location joined with the string resource named
        // "APP_DOWNLOAD_DIR", looked up by name at run time.
        File storageId = new File(
          CommonHimnarioSettings.getInstance(context).getDefaultStorageLocation(configs.getStoragePreferenceType()),
          context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", getApplicationContext().getPackageName())));
        // Created before the first round so the task paths have an existing parent directory.
        if (!storageId.exists())
            storageId.mkdirs();

        // An empty quality means the quality listener never stored a code.
        if (CommonHimnarioSettings.getInstance(context).getDefaultQuality(configs.getQualityPreferenceType()).equals("")) {
            Utilities.showToast(context, R.string.file_quality_select_text, Toast.LENGTH_SHORT);
            EnableToolbarControls();
            return;
        }

        if (idxToDownload.size() > 0) {
            // The download button shows a pause icon while the run lasts;
            // completeProgressIndicators restores it.
            MenuItem btnDownload2 = toolbar.getMenu().findItem(R.id.downloadSelectedBtt);
            if (btnDownload2 != null)
                btnDownload2.setIcon(android.R.drawable.ic_media_pause);

            // Sets the progress maximum to the selection size before the round changes anything.
            startDownloadIndicators();
            // A new run starts with the full retry budget and no indices left from an earlier run.
            failuresRetry = 0;
            idxToRetry = new ArrayList<>();
            // The second value false tells AsyncDownloadProcess not to switch servers, which only
            // retry rounds do.
            final Object[] params = {storageId, false};
            AsyncDownloadProcess asyncTask = new AsyncDownloadProcess();
            // AsyncTask.execute uses the default serial executor, so this task runs after any
            // earlier task of this activity has finished.
            asyncTask.execute(params);
            try {
                // EnableToolbarControls is called for its side effects of dismissing the overlay
                // and hiding the footer; the lines after it disable delete and download again. The
                // cancel item is shown here because DisableToolbarControls ran while downloading
                // was still false.
                EnableToolbarControls();
                MenuItem itemView = toolbar.getMenu().findItem(R.id.menu_delete);
                if (itemView != null) {
                    itemView.setEnabled(false);
                }
                itemView = toolbar.getMenu().findItem(R.id.menu_download);
                if (itemView != null) {
                    itemView.setEnabled(false);
                }
                itemView = toolbar.getMenu().findItem(R.id.menu_cancel_download);
                if (itemView != null) {
                    itemView.setVisible(true);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().setCustomKey("FAIL_CONTROLS", "Something failed during downloads controls hide");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            Utilities.getInstance(this)
              .showMessage(
                this, getString(R.string.download_started_text),
                getString(R.string.warning_message_during_download));
            // Set after the round is queued; from here on, back presses and cancelDownload ask for
            // confirmation.
            downloading = true;
        } else {
            Utilities.showToast(context, R.string.select_element_to_download_text, Toast.LENGTH_SHORT);
            EnableToolbarControls();
        }
    }

    /**
     * Ignores an index that is already selected, so repeated calls from the adapter, the
     * auto-download ids or DownloadAllAsync add each element only once.
     */
    @Override
    public void OnElementSelected(Integer p) {
        // indexOf compares Integer values with equals, so boxed and unboxed callers match.
        int ok = idxToDownload.indexOf(p);
        if (ok == -1) {
            idxToDownload.add(p);
            try {
                // Keeps the element's checked flag in step with the selection so a rebuilt adapter
                // shows it checked.
                configs.getDownloadElements().get(p).setChecked(true);
            } catch (Exception e) {}
        }
    }

    /**
     * Removes the index from the selection and clears the element's checked flag; an index that is
     * not selected is ignored.
     */
    @Override
    public void OnElementUnselected(Integer p) {
        int ok = idxToDownload.indexOf(p);
        if (ok != -1 && ok < idxToDownload.size()) {
            // ok is a primitive int, so this calls remove(int) and deletes by position, not by
            // value; passing the Integer p here would call remove(Object) instead.
            idxToDownload.remove(ok);
            try {
                configs.getDownloadElements().get(p).setChecked(false);
            } catch (Exception e) {}
        }
    }

    /**
     * Null options come from this class's own AlertDialogs and always mean confirmed. For non-null
     * options, an empty list or a last entry of "Cancelled" means the user backed out.
     */
    @Override
    public void OnDialogContinue(String accion, ArrayList<String> options) {

        // For example, ["Cancelled"] with "STORAGE_PERMISSION" closes the screen, while an empty
        // list with any action only hides the footer.
        if (options != null && (options.size() <= 0 || options.get(options.size() - 1).equals("Cancelled"))) {
            // A refused storage permission closes the screen, since nothing here can run without
            // storage.
            if (accion.equals("STORAGE_PERMISSION") && options.size() > 0 && options.get(options.size() - 1).equals("Cancelled")) {
                Utilities.showToast(this, getString(R.string.storage_permission_denied_txt_utils), Toast.LENGTH_LONG);
                finish();
            } else {
                layoutBinding.footerProgressBarHolder.setVisibility(View.GONE);
            }
        } else {
            // The confirmation for a mobile connection continues straight into the download
            // checks.
            if (accion.equals("MobileConnection")) {
                startDownloadProcess();
            } else if (accion.equals("DescargaTodos")) {
                layoutBinding.footerProgressBarHolder.setVisibility(View.VISIBLE);
                // The string parameter is not read by DownloadAllAsync.
                new DownloadAllAsync().execute(new String[]{""});
            } else if (accion.equals("STORAGE_PERMISSION")) {
                // Asks Utilities again, this time with the final flag true; the result comes back
                // through onRequestPermissionsResult or this method.
                Utilities.getInstance(this, this).isStoragePermisionGranted(null, null, null, this, null, true);
            } else if (accion.equals("CancellDownload")) {
                try {
                    // Pausing by listener stops every queued and running task of the current round
                    // at once.
                    FileDownloader.getImpl().pause(downloadListener);
                    try {
                        FileDownloader.getImpl().unBindServiceIfIdle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Utilities.showToast(this, R.string.result_text_cancel_download, Toast.LENGTH_SHORT);
                    downloading = false;
                    // The screen closes after a cancel even when pausing failed, so no half-active
                    // round keeps showing.
                    finish();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    finish();
                }
            } else if (accion.equals("DeleteFiles")) {
                String sExt = "";
                Context context = getApplicationContext();
                if (layoutBinding.downloadsList.getAdapter() != null) {
                    ((DownloadsListViewAdapter) layoutBinding.downloadsList.getAdapter()).disableList();
                }

                // Set when any selected element has no local files; it picks the toast shown at
                // the end.
                boolean reproducirCloud = false;
                String quality = CommonHimnarioSettings.getInstance(context).getDefaultQuality(configs.getQualityPreferenceType());
                // The extension comes from the saved quality; with no saved quality it stays empty
                // and the path ends with the bare file name.
                if (quality.equals("LQ"))
                    sExt = configs.getLowQext();
                else if (quality.equals("MQ"))
                    sExt = configs.getMidQext();
                else if (quality.equals("HQ"))
                    sExt = configs.getHighQext();

                // Each delete overwrites this value, so it ends up holding the result of the last
                // delete attempted, not of all of them.
                boolean success = false;
                // The language prefix must match the one AsyncDownloadProcess used to build
                // download paths, or the files are not found.
                String language = UtilitiesSettings.getInstance(context).evaluateLanguage();

                for (Integer i : idxToDownload) {
                    File file = null;
                    FileDownload element = configs.getDownloadElements().get(i);
                    if (element.isDownloaded(context)) {
                        // Non-image elements are one file named name plus extension, e.g.
                        // "<download dir>" + language + type + "/h1" + ".mp3"; there is no
                        // separator between the download dir name and the language part.
                        if (!sExt.equals(".jpg")) {
                            file = new File(
                              CommonHimnarioSettings.getInstance(context).getDefaultStorageLocation(configs.getStoragePreferenceType()),
                              context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", getApplicationContext().getPackageName()))
                                + language + configs.getType() + "/" + element.getFileName() + sExt);
                        } else {
                            // With ".jpg" the element is a folder named after it, matching where
                            // AsyncDownloadProcess saves image files.
                            file = new File(
                              CommonHimnarioSettings.getInstance(context).getDefaultStorageLocation(configs.getStoragePreferenceType()),
                              context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", getApplicationContext().getPackageName()))
                                + language + configs.getType() + "/" + element.getFileName());
                        }

                        // A single file is deleted and the list refreshed so its row shows it as
                        // no longer downloaded.
                        if (file.exists() && file.isFile()) {
                            success = file.delete();
                            refreshListDownloads();
                        } else if (file.isDirectory()) {
                            String[] children = file.list();
                            for (int j = 0; j < children.length; j++) {
                                success = new File(file, children[j]).delete();
                            }

                            refreshListDownloads();
                        }
                    } else {
                        reproducirCloud = true;
                    }
                }
                // Example: two selected elements, one deleted and one never downloaded, give
                // reproducirCloud true and success true, which shows the message for a partial
                // delete.
                if (reproducirCloud && success) {
                    Utilities.showToast(getApplicationContext(), R.string.deleted_files_pending_downloaded_text, Toast.LENGTH_LONG);
                } else if (success) {
                    Utilities.showToast(getApplicationContext(), R.string.deleted_files_text, Toast.LENGTH_LONG);
                } else if (reproducirCloud && !success) {
                    Utilities.showToast(getApplicationContext(), R.string.elements_not_downloaded, Toast.LENGTH_LONG);
                } else {
                    Utilities.showToast(getApplicationContext(), R.string.failed_deleting_files_text, Toast.LENGTH_LONG);
                }
                // Clears the selection, enables the list and toolbar again, and refreshes the
                // rows.
                completeProgressIndicators();
            } else if (accion.equals("DeleteAllFiles")) {
                // The footer stays visible until AsyncDeleteAll's completeProgressIndicators hides
                // it through EnableToolbarControls.
                layoutBinding.footerProgressBarHolder.setVisibility(View.VISIBLE);
                if (layoutBinding.downloadsList.getAdapter() != null) {
                    ((DownloadsListViewAdapter) layoutBinding.downloadsList.getAdapter()).disableList();
                }

                AsyncDeleteAll delTask = new AsyncDeleteAll();
                delTask.execute();
            }
        }
    }

    /**
     * Required by ICallBacks; this screen does nothing with JSON results.
     */
    @Override
    public void OnJsonDownloadCompleted(String json, String action) {

    }

    /**
     * Required by ICallBacks; this screen does nothing with media results.
     */
    @Override
    public void OnMediaConsultCompleted(String media) {

    }

    /**
     * Counts the elements already on disk in the background, then unlocks or locks the settings,
     * restores the toolbar and tabs, and runs any pending auto-download. loadGeneralConfigurations
     * starts it each time the settings are rebuilt.
     */
    private class AsyncCountDownloaded extends AsyncTask<String, Long,
      Integer> {
        /**
         * Read in onPostExecute after doInBackground fills it; the Integer result is not used.
         */
        int count = 0;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background count, so a menu inflated during the
            // count is disabled too.
            isInitialProcess = true;
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            for (FileDownload e : configs.getDownloadElements()) {
                e.setNumElements(e.getNumElements());
                e.setFileName(e.getFileName());
                // isDownloaded may touch storage, which is why the count runs off the UI thread.
                if (e.isDownloaded(getApplicationContext())) {
                    count++;
                }
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Skips all view updates when the activity is already closing.
            if (isFinishing()) {
                return;
            }
            layoutBinding.cantidadDescargados.setText(
              getString(R.string.total_archivos_text
                , count, configs.getDownloadElements().size())
            );

            // Example: 3 of 12 downloaded gives 0.25, shown as 25. An empty element list gives 0/0
            // = NaN, which fails the test below and keeps the percentage hidden.
            float progreso = (float) count / (float) configs.getDownloadElements().size();
            if (progreso > 0) {
                layoutBinding.percentajeCompleted.setVisibility(View.VISIBLE);
                layoutBinding.percentajeCompleted.setText(getString(R.string.percentaje_text, Math.round((progreso * 100))));
            }

            // Once any file exists, storage and quality stay locked and a warning explains why;
            // with none, both can be changed.
            if (count > 0) {
                //Disable options
                for (int i = 0; i < layoutBinding.storageGroup.getChildCount(); i++) {
                    layoutBinding.storageGroup.getChildAt(i).setEnabled(false);
                }
                for (int i = 0; i < layoutBinding.qualityGroup.getChildCount(); i++) {
                    layoutBinding.qualityGroup.getChildAt(i).setEnabled(false);
                }
                Utilities.showToast(DownloadsViewActivity.this, R.string.warning_message_quality_change, Toast.LENGTH_LONG);
                // Moves to the list only if the user has not switched tabs yet.
                if (!tabChanged)
                    layoutBinding.tabsContainer.setCurrentTab(1);
            } else {
                //Enable options
                for (int i = 0; i < layoutBinding.storageGroup.getChildCount(); i++) {
                    layoutBinding.storageGroup.getChildAt(i).setEnabled(true);
                }
                for (int i = 0; i < layoutBinding.qualityGroup.getChildCount(); i++) {
                    layoutBinding.qualityGroup.getChildAt(i).setEnabled(true);
                }
            }

            // During a download, Enable then Disable leaves delete and download disabled and,
            // because downloading is true, the cancel item visible; the overlay and footer are
            // cleared either way.
            if (downloading) {
                EnableToolbarControls();
                DisableToolbarControls();
                if (!isFinishing() && mOverlayDialog != null && mOverlayDialog.isShowing()) {
                    mOverlayDialog.dismiss();
                }
                layoutBinding.footerProgressBarHolder.setVisibility(View.GONE);
            } else {
                EnableToolbarControls();
            }

            // loadGeneralConfigurations disabled the tabs until this count finished.
            layoutBinding.tabsContainer.getTabWidget().setEnabled(true);
            // Configured ids are selected and downloaded once; the list is then replaced by an
            // empty one so a later recount does not start them again.
            if (configs.getIdsToAutoDownload().size() > 0) {
                if (!tabChanged)
                    layoutBinding.tabsContainer.setCurrentTab(1);
                for (int id : configs.getIdsToAutoDownload()) {
                    OnElementSelected(id);
                }
                DownloadFiles(null);
                configs.setIdsToAutoDownload(new ArrayList<Integer>());
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Takes a View so it can serve as a layout click handler; it shows a note about storage.
     */
    public void AudioStorageHelp(View view) {
        Utilities.getInstance(this)
          .showMessage(this, getString(R.string.information_text), getString(R.string.note_about_saving_text));
    }

    /**
     * Shows the help text on the quality options.
     */
    public void QualityHelp(View view) {
        Utilities.getInstance(this)
          .showMessage(this, getString(R.string.information_text), getString(R.string.quality_help_text));
    }

    /**
     * Shows the help text on the downloaded count.
     */
    public void QuantityDownloadedHelp(View view) {
        Utilities.getInstance(this)
          .showMessage(this, getString(R.string.information_text), getString(R.string.quantity_help_text));
    }

    /**
     * Prepares a round: toolbar disabled, progress from 0 up to the current selection size, list
     * rows disabled, 0 percent shown. Retry rounds call it again with the smaller retry list.
     */
    private void startDownloadIndicators() {
        DisableToolbarControls();
        layoutBinding.progressBar.setVisibility(View.VISIBLE);
        layoutBinding.progressBar.setMax(idxToDownload.size());
        layoutBinding.progressBar.setProgress(0);

        if (layoutBinding.downloadsList.getAdapter() != null) {
            ((DownloadsListViewAdapter) layoutBinding.downloadsList.getAdapter()).disableList();
        }

        layoutBinding.percentajeCompleted.setVisibility(View.VISIBLE);
        layoutBinding.percentajeCompleted.setText(getString(R.string.percentaje_text, 0));
    }

    /**
     * Shows downloadedCount against the current round size. Example: 3 settled of 8 selected gives
     * 0.375, shown as 38.
     */
    private void incrementProgress() {
        layoutBinding.progressBar.setProgress(downloadedCount);
        float progress = Float.valueOf(layoutBinding.progressBar.getProgress()) / Float.valueOf(idxToDownload.size());
        layoutBinding.percentajeCompleted.setText(getString(R.string.percentaje_text, Math.round((progress * 100))));
    }

    /**
     * Ends a run or delete: unchecks every element, removes each index 0..n-1 from the selection,
     * restores the toolbar, icon and list, and clears downloading.
     */
    private void completeProgressIndicators() {
        for (int i = 0; i < configs.getDownloadElements().size(); i++) {
            configs.getDownloadElements().get(i).setChecked(false);
            // The int is boxed to Integer, so this removes the selected index with that value if
            // present.
            OnElementUnselected(i);
        }
        EnableToolbarControls();

        layoutBinding.progressBar.setVisibility(View.GONE);
        layoutBinding.percentajeCompleted.setVisibility(View.GONE);

        MenuItem btnDownload2 = toolbar.getMenu().findItem(R.id.downloadSelectedBtt);
        if (btnDownload2 != null)
            btnDownload2.setIcon(R.drawable.ic_cloud_download_selected);
        if (layoutBinding.downloadsList.getAdapter() != null) {
            ((DownloadsListViewAdapter) layoutBinding.downloadsList.getAdapter()).enableList();
        }
        // Rows rebind so their downloaded state reflects the files now on disk.
        refreshListDownloads();
        downloading = false;
    }

    /**
     * Menu items may not exist before the menu is inflated, hence the null checks. It hides the
     * cancel item, dismisses the overlay and hides the footer.
     */
    private void EnableToolbarControls() {
        MenuItem itemView = toolbar.getMenu().findItem(R.id.menu_delete);
        if (itemView != null) {
            itemView.setEnabled(true);
        }
        itemView = toolbar.getMenu().findItem(R.id.menu_download);
        if (itemView != null) {
            itemView.setEnabled(true);
        }
        itemView = toolbar.getMenu().findItem(R.id.menu_cancel_download);
        if (itemView != null) {
            itemView.setVisible(false);
        }
        if (!isFinishing() && mOverlayDialog != null && mOverlayDialog.isShowing()) {
            mOverlayDialog.dismiss();
        }
        layoutBinding.footerProgressBarHolder.setVisibility(View.GONE);
        Log.d(TAG, "Hiding progress");
    }

    /**
     * Disables delete and download; the cancel item is shown only while a download runs. It does
     * not change the footer.
     */
    private void DisableToolbarControls() {
        MenuItem itemView = toolbar.getMenu().findItem(R.id.menu_delete);
        if (itemView != null) {
            itemView.setEnabled(false);
        }
        itemView = toolbar.getMenu().findItem(R.id.menu_download);
        if (itemView != null) {
            itemView.setEnabled(false);
        }
        itemView = toolbar.getMenu().findItem(R.id.menu_cancel_download);
        if (itemView != null && downloading) {
            itemView.setVisible(true);
        }
        if (!isFinishing() && mOverlayDialog != null && mOverlayDialog.isShowing()) {
            mOverlayDialog.show();
        }

    }

    /**
     * notifyDataSetChanged makes the rows rebind; a failure there is recorded instead of thrown.
     */
    private void refreshListDownloads() {
        if (layoutBinding.downloadsList.getAdapter() != null) {
            try {
                layoutBinding.downloadsList.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Rebuilds the storage options, shows the quality options, locks both along with the toolbar
     * and tabs, then starts AsyncCountDownloaded, which unlocks what applies. It runs from
     * onPostCreate, on each visit to tab 0 and after permission is granted.
     */
    private void loadGeneralConfigurations() {
        layoutBinding.footerProgressBarHolder.setVisibility(View.VISIBLE);
        // Clearing first keeps repeated calls from adding the same locations twice.
        layoutBinding.storageGroup.removeAllViews();
        ArrayList<String> storages = new StorageProvider(getApplicationContext()).GetStorageLocations();
        for (int i = 0; i < storages.size(); i++) {
            // Ids start at 2 and follow list order, e.g. the third location gets id 4; the storage
            // listener finds the button by this id.
            RadioButton storageButton = new RadioButton(this);
            storageButton.setId(i + 2);
            // Each location comes as "name~path", the path is kept in the hint
            String[] storageData = storages.get(i).split("~");
            storageButton.setText(storageData[0]);
            storageButton.setHint(storageData[1]);
            // Pre-checks the button whose path matches the saved location.
            if (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultStorageLocation(configs.getStoragePreferenceType()).equals(storageData[1])) {
                storageButton.setChecked(true);
            }
            layoutBinding.storageGroup.addView(storageButton);
        }
        // An invalid saved location only warns here; startDownloadProcess refuses to start with
        // it.
        if (!Utilities.getInstance(this).isValidDirectoryForAudio(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultStorageLocation(configs.getStoragePreferenceType()))) {
            Utilities.getInstance(this)
              .showMessage(this, getString(R.string.storage_not_avaliable_title),
                getString(R.string.storage_not_avaliable_message));
        }
        String quality = CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultQuality(configs.getQualityPreferenceType());
        // Append the size of each quality to its label only once
        layoutBinding.rbtCalidadBaja.setText(layoutBinding.rbtCalidadBaja.getText().toString().contains(configs.getLowQSize())
          ? layoutBinding.rbtCalidadBaja.getText()
          : layoutBinding.rbtCalidadBaja.getText() + " - " + configs.getLowQSize());
        layoutBinding.rbtCalidadMedia.setText(layoutBinding.rbtCalidadMedia.getText().toString().contains(configs.getMidQsize())
          ? layoutBinding.rbtCalidadMedia.getText()
          : layoutBinding.rbtCalidadMedia.getText() + " - " + configs.getMidQsize());
        layoutBinding.rbtCalidadAlta.setText(layoutBinding.rbtCalidadAlta.getText().toString().contains(configs.getHighQSize())
          ? layoutBinding.rbtCalidadAlta.getText()
          : layoutBinding.rbtCalidadAlta.getText() + " - " + configs.getHighQSize());
        // In english only the low quality is offered
        if (UtilitiesSettings.getInstance(this).getDefaultLanguage().equals("en")) {
            layoutBinding.rbtCalidadAlta.setVisibility(View.GONE);
            layoutBinding.rbtCalidadMedia.setVisibility(View.GONE);
            layoutBinding.rbtCalidadBaja.setChecked(true);
            quality = "LQ";
        }
        // Checking a different button fires the quality listener, which saves the code, so an
        // empty or unknown saved value is stored as "HQ" by the default branch.
        switch (quality) {
            case "HQ":
                layoutBinding.qualityGroup.check(R.id.rbtCalidadAlta);
                break;
            case "LQ":
                layoutBinding.qualityGroup.check(R.id.rbtCalidadBaja);
                break;
            case "MQ":
                layoutBinding.qualityGroup.check(R.id.rbtCalidadMedia);
                break;
            default:
                layoutBinding.qualityGroup.check(R.id.rbtCalidadAlta);
                break;
        }
        // The toolbar stays disabled until the count finishes.
        DisableToolbarControls();
        //Disable options until the downloaded elements are counted
        for (int i = 0; i < layoutBinding.storageGroup.getChildCount(); i++) {
            layoutBinding.storageGroup.getChildAt(i).setEnabled(false);
        }
        for (int i = 0; i < layoutBinding.qualityGroup.getChildCount(); i++) {
            layoutBinding.qualityGroup.getChildAt(i).setEnabled(false);
        }
        layoutBinding.cantidadDescargados.setVisibility(View.VISIBLE);
        layoutBinding.cantidadDescargados.setText(
          getString(R.string.total_archivos_text
            , 0, configs.getDownloadElements().size())
        );
        // Tabs stay disabled while counting so the settings cannot be rebuilt during a count.
        layoutBinding.tabsContainer.getTabWidget().setEnabled(false);
        new AsyncCountDownloaded().execute(new String[0]);
    }

    private void evaluatePoorPhoneRecomendation() {
        String ramAmount = new StorageProvider(this).getRamAmount();
        if (ramAmount.equals("notFound") || Integer.parseInt(ramAmount) < 600) {
            layoutBinding.txtPoorPhone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One round: skips elements already on disk and counts them as settled, queues a task for each
     * missing file of the others, and starts the queue. onPostExecute covers the rounds that end
     * without downloads; all other endings come through the listener.
     */
    private class AsyncDownloadProcess extends AsyncTask<Object, Integer,
      String> {
        /**
         * Elements of this round already on disk, used by onPostExecute to tell whether anything
         * was left to fetch.
         */
        int countDownloaded = 0;
        boolean containsDownloaded = false;
        boolean hasExtError = false;
        /**
         * Names of elements whose URL list held "ERROR_EXT", joined as "h1, h2, " for the message.
         */
        String hymnsWithExtError = "";
        Context context;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The activity itself is kept because showMessage needs a window context.
            context = DownloadsViewActivity.this;
        }

        @Override
        protected String doInBackground(Object... params) {
            // Shared round state is reset here, before any task of this round can call back.
            downloadedCount = 0;
            thereIsFailedDownloads = false;
            downloadErrorMessage = "";
            File storageId = (File) params[0];
            boolean isRetry = (boolean) params[1];
            if (isRetry) {
                // Only retry rounds ask Utilities for a server other than the current one; the
                // return value is not used, and the URLs below read
                // GlobalUtilitiesVars.onlineFileServer after this call.
                Utilities.getInstance(getApplicationContext()).getNewServerOtherThan(GlobalUtilitiesVars.onlineFileServer, "www");
            }
            // The queue uses the shared listener, so its tasks pass the ownership check in every
            // callback.
            final FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
            final List<BaseDownloadTask> tasks = new ArrayList<>();

            // Iterates a snapshot so changes to idxToDownload on the UI thread cannot break this
            // loop.
            ArrayList<Integer> idscopy = new ArrayList<>(idxToDownload);

            String language = UtilitiesSettings.getInstance(context).evaluateLanguage();
            for (Integer id : idscopy) {
                FileDownload el = configs.getDownloadElements().get(id);
                if (!el.isDownloaded(context)) {

                    // Cleared so completed() counts this element once when its files are all
                    // present.
                    el.setAlreadyConsideredDownloaded(false);

                    ArrayList<String> urls = new ArrayList<>();
                    //For each element create paths to files and add then url to the list
                    urls = el.getRemoteDownloadUrls(context);
                    String tempVal = "";

                    // An image element can yield several URLs, one task each; all carry the same
                    // element tag.
                    for (String url : urls) {
                        if (!url.equals("ERROR_EXT")) {
                            File fileTemp;
                            String[] currName = url.split("/");
                            // Image files go into a folder named after the element, and other
                            // files sit directly in the type folder. For example, "…/0001.jpg" for
                            // element "h1" is saved as "<storage>/<language><type>/h1/0001.jpg". The
                            // delete code expects this same layout.
                            if (currName[currName.length - 1].contains(".jpg")) {
                                fileTemp = new File(storageId.getAbsolutePath() + "/" + language + configs.getType() + "/" + el.getFileName() + "/" + currName[currName.length - 1]);
                            } else {
                                fileTemp = new File(storageId.getAbsolutePath() + "/" + language + configs.getType() + "/" + currName[currName.length - 1]);
                            }
                            // Files already present are skipped, so a partly downloaded element
                            // only fetches what is missing.
                            if (!fileTemp.exists() || !fileTemp.isFile()) {
                                // The tag is the element index, which completed() and error() use
                                // to find the element; the full URL is the server prefix plus the
                                // relative path.
                                tasks.add(FileDownloader.getImpl().create(GlobalUtilitiesVars.onlineFileServer + url)
                                  .setTag(id)
                                  .setPath(fileTemp.getAbsolutePath()));
                            }
                        } else {
                            hasExtError = true;
                            tempVal += el.getFileName() + ", ";
                        }
                    }

                    // Each element's names are appended once, after all of its URLs are checked.
                    hymnsWithExtError += tempVal;

                } else {
                    el.setAlreadyConsideredDownloaded(true);
                    containsDownloaded = true;
                    countDownloaded++;
                    // Counted in both the local and shared counters so the round total includes
                    // elements that need no download.
                    downloadedCount++;

                    // Progress views must be updated on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            incrementProgress();
                        }
                    });
                }
            }

            if (tasks.size() > 0) {
                // Turns off per-chunk progress callbacks; the UI only counts whole elements.
                queueSet.disableCallbackProgressTimes();
                // Library-level retries per task; error() fires only after these are used up, and
                // only then does the element join idxToRetry.
                queueSet.setAutoRetryTimes(3); //autoretry 3 times
                queueSet.downloadSequentially(tasks);
                // start() returns at once, so this method returns long before the files arrive;
                // results come through the listener.
                queueSet.start();
            }
            return "COMPLETE!";
        }

        /**
         * Checked in order: unresolvable URLs end the run with the element names; if every element
         * in the list was already on disk, or every selected one was, the run ends with that
         * message. Example: 4 selected of 10, all 4 on disk, gives the third message.
         */
        @Override
        protected void onPostExecute(String result) {
            if (!isFinishing()) {
                if (hasExtError) {
                    Utilities.getInstance(context)
                      .showMessage(context, getString(R.string.canceled_download_text),
                        getString(R.string.ext_error_msg) + hymnsWithExtError);
                    completeProgressIndicators();
                } else if (countDownloaded >= configs.getDownloadElements().size()) {
                    Utilities.getInstance(context)
                      .showMessage(context, getString(R.string.canceled_download_text),
                        getString(R.string.elements_already_downloaded_canceled_text));
                    completeProgressIndicators();
                } else if (countDownloaded >= idxToDownload.size()) {
                    Utilities.getInstance(context)
                      .showMessage(context, getString(R.string.canceled_download_text),
                        getString(R.string.selected_elements_alredy_downloaded));
                    completeProgressIndicators();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Deletes the files of every element on disk, whatever is selected, in the background, then
     * reports through a toast and resets the screen.
     */
    private class AsyncDeleteAll extends AsyncTask<Object, Integer,
      String> {
        /**
         * Initialised when the task is constructed on the UI thread.
         */
        Context context = DownloadsViewActivity.this;
        boolean containsCloud = false;
        /**
         * Like success, holds the result of the last delete attempted, and picks the toast
         * together with containsCloud.
         */
        boolean deleted = false;

        @Override
        protected String doInBackground(Object... params) {
            boolean success = false;
            String sExt = "";

            String quality = CommonHimnarioSettings.getInstance(context).getDefaultQuality(configs.getQualityPreferenceType());
            if (quality.equals("LQ")) {
                sExt = configs.getLowQext();
            } else if (quality.equals("MQ")) {
                sExt = configs.getMidQext();
            } else if (quality.equals("HQ")) {
                sExt = configs.getHighQext();
            }
            String language = UtilitiesSettings.getInstance(context).evaluateLanguage();
            for (FileDownload element : configs.getDownloadElements()) {
                File file = null;
                if (element.isDownloaded(getApplicationContext())) {
                    // The same file or folder layout as DeleteFiles and the download paths.
                    if (!sExt.equals(".jpg")) {
                        file = new File(
                          CommonHimnarioSettings.getInstance(context).getDefaultStorageLocation(configs.getStoragePreferenceType()),
                          context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", getApplicationContext().getPackageName()))
                            + language + configs.getType() + "/" + element.getFileName() + sExt);
                    } else {
                        file = new File(
                          CommonHimnarioSettings.getInstance(context).getDefaultStorageLocation(configs.getStoragePreferenceType()),
                          context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", getApplicationContext().getPackageName()))
                            + language + configs.getType() + "/" + element.getFileName());
                    }

                    if (file.exists() && file.isFile()) {
                        success = file.delete();
                        deleted = success;
                    } else if (file.isDirectory()) {
                        String[] children = file.list();
                        for (int j = 0; j < children.length; j++) {
                            success = new File(file, children[j]).delete();
                            deleted = success;
                        }
                    }
                } else {
                    // Marks that at least one element had no local files.
                    containsCloud = true;
                }
            }
            return "COMPLETE!";
        }

        @Override
        protected void onPostExecute(String result) {
            if (isFinishing()) {
                return;
            }
            // Rows are refreshed first so they show the deleted state before the toast.
            refreshListDownloads();
            if (containsCloud && deleted) {
                Utilities.showToast(getApplicationContext(), R.string.deleted_files_pending_downloaded_text, Toast.LENGTH_LONG);
            } else if (deleted) {
                Utilities.showToast(getApplicationContext(), R.string.deleted_files_text, Toast.LENGTH_LONG);
            } else if (containsCloud && !deleted) {
                Utilities.showToast(getApplicationContext(), R.string.elements_not_downloaded, Toast.LENGTH_LONG);
            } else {
                Utilities.showToast(getApplicationContext(), R.string.failed_deleting_files_text, Toast.LENGTH_LONG);
            }
            // Also enables the toolbar and list again and hides the footer through
            // EnableToolbarControls.
            completeProgressIndicators();
            super.onPostExecute(result);
        }
    }

    /**
     * Selects every element in the background, then starts the download on the UI thread through
     * DownloadFiles.
     */
    private class DownloadAllAsync extends AsyncTask<String, Long,
      Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Marks each element checked and adds its index; OnElementSelected skips indices
            // already selected.
            for (int i = 0; i < configs.getDownloadElements().size(); i++) {
                configs.getDownloadElements().get(i).setChecked(true);
                OnElementSelected(i);
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // No download starts if the activity closed meanwhile.
            if (isFinishing()) {
                return;
            }

            DownloadFiles(null);
            super.onPostExecute(result);
        }
    }

    /**
     * Builds the one listener for every queue. Each callback first drops tasks owned by another
     * listener; only completed and error change state, the rest do nothing after that check.
     */
    private FileDownloadListener createListener() {
        return new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Pending tasks need no handling beyond the ownership check.
                final FileDownloadListener listener = task.getListener();
                if (listener != downloadListener) {
                    return;
                }
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                // Connection events are only checked for ownership.
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                final FileDownloadListener listener = task.getListener();
                if (listener != downloadListener) {
                    return;
                }
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Progress callbacks are turned off on the queue, and any that arrive are only
                // checked for ownership.
                final FileDownloadListener listener = task.getListener();
                if (listener != downloadListener) {
                    return;
                }
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                final FileDownloadListener listener = task.getListener();
                if (listener != downloadListener) {
                    return;
                }
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex,
                                 final int retryingTimes, final int soFarBytes) {
                // Called between the library's automatic retries; the failure only counts once
                // error() fires.
                super.retry(task, ex, retryingTimes, soFarBytes);
                final FileDownloadListener listener = task.getListener();
                if (listener != downloadListener) {
                    return;
                }
            }

            @Override
            protected void completed(final BaseDownloadTask task) {
                final FileDownloadListener listener = task.getListener();
                if (listener != downloadListener) {
                    return;
                }

                // The tag set in AsyncDownloadProcess is the element index.
                FileDownload el = configs.getDownloadElements().get((Integer) task.getTag());
                // A multi-file element gets one completed() per file; whichever call first finds
                // isDownloaded true counts the element, and the flag makes the others skip.
                if (el.isDownloaded(getApplicationContext()) && !el.isAlreadyConsideredDownloaded()) {
                    downloadedCount++;
                    incrementProgress();
                    refreshListDownloads();
                    el.setAlreadyConsideredDownloaded(true);
                }

                // At the end of a round: failures with 5 or more retries end the run; failures
                // below that start another round; no failures report success.
                if (downloadedCount == idxToDownload.size()) {
                    // Rounds run with failuresRetry 0 to 5, so a first round plus at most 5 retry
                    // rounds: the sixth failing round stops here.
                    if (thereIsFailedDownloads && failuresRetry >= 5) {
                        Utilities.getInstance(getApplicationContext()).showMessage(DownloadsViewActivity.this, getString(R.string.completed_download_text), getString(R.string.finished_download_failed_downloads_text));
                        completeProgressIndicators();
                        if (configs.isCloseAfterDownload()) {
                            finish();
                        }
                    } else if (thereIsFailedDownloads) {
                        // The next round covers only the failed elements; its count starts at 0,
                        // its progress maximum is their number, and the true flag asks for another
                        // server.
                        idxToDownload = new ArrayList<>(idxToRetry);
                        idxToRetry = new ArrayList<>();
                        downloadedCount = 0;
                        failuresRetry++;
                        Utilities.showToast(getApplicationContext(), getString(R.string.retrying_failed_downloads), Toast.LENGTH_LONG);
                        startDownloadIndicators();
                        final File storageId = new File(
                          CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultStorageLocation(configs.getStoragePreferenceType()),
                          getApplicationContext().getString(getApplicationContext().getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", getApplicationContext().getPackageName())));
                        final Object[] params = {storageId, true};
                        AsyncDownloadProcess asyncTask = new AsyncDownloadProcess();
                        asyncTask.execute(params);
                        // The overlay and footer are cleared while the retry round runs in the
                        // background.
                        if (!isFinishing() && mOverlayDialog != null && mOverlayDialog.isShowing()) {
                            mOverlayDialog.dismiss();
                        }
                        layoutBinding.footerProgressBarHolder.setVisibility(View.GONE);
                    } else {
                        //Download completed
                        Utilities.getInstance(getApplicationContext()).showMessage(DownloadsViewActivity.this, getString(R.string.completed_download_text), getString(R.string.finished_downloads_text));
                        completeProgressIndicators();
                        // The configuration may ask to close the screen once a run ends.
                        if (configs.isCloseAfterDownload()) {
                            finish();
                        }
                    }
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                final FileDownloadListener listener = task.getListener();
                if (listener != downloadListener) {
                    return;
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                final FileDownloadListener listener = task.getListener();
                if (listener != downloadListener) {
                    return;
                }
                // A failed task still counts toward the round total, or the round could never
                // reach idxToDownload.size() and finish. The round counts elements, so an element
                // whose files fail more than once counts, and is retried, once.
                if (!idxToRetry.contains((Integer) task.getTag())) {
                    downloadedCount++;
                    idxToRetry.add((Integer) task.getTag());
                }
                thereIsFailedDownloads = true;
                // Keeps only the first message; a null exception or null message leaves it empty.
                if (downloadErrorMessage.equals("") && e != null && e.getMessage() != null) {
                    downloadErrorMessage = e.getMessage();
                }
                // error() only runs with thereIsFailedDownloads set, so a round ending here either
                // stops or retries. The stop branch does not check isCloseAfterDownload.
                if (downloadedCount == idxToDownload.size()) {
                    if (thereIsFailedDownloads && failuresRetry >= 5) {
                        Utilities.getInstance(getApplicationContext()).showMessage(DownloadsViewActivity.this, getString(R.string.failed_download_text), getString(R.string.finished_download_failed_downloads_text) + " Server Message: " + downloadErrorMessage);
                        // The server message is also written to the Crashlytics log.
                        FirebaseCrashlytics.getInstance().log(" Server Message: " + downloadErrorMessage);
                        completeProgressIndicators();
                    } else if (thereIsFailedDownloads) {
                        idxToDownload = new ArrayList<>(idxToRetry);
                        idxToRetry = new ArrayList<>();
                        downloadedCount = 0;
                        failuresRetry++;
                        Utilities.showToast(getApplicationContext(), getString(R.string.retrying_failed_downloads), Toast.LENGTH_LONG);
                        startDownloadIndicators();
                        final File storageId = new File(
                          CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultStorageLocation(configs.getStoragePreferenceType()),
                          getApplicationContext().getString(getApplicationContext().getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", getApplicationContext().getPackageName())));
                        final Object[] params = {storageId, true};
                        AsyncDownloadProcess asyncTask = new AsyncDownloadProcess();
                        asyncTask.execute(params);
                        if (!isFinishing() && mOverlayDialog != null && mOverlayDialog.isShowing()) {
                            mOverlayDialog.dismiss();
                        }
                        layoutBinding.footerProgressBarHolder.setVisibility(View.GONE);
                    }
                } else {
                    // Before the round ends, the failed element still moves the progress forward.
                    incrementProgress();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                final FileDownloadListener listener = task.getListener();
                // Warnings are only checked for ownership.
                if (listener != downloadListener) {
                    return;
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * With a download running, asks before cancelling, with the same fallbacks as cancelDownload;
     * otherwise the screen just closes.
     */
    @Override
    public void onBackPressed() {
        if (downloading) {
            try {
                if (!isFinishing()) {
                    new AlertDialog.Builder(this)
                      .setIcon(android.R.drawable.ic_dialog_alert)
                      .setTitle(getString(R.string.download_in_process_title))
                      .setMessage(getString(R.string.sure_cancel_download))
                      .setPositiveButton(getString(R.string.positive_msg),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming runs the cancel branch of OnDialogContinue, which
                                // pauses the tasks and closes the screen.
                                OnDialogContinue("CancellDownload", null);
                            }
                        })
                      .setNegativeButton(getString(R.string.negative_msg), null).show();
                } else {
                    if (!Utilities.getInstance(this, this).showConfirmMessageFooter(getString(R.string.download_in_process_title),
                      getString(R.string.sure_cancel_download),
                      "CancellDownload",
                      this,
                      null)) {
                        Utilities.showToast(this,
                          "Please Restart:" + getString(R.string.sure_cancel_download), Toast.LENGTH_LONG);
                    }
                }
            } catch (Exception e) {
                try {
                    FirebaseCrashlytics.getInstance().setCustomKey("FOOTER", "Trying footer confirm for:" + getString(R.string.sure_cancel_download));
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if (!Utilities.getInstance(this, this).showConfirmMessageFooter(getString(R.string.download_in_process_title),
                      getString(R.string.sure_cancel_download),
                      "CancellDownload",
                      this,
                      null)) {
                        Utilities.showToast(this,
                          getString(R.string.failed_message_box) + getString(R.string.sure_cancel_download), Toast.LENGTH_LONG);
                    }
                } catch (Exception e2) {
                    Utilities.showToast(this,
                      getString(R.string.failed_message_box) + getString(R.string.sure_cancel_download), Toast.LENGTH_LONG);
                    FirebaseCrashlytics.getInstance().setCustomKey("CONFIRM", "Failed Message:" + getString(R.string.sure_cancel_download));
                    FirebaseCrashlytics.getInstance().recordException(e2);
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 70 is handled; a grant loads the settings, and a refusal or an empty
        // result (an interrupted request) closes the screen after a toast.
        switch (requestCode) {
            case 70:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadGeneralConfigurations();
                } else {
                    Utilities.showToast(this, getString(R.string.storage_permission_denied_txt_utils), Toast.LENGTH_LONG);
                    finish();
                }
            break;
        }
    }
}
