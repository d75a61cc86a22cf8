// Stand-in for the app's API server and file server, which can't be reached here: one small HTTP
// server on 127.0.0.1 at a free port. It serves the sample hymns' audio and pages, and the
// backgrounds, from the tree under stubs/server/files, and answers the API methods the app calls
// from the hymn data it reads, the ads and backgrounds it holds, and the subscriptions stored by
// earlier calls.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each request goes through handle: a path starting /methods takes its method from a query of the
 * form method=..., parses the url-encoded body, answers 403 when the form's appKey differs from
 * the constructor's, and otherwise sends answer's text, or 404 when answer returns null; the root
 * path answers ok; other paths under the fixed resources prefix are mapped by resolve and sent
 * whole, else 404. Subscriptions live only in one in-memory map keyed by identifier, which all
 * methods share. A thrown error becomes a 500 with its message.
 */
public class ApiFileServer {
    private static final String RESOURCES = "/MickecastApi/AppsResources/";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** What running the servers has cost this year, as the donations screen reports it. */
    private static final double EXPENSES_THIS_YEAR = 120.0;

    private final HttpServer http;
    private final File files;
    private final File assets;
    private final String appType;
    private final String appKey;
    /** Subscriptions stored by addSubscription and updateSubscription, by user identifier. */
    private final Map<String, Map<String, String>> subscriptions = new ConcurrentHashMap<>();

    /**
     * @param projectDir the project folder: its stubs/server/files holds the served files, and its
     *                   src/main/assets the hymn index of each language
     */
    public ApiFileServer(File projectDir, String appType, String appKey) throws IOException {
        this.files = new File(projectDir, "stubs/server/files");
        this.assets = new File(projectDir, "src/main/assets");
        this.appType = appType;
        this.appKey = appKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/methods")) {
                String query = exchange.getRequestURI().getQuery();
                String method = query != null && query.startsWith("method=") ? query.substring(7) : "";
                Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (!appKey.equals(form.get("appKey"))) {
                    send(exchange, 403, "denied".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String reply = answer(method, form);
                if (reply == null) {
                    send(exchange, 404, "unknown method".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/")) {
                send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                File file = path.startsWith(RESOURCES) ? resolve(path.substring(RESOURCES.length())) : null;
                if (file == null || !file.isFile()) {
                    send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                }
            }
        } catch (Exception ex) {
            send(exchange, 500, String.valueOf(ex.getMessage()).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The hymn index of a language, as the app ships it; empty for a language it lacks. */
    private JsonArray hymns(String lang) throws IOException {
        File index = new File(assets, lang + "/HimnosTitulosFull.json");
        return index.isFile() ? JsonParser.parseString(Files.readString(index.toPath())).getAsJsonArray() : new JsonArray();
    }

    private JsonObject hymn(String lang, String number) throws IOException {
        for (JsonElement element : hymns(lang)) {
            JsonObject hymn = element.getAsJsonObject();
            if (String.format(Locale.ROOT, "%03d", hymn.get("numeroHimno").getAsInt()).equals(number)) {
                return hymn;
            }
        }
        return null;
    }

    /**
     * Maps a resource path to the file that serves it: the audio of a shipped hymn (the MIDI
     * file in English, which has only instrumental audio), a page of its alternate images, one
     * of its note images, or a background.
     */
    private File resolve(String resource) throws IOException {
        String[] parts = resource.split("/");
        if (parts.length == 4 && parts[0].equals(appType) && parts[1].equals("Fondos")) {
            return new File(files, "fondos/" + parts[2] + "/" + parts[3]);
        }
        if (parts.length < 5 || !parts[0].equals(appType) || !Arrays.asList("LQ", "MQ", "HQ").contains(parts[3])) {
            return null;
        }
        String lang = parts[1];
        String type = parts[2];
        String name = parts[4];
        switch (type) {
            case "Cantado":
            case "Instrumental":
                boolean english = lang.equals("en");
                if ((english && type.equals("Cantado")) || name.length() < 4 || hymn(lang, name.substring(0, 3)) == null) {
                    return null;
                }
                if (english ? name.endsWith(".mid") : name.endsWith(".mp3")) {
                    return new File(files, english ? "audio.mid" : "audio.mp3");
                }
                return null;
            case "AlternateImgs":
                JsonObject hymn = hymn(lang, name);
                if (hymn == null || parts.length != 6 || !parts[5].endsWith(".jpg")) {
                    return null;
                }
                int page = Integer.parseInt(parts[5].substring(0, parts[5].length() - 4));
                return page >= 1 && page <= hymn.get("slides").getAsInt() ? new File(files, "page.jpg") : null;
            case "NotesImgs":
                if (parts.length != 5 || !name.endsWith(".jpg")) {
                    return null;
                }
                String id = name.substring(0, name.length() - 4);
                for (JsonElement element : hymns(lang)) {
                    JsonElement notes = element.getAsJsonObject().get("notes");
                    if (notes != null && Arrays.asList(notes.getAsString().split("~")).contains(id)) {
                        return new File(files, "note.jpg");
                    }
                }
                return null;
            default:
                return null;
        }
    }

    private String answer(String method, Map<String, String> form) throws IOException {
        String identifier = form.getOrDefault("identifier", "");
        Map<String, String> stored = subscriptions.get(identifier);
        switch (method) {
            case "getAppSettings":
                return appSettings(form.getOrDefault("lang", "es"), form.getOrDefault("hiddenIds", ""), form.getOrDefault("appVersion", ""));
            case "getAvailableFondos":
                return availableFondos(form.getOrDefault("fondoType", ""), form.getOrDefault("fondosStored", ""));
            case "addSubscription":
                Map<String, String> subscription = new HashMap<>(form);
                subscription.remove("appKey");
                subscriptions.put(identifier, subscription);
                return "added";
            case "updateSubscription":
                // A purchase the store reports but nobody stored yet is stored now; another
                // user's purchase token is refused.
                if (stored == null) {
                    Map<String, String> renewed = new HashMap<>(form);
                    renewed.remove("appKey");
                    renewed.put("active", "Y");
                    subscriptions.put(identifier, renewed);
                    return "updated";
                }
                if (stored.containsKey("token") && !stored.get("token").equals(form.get("token"))) {
                    return "denied";
                }
                for (String key : new String[]{"token", "name", "exp", "package", "subType", "deviceId", "isManual"}) {
                    if (form.containsKey(key)) {
                        stored.put(key, form.get(key));
                    }
                }
                return "updated";
            case "isSubscribed":
                return isActive(stored) ? "true~" + stored.get("exp") : "false";
            case "validateSingle":
                return isActive(stored) && "SINGLE".equals(stored.get("subType")) ? "valid" : "invalid";
            case "getActiveDonation":
                return activeDonation(stored);
            default:
                return null;
        }
    }

    private static boolean isActive(Map<String, String> subscription) {
        if (subscription == null || !"Y".equals(subscription.get("active"))) {
            return false;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(subscription.get("exp")).after(new Date());
        } catch (Exception ex) {
            return false;
        }
    }

    private String appSettings(String lang, String hiddenIds, String appVersion) {
        List<String> hidden = Arrays.asList(hiddenIds.split(","));
        JsonArray ads = new JsonArray();
        String[][] fullAds = {
                {"1", "<h2>" + text(lang, "Himnario", "Hymnal", "Hinário") + "</h2><p>" + text(lang, "Elige tu fondo en Configuraciones.", "Choose your background in Settings.", "Escolha seu fundo em Configurações.") + "</p>", "ConfigurationsViewActivity", "Activity"},
                {"2", "<h2>" + text(lang, "Donaciones", "Donations", "Doações") + "</h2><p>" + text(lang, "Ayuda a mantener el himnario.", "Help keep the hymnal going.", "Ajude a manter o hinário.") + "</p>", "Donaciones", "Activity"}};
        for (String[] fullAd : fullAds) {
            if (!hidden.contains(fullAd[0])) {
                JsonObject ad = new JsonObject();
                ad.addProperty("id", Integer.parseInt(fullAd[0]));
                ad.addProperty("adDescription", fullAd[1]);
                ad.addProperty("base64Img", "");
                ad.addProperty("actionBtt", fullAd[2]);
                ad.addProperty("actionMode", fullAd[3]);
                ads.add(ad);
            }
        }
        JsonObject extended = new JsonObject();
        extended.addProperty("extraInfoAbout", "<p>" + text(lang, "Versión en el servidor: ", "Version on the server: ", "Versão no servidor: ") + appVersion + "</p>");
        extended.addProperty("allowDonations", "Y");
        extended.addProperty("lang", lang);
        JsonObject settings = new JsonObject();
        settings.addProperty("id", 1);
        settings.addProperty("appType", appType);
        settings.addProperty("rewardAds", "N");
        settings.addProperty("removeAds", "N");
        settings.addProperty("defaultFileServer", getAddress());
        settings.addProperty("defaultApiServer", getAddress());
        settings.addProperty("availableFileServers", getAddress());
        settings.addProperty("availableApiServers", getAddress());
        settings.addProperty("numberOfDaysToCheckAgain", 7);
        settings.addProperty("remoteMickecastAds", ads.toString());
        settings.addProperty("remoteBannerMickecastAds", "[]");
        settings.addProperty("isActive", "Y");
        settings.addProperty("jsonAppExtendedSettings", extended.toString());
        return settings.toString();
    }

    private static String text(String lang, String es, String en, String pt) {
        return lang.equals("en") ? en : lang.equals("pt") ? pt : es;
    }

    private String availableFondos(String fondoType, String fondosStored) {
        List<String> storedNames = Arrays.asList(fondosStored.split("~"));
        JsonArray fondos = new JsonArray();
        File[] pictures = new File(files, "fondos/" + fondoType).listFiles();
        if (pictures != null) {
            Arrays.sort(pictures);
            for (File picture : pictures) {
                if (!storedNames.contains(picture.getName())) {
                    JsonObject fondo = new JsonObject();
                    fondo.addProperty("nameToSave", picture.getName());
                    fondo.addProperty("fondoType", fondoType);
                    fondo.addProperty("imgType", "ImageType");
                    fondo.addProperty("url", RESOURCES + appType + "/Fondos/" + fondoType + "/" + picture.getName());
                    fondo.addProperty("size", Math.max(1, picture.length() / 1024) + " KB");
                    fondos.add(fondo);
                }
            }
        }
        return fondos.toString();
    }

    /** The caller's active donation, if any, and the figures of this year's donations. */
    private String activeDonation(Map<String, String> stored) {
        Calendar now = Calendar.getInstance();
        double total = 0;
        int people = 0;
        int active = 0;
        for (Map<String, String> subscription : new ArrayList<>(subscriptions.values())) {
            try {
                Calendar exp = Calendar.getInstance();
                exp.setTime(new SimpleDateFormat(DATE_FORMAT).parse(subscription.get("exp")));
                if (exp.get(Calendar.YEAR) >= now.get(Calendar.YEAR)) {
                    total += Double.parseDouble(subscription.getOrDefault("price", "0").replaceAll("[^0-9.]", ""));
                    people++;
                }
            } catch (Exception ignored) {
                // A record without a readable date counts for none of the figures.
            }
            if (isActive(subscription)) {
                active++;
            }
        }
        JsonObject donation = new JsonObject();
        if (isActive(stored)) {
            donation.addProperty("subName", stored.get("name"));
            donation.addProperty("expDate", stored.get("exp"));
        }
        donation.addProperty("totalUpToDate", String.format(Locale.ROOT, "%.2f", total));
        donation.addProperty("expensesUntilNow", String.format(Locale.ROOT, "%.2f", EXPENSES_THIS_YEAR));
        donation.addProperty("totalDonations", Integer.toString(people));
        donation.addProperty("totalActiveDonations", Integer.toString(active));
        return new Gson().toJson(donation);
    }
}
