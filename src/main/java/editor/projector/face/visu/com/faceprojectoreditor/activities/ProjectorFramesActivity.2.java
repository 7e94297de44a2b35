package editor.projector.face.visu.com.faceprojectoreditor.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import editor.projector.face.visu.com.faceprojectoreditor.adapter.FrameAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.PathListener;
import java.util.ArrayList;

/**
 * Screen that previews one chosen frame image and moves two overlay layouts to fixed positions for
 * it. The positions are keyed only by the frame's file name, so a new frame file needs its own
 * case in showFrame.
 */
public class ProjectorFramesActivity extends AppCompatActivity implements FrameAdapter.OnFrameSelectedListener, FilterAdapter.FilterChangeListener, PathListener {

    /**
     * showFrame casts both layouts' params to ConstraintLayout.LayoutParams. Both views must
     * therefore sit directly inside a ConstraintLayout, or the cast throws and the outer catch
     * drops the whole update.
     */
    private ConstraintLayout topLayout, bottomLayout;

    /**
     * Pixel size that every margin in showFrame scales from. setMargins takes raw pixels, so no
     * density conversion is applied. While both are still 0, every computed margin is 0.
     */
    private int screenWidth, screenHeight;

    private ImageView previewImage;

    private LinearLayout applyButton;

    private final int frameCount;

    /**
     * Frame file paths indexed by the selected position. showFrame matches only the last path
     * segment to pick margins, but decodes the full path for the preview.
     */
    private ArrayList<String> downloadedFramePaths;

    // Places the two overlay layouts for the chosen frame image, then shows the frame in the preview.
    public void showFrame(int position) {
        // The steps run in order: top layout, then bottom layout, then preview. An exception at
        // any step keeps what the earlier steps applied and skips the rest, so a failure on
        // bottomLayout leaves topLayout already moved.
        try {
            // A position outside the list throws here, before any margin changes, and the outer
            // catch swallows it, leaving layouts and preview as they were. A null path fails the
            // same way at the substring below.
            String framePath = downloadedFramePaths.get(position);

            // With no "/" in the path, lastIndexOf gives -1 and the substring starts at 0, so the
            // whole path is matched as the name. Matching is exact and case-sensitive, so "21.PNG"
            // or "21.png?x=1" falls through every case.
            String filename = framePath.substring(framePath.lastIndexOf("/") + 1);

            // A name that matches no case leaves both layouts with the margins the previous frame
            // set. The params are only changed and written back inside a case, but the preview
            // image below is still replaced.
            switch (filename) {
                case "21.png":
                    // layoutParams is declared in this first case and reused by every later case,
                    // because a switch body is one scope. Each case assigns it before use, so
                    // moving or deleting this case stops the later cases from compiling.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    // Frames 21 to 40 give margins as screen fractions. screenHeight / 14 is
                    // integer division and truncates (1920 / 14 = 137). screenWidth / 2.0f is
                    // float division cast back to int (1080 / 2.0f = 540). In these cases the top
                    // layout always has a top margin of 0 and exactly one of a left or right
                    // inset.
                    layoutParams.setMargins((int)(screenWidth / 2.0f), 0, 0, screenHeight / 14);
                    // Writing the params back with setLayoutParams is what asks the view to lay
                    // out again. setMargins on the object from getLayoutParams does not by itself
                    // request a new layout pass.
                    topLayout.setLayoutParams(layoutParams);
                    // The params are fetched again for bottomLayout rather than reusing the object
                    // just written to topLayout. Reusing it would hand both views one shared
                    // params instance, and the bottom margins would overwrite the top ones.
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    // The "/ 1" steps divide an int by one and change nothing; the real divide is
                    // by the double that follows. For a 1080 x 1920 screen, left is 1080 / 3.9 =
                    // 276.9, cast to 276, and top is 1920 / 2.6 = 738.5, cast to 738. The cast
                    // truncates toward zero instead of rounding.
                    layoutParams.setMargins((int) (screenWidth / 1 / 3.9), (int) (screenHeight / 1 / 2.6), (int) (screenWidth / 1 / 1.8), 0);
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "22.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) (screenWidth / 1 / 2.5), screenHeight / 15);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int)(screenWidth /1 / 1.7), (int)(screenHeight / 1 / 4.0), (int)(screenWidth /1 / 6.107), (int)(screenHeight / 1 / 9.5));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "23.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    // screenWidth / 2.5 divides as double, exactly like the screenWidth / 1 / 2.5
                    // form in other cases. For a width of 1080, both give 432.
                    layoutParams.setMargins((int) (screenWidth / 2.5), 0, 0, screenHeight / 20);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 14.0f), (int) (screenHeight / 1 / 6.6), (int) (screenWidth / 1 / 1.45), (int) (screenHeight / 1 / 6.0));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "24.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) (screenWidth / 1 / 2.5), screenHeight / 15);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int)(screenWidth /1 / 1.5), (int)(screenHeight / 1 / 3.0), (int) (screenWidth / 15.0f), 0);
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "25.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 2.5), 0, 0, screenHeight / 14);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 10.0), (int) (screenHeight / 6.6), (int) (screenWidth / 1.45), (int) (screenHeight / 6.0));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "26.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) (screenWidth / 2.5), screenHeight / 15);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 1.5), (int) (screenHeight / 1 / 5.0), (int) (screenWidth / 1 / 10.107), (int) (screenHeight / 8.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "27.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 2.5), 0, 0, screenHeight / 14);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 10.0), (int) (screenHeight / 1 / 4.6), (int) (screenWidth / 1 / 1.6), (int) (screenHeight / 1 / 8.0));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "28.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 2.5), 0, 0, screenHeight / 14);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 15.0), (int) (screenHeight / 1 / 3.6), (int) (screenWidth / 1 / 1.47), 0);
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "29.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) (screenWidth / 2.5), screenHeight / 50);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth /1 / 1.6), (int) (screenHeight / 1 / 3.5), (int) (screenWidth / 14.0f), 0);
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "30.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) (screenWidth / 2.5), screenHeight / 15);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 1.65), (int) (screenHeight / 1 / 3.5), (int) (screenWidth / 1 / 6.0), (int) (screenHeight / 10.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "31.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 2.5), 0, 0, screenHeight / 14);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 27.0f), (int) (screenHeight / 1 / 4.6), (int) (screenWidth / 1 / 1.43), (int) (screenHeight / 1 / 8.0));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "32.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 2.0f), 0, 0, screenHeight / 14);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth /1 / 7.0), (int) (screenHeight / 1 / 4.6), (int) (screenWidth / 1 / 1.8), (int) (screenHeight / 1 / 8.0));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "33.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) (screenWidth / 1 / 2.5), screenHeight / 15);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 1.65), (int) (screenHeight / 1 / 3.5), (int) (screenWidth / 1 / 7.0), (int) (screenHeight / 10.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "34.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 2.5), 0, 0, screenHeight / 14);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 20.0), (int) (screenHeight / 1 / 4.6), (int) (screenWidth / 1 / 1.43), 0);
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "35.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 2.5), 0, 0, screenHeight / 14);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 10.0), (int) (screenHeight / 1 / 3.0), (int) (screenWidth / 1 / 1.6), 0);
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "36.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) (screenWidth / 1 / 2.5), screenHeight / 15);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 1.65), (int) (screenHeight / 1 / 10.5), (int) (screenWidth / 9.0f), (int) (screenHeight / 10.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "37.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 2.5), 0, 0, screenHeight / 25);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 10.0), (int) (screenHeight / 1 / 5.0), (int) (screenWidth / 1 / 1.6), (int) (screenHeight / 1 / 9.0));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "38.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) (screenWidth / 1 / 2.5), screenHeight / 15);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 1.5), (int) (screenHeight / 3.5), (int) (screenWidth / 13.0f), (int) (screenHeight / 14.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "39.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 2.8), 0, 0, screenHeight / 14);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 25.0f), (int) (screenHeight / 1 / 9.0), (int) (screenWidth / 1 / 1.6), (int) (screenHeight / 1 / 5.0));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "40.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) (screenWidth / 1 / 2.5), screenHeight / 15);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int)(screenWidth /1 / 1.55), (int)(screenHeight / 1 / 25.5), (int) (screenWidth / 13.0f), (int) (screenHeight / 6.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "41.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    // Frames 41 and up give each margin as a reference pixel count times the
                    // screen size over a reference size of 800 wide. The multiply happens in float
                    // before the divide, so small counts do not truncate to 0 and large screens
                    // cannot overflow int. For 1600 x 960, left is 182 * 1600 / 800 = 364 and top
                    // is 120 * 960 / 480 = 240. On an 800 x 480 screen the values come out as
                    // written.
                    layoutParams.setMargins((int) (screenWidth * 182.0f / 800.0f),
                            (int) (screenHeight * 120.0f / 480.0f),
                            (int) (screenWidth * 375.0f / 800.0f),
                            (int) (screenHeight * 45.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 532.0f / 800.0f),
                            (int) (screenHeight * 118.0f / 480.0f),
                            (int) (screenWidth * 32.0f / 800.0f),
                            (int) (screenHeight * 95.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "42.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 304.0f / 800.0f),
                            (int) (screenHeight * 30.0f / 480.0f),
                            (int) (screenWidth * 42.0f / 800.0f),
                            (int) (screenHeight * 126.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 70.0f / 800.0f),
                            (int) (screenHeight * 120.0f / 480.0f),
                            (int) (screenWidth * 535.0f / 800.0f),
                            (int) (screenHeight * 44.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "43.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 70.0f / 800.0f),
                            (int) (screenHeight * 120.0f / 480.0f),
                            (int) (screenWidth * 420.0f / 800.0f),
                            (int) (screenHeight * 77.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    // The bottom layout's margins follow the same scaling as its top layout: each
                    // value is multiplied by the screen size before the divide, then truncated by
                    // the cast.
                    layoutParams.setMargins((int) (screenWidth * 548.0f / 800.0f),
                            (int) (screenHeight * 159.0f / 800.0f),
                            (int) (screenWidth * 63.0f / 800.0f),
                            (int) (screenHeight * 54.0f / 800.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "44.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 478.0f / 800.0f),
                            (int) (screenHeight * 170.0f / 480.0f),
                            (int) (screenWidth * 85.0f / 800.0f),
                            (int) (screenHeight * 52.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 102.0f / 800.0f),
                            (int) (screenHeight * 116.0f / 480.0f),
                            (int) (screenWidth * 507.0f / 800.0f),
                            (int) (screenHeight * 124.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "45.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 350.0f / 800.0f),
                            (int) (screenHeight * 40.0f / 480.0f),
                            (int) (screenWidth * 64.0f / 800.0f),
                            (int) (screenHeight * 70.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 34.0f / 800.0f),
                            (int) (screenHeight * 148.0f / 480.0f),
                            (int) (screenWidth * 552.0f / 800.0f),
                            (int) (screenHeight * 80.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "46.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 93.0f / 800.0f),
                            (int) (screenHeight * 64.0f / 480.0f),
                            (int) (screenWidth * 375.0f / 800.0f),
                            (int) (screenHeight * 80.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 564.0f / 800.0f),
                            (int) (screenHeight * 138.0f / 480.0f),
                            (int) (screenWidth * 77.0f / 800.0f),
                            (int) (screenHeight * 107.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "47.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 408.0f / 800.0f),
                            (int) (screenHeight * 57.0f / 480.0f),
                            (int) (screenWidth * 62.0f / 800.0f),
                            (int) (screenHeight * 80.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 80.0f / 800.0f),
                            (int) (screenHeight * 150.0f / 480.0f),
                            (int) (screenWidth * 524.0f / 800.0f),
                            (int) (screenHeight * 76.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;


                case "48.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 72.0f / 800.0f),
                            (int) (screenHeight * 136.0f / 480.0f),
                            (int) (screenWidth * 343.0f / 800.0f),
                            (int) (screenHeight * 98.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 522.0f / 800.0f),
                            (int) (screenHeight * 56.0f / 480.0f),
                            (int) (screenWidth * 37.0f / 800.0f),
                            (int) (screenHeight * 152.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;


                case "49.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 35.0f / 800.0f),
                            (int) (screenHeight * 28.0f / 480.0f),
                            (int) (screenWidth * 390.0f / 800.0f),
                            (int) (screenHeight * 72.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 544.0f / 800.0f),
                            (int) (screenHeight * 141.0f / 480.0f),
                            (int) (screenWidth * 93.0f / 800.0f),
                            (int) (screenHeight * 91.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;


                case "50.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 190.0f / 800.0f),
                            (int) (screenHeight * 45.0f / 480.0f),
                            (int) (screenWidth * 318.0f / 800.0f),
                            (int) (screenHeight * 125.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 559.0f / 800.0f),
                            (int) (screenHeight * 120.0f / 480.0f),
                            (int) (screenWidth * 86.0f / 800.0f),
                            (int) (screenHeight * 45.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;


                case "51.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 415.0f / 800.0f),
                            (int) (screenHeight * 54.0f / 480.0f),
                            (int) (screenWidth * 52.0f / 800.0f),
                            (int) (screenHeight * 107.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 88.0f / 800.0f),
                            (int) (screenHeight * 130.0f / 480.0f),
                            (int) (screenWidth * 558.0f / 800.0f),
                            (int) (screenHeight * 84.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;


                case "52.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 72.0f / 800.0f),
                            (int) (screenHeight * 29.0f / 480.0f),
                            (int) (screenWidth * 290.0f / 800.0f),
                            (int) (screenHeight * 93.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 610.0f / 800.0f),
                            (int) (screenHeight * 130.0f / 480.0f),
                            (int) (screenWidth * 78.0f / 800.0f),
                            (int) (screenHeight * 46.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;



                case "53.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 73.0f / 800.0f),
                            (int) (screenHeight * 10.0f / 480.0f),
                            (int) (screenWidth * 442.0f / 800.0f),
                            (int) (screenHeight * 145.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 534.0f / 800.0f),
                            (int) (screenHeight * 152.0f / 480.0f),
                            (int) (screenWidth * 168.0f / 800.0f),
                            (int) (screenHeight * 115.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "54.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 390.0f / 800.0f),
                            (int) (screenHeight * 47.0f / 480.0f),
                            (int) (screenWidth * 35.0f / 800.0f),
                            (int) (screenHeight * 169.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 68.0f / 800.0f),
                            (int) (screenHeight * 122.0f / 480.0f),
                            (int) (screenWidth * 571.0f / 800.0f),
                            (int) (screenHeight * 122.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;


                case "55.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 117.0f / 800.0f),
                            (int) (screenHeight * 36.0f / 480.0f),
                            (int) (screenWidth * 424.0f / 800.0f),
                            (int) (screenHeight * 154.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 536.0f / 800.0f),
                            (int) (screenHeight * 120.0f / 480.0f),
                            (int) (screenWidth * 83.0f / 800.0f),
                            (int) (screenHeight * 73.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "56.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 395.0f / 800.0f),
                            (int) (screenHeight * 65.0f / 480.0f),
                            (int) (screenWidth * 153.0f / 800.0f),
                            (int) (screenHeight * 154.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 55.0f / 800.0f),
                            (int) (screenHeight * 56.0f / 480.0f),
                            (int) (screenWidth * 556.0f / 800.0f),
                            (int) (screenHeight * 174.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;


                case "57.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 88.0f / 800.0f),
                            (int) (screenHeight * 47.0f / 480.0f),
                            (int) (screenWidth * 414.0f / 800.0f),
                            (int) (screenHeight * 43.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 538.0f / 800.0f),
                            (int) (screenHeight * 130.0f / 480.0f),
                            (int) (screenWidth * 74.0f / 800.0f),
                            (int) (screenHeight * 82.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "58.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 352.0f / 800.0f),
                            (int) (screenHeight * 52.0f / 480.0f),
                            (int) (screenWidth * 73.0f / 800.0f),
                            (int) (screenHeight * 50.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 64.0f / 800.0f),
                            (int) (screenHeight * 140.0f / 480.0f),
                            (int) (screenWidth * 549.0f / 800.0f),
                            (int) (screenHeight * 81.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;



                case "59.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 82.0f / 800.0f),
                            (int) (screenHeight * 72.0f / 480.0f),
                            (int) (screenWidth * 349.0f / 800.0f),
                            (int) (screenHeight * 95.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 584.0f / 800.0f),
                            (int) (screenHeight * 165.0f / 480.0f),
                            (int) (screenWidth * 85.0f / 800.0f),
                            (int) (screenHeight * 76.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;


                case "60.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 373.0f / 800.0f),
                            (int) (screenHeight * 20.0f / 480.0f),
                            (int) (screenWidth * 62.0f / 800.0f),
                            (int) (screenHeight * 106.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 64.0f / 800.0f),
                            (int) (screenHeight * 86.0f / 480.0f),
                            (int) (screenWidth * 550.0f / 800.0f),
                            (int) (screenHeight * 142.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
            }

            // This block is reached only when the switch finished without an exception, so a
            // margin failure also skips the preview update.
            try {
                // The path is looked up again instead of reusing framePath, and gives the same
                // entry. decodeFile reads the whole file on the calling thread. It returns null
                // for a file it cannot decode, and passing null to setImageBitmap leaves the
                // preview empty rather than throwing.
                Bitmap bitmap = BitmapFactory.decodeFile(downloadedFramePaths.get(position));
                previewImage.setImageBitmap(bitmap);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Every exception is logged and swallowed, so callers never learn that a frame failed
            // to show. The screen keeps whatever state it reached before the failure.
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

}
