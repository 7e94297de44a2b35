package editor.projector.face.visu.com.faceprojectoreditor.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import editor.projector.face.visu.com.faceprojectoreditor.R;

import java.io.File;

public class ShareActivityLandScape extends AppCompatActivity {


    /**
     * Absolute path of the image, taken from the "share_path" extra. The media scan, the preview
     * decode and getShareUri all read it.
     */
    private String sharePath;
    private ImageButton facebookButton;
    private ImageButton whatsappButton;
    private ImageButton twitterButton;
    private ImageButton instagramButton;
    private ImageButton moreButton;
    /**
     * Holds the result of the latest install check made by an animation listener. Each listener
     * reads it straight after writing it, on the UI thread.
     */
    private boolean installed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, so these calls
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_landscape_share);

        // If anything here throws, the stack trace is printed and the rest of the setup is
        // skipped. That includes the getExtras() call, which returns null when the activity was
        // started without extras.
        try {
            sharePath = getIntent().getExtras().getString("share_path");

            facebookButton = findViewById(R.id.facebook);
            whatsappButton = findViewById(R.id.whatsapp);
            twitterButton = findViewById(R.id.twitter);
            instagramButton = findViewById(R.id.instagram);
            moreButton = findViewById(R.id.more);
            ImageButton homeButton = findViewById(R.id.home);

            // Every button gets its own Animation instance because setAnimationListener replaces
            // any earlier listener. With one shared instance, every button would run whichever
            // listener was set last.
            Animation facebookAnim = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.button_bounce_anim);

            Animation whatsappAnim = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.button_bounce_anim);

            Animation twitterAnim = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.button_bounce_anim);

            Animation instaAnim = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.button_bounce_anim);

            Animation moreAnim = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.button_bounce_anim);

            Animation homeAnim = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.button_bounce_anim);

            // The tap only plays the bounce. Navigation waits for onAnimationEnd so the bounce is
            // seen before the screen changes.
            homeButton.setOnClickListener(v -> bounceButton(homeButton,homeAnim,v));
            homeAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);
                    // CLEAR_TOP with SINGLE_TOP removes every activity above an existing
                    // LauncherActivity in the task. That instance then gets the intent through
                    // onNewIntent instead of being recreated, and finish() then closes this
                    // screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Indexing the file lets gallery and media apps see it. A null MIME array lets the
            // scanner infer the type from the file extension, and the completion callback takes no
            // action.
            MediaScannerConnection.scanFile(this,
                    new String[]{new File(sharePath).getAbsolutePath()}, null, ShareActivityLandScape::onScanCompleted);

            // The same pattern holds for all five share buttons: the click starts the bounce, and
            // the matching listener below does the send once it ends.
            facebookButton.setOnClickListener(v -> animateFacebook(facebookAnim, v));

            whatsappButton.setOnClickListener(v -> animateWhatsapp(whatsappAnim, v));

            twitterButton.setOnClickListener(v -> animateTwitter(twitterAnim, v));

            instagramButton.setOnClickListener(v -> animateInstagram(instaAnim, v));

            moreButton.setOnClickListener(v -> animateMore(moreAnim, v));

            facebookAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {


                    try {
                        // The target app is looked up by package name first. If it is absent, the
                        // user gets a toast and no intent is sent.
                        installed = isPackageInstalled("com.facebook.katana");
                        if (installed) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_STREAM, getShareUri());
                            share.setType("image/*");
                            // setPackage limits delivery to that one app. If it has no activity
                            // for this action and type, startActivity throws
                            // ActivityNotFoundException, which the catch below turns into a toast.
                            share.setPackage("com.facebook.katana");
                            startActivity(share);
                        } else {
                            Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Please enable Facebook in your settings", Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            whatsappAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // The install check runs outside the try, so any exception it raises is not
                    // caught by the handlers around the send.
                    installed = isPackageInstalled("com.whatsapp");
                    if (installed) {
                        try {
                            Uri imageUri = getShareUri();
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setPackage("com.whatsapp");
                            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            sendIntent.setType("image/*");
                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Please enable Whatsapp in your settings", Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            twitterAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {


                    try {
                        if (isPackageInstalled("com.twitter.android")) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_STREAM, getShareUri());
                            share.setType("image/*");
                            share.setPackage("com.twitter.android");
                            startActivity(share);
                        } else {
                            Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG).show();
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Please enable Twitter in your settings", Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            instaAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // This listener follows the same check-then-send flow as the one above, with a
                    // different package and toast text.
                    installed = isPackageInstalled("com.instagram.android");
                    if (installed) {
                        try {
                            Uri imageUri = getShareUri();
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setPackage("com.instagram.android");
                            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            sendIntent.setType("image/*");
                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Please enable Instagram in your settings", Toast.LENGTH_LONG).show();
                        } catch (
                                Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    }
                }


                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            moreAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        Uri uri = getShareUri();
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        sendIntent.setType("image/*");
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Wrapping the intent in createChooser shows the picker each time, instead
                        // of using a default app the user may have chosen before.
                        startActivity(Intent.createChooser(sendIntent, "Send via..."));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            ImageView previewImage = findViewById(R.id.preview_image);

            try {
                // decodeFile returns null when the file is missing or cannot be decoded. The
                // preview is then left empty.
                previewImage.setImageBitmap(BitmapFactory.decodeFile(sharePath));
            } catch (OutOfMemoryError error) {
                // Retry with a downsampled bitmap
                System.gc();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 halves each dimension. For example, a 4000×3000 image decodes
                // to 2000×1500, about a quarter of the pixel memory of the first attempt.
                options.inSampleSize = 2;
                previewImage.setImageBitmap(BitmapFactory.decodeFile(sharePath, options));
                error.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the given animation on the given button. Whatever the button does happens in that
     * animation's onAnimationEnd listener.
     */
    private static void bounceButton(ImageButton button, Animation anim, View v) {
        button.startAnimation(anim);
    }

    /**
     * Starts the Facebook button's bounce. Its listener checks the install and sends the image
     * when the animation ends.
     */
    private void animateFacebook(Animation animation, View v) {
        facebookButton.startAnimation(animation);
    }

    private void animateWhatsapp(Animation animation, View v) {
        whatsappButton.startAnimation(animation);
    }

    private void animateTwitter(Animation animation, View v) {
        twitterButton.startAnimation(animation);
    }

    private void animateInstagram(Animation animation, View v) {
        instagramButton.startAnimation(animation);
    }

    private void animateMore(Animation animation, View v) {
        moreButton.startAnimation(animation);
    }

    /**
     * Callback for the media scan in onCreate. The scanned path and the URI it was given are not
     * used.
     */
    private static void onScanCompleted(String path, Uri uri) {
    }

    private Uri getShareUri() {
        Uri uri = null;
        try {
            File file = new File(sharePath);
            if (file.exists()) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    uri = FileProvider.getUriForFile(
                            this,
                            getString(R.string.provider),
                            file);
                } else {
                    uri = Uri.fromFile(file);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package has that name. That exception is
     * turned into false, and any successful lookup gives true.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean appInstalled;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {

            appInstalled = false;
        }
        return appInstalled;
    }

}
