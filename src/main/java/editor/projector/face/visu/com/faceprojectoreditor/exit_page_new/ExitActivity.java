package editor.projector.face.visu.com.faceprojectoreditor.exit_page_new;

import android.animation.Animator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.SimpleRatingBar;
import editor.projector.face.visu.com.faceprojectoreditor.activities.LauncherActivity;
import editor.projector.face.visu.com.faceprojectoreditor.exit_page_new.model.AdItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements SimpleRatingBar.RatingChangeListener {

    /**
     * A fixed file on external storage, read at start and once more after the exit ad shows.
     */
    private String adsFilePath = Environment.getExternalStorageDirectory() + "/.Sampleco/scripts" + "/vs_exitAds.txt";
    private Handler handler = new Handler();
    private RelativeLayout rateUsLayout;
    private Animation handAnimation;
    private TextView rateUsText;

    /**
     * Parallel to titleIds: index i pairs an icon with its title, so both arrays must keep the
     * same length and order.
     */
    private int[] iconIds = new int[] {R.id.app_image_1,
            R.id.app_image_2,
            R.id.app_image_3,
            R.id.app_image_4,
            R.id.app_image_5,
            R.id.app_image_6};

    private int[] titleIds = new int[]{R.id.app_title_1,
            R.id.app_title_2,
            R.id.app_title_3,
            R.id.app_title_4,
            R.id.app_title_5,
            R.id.app_title_6};

    private ArrayList<AdViewHolder> itemViews = new ArrayList<>();
    private ArrayList<AdItem> ads;
    private SharedPreferences prefs;
    private float rating;
    private SharedPreferences.Editor prefsEditor;
    private SimpleRatingBar ratingBar;
    private TextView rateText;
    private ImageView handImage;
    private String adsJson;
    private Handler animHandler = new Handler();


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit_net);


        // Any exception here aborts all remaining setup, so steps later in this block may silently
        // never run.
        try {
            //time how much a icon takes to shift on the screen
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.exit_anim);
            // Overrides the XML duration. This one Animation instance is shared by all six icons.
            animation.setDuration(1700);

            handAnimation = AnimationUtils.loadAnimation(this, R.anim.hand_up);

            rateUsLayout = findViewById(R.id.rate_us_relative_layout);
            rateUsText = findViewById(R.id.rate_us);

            Button exitButton = findViewById(R.id.exit);

            prefs = getApplicationContext().getSharedPreferences("RatePreference", MODE_PRIVATE);

            rateUsText.setOnClickListener(v -> {
                try
                {
                    showRateDialog();
                    stopToggling();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            });

            rateUsLayout.setOnClickListener(v -> {
                try
                {
                    showRateDialog();
                    stopToggling();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            });

            exitButton.setOnClickListener(v -> onExitClick(v));

            for (int i = 0; i < iconIds.length; i++) {
                AdViewHolder holder = new AdViewHolder();
                holder.icon = findViewById(iconIds[i]);
                holder.title = findViewById(titleIds[i]);

                holder.icon.startAnimation(animation);

                itemViews.add(holder);
            }

            //read data from file
            ads = new ArrayList<>();
            try {
                adsJson = readAdsFile();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //if there is some data in the file then parse the data
            //otherwise fill the ads array with names and market links
            if(adsJson != null && adsJson.length() > 0) {
                ads = parseAds(adsJson);
            } else {
                // The fallback reads indexes 0 to 5 of both AdSyncThread arrays, so each must hold
                // at least six entries. A shorter array throws into the outer catch, which skips
                // the rest of onCreate, including ad polling and the rate text toggle.
                for (int i = 0; i < 6; i++) {
                    AdItem adItem = new AdItem();
                    adItem.setPlayStoreLink(AdSyncThread.marketLinks[i]);
                    adItem.setName(AdSyncThread.appNames[i]);
                    ads.add(adItem);
                }
            }

            showAds(ads);

            //wait exit ad to show and then display own icons
            //in watching the posted runnable it will check the visibility of the exit ad banner each 2 seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (LauncherActivity.isExitAdShown()) {
                            //if exit ad banner is shown then load icons from the file
                            runOnUiThread(() -> {
                                //here wait for 0.5 seconds before reading the data from the file
                                new Handler().postDelayed(() -> {
                                    String adsFile = null;
                                    try {
                                        adsFile = readAdsFile();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (adsFile != null && adsFile.length() > 0) {
                                        ArrayList<AdItem> adsToShow = parseAds(adsFile);

                                        //clear ads data only if there is some data to show
                                        if(adsToShow.size() > 0) {
                                            ads.clear();
                                        }

                                        ads.addAll(adsToShow);

                                        // When the new list is shorter than the old one, only the
                                        // first slots are rewritten. The remaining slots keep
                                        // their old titles and listeners, but those listeners now
                                        // read the shorter list.
                                        showAds(ads);
                                    }
                                }, 500);
                            });
                        } else {
                            //the exit ad banner is not shown
                            //schedule this runnable for two more seconds
                            handler.postDelayed(this, 2000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0);

            //a little bit delay for the start of the rate app texts
            // On toggleHandler, which onDestroy clears, so a screen left sooner never starts it.
            toggleHandler.postDelayed(() -> startToggleLoop(), 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onExitClick(View v) {
        finish();
    }

    private Handler toggleHandler = new Handler();
    /**
     * Alternates the rate-us title and the rate-us layout every 1500 ms. The view being revealed
     * is brought to front, and the other is set GONE when the reveal ends. The 1000 ms reveal must
     * stay shorter than the 1500 ms period, or the next tick would see the old visibility and
     * repeat the same branch.
     */
    private Runnable toggleRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if(rateUsText.getVisibility() == View.VISIBLE) {
                    //if the title of the rate app text is shown
                    //then do the revealing of the rate us layout
                    rateUsLayout.bringToFront();
                    // Set INVISIBLE before creating the reveal and made VISIBLE just before start,
                    // so the view is not drawn fully before the circle grows.
                    rateUsLayout.setVisibility(View.INVISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            try {
                                // creating the starting point for reveal animation
                                int cx = 0;
                                // The reveal starts at the left edge, half-way down the view. A
                                // radius of twice the width reaches every corner; for a 300 px
                                // wide view the circle grows from 0 to 600 px.
                                int cy = rateUsLayout.getHeight() / 2;

                                // creating the ending radius when the animation ends
                                int finalRadius = rateUsLayout.getWidth() * 2;

                                // creating an instance of Animator class
                                Animator anim = ViewAnimationUtils.createCircularReveal(rateUsLayout, cx, cy, 0, finalRadius);

                                anim.setDuration(1000);

                                // making the view visible
                                rateUsLayout.setVisibility(View.VISIBLE);

                                // starting the animation
                                anim.start();

                                anim.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        //after we reveal the view
                                        //we hide the title of the rate app texts
                                        if (rateUsText.getVisibility() == View.VISIBLE) {
                                            rateUsText.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            //no reveal animation before Lollipop, just swap the views
                            if(rateUsText.getVisibility() == View.VISIBLE){
                                rateUsText.setVisibility(View.GONE);
                            }
                            rateUsLayout.setVisibility(View.VISIBLE);
                        }
                }
                else
                {
                    //the title of the rate us texts is gone
                    //do the revealing of it
                    rateUsText.bringToFront();
                    rateUsText.setVisibility(View.INVISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            // creating the starting point for reveal animation
                            int cx = 0;
                            int cy = rateUsText.getHeight() / 2;

                            // creating the ending radius when the animation ends
                            int finalRadius = rateUsText.getWidth() * 2;

                            // creating an instance of Animator class
                            Animator anim = ViewAnimationUtils.createCircularReveal(rateUsText, cx, cy, 0, finalRadius);

                            anim.setDuration(1000);

                            rateUsText.setVisibility(View.VISIBLE);

                            anim.start();

                            anim.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    //hide the layout of the rate app title
                                    if (rateUsLayout.getVisibility() == View.VISIBLE) {
                                        rateUsLayout.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if(rateUsLayout.getVisibility() == View.VISIBLE){
                            rateUsLayout.setVisibility(View.GONE);
                        }
                        rateUsText.setVisibility(View.VISIBLE);
                    }
                }
            } finally {
                //regardless of what is done above make the job again after 1.5 second
                toggleHandler.postDelayed(toggleRunnable, 1500);
            }
        }
    };

    /**
     * Posting through the view runs the first tick after layout. Before layout, getWidth and
     * getHeight return 0, which would give a zero-radius reveal.
     */
    private void startToggleLoop() {
        //we run this runnable on UI thread
        //this is when to the UI all calculation is done
        //this runnable is kinda "forever" runnable
        rateUsLayout.post(() -> toggleRunnable.run());
    }

    /**
     * Each opening builds a new dialog and rebinds handImage, rateText and ratingBar to its views.
     * The earlier fields are dropped.
     */
    private void showRateDialog() {
        try {
            // Starts unrated so a press without touching the stars goes to the store page.
            rating = 0.0f;

            final Dialog dialog = new Dialog(ExitActivity.this);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.dialog_rate_app);
            // Back still cancels the dialog; only taps outside it are ignored. Every dismissal
            // path stops the hand hint.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            //dialog components initialization
            handImage = dialog.findViewById(R.id.hand_image_view);
            ImageView close = dialog.findViewById(R.id.close_rate_dialog);
            rateText = dialog.findViewById(R.id.rate_5_stars);

            ratingBar = dialog.findViewById(R.id.simple_rating_bar);

            ratingBar.setOnRatingBarChangeListener(this);

            close.setOnClickListener(v -> dialog.dismiss());

            // Starts the hand hint 200 ms after the dialog is built, on animHandler, which
            // onDestroy clears.
            animHandler.postDelayed(() -> startHandAnimation(), 200);

            rateText.setOnClickListener(v -> submitRating(dialog, v));

            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.setOnDismissListener(di -> {
                onRateDialogDismissed(di);
            });

            // Showing a dialog on a finishing activity can fail with a bad window token, so it is
            // skipped then.
            if(!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a hint loop: the hand animates, then, if no rating has been given, the stars are filled
     * to 5 at once and the hand is hidden. After 800 ms the stars are reset and the hand starts
     * again. The listener stays attached to handAnimation, so the loop repeats until a rating is
     * set or hideHandAnimation runs.
     */
    private void startHandAnimation(){
        try {
            // Resets rating so the loop treats the dialog as unrated when the hint starts.
            rating = 0.0f;
            handImage.startAnimation(handAnimation);
            handImage.setVisibility(View.VISIBLE);
            handAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        //check if the user has rated the app
                        //if the value of rating = 0.0f then the user has not rate the app
                        if (rating == 0.0f) {
                            //increment the rate from 0 to 5 stars filling all stars till we end
                            ratingBar.getAnimationBuilder()
                                    .withDuration(0)
                                    .withInterpolator(new LinearInterpolator())
                                    .withRating(5f)
                                    .start();
                            //hide the hand while the stars are filled
                            handImage.setVisibility(View.INVISIBLE);

                            animHandler.postDelayed(() -> {
                                //set rating to stars to 0
                                ratingBar.setRating(0);

                                //start with animation of the hand
                                handImage.startAnimation(handAnimation);
                                handImage.setVisibility(View.VISIBLE);
                            }, 800);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RateClick is stored as true on every press, whatever the rating. Zero stars (no rating) and
     * 4 or more open the store page and dismiss the dialog. Ratings in between start an email
     * chooser, and the dialog stays open.
     */
    private void submitRating(Dialog dialog, View v) {
        try {
            //object which is used to used to store the user rating state
            prefsEditor = prefs.edit();

            //set to True once the user presses the "Rate" button
            prefsEditor.putBoolean("RateClick", true);

            //apply the changes on the object
            prefsEditor.apply();

            //if the rating = 0.0f then we see that the user has not rated the application and we should redirect him to the App Play Store
            if (rating == 0.0f) {
                //hit the hyperlink
                openStoreLink();
                //then dismiss the rate dialog
                dialog.dismiss();
            }
            //if >= 4 we treat it as a good rating and start the Play Store
            else if (rating >= 4.0f) {
                openStoreLink();
                dialog.dismiss();
            }
            //below 4 we treat it as a bad rating and redirect the user to our EMail
            else {
                try {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int height = dm.heightPixels;
                    int width = dm.widthPixels;
                    String body = "\n Model: " + Build.MODEL + " (" + Build.MANUFACTURER + ")";
                    body = body + "\n OS: " + Build.VERSION.RELEASE;
                    body = body + "\n Device: " + Build.DEVICE;
                    // Example of the resulting body line: "Screen: 1080 X1920".
                    body = body + "\n Screen: " + width + " X" + height;

                    // create the send intent for assessing the email clients in the device
                    Intent send = new Intent(Intent.ACTION_SEND);

                    //set the main body of the email
                    send.setType("message/rfc822");
                    send.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
                    send.putExtra(Intent.EXTRA_TEXT, body);

                    //start the email intenet
                    startActivity(Intent.createChooser(send, "Send feedback..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ExitActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRateDialogDismissed(DialogInterface di) {
        hideHandAnimation();
    }

    private void openStoreLink(){
        try {
            //store page of this application
            Uri uri = Uri.parse(getString(R.string.app_url));
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one slot per holder, up to six. Ads beyond the sixth are ignored. Slots without an ad
     * keep whatever the layout or an earlier call put there.
     */
    private void showAds(ArrayList<AdItem> ads) {
        try {
            //first load the data of the load icons if there is some
            for (int i = 0; i < itemViews.size(); i++) {
                AdViewHolder holder = itemViews.get(i);

                if(i < ads.size()) {
                    holder.title.setText(ads.get(i).getName());
                    holder.icon.setContentDescription(ads.get(i).getName());
                    if (ads.get(i).getLocalIconPath() != null) {
                        //if there is ad with no local icon let the default icon stay
                        try {
                            File imageFile = new File(ads.get(i).getLocalIconPath());
                            //only if the image file exists
                            if (imageFile.exists()) {
                                Uri imageUri;
                                //from Marshmallow on the file is passed
                                //through the file provider
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    imageUri =
                                            FileProvider.getUriForFile(this, getString(R.string.provider), imageFile);
                                } else {
                                    imageUri = Uri.fromFile(imageFile);
                                }
                                holder.icon.setImageURI(imageUri);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //set click listener to open the appropriate exit ad url in google play store
                    int index = i;
                    holder.icon.setOnClickListener(v -> openAdLink(ads, index, v));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAdLink(ArrayList<AdItem> ads, int i, View v) {
        try {
            Uri uriUrl = Uri.parse(ads.get(i).getPlayStoreLink());
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only changes flagged fromUser are stored, so setting stars from code leaves rating as it
     * was.
     */
    @Override
    public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
        if (fromUser) {
            try {
                this.rating = rating;
                hideHandAnimation();

                //if the rating is 3 stars or lower we change the label from rating to feedback
                if (rating <= 3) {
                    rateText.setText(getString(R.string.feedback));
                } else {
                    rateText.setText(getString(R.string.rate_5_star));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removing animHandler callbacks cancels any pending 800 ms restart. Clearing the animation
     * alone would let that restart bring the hand back.
     */
    private void hideHandAnimation(){
        try {
            animHandler.removeCallbacksAndMessages(null);
            handImage.clearAnimation();
            handImage.setVisibility(View.INVISIBLE);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Once stopped by opening the rate dialog, the toggle is never restarted from this class.
     */
    private void stopToggling(){
        try {
            toggleHandler.removeCallbacks(toggleRunnable);
            toggleHandler.removeCallbacksAndMessages(null);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when the file does not exist, which callers treat as "no data".
     * Lines are joined with no separator, so the JSON must not depend on line breaks.
     */
    public String readAdsFile(){
        StringBuilder builder = new StringBuilder();
        //read again data from the file
        File file = new File(adsFilePath);
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (builder.length() > 0) {
                    builder.delete(0, builder.length());
                }
            } finally {
                if (reader != null){
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return builder.toString();
    }

    /**
     * Returns an empty list when the text is not a JSON object or lacks "exit_ads". A missing
     * required key in any entry aborts the loop, so entries parsed before it are kept and later
     * ones are dropped.
     */
    private ArrayList<AdItem> parseAds(String jsonToParse) {
        ArrayList<AdItem> ads = new ArrayList<>();
        JSONObject data;

        try {
            data = new JSONObject(jsonToParse);

            if (data != JSONObject.NULL) {
                JSONArray exitAdsArray = data.getJSONArray("exit_ads");

                //here we get all exit ads and put them in the ads array
                if (exitAdsArray != null && exitAdsArray.length() > 0) {
                    for (int i = 0; i < exitAdsArray.length(); i++) {
                        JSONObject exitAdObject = exitAdsArray.getJSONObject(i);

                        if (exitAdObject != JSONObject.NULL) {
                            AdItem adItem = new AdItem();

                            adItem.setName(exitAdObject.getString("app_name"));

                            adItem.setIconLink(exitAdObject.getString("app_icon_link"));

                            // The local icon path is optional. Its own try lets an entry without
                            // that key still be added, with no local path, so showAds keeps the
                            // default icon.
                            try {
                                String localIconPath = exitAdObject.getString("local_path_for_app_icon");
                                if (localIconPath != null) {
                                    adItem.setLocalIconPath(localIconPath);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            adItem.setPlayStoreLink(exitAdObject.getString("app_play_store_link"));

                            // version_number is required; a missing or non-integer value ends
                            // parsing at this entry.
                            adItem.setVersionNumber(exitAdObject.getInt("version_number"));

                            ads.add(adItem);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ads;
    }

    /**
     * One ad slot: the icon receives the image and click, and the title shows the name.
     */
    private static class AdViewHolder {
        ImageView icon;
        TextView title;
    }

    /**
     * Clears pending posts on the three field handlers so their loops stop with the activity.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            if (animHandler != null) {
                animHandler.removeCallbacksAndMessages(null);
            }

            if (toggleHandler != null) {
                toggleHandler.removeCallbacksAndMessages(null);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
