/*
 * Shows an about screen built from intent extras: a version string, an app name, an icon resource
 * and optional HTML for a WebView. It also offers View-taking methods, each of which forwards one
 * action, such as rating the app, visiting a site, sending a support email or opening social
 * pages, to the Utilities singleton. onCreate sets the content before the toolbar lookup, fills
 * the views, then applies the default language from UtilitiesSettings. The title is set later in
 * onPostCreate, and the home button finishes the activity.
 */
package com.velvovia.advenzutils;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.velvovia.advenzutils.databinding.AboutActivityLayoutBinding;
import com.akexorcist.localizationactivity.ui.LocalizationActivity;

/**
 * About Velvovia Activity: Gives information about Us and velvovia
 *
 */
public class AcercaDe extends LocalizationActivity {

    /**
     * Assigned in onCreate; the fill-in code and the WebView setup reach the views through it.
     */
    AboutActivityLayoutBinding layoutBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set content view BEFORE ACTION BAR INIT!
        layoutBinding=AboutActivityLayoutBinding.inflate(getLayoutInflater());
        // The toolbar lookup below depends on this layout already being the content view.
        setContentView(layoutBinding.getRoot());


        //setting Support bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The home-as-up step below only runs if this actually installed an action bar.
        setSupportActionBar(toolbar);

        //getting support bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //Setting Text

        String version = getIntent().getStringExtra("version");

        // Appends to the text already in the view. If the version extra is absent, string
        // concatenation appends the word "null".
        layoutBinding.txtVersion.setText(layoutBinding.txtVersion.getText() + " " + version);


        layoutBinding.txtAppName.setText(getIntent().getStringExtra("appname"));

        // Falls back to iasd_logo when the caller sets no appimg extra.
        int imgRes = getIntent().getIntExtra("appimg", R.drawable.iasd_logo);
        layoutBinding.imgAppIcon.setImageResource(imgRes);

        // If webinfo is absent, getStringExtra returns null, equals throws, and the catch leaves
        // the WebView untouched. An empty string skips it the same way.
        try {
            String webInfo = getIntent().getStringExtra("webinfo");
            if (!webInfo.equals("")) {
                layoutBinding.webview.getSettings().setJavaScriptEnabled(true);
                layoutBinding.webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                // The HTML comes straight from the intent extra, with JavaScript enabled just
                // above.
                layoutBinding.webview.loadData(webInfo, "text/html; charset=utf-8", "UTF-8");
                layoutBinding.webview.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignore) {
        }


        AdsProvider.getInstance(this);
        // Applies the stored default language each time the screen is created.
        setLanguage(UtilitiesSettings.getInstance(this).getDefaultLanguage());
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate, so this title replaces any title set while the action bar was being
        // set up.
        super.onPostCreate(savedInstanceState);
        //setting ActionBar Title
        setTitle(getString(R.string.about_str));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow closes this screen instead of navigating to a parent.
            case android.R.id.home:
                finish();
                return true;


        }

        // Any other item is reported as not handled.
        return false;
    }


    /**
     * The View parameter gives these methods the signature that layout onClick attributes require.
     * Each one forwards to Utilities, built from this activity.
     */
    public void CalificarApp(View view) {
        Utilities.getInstance(this).goToAppInPlaystore();
    }

    public void VisitarVelvovia(View view) {

        Utilities.getInstance(this).goToVelvovia();
    }

    public void EnviarCorreoAlSoporte(View view) {

        Utilities.getInstance(this).sendSupportEmail();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Calls the same AdsProvider accessor that onCreate does, again after a configuration
        // change.
        AdsProvider.getInstance(this);
    }

    public void GoDonations(View view) {

        Utilities.getInstance(this).goToDonations();
    }

    public void GoFacebook(View view) {

        Utilities.getInstance(this).goToFacebook();
    }

    public void GoYoutube(View view) {

        Utilities.getInstance(this).goToYoutube();
    }

    public void VisitarAppPage(View view) {

        Utilities.getInstance(this).goToAppPage();
    }
}
