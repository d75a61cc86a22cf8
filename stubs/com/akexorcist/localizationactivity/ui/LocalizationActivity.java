// Stand-in for akexorcist's LocalizationActivity (not served here): an AppCompatActivity that keeps
// a chosen language and applies it to the activity's resources.
package com.akexorcist.localizationactivity.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class LocalizationActivity extends AppCompatActivity {
    private static final String PREFS = "localization_activity";
    private static final String KEY = "language";

    private SharedPreferences prefs() {
        return getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyLocale(getCurrentLanguage().getLanguage());
        super.onCreate(savedInstanceState);
    }

    public Locale getCurrentLanguage() {
        return new Locale(prefs().getString(KEY, Locale.getDefault().getLanguage()));
    }

    public void setDefaultLanguage(String language) {
        if (!prefs().contains(KEY)) {
            prefs().edit().putString(KEY, language).apply();
        }
    }

    public void setLanguage(String language) {
        boolean changed = !language.equals(getCurrentLanguage().getLanguage());
        prefs().edit().putString(KEY, language).apply();
        applyLocale(language);
        if (changed && getWindow() != null && getWindow().peekDecorView() != null) {
            recreate();
        }
    }

    @SuppressWarnings("deprecation")
    private void applyLocale(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        for (Context ctx : new Context[]{this, getApplicationContext()}) {
            Configuration config = new Configuration(ctx.getResources().getConfiguration());
            config.setLocale(locale);
            ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
        }
    }
}
