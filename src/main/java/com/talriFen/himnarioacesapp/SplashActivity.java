/*
 * Forwards any launch extras to MainActivity as strings, settles the UI language, and then
 * finishes, so MainActivity is left on top. The language code comes from the system locale, cut to
 * two lowercase letters and limited to es, en or pt, with es as the fallback. That code is stored
 * as the default only when the follow-system setting is on. When the code is en, the audio type
 * and hymnal type defaults are also overwritten.
 */
package com.talriFen.himnarioacesapp;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.WindowManager;

import com.velvovia.advenzutils.UtilitiesSettings;
import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

import org.velvovia.himnarioutilities.CommonHimnarioSettings;

public class SplashActivity extends LocalizationActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Now full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent mainIntent =new Intent(SplashActivity.this,MainActivity.class);
        //Copy any extras passed to this activity
        if(getIntent().getExtras()!=null){
            // Every extra value is converted with toString, so extras of other types reach
            // MainActivity as strings. A null value throws, is recorded to Crashlytics, and the
            // loop moves on to the next key.
            for (String key : getIntent().getExtras().keySet()) {
                try {
                    String value = getIntent().getExtras().get(key).toString();
                    mainIntent.putExtra(key, value);
                }catch (Exception ex){
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        }
        String lang="";
        try{
            // Resources.getSystem() reads the device-wide configuration, which is independent of
            // the language this activity sets. Any failure leaves the code empty so that the
            // default locale is tried next.
            lang=Resources.getSystem().getConfiguration().locale.getLanguage();
        }catch(Exception e){
            lang="";
        }
        if (lang.equals("")){
            lang = Locale.getDefault().getLanguage();
        }
        // For example, pt stays pt, EN becomes en, and an empty or one-letter code becomes es.
        if(lang.length()>=2){
            lang=lang.substring(0,2).toLowerCase();
        }else{
            lang="es";
        }
        //Fall back to Spanish for unsupported languages
        if((!lang.equals("es"))&&(!lang.equals("en"))&&(!lang.equals("pt"))){
            lang="es";
        }
        if(UtilitiesSettings.getInstance(SplashActivity.this).getUseSysLang()){
            UtilitiesSettings.getInstance(SplashActivity.this).setDefaultLanguage(lang);
            setLanguage(lang);
        }else{
            // When the system language is not followed, the stored language is applied and the
            // derived code is not saved.
            setLanguage(UtilitiesSettings.getInstance(SplashActivity.this).getDefaultLanguage());
        }
        // This check uses the system-derived code, so it runs even when the stored language
        // applied above is different.
        if(lang.equals("en")){
            //Adjust settings for English
            AppSettings.getInstance(SplashActivity.this).setDefaultAudioType("Instrumental");
            CommonHimnarioSettings.getInstance(SplashActivity.this).setDefaultHimnarioType("MickeCastImgs");
        }

        startActivity(mainIntent);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();

    }



}
