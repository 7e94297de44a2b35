/*
 * Runs the app's home menu. A loading image shows first. When the device is online a native ad
 * fills the ad slot, otherwise a title image does, and the menu appears after a timer or as soon
 * as the first ad loads, whichever comes first. Card taps record a target in currentPage, then
 * pass through a permission check and an interstitial step in AdManager before an editor screen
 * opens; rate and more-apps open store links directly. Three promoted-app slots come from a JSON
 * file on external storage, with built-in entries as a fallback, and a background sync thread can
 * refresh that file and its list later.
 */
package editor.projector.face.visu.com.faceprojectoreditor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.data.NetworkUtils;
import editor.projector.face.visu.com.faceprojectoreditor.ads.AdManager;
import editor.projector.face.visu.com.faceprojectoreditor.exit_page_new.AdSyncThread;
import editor.projector.face.visu.com.faceprojectoreditor.exit_page_new.listener.AdSyncListener;
import editor.projector.face.visu.com.faceprojectoreditor.exit_page_new.ExitActivity;
import editor.projector.face.visu.com.faceprojectoreditor.exit_page_new.model.AdItem;
import editor.projector.face.visu.com.faceprojectoreditor.helpers.ActivityHelper;
import editor.projector.face.visu.com.faceprojectoreditor.ads2.NativeAdLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends AppCompatActivity {
		/**
		 * The numbered image and title views form three promo slots, fed by adItems entries 0, 1
		 * and 2 in order.
		 */
		private ImageView appImage4;
		private TextView appTitle4;
		private ImageView appImage5;
		private TextView appTitle5;
		private ImageView appImage6;
		private TextView appTitle6;

		/**
		 * Made with the no-argument constructor while the activity is being built on the main
		 * thread, so its tasks run on the UI thread. It carries both the loading timeout and the
		 * ad-load retries, which is why showNativeAd and onDestroy clear all of its messages.
		 */
		private Handler adHandler = new Handler();
		/**
		 * Stored once, so removeCallbacks can match the posted instance; a method reference
		 * written again at the removal site would be a different object and cancel nothing.
		 */
		private Runnable hideLoadingTask = this::onLoadingTimeout;

		/**
		 * The ad currently on screen; showNativeAd destroys it when a newer ad replaces it, and
		 * onDestroy destroys the last one.
		 */
		private UnifiedNativeAd nativeAd;
		private ConstraintLayout frontPageLayout;
		private ConstraintLayout bottomRootLayout;
		private ImageView loadingImage;
		private FrameLayout nativeAdLayout;

		/**
		 * Static, so it is shared by every instance. The sync listener sets it to true and nothing
		 * in this class sets it back.
		 */
		public static boolean exitAdShown;

		/**
		 * Records which card was tapped, so the same action can resume after a permission prompt;
		 * HOME_PAGE only reaches the default branches.
		 */
		private enum PageKind{
			START_PAGE,
			CREATION_PAGE,
			RATE_PAGE,
			MORE_PAGE,
			HOME_PAGE,
			HOARDINGS_PAGE,
			THEATRE_PAGE
		}
		/**
		 * Kept across the permission round trip: onAllGranted reads it to decide which editor to
		 * open.
		 */
		private PageKind currentPage = PageKind.HOME_PAGE;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				// Set before setContentView, so the first layout pass already uses the full
				// screen.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				ActivityHelper.init(this, getString(R.string.app_name));
				// Ads are set up before any loader below uses them.
				AdManager.initAds(getApplicationContext());
				setContentView(R.layout.launcher_activity);
				try {
						new NativeAdLoader(getApplicationContext());

						CardView projectorCardView = findViewById(R.id.projector_card_view);
						CardView hoardingCardView = findViewById(R.id.hoarding_card_view);
						CardView theatreCardView = findViewById(R.id.theatre_card_view);
						CardView creationCardView = findViewById(R.id.creation_card_view);
						CardView rateUsCardView = findViewById(R.id.rate_us_card_view);
						CardView moreAppsCardView = findViewById(R.id.more_apps_card_view);
						ImageView mainTitle = findViewById(R.id.main_title);
						nativeAdLayout = findViewById(R.id.nativeAdLayout);

						frontPageLayout = findViewById(R.id.front_page_image_layout);
						bottomRootLayout = findViewById(R.id.bottom_root_layout);
						loadingImage = findViewById(R.id.loading_image);

						// Online: show the native ad and wait longer before revealing the main content
						if(NetworkUtils.isOnline(this)) {
								nativeAdLayout.setVisibility(View.VISIBLE);
								mainTitle.setVisibility(View.GONE);
								// The delay is only an upper bound: if the native ad arrives
								// first, showNativeAd reveals the menu and cancels this task.
								// Online, an ad at 1.5 s shows the menu at 1.5 s instead of 4 s.
								long showDelay = 4000;
								adHandler.postDelayed(hideLoadingTask, showDelay);
								// The ad goes into nativeAdLayout, which was just made visible;
								// failed loads retry into the same container.
								loadNativeAd(nativeAdLayout, getString(R.string.main_native_ad));
						}else{
								long showDelay = 2000;
								adHandler.postDelayed(hideLoadingTask, showDelay);
								nativeAdLayout.setVisibility(View.GONE);
								mainTitle.setVisibility(View.VISIBLE);
						}

						projectorCardView.setOnClickListener(this::openStartPage);
						hoardingCardView.setOnClickListener(this::openHoardingsPage);
						theatreCardView.setOnClickListener(this::openTheatrePage);

						creationCardView.setOnClickListener(this::openCreationPage);
						rateUsCardView.setOnClickListener(this::openRatePage);
						moreAppsCardView.setOnClickListener(this::openMorePage);

						// One Animation object, shortened to 1700 ms, drives all three promo
						// images, so they animate in step.
						Animation exitAnim = AnimationUtils.loadAnimation(this, R.anim.exit_anim);
						exitAnim.setDuration(1700);
						appTitle4 = findViewById(R.id.app_title_4);
						appTitle5 = findViewById(R.id.app_title_5);
						appTitle6 = findViewById(R.id.app_title_6);

						appImage4 = findViewById(R.id.app_image_4);
						appImage4.setOnClickListener(this::openFirstAd);
						appImage5 = findViewById(R.id.app_image_5);
						appImage5.setOnClickListener(this::openSecondAd);
						appImage6 = findViewById(R.id.app_image_6);
						appImage6.setOnClickListener(this::openThirdAd);

						appImage4.startAnimation(exitAnim);
						appImage5.startAnimation(exitAnim);
						appImage6.startAnimation(exitAnim);
						// When permission is already held, only the cached file is read and no
						// sync thread starts here. Otherwise checkPermissionAndLoad starts the
						// sync when online and then reads the file.
						if (ActivityHelper.checkPermissions(this)) {
								loadAdList();
						} else {
								checkPermissionAndLoad();
						}
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		/**
		 * The View parameter goes unused; it exists only so the method fits View.OnClickListener
		 * as a method reference.
		 */
		private void openStartPage(View view) {
				try {
						currentPage = PageKind.START_PAGE;
						navigateToPage();
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		private void openHoardingsPage(View view) {
				try {
						currentPage = PageKind.HOARDINGS_PAGE;
						navigateToPage();
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		private void openTheatrePage(View view) {
				try {
						currentPage = PageKind.THEATRE_PAGE;
						navigateToPage();
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		/**
		 * Unlike its sibling handlers this one has no try block of its own; navigateToPage already
		 * catches its exceptions.
		 */
		private void openCreationPage(View view) {
				currentPage = PageKind.CREATION_PAGE;
				navigateToPage();
		}

		private void openRatePage(View view) {
				try {
						currentPage = PageKind.RATE_PAGE;
						navigateToPage();
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		private void openMorePage(View view) {
				try {
						currentPage = PageKind.MORE_PAGE;
						navigateToPage();
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		/**
		 * The size guard matters because a parsed file may hold fewer than three entries; tapping
		 * an empty slot then does nothing. If no app can handle the link, the thrown exception is
		 * caught and printed.
		 */
		private void openFirstAd(View view) {
				try {
						if (adItems.size() > 0) {
								Uri marketUrl = Uri.parse(adItems.get(0).getPlayStoreLink());
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(marketUrl);
								startActivity(intent);
						}
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		private void openSecondAd(View view) {
				try {
						if (adItems.size() > 1) {
								Uri marketUrl = Uri.parse(adItems.get(1).getPlayStoreLink());
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(marketUrl);
								startActivity(intent);
						}
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		private void openThirdAd(View view) {
				try {
						if (adItems.size() > 2) {
								Uri marketUrl = Uri.parse(adItems.get(2).getPlayStoreLink());
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(marketUrl);
								startActivity(intent);
						}
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		/**
		 * Runs from adHandler 2000 or 4000 ms after onCreate, unless showNativeAd has already
		 * cancelled it.
		 */
		private void onLoadingTimeout() {
				try {
						showMainContent();
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		/**
		 * Swaps the loading image for the menu. It can run from both the timer and the ad
		 * callback, and a second run changes nothing.
		 */
		private void showMainContent() {
				try {
						frontPageLayout.setVisibility(View.VISIBLE);
						bottomRootLayout.setVisibility(View.VISIBLE);
						loadingImage.setVisibility(View.GONE);
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		/**
		 * The four editor targets are wrapped in ActivityHelper.runWithPermissions, which receives
		 * the action to run. Rate and more-apps launch ACTION_VIEW directly without any
		 * permission. HOME_PAGE falls to the default branch and does nothing.
		 */
		private void navigateToPage() {
				try {
						switch (currentPage) {
								case START_PAGE:
										ActivityHelper.runWithPermissions(this, this::openProjectorEditor);
										break;
								case HOARDINGS_PAGE:
										ActivityHelper.runWithPermissions(this, this::openHoardingsEditor);
										break;
								case THEATRE_PAGE:
										ActivityHelper.runWithPermissions(this, this::openTheatreEditor);
										break;
								case CREATION_PAGE:
										ActivityHelper.runWithPermissions(this, this::openCreationsEditor);
										break;
								case RATE_PAGE:
										try{
												Uri marketUrl = Uri.parse(getString(R.string.app_url));
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(marketUrl);
												startActivity(intent);
										}catch(Exception e){
												e.printStackTrace();
										}
										break;
								case MORE_PAGE:
										try{
												Uri marketUrl = Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Studio&hl=en");
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(marketUrl);
												startActivity(intent);
										}catch(Exception e){
												e.printStackTrace();
										}
										break;
								default:
										break;
						}
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				// 40 is the request code used for the exit screen
				if(requestCode == 40){
						finish();
				}
		}

		@Override
		public void onBackPressed() {
				try{
						Intent intent = new Intent(getApplicationContext(), ExitActivity.class);
						startActivityForResult(intent, 40);
				}catch(Exception e){
						e.printStackTrace();
				}
		}

		/**
		 * loadAdList runs right away whether or not the sync starts, so it shows whatever the file
		 * holds now; fresh data arrives later through onMainAdsUpdated.
		 */
		private void checkPermissionAndLoad() {
				try {
						if (NetworkUtils.isOnline(getApplicationContext()))
								startAdsLoader();
						loadAdList();

				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		private String adsJson;
		/**
		 * Resolved once, when the activity is built, from the external storage root; reading it
		 * depends on storage permission.
		 */
		private String adsFilePath = Environment.getExternalStorageDirectory() + "/.Sampleco/scripts/vs_mainAds.txt";
		private ArrayList<AdItem> adItems = new ArrayList<>();

		/**
		 * The list is cleared first, so an empty parse result leaves adItems empty. Example: a
		 * file whose main_ads has two entries gives size 2, updateAdViews returns early, and all
		 * three slots keep what they showed before.
		 */
		private void loadAdList() {
				try {
						adItems.clear();
						try{
								adsJson = readAdsFile();
						}catch(Exception e){
								e.printStackTrace();
						}

						// The text read is kept in the adsJson field, and readAdsFile returns an
						// empty string on a missing file or a read error, so both cases take the
						// fallback branch.
						if (adsJson != null && adsJson.length() > 0) {
								ArrayList<AdItem> items = parseAdsJson(adsJson);
								adItems.addAll(items);
						} else {
								// No cached file yet: fall back to the built-in entries
								for(int i = 0; i < 3; i++) {
										AdItem emptyItem = new AdItem();
										// The offset picks entries 6, 7 and 8 of the arrays in
										// AdSyncThread for slots 0, 1 and 2.
										emptyItem.setPlayStoreLink(AdSyncThread.marketLinks[i + 6]);
										emptyItem.setName(AdSyncThread.appNames[i + 6]);

										adItems.add(emptyItem);
								}
						}
						updateAdViews();
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		public static boolean isExitAdShown() {
				return exitAdShown;
		}

		/**
		 * Needs at least three items and does nothing with fewer. A title is always set; an image
		 * is replaced only when a local icon path exists, so otherwise the slot keeps its current
		 * picture.
		 */
		private void updateAdViews() {
				try {
						if (adItems.size() < 3)
								return;
						appTitle4.setText(adItems.get(0).getName());
						appTitle5.setText(adItems.get(1).getName());
						appTitle6.setText(adItems.get(2).getName());

						AdItem adItem4 = adItems.get(0);
						if (adItem4.getLocalIconPath() != null) {
								Uri uri = Uri.parse(adItem4.getLocalIconPath());
								appImage4.setImageURI(uri);
						}
						AdItem adItem5 = adItems.get(1);
						if (adItem5.getLocalIconPath() != null) {
								Uri uri = Uri.parse(adItem5.getLocalIconPath());
								appImage5.setImageURI(uri);
						}
						AdItem adItem6 = adItems.get(2);
						if (adItem6.getLocalIconPath() != null) {
								Uri uri = Uri.parse(adItem6.getLocalIconPath());
								appImage6.setImageURI(uri);
						}
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		private void startAdsLoader() {
				try {
						// The listener holds a reference to this activity, and its callbacks
						// change adItems and the shared static flag.
						AdSyncListener adListener =  new AdSyncListener() {
								@Override
								public void onMainAdsUpdated() {
										LauncherActivity.this.runOnUiThread(() -> {
												int delayMillis = 500;
												// The Handler is created inside runOnUiThread, so it
												// binds to the main looper. refreshAds, which
												// updates views, therefore runs on the UI thread 500
												// ms after onMainAdsUpdated.
												new Handler().postDelayed(this::refreshAds, delayMillis);
										});
								}

								@Override
								public void onExitAdsUpdated() {
										// Records only that the exit-screen ads were refreshed;
										// other code reads it through isExitAdShown.
										exitAdShown = true;
								}

								// Runs on the UI thread through the delayed Handler. The old list
								// is cleared only when the new parse yields items: with 3 old
								// items and 0 parsed the list stays unchanged, and with 3 parsed
								// it is replaced.
								private void refreshAds() {
										String fileContent = readAdsFile();
										if (fileContent.length() > 0) {
												ArrayList<AdItem> items = parseAdsJson(fileContent);
												if (items.size() > 0)
														adItems.clear();
												adItems.addAll(items);
												updateAdViews();
										}
								}
						};
						// The thread gets the application context, while the listener alone
						// reaches back into this activity.
						new AdSyncThread(getApplicationContext(), adListener).start();
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		/**
		 * Joins the file's lines with no separator, which works for JSON because line breaks there
		 * are only whitespace. Returns an empty string, never null, when the file is missing or
		 * reading fails.
		 */
		public String readAdsFile() {
				StringBuilder builder = new StringBuilder();
				try {
						File file = new File(adsFilePath);
						if (file.exists()) {
								BufferedReader in = null;
								try {
										in = new BufferedReader(new FileReader(file));
										String str;
										while ((str = in.readLine()) != null)
												builder.append(str);
								} catch (IOException e) {
										e.printStackTrace();
										// Partial text is dropped so callers never parse a
										// truncated JSON document.
										if (builder.length() > 0)
												builder.delete(0, builder.length());
								} finally {
										try {
												if (in != null)
														in.close();
										} catch (IOException e) {
												e.printStackTrace();
										}
								}
						}
				} catch (Exception e) {
						e.printStackTrace();
				}
				return builder.toString();
		}

		/**
		 * Expects an object holding a main_ads array. Each entry needs app_name, app_icon_link,
		 * app_play_store_link and version_number. A missing required key throws a JSONException
		 * that is caught outside the loop, so only the entries before it are returned. Example:
		 * the first entry complete and the second missing version_number gives one item.
		 */
		private ArrayList<AdItem> parseAdsJson(String adsJson){
				ArrayList<AdItem> items = new ArrayList<>();
				try {
						JSONObject jsonObject = new JSONObject(adsJson);
						if (jsonObject != JSONObject.NULL) {
								JSONArray jsonArray = jsonObject.getJSONArray("main_ads");
								if (jsonArray != null && jsonArray.length() > 0) {
										for (int k = 0; k < jsonArray.length(); k++) {
												JSONObject entry = jsonArray.getJSONObject(k);
												if (entry != JSONObject.NULL) {
														AdItem adItem = new AdItem();
														adItem.setName(entry.getString("app_name"));
														adItem.setIconLink(entry.getString("app_icon_link"));
														// The local icon path is optional: its own try block
														// means a missing key leaves the path null without
														// dropping the entry.
														try {
																String path = entry.getString("local_path_for_app_icon");
																if (path != null)
																		adItem.setLocalIconPath(path);
														} catch (Exception e) {
																e.printStackTrace();
														}
														adItem.setPlayStoreLink(entry.getString("app_play_store_link"));
														adItem.setVersionNumber(entry.getInt("version_number"));
														items.add(adItem);
												}
										}
								}
						}
				} catch (JSONException e) {
						e.printStackTrace();
				}
				return items;
		}

		/**
		 * AdManager.showAd receives this activity, the next step as a callback and a
		 * per-destination number; the callback opens the screen. The other editors follow the same
		 * pattern with their own number.
		 */
		private void openProjectorEditor() {
				try {
						AdManager.showAd(this, this::startProjectorFrameSelection, 0);
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		private void startProjectorFrameSelection() {
				try {
						Intent intent = new Intent(getApplicationContext(), ProjectorFrameSelectionActivity.class);
						startActivity(intent);
						// Called right after startActivity, so the slide animation applies to this
						// transition.
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		private void openCreationsEditor() {
				try {
						AdManager.showAd(this, this::startCreationsActivity, 3);
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		private void startCreationsActivity() {
				try {
						Intent intent = new Intent(getApplicationContext(), CreationsActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		private void openHoardingsEditor() {
				try {
						AdManager.showAd(getApplicationContext(), this::startHoardingFrameSelection, 1);
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		private void startHoardingFrameSelection() {
				try {
						Intent intent = new Intent(getApplicationContext(), HoardingFrameSelectionActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		private void openTheatreEditor() {
				try {
						AdManager.showAd(getApplicationContext(), this::startTheaterFrameSelection, 2);
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		private void startTheaterFrameSelection() {
				try {
						Intent intent = new Intent(getApplicationContext(), TheaterFrameSelectionActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		/**
		 * A write-permission grant alone reloads the promo list. When every permission is granted
		 * the list also reloads, and the action stored in currentPage resumes. Rate and more-apps
		 * are not resumed here because they never asked for permission.
		 */
		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				ActivityHelper.handlePermissionsResult(this, requestCode, permissions, grantResults, new ActivityHelper.PermissionCallback() {
						@Override
						public void onGranted(ActivityHelper.PermissionType permissionType) {
								try {
										if (permissionType == ActivityHelper.PermissionType.WRITE)
												checkPermissionAndLoad();
								} catch (Exception e) {
										e.printStackTrace();
								}
						}

						@Override
						public void onAllGranted() {
								checkPermissionAndLoad();
								try {
										switch (currentPage) {
												case START_PAGE:
														openProjectorEditor();
														break;
												case HOARDINGS_PAGE:
														openHoardingsEditor();
														break;
												case THEATRE_PAGE:
														openTheatreEditor();
														break;
												case CREATION_PAGE:
														openCreationsEditor();
														break;
												default:
														break;
										}
								} catch (Exception e) {
										e.printStackTrace();
								}
						}
				});
		}

		/**
		 * Registers each asset view on the ad view, then fills it; a null optional asset (body,
		 * call to action, icon, rating) hides its view. setNativeAd comes last, after every asset
		 * view is registered, as Google Mobile Ads expects.
		 */
		public static void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
				try {
						MediaView mediaView = adView.findViewById(R.id.ad_media);
						adView.setMediaView(mediaView);

						adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
						adView.setBodyView(adView.findViewById(R.id.ad_body));
						adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
						adView.setIconView(adView.findViewById(R.id.ad_app_icon));
						adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

						((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

						if (nativeAd.getBody() == null) {
								adView.getBodyView().setVisibility(View.GONE);
						} else {
								adView.getBodyView().setVisibility(View.VISIBLE);
								((TextView) adView.getBodyView()).setText(nativeAd.getBody());
						}

						if (nativeAd.getCallToAction() == null) {
								adView.getCallToActionView().setVisibility(View.GONE);
						} else {
								adView.getCallToActionView().setVisibility(View.VISIBLE);
								((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
						}

						if (nativeAd.getIcon() == null) {
								adView.getIconView().setVisibility(View.GONE);
						} else {
								((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
								adView.getIconView().setVisibility(View.VISIBLE);
						}

						if (nativeAd.getStarRating() == null) {
								adView.getStarRatingView().setVisibility(View.GONE);
						} else {
								((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
								adView.getStarRatingView().setVisibility(View.VISIBLE);
						}

						// When the SDK adds an image into the media view, adjustViewBounds lets
						// that image size itself to its drawable's aspect ratio.
						mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
								@Override
								public void onChildViewAdded(View parent, View child) {
										try {
												if (child instanceof ImageView) {
														ImageView imageView = (ImageView) child;
														imageView.setAdjustViewBounds(true);
												}
										} catch (Exception e) {
												e.printStackTrace();
										}
								}

								@Override
								public void onChildViewRemoved(View parent, View child) {

								}
						});
						adView.setNativeAd(nativeAd);
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		/**
		 * Builds a loader whose video starts muted and whose request carries the test device id
		 * from resources. Each successful load is passed to showNativeAd for the given container.
		 */
		private void loadNativeAd(final FrameLayout frameLayout, String adUnitId) {
				try {
						AdLoader.Builder builder = new AdLoader.Builder(LauncherActivity.this, adUnitId);
						builder.forUnifiedNativeAd(nativeAd -> showNativeAd(frameLayout, nativeAd));

						VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

						NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

						builder.withNativeAdOptions(adOptions);

						AdLoader adLoader = builder.withAdListener(new AdListener() {
								@Override
								public void onAdFailedToLoad(int errorCode) {
										// Retry loading into the main native ad container after 30 s;
										// onDestroy drops a retry still pending on adHandler.
										adHandler.postDelayed(() -> loadNativeAd(LauncherActivity.this.nativeAdLayout, adUnitId), 30000);
								}
						}).build();

						adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		/**
		 * The previous ad is destroyed before its reference is replaced. If the loading image is
		 * still up, the menu is shown at once and every pending adHandler task is dropped, which
		 * includes the timeout and any queued retry.
		 */
		private void showNativeAd(FrameLayout frameLayout, UnifiedNativeAd unifiedNativeAd) {
				if (nativeAd != null)
						nativeAd.destroy();
				nativeAd = unifiedNativeAd;

				if (loadingImage.getVisibility() == View.VISIBLE) {
						showMainContent();
						adHandler.removeCallbacks(hideLoadingTask);
						adHandler.removeCallbacksAndMessages(null);
				}
				LayoutInflater inflater = getLayoutInflater();
				View adView = inflater.inflate(R.layout.ad_unified, null);

				UnifiedNativeAdView unifiedNativeAdView = adView.findViewById(R.id.ad);
				populateNativeAdView(unifiedNativeAd, unifiedNativeAdView);
				// Clears the previous ad view, so the container only ever holds one ad.
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
				frameLayout.invalidate();
		}

		@Override
		protected void onDestroy() {
				try {
						super.onDestroy();

						if (nativeAd != null)
								nativeAd.destroy();
						AdManager.resetAds();

						if (adHandler != null && hideLoadingTask != null) {
								adHandler.removeCallbacks(hideLoadingTask);
								adHandler.removeCallbacksAndMessages(null);
						}
				} catch (Exception e) {
						e.printStackTrace();
				}
		}
}
