/*
 * Checks, under Robolectric, the hymn data rules and the provider lookups that the screens depend
 * on. Before each test, TestHost.resetSingletons runs and Spanish becomes the default language. A
 * new HimnarioProvider then gets its himnos list filled directly from the Spanish title index in
 * the assets, so every lookup test queries exactly that parsed list. The index test parses the
 * Spanish, English and Portuguese indexes itself.
 */
package com.talriFen.himnarioacesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvovia.advenzutils.GlobalUtilitiesVars;
import com.velvovia.advenzutils.Utilities;
import com.velvovia.advenzutils.UtilitiesSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velvovia.himnarioutilities.CommonHimnarioSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The rules the screens rest on: hymn numbering and paths, the index lookups, the language prefix. */
@RunWith(RobolectricTestRunner.class)
public class HymnRulesTest {
    private Application app;
    private HimnarioProvider provider;

    @Before
    public void setUp() throws Exception {
        TestHost.resetSingletons();
        app = ApplicationProvider.getApplicationContext();
        UtilitiesSettings.getInstance(app).setDefaultLanguage("es");
        provider = new HimnarioProvider(app);
        // The list is assigned rather than left to the provider, so the lookups below run over
        // this file's entries. "4-9" returning only 4 and 5 shows that hymn 5 is the last one.
        provider.himnos = new Gson().fromJson(Utilities.getInstance(app).getJsonStringFromAsset("es/HimnosTitulosFull.json"),
                new TypeToken<ArrayList<Himno>>() {
                }.getType());
    }

    private static ArrayList<String> numbers(ArrayList<Himno> himnos) {
        ArrayList<String> out = new ArrayList<>();
        for (Himno himno : himnos) {
            out.add(himno.getNumeroHimno());
        }
        return out;
    }

    @Test
    public void shippedIndexIsOrderedAndGapFreeWithAPageAStanza() {
        for (String lang : new String[]{"es", "en", "pt"}) {
            ArrayList<Himno> himnos = new Gson().fromJson(Utilities.getInstance(app).getJsonStringFromAsset(lang + "/HimnosTitulosFull.json"),
                    new TypeToken<ArrayList<Himno>>() {
                    }.getType());
            // The language is switched for each index, so getTimesSlides is read under the same
            // language as the hymns being checked.
            UtilitiesSettings.getInstance(app).setDefaultLanguage(lang);
            for (int i = 0; i < himnos.size(); i++) {
                // Ids must equal list positions, so each index is zero-based, in order and without
                // gaps.
                assertEquals(i, (int) himnos.get(i).getIdHimno());
                // The image viewer's model: a title page, then a page a stanza turned at its time.
                assertEquals(himnos.get(i).getSlides(), himnos.get(i).getTimesSlides(app).size() + 1);
            }
        }
    }

    @Test
    public void numbersArePaddedAndZeroBased() {
        Himno himno = provider.himnos.get(4);
        // Entry 4 is hymn five: the number is the id plus one, padded to three digits, so id 4
        // gives "005".
        assertEquals("005", himno.getFullNumeroHimno());
        assertEquals(4, (int) himno.getIdHimno());
    }

    @Test
    public void onlineAudioPathFollowsLanguageAndType() {
        Himno himno = provider.himnos.get(1);
        // The URL is built from the server, a fixed path, the language, the audio type, HQ and the
        // padded number. Sung audio ends in .mp3 and instrumental audio in .mid. A language such
        // as "fr" yields an empty string instead of a URL.
        GlobalUtilitiesVars.onlineFileServer = "http://files.test";
        assertEquals("http://files.test/MickecastApi/AppsResources/HAC/es/Cantado/HQ/002.mp3", himno.getOnlineAudioPath("es", "Cantado"));
        assertEquals("http://files.test/MickecastApi/AppsResources/HAC/en/Instrumental/HQ/002.mid", himno.getOnlineAudioPath("en", "Instrumental"));
        assertEquals("", himno.getOnlineAudioPath("fr", "Cantado"));
    }

    @Test
    public void audioCountsAsDownloadedOnlyOnceItsFileIsWhole() throws Exception {
        Himno himno = provider.himnos.get(2);
        // Pointing the sung-audio storage at the app's files folder puts the expected path under
        // it, ending in HimnarioAces/Cantado/003.mp3 for entry 2.
        CommonHimnarioSettings.getInstance(app).setDefaultStorageLocation(app.getFilesDir().getAbsolutePath(), "CantadoStorageLocation");
        String expected = himno.getExpectedStoredAudioPath(app, "Cantado");
        assertTrue(expected.endsWith("/HimnarioAces/Cantado/003.mp3"));
        assertFalse(himno.isDownloaded(app, "Cantado"));
        File temp = new File(expected + ".temp");
        temp.getParentFile().mkdirs();
        // An empty .temp file beside the target does not count as downloaded, and the check itself
        // deletes it.
        new FileOutputStream(temp).close();
        assertFalse(himno.isDownloaded(app, "Cantado"));
        assertFalse("a leftover .temp is removed", temp.exists());
        // Only the final file name counts: even an empty file at that path marks the hymn
        // downloaded and is returned as its stored path.
        new FileOutputStream(expected).close();
        assertTrue(himno.isDownloaded(app, "Cantado"));
        assertEquals(expected, himno.getStoredAudioPath(app, "Cantado"));
    }

    @Test
    public void rangeAndCsvLookupsReturnTheNumberedHymns() {
        // Ranges include both ends and stop at the end of the index, so "4-9" gives only 4 and 5.
        // A CSV keeps its own order and allows a space after the comma: "3, 1" gives 3, then 1.
        assertEquals("[2, 3, 4]", numbers(provider.getHimnosRange("2-4")).toString());
        assertEquals("[4, 5]", numbers(provider.getHimnosRange("4-9")).toString());
        assertEquals("[3, 1]", numbers(provider.getHimnosByCSV("3, 1")).toString());
    }

    @Test
    public void favouritesCsvMatchesWholeNumbersInListOrder() {
        // Favourites come back in index order, not CSV order, so ",4,1," gives 1, then 4. ",14,"
        // matches nothing, so whole comma-bounded numbers are compared, not digits. An empty CSV
        // gives an empty list.
        assertEquals("[1, 4]", numbers(provider.LoadFavoritesByCSV(",4,1,")).toString());
        assertEquals("[]", numbers(provider.LoadFavoritesByCSV(",14,")).toString());
        assertEquals("[]", numbers(provider.LoadFavoritesByCSV("")).toString());
    }

    @Test
    public void searchesMatchNumberTitleAndInitial() {
        // A title word finds its hymn, the query "4" finds only hymn 4, and the alphabetic search
        // for E keeps hymns 4 and 5.
        assertEquals("[3]", numbers(provider.liveSearch("oracion")).toString());
        assertEquals("[4]", numbers(provider.liveSearch("4")).toString());
        assertEquals("[4, 5]", numbers(provider.alphabeticSearch("E")).toString());
    }

    @Test
    public void languagePrefixIsEmptyForSpanishOnly() {
        UtilitiesSettings settings = UtilitiesSettings.getInstance(app);
        // Spanish, set in setUp, yields an empty prefix, while Portuguese yields its own code.
        assertEquals("", settings.evaluateLanguage());
        settings.setDefaultLanguage("pt");
        assertEquals("pt", settings.evaluateLanguage());
    }
}
