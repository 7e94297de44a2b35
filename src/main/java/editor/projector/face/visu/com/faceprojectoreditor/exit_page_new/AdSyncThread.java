/*
 * Keeps cached ad entries on external storage in step with two remote text files, running the
 * whole sync on its own thread. run calls syncAds, which reads four local JSON files (catalog,
 * selected numbers, main ads, exit ads) and parses them. Only when a network is up does it
 * download the remote catalog and selection. A newer catalog version replaces the cached catalog,
 * then mergeAds rebuilds or patches the main and exit ad lists, downloading icons through
 * downloadIcon where needed. Each changed file is rewritten on a short-lived background thread,
 * and the listener is called after each main or exit save call.
 */
package editor.projector.face.visu.com.faceprojectoreditor.exit_page_new;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import editor.projector.face.visu.com.faceprojectoreditor.exit_page_new.model.AdItem;
import editor.projector.face.visu.com.faceprojectoreditor.exit_page_new.model.AppNumbers;
import editor.projector.face.visu.com.faceprojectoreditor.exit_page_new.listener.AdSyncListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Thread can be started only once, so each sync needs a new instance; the change flags and
 * snapshot lists start empty or false for each one.
 */
public class AdSyncThread extends Thread {

    /**
     * Public nine-entry table of store-page links; appNames holds the same count, so a caller
     * indexing both arrays by one position stays in range.
     */
    public static String[] marketLinks = new String[]{
            "market://details?id=samplewallpapers.funny_photo_editor",
            "market://details?id=com.samplegames.romantic.photo.frames",
            "market://details?id=com.sampleco.waterfall.photoframes",
            "market://details?id=com.sampleco.photoframes.text.collage",
            "market://details?id=com.sampleco.gif.maker.editor",
            "market://details?id=com.samplegames.aquarium.live.wallpaper.free",
            "market://details?id=samplewallpapers.love_photo_frames_hd",
            "market://details?id=com.sampleco.waterfall.photoframes2",
           "market://details?id=com.sampleco.pic.frames.collage"

    };


    public static String[] appNames = new String[]{
            "Funny Photo Editor",
            "Romantic Love Photo Frames",
            "Waterfall Photo Frames",
            "Photo Editor All",
            "Gif Maker",
            "Aquarium Live Wallpaper",
            "Love Photo Frames HD",
            "Waterfall Photo Frames 2",
            "Pic Frames Collage"
    };


    /**
     * Used for the connectivity checks in isNetworkAvailable, both before syncing and before each
     * icon download.
     */
    private Context context;
    /**
     * Receives onMainAdsUpdated and onExitAdsUpdated through notifyListener; those calls run on
     * this worker thread, not on the thread that created the object.
     */
    private AdSyncListener listener;

    /**
     * Suffix appended to each app number to form an icon file name and link; it stays null until
     * syncAds sets it, so every helper that appends it must run after that.
     */
    private String extension;

    /**
     * JSON keys shared by the readers and writers below; localIconPathKey appears only in the main
     * and exit ad files, and appNumbersKey only in the selected-numbers file.
     */
    private String appNameKey = "app_name";
    private String playStoreLinkKey = "app_play_store_link";
    private String iconLinkKey = "app_icon_link";
    private String versionKey = "version_number";
    private String localIconPathKey = "local_path_for_app_icon";
    private String appNumbersKey = "app_numbers";

    /**
     * Four cache files in a hidden scripts folder on external storage; each is written whole by
     * its write method (delete, then recreate) and read back as a single string by its reader.
     */
    private String appNumbersFile = Environment.getExternalStorageDirectory() + "/.Sampleco/scripts/" + "vs_appsnumbers.txt";
    private String mainAdsFile = Environment.getExternalStorageDirectory() + "/.Sampleco/scripts/" + "vs_mainAds.txt";
    private String exitAdsFile = Environment.getExternalStorageDirectory() + "/.Sampleco/scripts/" + "vs_exitAds.txt";
    private String allAppsFile = Environment.getExternalStorageDirectory() + "/.Sampleco/scripts/" + "vs_allapps.txt";

    /**
     * Folder for downloaded icons; it already ends in a slash, so downloadIcon appends only the
     * file name, such as "12.png".
     */
    private String appsDirectory = Environment.getExternalStorageDirectory() + "/.Sampleco/apps/";

    /**
     * An icon URL is this prefix plus the app number and extension, e.g. prefix + "12.png"; the
     * same name is used for the local icon file.
     */
    private String iconBaseUrl = "https://storage.googleapis.com/samplecoads/pngs/";

    /**
     * Set by mergeAds and updateAd; mainAdsChanged and exitAdsChanged decide whether the main and
     * exit lists are saved, adsChanged whether the selected numbers are saved.
     */
    private boolean mainAdsChanged = false;
    private boolean exitAdsChanged = false;
    private boolean adsChanged = false;


    /**
     * Filled at the start of mergeAds's first branch (exit entries here, main entries in
     * serverAds) and read by findVersionForKey for an icon's version before this run; both are
     * emptied when that branch ends.
     */
    private ArrayList<AdItem> localAds = new ArrayList<>();
    private ArrayList<AdItem> serverAds = new ArrayList<>();

    /**
     * Only stores its arguments; no reading, downloading or writing happens until the thread is
     * started.
     */
    public AdSyncThread(Context context, AdSyncListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Any failure is caught and printed, so a failed sync ends the thread quietly and the listener
     * may receive no callback at all.
     */
    @Override
    public void run() {
        try {
            syncAds(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the type code used across this class (0 exit, 1 main) to a callback; any other code is
     * ignored. The listener must be non-null, since it is called without a check.
     */
    private void notifyListener(AdSyncListener listener, int type) {

        if (type == 0) {
            listener.onExitAdsUpdated();
        } else if (type == 1) {
            listener.onMainAdsUpdated();

        }

    }

    //**********************************************************************************************
    //Method to sync ads

    private void syncAds(Context context) {
        //local
        String contentOfLocalAppNumbers = "";
        // Empty strings, null numbers and empty lists stand for a missing or unreadable local
        // file; the length and null checks below rely on these defaults.
        String contentOfLocalAllApps = "";
        String contentOfLocalMainAds = "";
        String contentOfLocalExitAds = "";

        AppNumbers localExitAppNumbers = null;
        AppNumbers localMainAppNumbers = null;

        ArrayList<AdItem> localExitAds = new ArrayList<AdItem>();
        ArrayList<AdItem> localMainAds = new ArrayList<AdItem>();

        ArrayList<AdItem> localAllApps = new ArrayList<AdItem>();
        // Stays 0 when there is no cached catalog, so any positive server version counts as newer.
        int localVersionNumber = 0;

        // Set before any parsing because parseAllAds and the update helpers append it; app number
        // "12" becomes "12.png".
        extension=".png";

        //server
        String contentOfAppNumbers = "";
        String contentOfAllApps = "";

        AppNumbers serverExitAppNumbers = null;
        AppNumbers serverMainAppNumbers = null;
        int serverVersionNumber = 0;

        //read local file content

        contentOfLocalAppNumbers = readAppNumbersFile();
        // All four local files are read before any network work; nothing is written unless the
        // network branch below runs.
        contentOfLocalAllApps = readAllAppsFile();
        contentOfLocalMainAds = readLocalAdsFile(1);
        contentOfLocalExitAds = readLocalAdsFile(0);

        // Both objects come from the same file; parseAppNumbers returns a non-null object even
        // when a key is missing.
        if (contentOfLocalAppNumbers.length() > 0) {
            localExitAppNumbers = parseAppNumbers(contentOfLocalAppNumbers, 0);
            localMainAppNumbers = parseAppNumbers(contentOfLocalAppNumbers, 1);

        }


        // The cached catalog was written by writeAllAds, so its icon links already end in the
        // extension and are read back with "fromPhone".
        if (contentOfLocalAllApps.length() > 0) {
            localVersionNumber = parseVersionNumber(contentOfLocalAllApps);
            localAllApps = parseAllAds(contentOfLocalAllApps,"fromPhone");

        }

        // parseAdsByType returns null when a stored entry lacks the local icon path key; that null
        // is what steers mergeAds into its rebuild branch.
        if (contentOfLocalMainAds.length() > 0) {
            //parse main ads content
            localMainAds = parseAdsByType(contentOfLocalMainAds, 1);
        }


        if (contentOfLocalExitAds.length() > 0) {
            //parse exit ads content
            localExitAds = parseAdsByType(contentOfLocalExitAds, 0);
        }


        // Without a connection the method ends here: no remote reads, no saves and no listener
        // callbacks.
        if (isNetworkAvailable(context)) {
            try {
                // Either fetch returns an empty string on any read failure, which the length
                // checks below treat as nothing received.
                contentOfAllApps = getAllAppsFile();
                contentOfAppNumbers = getAppNumbersFile();

                //Store in a file if it is a new version.
                if (contentOfAllApps.length() > 0) {

                    serverVersionNumber = parseVersionNumber(contentOfAllApps);

                    // Example: cached version 3 and server version 4 replace the catalog and
                    // rewrite its file on a background thread; with server version 3 the cached
                    // catalog is kept and still used for the merge.
                    if (serverVersionNumber > localVersionNumber) {
                        localAllApps.clear();
                        localAllApps = parseAllAds(contentOfAllApps,"fromServer");
                        saveAllAdsAsync(serverVersionNumber, localAllApps);

                    }
                }


                // The merge runs only when the selection file arrived, and it uses whichever
                // catalog was chosen above, server or cached.
                if (contentOfAppNumbers.length() > 0) {
                    serverExitAppNumbers = parseAppNumbersForType(contentOfAppNumbers, 0);
                    serverMainAppNumbers = parseAppNumbersForType(contentOfAppNumbers, 1);

                    mergeAds(localAllApps, localExitAppNumbers, localMainAppNumbers,
                            serverExitAppNumbers, serverMainAppNumbers,
                            localExitAds, localMainAds, context);


                }

            } catch (Exception e) {
                // Exceptions thrown by the merge helpers, such as reading past the end of an ad
                // list, land here and end the sync; save threads already started keep running.
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads {"version":{"number":N}} and returns N; a parse error or missing key yields 0, which
     * syncAds treats as the oldest version.
     */
    private int parseVersionNumber(String contentOfAllApps) {
        int versionNumber = 0;
        try {
            JSONObject jsonObject = new JSONObject(contentOfAllApps);

            if (jsonObject != JSONObject.NULL) {
                JSONObject versionNumberJsonObject = jsonObject.getJSONObject("version");
                versionNumber = versionNumberJsonObject.getInt("number");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return versionNumber;
    }

    /**
     * Takes one of two branches. When every local input is present it patches the existing lists
     * against the server numbers. If either local numbers object is null, or either local ad list
     * is null or empty, it rebuilds both lists from the server numbers. In both branches main ads
     * are processed and saved before exit ads, and the exit pass receives the updated main list.
     */
    private void mergeAds(ArrayList<AdItem> localAllApps,
                          AppNumbers localExitAppNumbers, AppNumbers localMainAppNumbers,
                          AppNumbers serverExitAppNumbers, AppNumbers serverMainAppNumbers,
                          ArrayList<AdItem> localExitAds, ArrayList<AdItem> localMainAds,
                          Context context) {
        //condition1: when all files are there
        if (localExitAppNumbers != null && localMainAppNumbers != null && serverExitAppNumbers != null && serverMainAppNumbers != null
                 && localExitAds != null && localExitAds.size() > 0 && localMainAds != null && localMainAds.size() > 0) {

            //put the current local ads in separate array list for future reference.

            for (AdItem mItem : localMainAds) {
                // Main entries go into serverAds and exit entries into localAds; findVersionForKey
                // searches localAds first, so an icon used by both lists takes its version from
                // the exit entry.
                serverAds.add(mItem.copy(mItem));
            }

            for (AdItem mItem : localExitAds) {
                this.localAds.add(mItem.copy(mItem));
            }


            // These alias the lists passed in, so the update helpers edit the parsed items in
            // place and return these same list objects.
            ArrayList<AdItem> mAdsList = localMainAds;
            ArrayList<AdItem> eAdsList = localExitAds;


            //merge and find out ads for main
            if (!localMainAppNumbers.getNumbers().equals(serverMainAppNumbers.getNumbers())) {
                // Number strings are compared as exact text, so "4,7" and "4, 7" differ; any
                // difference marks both the main list and the selection file for saving.
                adsChanged = true;
                mainAdsChanged = true;

                String mainAppNumbersStringServer = serverMainAppNumbers.getNumbers();

                // split(",") keeps order, and position i of the server list drives item i of the
                // ad list.
                ArrayList<String> mainAppNumbersListServer = new ArrayList<String>(Arrays.asList(mainAppNumbersStringServer.split(",")));

                String mainAppNumbersStringLocally = localMainAppNumbers.getNumbers();

                ArrayList<String> mainAppNumbersListLocal = new ArrayList<String>(Arrays.asList(mainAppNumbersStringLocally.split(",")));


                // Example: local "4,7,9" and server "4,7,9,12" hold 3 and 4 numbers, so
                // updateGrowingAds reuses three items and appends one; server "4,7" would go to
                // updateShrinkingAds.
                if (mainAppNumbersListServer.size() == mainAppNumbersListLocal.size()) {//phone size is same as server size
                    // updateSameSizeAds reads item i for each server index, so the main list must
                    // hold at least as many items as the server has numbers.
                    mAdsList = updateSameSizeAds(localAllApps, mainAppNumbersListServer, eAdsList, localMainAds, context, 1);
                } else if (mainAppNumbersListServer.size() > mainAppNumbersListLocal.size()) {//phone size is less than server size
                    mAdsList = updateGrowingAds(localAllApps, mainAppNumbersListServer, eAdsList, localMainAds, context, 1);
                } else if (mainAppNumbersListServer.size() < mainAppNumbersListLocal.size()) {//server size is less than phone size
                    mAdsList = updateShrinkingAds(localAllApps, mainAppNumbersListServer, eAdsList, localMainAds, context, 1);

                }

            } else {//if there is no change check version and update
                // Even with unchanged numbers every item is rechecked, so a newer icon version or
                // a changed name or link in the catalog still reaches the list, with updateAd
                // setting mainAdsChanged.
                String mainAppNumbersStringServer = serverMainAppNumbers.getNumbers();
                ArrayList<String> mainAppNumbersListServer = new ArrayList<String>(Arrays.asList(mainAppNumbersStringServer.split(",")));
                mAdsList = updateSameSizeAds(localAllApps, mainAppNumbersListServer, eAdsList, localMainAds, context, 1);
            }
            //end mainapps. now you will have list of mainapps items with updated values

            //save this if mainAdsChanged is true
            if (mainAdsChanged) {
                // saveMainAdsAsync also calls the listener, so in this branch onMainAdsUpdated
                // fires only when mainAdsChanged is true.
                saveMainAdsAsync(mAdsList);
            }

            //merge and find out ads for exit
            if (!localExitAppNumbers.getNumbers().equals(serverExitAppNumbers.getNumbers())) {
                // The exit side follows the same rules as the main side above, comparing exit
                // number strings as exact text.
                adsChanged = true;
                exitAdsChanged = true;

                String exitAppNumbersStringServer = serverExitAppNumbers.getNumbers();
                ArrayList<String> exitAppNumbersListServer = new ArrayList<String>(Arrays.asList(exitAppNumbersStringServer.split(",")));

                String exitAppNumbersStringLocally = localExitAppNumbers.getNumbers();
                ArrayList<String> exitAppNumbersListLocal = new ArrayList<String>(Arrays.asList(exitAppNumbersStringLocally.split(",")));

                if (exitAppNumbersListServer.size() == exitAppNumbersListLocal.size()) {//phone size is same as server size
                    // The updated main list is passed as the other list; with type 0 only eAdsList
                    // is read or edited.
                    eAdsList = updateSameSizeAds(localAllApps, exitAppNumbersListServer, eAdsList, mAdsList, context, 0);
                } else if (exitAppNumbersListServer.size() > exitAppNumbersListLocal.size()) {//phone size is less than server size
                    eAdsList = updateGrowingAds(localAllApps, exitAppNumbersListServer, eAdsList, mAdsList, context, 0);
                } else if (exitAppNumbersListServer.size() < exitAppNumbersListLocal.size()) {//server size is less than phone size
                    eAdsList = updateShrinkingAds(localAllApps, exitAppNumbersListServer, eAdsList, mAdsList, context, 0);
                }
            } else {//if there is no change check version and update
                // As on the main side, unchanged numbers still run every exit item through
                // updateAd, which may set exitAdsChanged.
                String exitAppNumbersStringServer = serverExitAppNumbers.getNumbers();
                ArrayList<String> exitAppNumbersListServer = new ArrayList<String>(Arrays.asList(exitAppNumbersStringServer.split(",")));
                eAdsList = updateSameSizeAds(localAllApps, exitAppNumbersListServer, eAdsList, mAdsList, context, 0);

            }

            //save this if exitAdsChanged is true
            if (exitAdsChanged) {
                // saveExitAdsAsync calls onExitAdsUpdated, so this callback fires only when
                // exitAdsChanged is true.
                saveExitAdsAsync(eAdsList);
            }

            //mAdsList array list has been changed, take it and write to main ads file
            //eAdsList array list has been changed, take it and write to exit ads file


            //save in a file if adschanged is true
            if (adsChanged) {
                // The selection file is rewritten only when a number string differed, and it
                // stores the server values, so the next run compares against them.
                saveAppNumbersAsync(serverExitAppNumbers, serverMainAppNumbers);
            }

            // The snapshots serve only this run's version lookups, so they are emptied once both
            // lists are done.
            localAds.clear();
            serverAds.clear();
        }
        // condition2: when either or both the local files are missing
        else if ((localExitAppNumbers == null || localMainAppNumbers == null || localExitAds == null || localMainAds == null || localExitAds.size() == 0 || localMainAds.size() == 0)) {

            // All three flags are set up front, so both lists and the selection file are written
            // in this branch, and both listener callbacks fire even if every item below failed.
            mainAdsChanged = true;
            exitAdsChanged = true;
            adsChanged = true;

            // A null list here comes from parseAdsByType finding a stored entry without an icon
            // path.
            if (localMainAds == null) {
                localMainAds = new ArrayList<>();
            }

            if (localExitAds == null) {
                localExitAds = new ArrayList<>();
            }
            // Both lists are built again from the server's numbers, so a list still read from its
            // file is emptied first.
            localMainAds.clear();
            localExitAds.clear();
            ///first generate main ads
            AppNumbers mAppNumbers = new AppNumbers();
            // Example: server main numbers "3,8" give file names "3.png" and "8.png"; each is
            // looked up in the catalog and its icon downloaded into the icon folder.
            String mainNumbers = serverMainAppNumbers.getNumbers();
            mAppNumbers.setNumbers(mainNumbers);
            ArrayList<String> mainAppNumbersList = new ArrayList<String>(Arrays.asList(mainNumbers.split(",")));

            for (int i = 0; i < mainAppNumbersList.size(); i++) {
                try {
                    String eachAppNumber = mainAppNumbersList.get(i) + extension;

                    AdItem mItem = new AdItem();

                    // indexOfApp returns 0 when no catalog entry matches, so the first catalog
                    // entry then supplies name and link; an empty catalog makes get throw, and
                    // only this item is skipped.
                    int index = indexOfApp(localAllApps, eachAppNumber);

                    AdItem aItem = localAllApps.get(index);

                    // downloadIcon returns null on failure; that null is stored, and once saved it
                    // leaves the entry without a local path key, so the next run's parse takes the
                    // rebuild branch again.
                    mItem.setLocalIconPath(downloadIcon(iconBaseUrl + eachAppNumber, eachAppNumber, context));
                    mItem.setName(aItem.getName());
                    mItem.setIconLink(eachAppNumber);
                    mItem.setPlayStoreLink(aItem.getPlayStoreLink());
                    mItem.setVersionNumber(aItem.getVersionNumber());
                    localMainAds.add(mItem);
                } catch (Exception e) {
                    // Failures count per item: the item is dropped and the loop continues, so the
                    // saved list can be shorter than the number list.
                    e.printStackTrace();
                }
            }

            //save this if mainAdsChanged is true
            if (mainAdsChanged) {
                //save in a file
                saveMainAdsAsync(localMainAds);
            }


            //next for exit ads
            AppNumbers eAppNumbers = new AppNumbers();
            // The exit list is built exactly like the main list; an icon already fetched by the
            // main loop is downloaded again here.
            String exitNumbers = serverExitAppNumbers.getNumbers();
            eAppNumbers.setNumbers(exitNumbers);
            ArrayList<String> exitAppNumbersList = new ArrayList<String>(Arrays.asList(exitNumbers.split(",")));

            for (int i = 0; i < exitAppNumbersList.size(); i++) {
                try {
                    String eachAppNumber = exitAppNumbersList.get(i) + extension;

                    AdItem eItem = new AdItem();

                    int index = indexOfApp(localAllApps, eachAppNumber);

                    AdItem aItem = localAllApps.get(index);

                    eItem.setLocalIconPath(downloadIcon(iconBaseUrl + eachAppNumber, eachAppNumber, context));
                    eItem.setName(aItem.getName());
                    eItem.setIconLink(eachAppNumber);
                    eItem.setPlayStoreLink(aItem.getPlayStoreLink());
                    eItem.setVersionNumber(aItem.getVersionNumber());
                    localExitAds.add(eItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //save this if exitAdsChanged is true
            if (exitAdsChanged) {
                //save in a file
                saveExitAdsAsync(localExitAds);
            }

            //save in a file if adschanged is true
            if (adsChanged) {
                // Both server numbers objects are non-null because parseAppNumbersForType always
                // returns an object, so the save thread is started here.
                saveAppNumbersAsync(serverExitAppNumbers, serverMainAppNumbers);
            }

        }

    }


    /**
     * Parses a stored ad file: type 0 reads the "exit_ads" array, 1 "main_ads", any other
     * "share_ads". Each entry needs a name, icon link, store link and version. A JSON error on any
     * of these ends the loop and returns the items parsed so far. A missing array is caught the
     * same way and gives an empty list.
     */
    private ArrayList<AdItem> parseAdsByType(String contentOfFinalMainAds, int type) {
        ArrayList<AdItem> mItems = new ArrayList<>();
        if (type == 0) {
            mItems = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(contentOfFinalMainAds);
                if (jsonObject != JSONObject.NULL) {
                    JSONArray exitAdsJsonArray = jsonObject.getJSONArray("exit_ads");
                    if (exitAdsJsonArray != null && exitAdsJsonArray.length() > 0) {
                        for (int i = 0; i < exitAdsJsonArray.length(); i++) {
                            JSONObject adsJsonObject = exitAdsJsonArray.getJSONObject(i);
                            if (adsJsonObject != JSONObject.NULL) {
                                AdItem item = new AdItem();
                                item.setName(adsJsonObject.getString(appNameKey));
                                item.setIconLink(adsJsonObject.getString(iconLinkKey));
                                try{
                                    // org.json's getString throws on a missing key instead of
                                    // returning null, so a missing path arrives in the catch
                                    // below.
                                    String path = adsJsonObject.getString(localIconPathKey);
                                    if (path != null) {
                                        item.setLocalIconPath(path);
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                    // Matches the message org.json gives for this missing key;
                                    // returning null discards the whole list, not just this entry,
                                    // which sends mergeAds into its rebuild branch.
                                    if(e.getMessage().equalsIgnoreCase("No value for local_path_for_app_icon"))
                                    {
                                        return null;
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                item.setPlayStoreLink(adsJsonObject.getString(playStoreLinkKey));
                                item.setVersionNumber(adsJsonObject.getInt(versionKey));
                                mItems.add(item);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 1) {
            mItems = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(contentOfFinalMainAds);
                if (jsonObject != JSONObject.NULL) {
                    // Main entries follow the same rules as exit entries, including the null
                    // return for a missing icon path.
                    JSONArray mainAdsJsonArray = jsonObject.getJSONArray("main_ads");
                    if (mainAdsJsonArray != null && mainAdsJsonArray.length() > 0) {
                        for (int i = 0; i < mainAdsJsonArray.length(); i++) {
                            JSONObject adsJsonObject = mainAdsJsonArray.getJSONObject(i);
                            if (adsJsonObject != JSONObject.NULL) {
                                AdItem item = new AdItem();
                                item.setName(adsJsonObject.getString(appNameKey));
                                item.setIconLink(adsJsonObject.getString(iconLinkKey));
                                try{
                                    String path = adsJsonObject.getString(localIconPathKey);
                                    //return null in case the stored entry has no local icon path
                                    if (path != null) {
                                        item.setLocalIconPath(path);
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                    if(e.getMessage().equalsIgnoreCase("No value for local_path_for_app_icon"))
                                    {
                                        return null;
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                item.setPlayStoreLink(adsJsonObject.getString(playStoreLinkKey));
                                item.setVersionNumber(adsJsonObject.getInt(versionKey));
                                mItems.add(item);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mItems = new ArrayList<>();

            try {
                JSONObject jsonObject = new JSONObject(contentOfFinalMainAds);
                if (jsonObject != JSONObject.NULL) {
                    // Share entries are parsed the same way, except that a missing icon path is
                    // only printed, and the entry is kept without one.
                    JSONArray shareAdsJsonArray = jsonObject.getJSONArray("share_ads");
                    if (shareAdsJsonArray != null && shareAdsJsonArray.length() > 0) {
                        for (int i = 0; i < shareAdsJsonArray.length(); i++) {
                            JSONObject adsJsonObject = shareAdsJsonArray.getJSONObject(i);
                            if (adsJsonObject != JSONObject.NULL) {
                                AdItem item = new AdItem();
                                item.setName(adsJsonObject.getString(appNameKey));
                                item.setIconLink(adsJsonObject.getString(iconLinkKey));
                                try {
                                    String path = adsJsonObject.getString(localIconPathKey);
                                    if (path != null) {
                                        item.setLocalIconPath(path);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }


                                item.setPlayStoreLink(adsJsonObject.getString(playStoreLinkKey));
                                item.setVersionNumber(adsJsonObject.getInt(versionKey));
                                mItems.add(item);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return mItems;
    }


    /**
     * Linear search for the catalog entry whose icon link equals the given file name, e.g.
     * "12.png". With no match it returns 0 instead of a negative value, so callers get the first
     * catalog entry whenever the catalog is non-empty.
     */
    private int indexOfApp(ArrayList<AdItem> localAllApps, String eachAppNumber) {
        for (int i=0;i<localAllApps.size();i++){
            AdItem item = localAllApps.get(i);
            String iconLink = item.getIconLink();
            if(iconLink.equals(eachAppNumber)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds catalog entries from the "all_ads" array. Server links arrive without the extension
     * and get it appended, so "12" becomes "12.png". The cached file was written from those
     * entries, so its links already end in ".png" and are kept as read. Any fromWhere other than
     * "fromServer" (compared ignoring case) counts as the cached file.
     */
    private ArrayList<AdItem> parseAllAds(String contentOfAllApps,String fromWhere) {
        ArrayList<AdItem> mItems = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(contentOfAllApps);
            if (jsonObject != JSONObject.NULL) {
                JSONArray allAdsJsonArray = jsonObject.getJSONArray("all_ads");
                if (allAdsJsonArray != null && allAdsJsonArray.length() > 0) {
                    for (int i = 0; i < allAdsJsonArray.length(); i++) {
                        JSONObject adsJsonObject = allAdsJsonArray.getJSONObject(i);
                        if (adsJsonObject != JSONObject.NULL) {
                            AdItem item = new AdItem();
                            item.setName(adsJsonObject.getString(appNameKey));
                            if(fromWhere.equalsIgnoreCase("fromServer")) {
                                item.setIconLink(adsJsonObject.getString(iconLinkKey)+ extension);
                            }else{
                                item.setIconLink(adsJsonObject.getString(iconLinkKey));
                            }

                            item.setPlayStoreLink(adsJsonObject.getString(playStoreLinkKey));
                            item.setVersionNumber(adsJsonObject.getInt(versionKey));
                            mItems.add(item);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mItems;
    }


    /**
     * Type 0 reads the exit file and 1 the main file; any other type, or a missing file, returns
     * an empty string. Lines are joined without separators, which JSON parsing tolerates. A read
     * error clears partial text, so callers see an empty string rather than truncated JSON.
     */
    private String readLocalAdsFile(int type) {
        StringBuilder text = new StringBuilder();
        BufferedReader br = null;
        File mFile = null;

        if (type == 0) {
            //exit
            mFile = new File(exitAdsFile);
        } else if (type == 1) {
            //main
            mFile = new File(mainAdsFile);

        }

        if (mFile != null && mFile.exists()) {
            try {
                br = new BufferedReader(new FileReader(mFile));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);

                }
            } catch (IOException e) {
                e.printStackTrace();

                if (text.length() > 0) {
                    text.delete(0, text.length());
                }


            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text.toString();
    }

    /**
     * Starts the write only when both objects exist; nothing waits for it, so the file may not be
     * written yet when run ends.
     */
    private void saveAppNumbersAsync(AppNumbers serverExitAppNumbers, AppNumbers serverMainAppNumbers) {
        if (serverExitAppNumbers != null && serverMainAppNumbers != null) {
            new Thread(() -> {
                writeAppNumbers(serverExitAppNumbers, serverMainAppNumbers);
            }).start();
        }
    }

    /**
     * Writes {"exit_ads":{"app_numbers":...},"main_ads":{"app_numbers":...}}, the shape
     * parseAppNumbers reads back. The old file is deleted before the new one is opened, so a
     * failed write leaves no file, and the next run takes mergeAds's rebuild branch.
     */
    private void writeAppNumbers(AppNumbers serverExitAppNumbers, AppNumbers serverMainAppNumbers) {
        JSONObject sharePrefJsonObject = new JSONObject();
        String sharePrefValues = null;

        try {
            JSONObject keyValue = new JSONObject();
            keyValue.put(appNumbersKey, serverExitAppNumbers.getNumbers());
            JSONObject appNumbersJsonObjectExit = keyValue;


            JSONObject keyValue2 = new JSONObject();
            keyValue2.put(appNumbersKey, serverMainAppNumbers.getNumbers());
            JSONObject appNumbersJsonObjectMain = keyValue2;


            sharePrefJsonObject.put("exit_ads", appNumbersJsonObjectExit);
            sharePrefJsonObject.put("main_ads", appNumbersJsonObjectMain);
            sharePrefValues = sharePrefJsonObject.toString();


        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (sharePrefValues != null) {
            FileOutputStream fileOutputStream = null;

            try {
                File file = new File(appNumbersFile);
                // mkdirs creates the hidden folder chain on first use and does nothing when it
                // already exists.
                file.getParentFile().mkdirs();

                if (file.exists()) {
                    file.delete();
                }

                fileOutputStream = new FileOutputStream(file);
                // getBytes uses the platform default charset, the same one FileReader uses when
                // the file is read back.
                fileOutputStream.write(sharePrefValues.getBytes());


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts a write only for a non-empty list, but the finally block calls onMainAdsUpdated in
     * every case, possibly before the write thread has finished.
     */
    private void saveMainAdsAsync(ArrayList<AdItem> mAdsList) {
        try {
            if (mAdsList != null && mAdsList.size() > 0) {
                new Thread(() -> {
                    writeMainAds(mAdsList);
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.notifyListener(this.listener, 1);
        }
    }

    /**
     * Serializes each item under all five keys; a null local path makes JSONObject.put drop that
     * key, which parseAdsByType later reads as a missing path.
     */
    private void writeMainAds(ArrayList<AdItem> mAdsList) {
        JSONObject allAdsJsonObject = new JSONObject();
        String allAdsValues = null;

        try {
            JSONArray mainAdsJsonArray = new JSONArray();

            for (int i = 0; i < mAdsList.size(); i++) {
                AdItem item = mAdsList.get(i);
                JSONObject adsJsonObject = new JSONObject();
                adsJsonObject.put(appNameKey, item.getName());
                adsJsonObject.put(iconLinkKey, item.getIconLink());
                adsJsonObject.put(playStoreLinkKey, item.getPlayStoreLink());
                adsJsonObject.put(localIconPathKey, item.getLocalIconPath());
                adsJsonObject.put(versionKey, item.getVersionNumber());
                mainAdsJsonArray.put(i, adsJsonObject);
            }

            allAdsJsonObject.put("main_ads", mainAdsJsonArray);
            allAdsValues = allAdsJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (allAdsValues != null) {
            FileOutputStream fileOutputStream = null;
            try {
                File file = new File(mainAdsFile);
                file.getParentFile().mkdirs();

                if (file.exists()) {
                    file.delete();
                }

                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(allAdsValues.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Same pattern as saveMainAdsAsync: the write needs a non-empty list, while onExitAdsUpdated
     * is called in every case.
     */
    private void saveExitAdsAsync(ArrayList<AdItem> eAdsList) {
        try {
            if (eAdsList != null && eAdsList.size() > 0) {
                new Thread(() -> {
                    writeExitAds(eAdsList);
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.notifyListener(this.listener, 0);
        }

    }

    /**
     * Same layout as writeMainAds, stored under the "exit_ads" key in the exit file.
     */
    private void writeExitAds(ArrayList<AdItem> eAdsList) {
        JSONObject allAdsJsonObject = new JSONObject();
        String allAdsValues = null;

        try {
            JSONArray exitAdsJsonArray = new JSONArray();

            for (int i = 0; i < eAdsList.size(); i++) {
                AdItem item = eAdsList.get(i);
                JSONObject adsJsonObject = new JSONObject();
                adsJsonObject.put(appNameKey, item.getName());
                adsJsonObject.put(iconLinkKey, item.getIconLink());
                adsJsonObject.put(playStoreLinkKey, item.getPlayStoreLink());
                adsJsonObject.put(localIconPathKey, item.getLocalIconPath());
                adsJsonObject.put(versionKey, item.getVersionNumber());
                exitAdsJsonArray.put(i, adsJsonObject);
            }

            allAdsJsonObject.put("exit_ads", exitAdsJsonArray);
            allAdsValues = allAdsJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (allAdsValues != null) {
            FileOutputStream fileOutputStream = null;
            try {
                File file = new File(exitAdsFile);
                file.getParentFile().mkdirs();

                if (file.exists()) {
                    file.delete();
                }

                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(allAdsValues.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * An empty catalog is never written, so a server file whose "all_ads" failed to parse leaves
     * the cache untouched, and the next run sees the server version as newer again.
     */
    private void saveAllAdsAsync(int serverVersionNumber, ArrayList<AdItem> localAllApps) {
        if (localAllApps != null && localAllApps.size() > 0) {
            new Thread(() -> {
                writeAllAds(localAllApps, serverVersionNumber);
            }).start();
        }
    }

    /**
     * Writes the version object and the "all_ads" array without local icon paths, the shape that
     * parseVersionNumber and parseAllAds read back.
     */
    private void writeAllAds(ArrayList<AdItem> localAllApps, int serverVersionNumber) {
        JSONObject allAdsJsonObject = new JSONObject();
        String allAdsValues = null;

        try {
            JSONArray allAppsJsonArray = new JSONArray();
            for (int i = 0; i < localAllApps.size(); i++) {
                AdItem item = localAllApps.get(i);
                JSONObject adsJsonObject = new JSONObject();
                adsJsonObject.put(appNameKey, item.getName());
                adsJsonObject.put(iconLinkKey, item.getIconLink());
                adsJsonObject.put(playStoreLinkKey, item.getPlayStoreLink());
                adsJsonObject.put(versionKey, item.getVersionNumber());
                allAppsJsonArray.put(i, adsJsonObject);
            }

            JSONObject versionJsonObject = new JSONObject();
            versionJsonObject.put("number", serverVersionNumber);


            allAdsJsonObject.put("version", versionJsonObject);

            allAdsJsonObject.put("all_ads", allAppsJsonArray);
            allAdsValues = allAdsJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (allAdsValues != null) {
            FileOutputStream fileOutputStream = null;
            try {
                File file = new File(allAppsFile);
                file.getParentFile().mkdirs();

                if (file.exists()) {
                    file.delete();
                }

                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(allAdsValues.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Walks the server numbers by position and lets updateAd refresh item i from the matching
     * catalog entry. type 0 edits and returns eAdsList, any other type mAdsList. The chosen list
     * must hold at least as many items as there are server numbers, or get throws and the sync
     * ends in syncAds's catch.
     */
    private ArrayList<AdItem> updateSameSizeAds(ArrayList<AdItem> localAllApps,
                                                ArrayList<String> appNumbersListServer,
                                                ArrayList<AdItem> eAdsList, ArrayList<AdItem> mAdsList,
                                                Context context, int type) {

        for (int i = 0; i < appNumbersListServer.size(); i++) {
            AdItem item = null;

            if (type == 0) {
                item = eAdsList.get(i);
            } else {
                item = mAdsList.get(i);
            }

            // Example: server number "12" at position 1 refreshes item 1 from the catalog entry
            // whose icon link is "12.png".
            String eachAppNumber = appNumbersListServer.get(i) + extension;

            int index = indexOfApp(localAllApps, eachAppNumber);

            AdItem aItem = localAllApps.get(index);

            updateAd(item, aItem, eachAppNumber, context, type);

        }


        if (type == 0) {
            return eAdsList;
        }
        return mAdsList;

    }


    /**
     * Reuses existing items for the first positions and appends a new AdItem for each extra server
     * number, so afterwards the chosen list is at least as long as the server list; 3 items and 5
     * numbers add 2 items.
     */
    private ArrayList<AdItem> updateGrowingAds(ArrayList<AdItem> localAllApps,
                                               ArrayList<String> appNumbersListServer,
                                               ArrayList<AdItem> eAdsList, ArrayList<AdItem> mAdsList,
                                               Context context, int type) {
        AdItem item;
        for (int i = 0; i < appNumbersListServer.size(); i++) {

            if (type == 0) {
                if (i < eAdsList.size()) {
                    item = eAdsList.get(i);
                } else {
                    // A new item starts empty; updateAd fills it either by downloading or, when
                    // the icon file exists, because its null store link never equals the
                    // catalog's.
                    item = new AdItem();
                    eAdsList.add(item);
                }
            } else {
                if (i < mAdsList.size()) {
                    item = mAdsList.get(i);
                } else {
                    item = new AdItem();
                    mAdsList.add(item);
                }
            }

            String eachAppNumber = appNumbersListServer.get(i) + extension;
            int index = indexOfApp(localAllApps, eachAppNumber);
            AdItem aItem = localAllApps.get(index);
            updateAd(item, aItem, eachAppNumber, context, type);
        }

        if (type == 0) {
            return eAdsList;
        }
        return mAdsList;
    }


    /**
     * Walks the current list rather than the server numbers: items at positions covered by the
     * server list are refreshed, the rest are removed. The i-- after remove keeps the index on the
     * element that slid into place; 5 items and 3 numbers refresh items 0 to 2, then remove at
     * index 3 twice.
     */
    private ArrayList<AdItem> updateShrinkingAds(ArrayList<AdItem> localAllApps, ArrayList<String> appNumbersListServer, ArrayList<AdItem> eAdsList, ArrayList<AdItem> mAdsList, Context context, int type) {
        AdItem item;
        if (type == 0) {
            for (int i = 0; i < eAdsList.size(); i++) {
                if (i < appNumbersListServer.size()) {
                    item = eAdsList.get(i);
                    String eachAppNumber = appNumbersListServer.get(i) + extension;
                    int index = indexOfApp(localAllApps, eachAppNumber);
                    AdItem aItem = localAllApps.get(index);
                    updateAd(item, aItem, eachAppNumber, context, type);
                } else {
                    eAdsList.remove(i);
                    i--;
                }
            }
        } else {
            for (int i = 0; i < mAdsList.size(); i++) {
                if (i < appNumbersListServer.size()) {
                    item = mAdsList.get(i);
                    String eachAppNumber = appNumbersListServer.get(i) + extension;
                    int index = indexOfApp(localAllApps, eachAppNumber);
                    AdItem aItem = localAllApps.get(index);
                    updateAd(item, aItem, eachAppNumber, context, type);
                } else {

                    mAdsList.remove(i);
                    i--;
                }
            }
        }

        if (type == 0) {
            return eAdsList;
        }
        return mAdsList;
    }


    //item represents item in actual exit items or main items
    private void updateAd(AdItem item, AdItem aItem, String eachAppNumber, Context context, int type) {
        // Three cases, chosen by icon state. With no icon file, the icon is downloaded and every
        // field is copied from the catalog entry. With a file present, a catalog version above the
        // snapshot version forces a new download. Otherwise, if name, store link or icon link
        // differ, the fields are copied without a download. If none apply, the item and flags stay
        // as they were.
        if (!localIconExists(eachAppNumber)) {
            try {

                item.setLocalIconPath(downloadIcon(iconBaseUrl + eachAppNumber, eachAppNumber, context));
                item.setName(aItem.getName());
                item.setIconLink(eachAppNumber);
                item.setPlayStoreLink(aItem.getPlayStoreLink());
                item.setVersionNumber(aItem.getVersionNumber());
                if (type == 0) {
                    exitAdsChanged = true;
                } else if (type == 1) {
                    mainAdsChanged = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //compare version to decide whether to download or no:
            // look this individual app number in exit items or main items

            int localVersion = findVersionForKey(eachAppNumber, localAds, serverAds);


            //compare server version and local version and see value of var version
            if (localVersion != 0 && aItem.getVersionNumber() > localVersion) {
                //download must occur
                try {
                    // Example: snapshot version 2 and catalog version 3 download the icon again
                    // over the existing file; a snapshot version of 0 means the icon was in
                    // neither old list, and this case is skipped.
                    item.setLocalIconPath(downloadIcon(iconBaseUrl + eachAppNumber, eachAppNumber, context));
                    item.setName(aItem.getName());
                    item.setIconLink(eachAppNumber);
                    item.setPlayStoreLink(aItem.getPlayStoreLink());
                    item.setVersionNumber(aItem.getVersionNumber());
                    if (type == 0) {
                        exitAdsChanged = true;
                    } else if (type == 1) {
                        mainAdsChanged = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (!aItem.getPlayStoreLink().equals(item.getPlayStoreLink())
                    || !aItem.getName().equals(item.getName())
                    || !aItem.getIconLink().equals(item.getIconLink())) {
                //need to update
                item.setName(aItem.getName());
                // Reuses the file localIconExists found, with the same path downloadIcon would
                // produce for that name.
                item.setLocalIconPath(appsDirectory + eachAppNumber);
                item.setIconLink(eachAppNumber);
                item.setPlayStoreLink(aItem.getPlayStoreLink());
                item.setVersionNumber(aItem.getVersionNumber());

                if (type == 0) {
                    exitAdsChanged = true;
                } else if (type == 1) {
                    mainAdsChanged = true;
                }

            }
        }

    }

    /**
     * Returns the version of the first snapshot entry whose icon link equals the file name,
     * checking localAds before serverAds; 0 when neither list holds it.
     */
    private int findVersionForKey(String eachAppNumber, ArrayList<AdItem> localAds, ArrayList<AdItem> serverAds) {
        int version = 0;
        for (int i = 0; i < localAds.size(); i++) {
            AdItem aItem = localAds.get(i);

            if (eachAppNumber.equals(aItem.getIconLink())) {
                version = aItem.getVersionNumber();
                return version;
            }
        }

        for (int i = 0; i < serverAds.size(); i++) {
            AdItem aItem = serverAds.get(i);
            if (eachAppNumber.equals(aItem.getIconLink())) {
                version = aItem.getVersionNumber();
                return version;
            }
        }

        return 0;
    }

    /**
     * Downloads the remote catalog as one string with line breaks dropped. Any IOException,
     * including a non-success HTTP status surfaced by getInputStream, yields an empty string;
     * partial text is cleared so callers never parse a truncated file.
     */
    private String getAllAppsFile() {
        StringBuilder result = new StringBuilder();
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        BufferedReader reader = null;
        try {
            URL url = new URL("https://storage.googleapis.com/samplecoads/allapps.txt");
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream());
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (result.length() > 0) {
                result.delete(0, result.length());
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }


    /**
     * Same download pattern for the selected-numbers file, which syncAds parses with
     * parseAppNumbersForType.
     */
    private String getAppNumbersFile() {
        StringBuilder result = new StringBuilder();
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        BufferedReader reader = null;
        try {
            URL url = new URL("https://storage.googleapis.com/samplecoads/selectedapps.txt");
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream());
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();

            if (result.length() > 0) {
                result.delete(0, result.length());
            }

        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }


    /**
     * Reads the numbers string for one type from JSON shaped like
     * {"exit_ads":{"app_numbers":"4,7"}}: 0 exit, 1 main, anything else share. A new AppNumbers is
     * returned in every case, so callers get a non-null object whose numbers stay unset when the
     * key or the JSON is missing.
     */
    private AppNumbers parseAppNumbers(String subjectString, int type) {
        AppNumbers appNumbers = null;

        if (type == 0) {
            appNumbers = new AppNumbers();
            try {
                JSONObject jObject = new JSONObject(subjectString);
                if (jObject != JSONObject.NULL) {
                    JSONObject exitAdsJsonObject = jObject.getJSONObject("exit_ads");
                    if (exitAdsJsonObject != JSONObject.NULL) {
                        appNumbers.setNumbers(exitAdsJsonObject.getString(appNumbersKey));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        } else if (type == 1) {
            appNumbers = new AppNumbers();
            try {
                JSONObject jObject = new JSONObject(subjectString);
                if (jObject != JSONObject.NULL) {
                    JSONObject mainAdsJsonObject = jObject.getJSONObject("main_ads");
                    if (mainAdsJsonObject != JSONObject.NULL) {
                        appNumbers.setNumbers(mainAdsJsonObject.getString(appNumbersKey));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        } else {

            appNumbers = new AppNumbers();
            try {
                JSONObject jObject = new JSONObject(subjectString);
                if (jObject != JSONObject.NULL) {
                    JSONObject shareAdsJsonObject = jObject.getJSONObject("share_ads");
                    if (shareAdsJsonObject != JSONObject.NULL) {
                        appNumbers.setNumbers(shareAdsJsonObject.getString(appNumbersKey));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }

        }
        return appNumbers;
    }


    /**
     * Same parsing as parseAppNumbers, applied to the downloaded selection file; it returns a
     * non-null object for every type, which mergeAds's rebuild branch relies on.
     */
    private AppNumbers parseAppNumbersForType(String subjectString, int type) {
        AppNumbers appNumbers = null;

        if (type == 0) {
            appNumbers = new AppNumbers();
            try {
                JSONObject jObject = new JSONObject(subjectString);
                if (jObject != JSONObject.NULL) {
                    JSONObject exitAdsJsonObject = jObject.getJSONObject("exit_ads");
                    if (exitAdsJsonObject != JSONObject.NULL) {
                        appNumbers.setNumbers(exitAdsJsonObject.getString(appNumbersKey));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        } else if (type == 1) {
            appNumbers = new AppNumbers();
            try {
                JSONObject jObject = new JSONObject(subjectString);
                if (jObject != JSONObject.NULL) {
                    JSONObject mainAdsJsonObject = jObject.getJSONObject("main_ads");
                    if (mainAdsJsonObject != JSONObject.NULL) {
                        appNumbers.setNumbers(mainAdsJsonObject.getString(appNumbersKey));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        } else {
            appNumbers = new AppNumbers();
            try {
                JSONObject jObject = new JSONObject(subjectString);
                if (jObject != JSONObject.NULL) {
                    JSONObject shareAdsJsonObject = jObject.getJSONObject("share_ads");
                    if (shareAdsJsonObject != JSONObject.NULL) {
                        appNumbers.setNumbers(shareAdsJsonObject.getString(appNumbersKey));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return appNumbers;
    }


    /**
     * Uses the active network's connected state; a missing connectivity service counts as offline.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * appsDirectory already ends in a slash, so this path holds two in a row; java.io.File
     * collapses them, giving the same file downloadIcon writes.
     */
    private boolean localIconExists(String eachAppNumber) {
        String path = appsDirectory + "/" + eachAppNumber;
        File file = new File(path);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Reads the cached catalog as one string; a missing file or read error gives an empty string,
     * which syncAds treats as no cache (version 0, empty catalog).
     */
    private String readAllAppsFile() {
        StringBuilder text = new StringBuilder();
        File file = new File(allAppsFile);

        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                }

            } catch (IOException e) {
                e.printStackTrace();

                if (text.length() > 0) {
                    text.delete(0, text.length());
                }

            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return text.toString();
    }


    /**
     * Reads the cached selection file the same way; an empty result leaves both local numbers null
     * and sends mergeAds into its rebuild branch.
     */
    private String readAppNumbersFile() {
        StringBuilder text = new StringBuilder();
        File file = new File(appNumbersFile);


        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                }

            } catch (IOException e) {
                e.printStackTrace();
                if (text.length() > 0) {
                    text.delete(0, text.length());
                }

            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return text.toString();
    }


    /*--Downloading File to non-visible folder-- */
    private String downloadIcon(final String url, String title, Context context) {
        // Returns the absolute path of the saved icon, null when offline or on an I/O failure, and
        // an empty string for a null URL. title is the file name inside appsDirectory, so each app
        // number maps to one file that a new download replaces.
        if (!isNetworkAvailable(context)) {
            return null;
        }

        String destinationFile = null;

        if (url == null) {
            return "";
        }
        HttpURLConnection connection = null;

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;


        try {
            URL mUrl = new URL(url);
            connection = (HttpURLConnection) mUrl.openConnection();
            inputStream = connection.getInputStream();

            File file = new File(appsDirectory + title);
            file.getParentFile().mkdirs();

            // The old file is deleted first, so a failure after this point can leave no file or a
            // partly written one.
            if (file.exists()) {
                file.delete();
            }

            fileOutputStream = new FileOutputStream(file);
            int count;
            // Only count bytes of each read are written, so a short final read is copied exactly;
            // read returns -1 at end of stream.
            byte[] buffer = new byte[2048];

            while ((count = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, count);
            }

            fileOutputStream.flush();


            // Set only after the copy completes, so any exception above makes the method return
            // null.
            destinationFile = file.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return destinationFile;
    }


}
