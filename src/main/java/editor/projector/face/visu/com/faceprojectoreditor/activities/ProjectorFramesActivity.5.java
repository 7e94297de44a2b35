package editor.projector.face.visu.com.faceprojectoreditor.activities;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import editor.projector.face.visu.com.faceprojectoreditor.adapter.FrameAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.data.ImageCatalog;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.PathListener;

public class ProjectorFramesActivity extends AppCompatActivity implements FrameAdapter.OnFrameSelectedListener, FilterAdapter.FilterChangeListener, PathListener {

    // Control views
    private ImageView previewImage;
    private ConstraintLayout topLayout;
    private ConstraintLayout bottomLayout;

    // Screen dimensions
    private int screenHeight;
    private int screenWidth;

    // Constants
    private final int frameCount;

    // Positions the two layouts for the given frame, then shows the frame's preview image
    private void showFrame2(int index) {
        try {
            switch (index) {
                case 0:
                ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                params1.setMargins(
                        0,
                        0,
                        (int) (screenWidth / 2f),
                        0
                );
                topLayout.setLayoutParams(params1);

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params.setMargins(
                        (int) (screenWidth / 1.475f),
                        (int) (screenHeight / 3.6),
                        (int) (screenWidth / 9f),
                        (int) (screenHeight / 25f)
                );
                bottomLayout.setLayoutParams(params);
                break;
                case 1:
                ConstraintLayout.LayoutParams params5 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                params5.setMargins(
                        (int) (screenWidth / 2f),
                        0,
                        0,
                        (int) (screenHeight / 25f)
                );
                topLayout.setLayoutParams(params5);

                ConstraintLayout.LayoutParams params6 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params6.setMargins(
                        (int) (screenWidth / 6f),
                        (int) (screenHeight / 4f),
                        (int) (screenWidth / 1.7f),
                        (int) (screenHeight / 8f)
                );
                bottomLayout.setLayoutParams(params6);
                break;
                case 2:
                ConstraintLayout.LayoutParams params7 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                params7.setMargins(
                        (int) (screenWidth / 2f),
                        0,
                        0,
                        (int) (screenHeight / 20f)
                );
                topLayout.setLayoutParams(params7);

                ConstraintLayout.LayoutParams params8 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params8.setMargins(
                        (int) (screenWidth / 8f),
                        (int) (screenHeight / 3.6f),
                        (int) (screenWidth / 1.675f),
                        (int) (screenHeight / 12f)
                );
                bottomLayout.setLayoutParams(params8);
                break;
                case 3:

                ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                params2.setMargins(
                        0,
                        0,
                        (int) (screenWidth / 2f),
                        0
                );
                topLayout.setLayoutParams(params2);

                ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params3.setMargins(
                        (int) (screenWidth / 1.7f),
                        (int) (screenHeight / 3.2),
                        (int) (screenWidth / 8f),
                        (int) (screenHeight / 25f)
                );
                bottomLayout.setLayoutParams(params3);
                break;
                case 4:
                ConstraintLayout.LayoutParams params11 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                params11.setMargins(
                        (int) (screenWidth / 2f),
                        0,
                        0,
                        screenHeight / 14
                );
                topLayout.setLayoutParams(params11);

                ConstraintLayout.LayoutParams params12 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params12.setMargins(
                        (int) (screenWidth / 14.9),
                        (int) (screenHeight / 3.6),
                        (int) (screenWidth / 1.5),
                        (int) (screenHeight / 12.0)
                );
                bottomLayout.setLayoutParams(params12);
                break;
                case 5:
                ConstraintLayout.LayoutParams params13 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();

                params13.setMargins(
                        0,
                        0,
                        (int) (screenWidth / 2.5),
                        screenHeight / 13
                );
                topLayout.setLayoutParams(params13);

                ConstraintLayout.LayoutParams params14 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params14.setMargins(
                        (int) (screenWidth / 1.517),
                        (int) (screenHeight / 4.0),
                        0,
                        (int) (screenHeight / 12.5)
                );
                bottomLayout.setLayoutParams(params14);
                break;
                case 6:
                ConstraintLayout.LayoutParams params15 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                params15.setMargins(
                        (int) (screenWidth / 2f),
                        0,
                        0,
                        screenHeight / 14
                );
                topLayout.setLayoutParams(params15);


                ConstraintLayout.LayoutParams params16 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params16.setMargins(
                        (int) (screenWidth / 19.0f),
                        (int) (screenHeight / 5.6),
                        (int) (screenWidth / 1.7),
                        (int) (screenHeight / 12.0)
                );
                bottomLayout.setLayoutParams(params16);
                break;

                case 7:
                ConstraintLayout.LayoutParams params17 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();

                params17.setMargins(
                        0,
                        0,
                        (int) (screenWidth / 2f),
                        screenHeight / 13
                );
                topLayout.setLayoutParams(params17);

                ConstraintLayout.LayoutParams params18 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params18.setMargins(
                        (int) (screenWidth / 1.7),
                        (int) (screenHeight / 4),
                        (int) (screenWidth / 8.107),
                        3
                );
                bottomLayout.setLayoutParams(params18);
                break;

                case 8:
                ConstraintLayout.LayoutParams params19 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();

                params19.setMargins(
                        (int) (screenWidth / 2f),
                        0,
                        0,
                        screenHeight / 14
                );
                topLayout.setLayoutParams(params19);

                ConstraintLayout.LayoutParams params20 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params20.setMargins(
                        (int) (screenWidth / 5.9f),
                        (int) (screenHeight / 3.6),
                        (int) (screenWidth / 1.65),
                        (int) (screenHeight / 8.0)
                );
                bottomLayout.setLayoutParams(params20);
                break;

                case 9:
                ConstraintLayout.LayoutParams params9 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                params9.setMargins(
                        0,
                        0,
                        (int) (screenWidth / 2.5),
                        screenHeight / 13
                );
                topLayout.setLayoutParams(params9);

                ConstraintLayout.LayoutParams params10 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params10.setMargins(
                        (int) (screenWidth / 1.65),
                        (int) (screenHeight / 6.0),
                        (int) (screenWidth / 15f),
                        (int) (screenHeight / 11.5)
                );
                bottomLayout.setLayoutParams(params10);
                break;

                case 10:
                    ConstraintLayout.LayoutParams params21 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    params21.setMargins(
                            (int) (screenWidth / 2.5),
                            0,
                            0,
                            screenHeight / 14
                    );
                    topLayout.setLayoutParams(params21);
                    ConstraintLayout.LayoutParams params24 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    params24.setMargins(
                            (int) (screenWidth / 6.9),
                            (int) (screenHeight / 3.6),
                            (int) (screenWidth / 1.65),
                            (int) (screenHeight / 8.0)
                    );
                    bottomLayout.setLayoutParams(params24);
                    break;

                case 11:
                ConstraintLayout.LayoutParams params23 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                params23.setMargins(
                        0,
                        0,
                        (int) (screenWidth / 2.5),
                        0
                );
                topLayout.setLayoutParams(params23);
                ConstraintLayout.LayoutParams params22 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params22.setMargins(
                        (int) (screenWidth / 1.6),
                        (int) (screenHeight / 3.0),
                        (int) (screenWidth / 10.107),
                        1
                );
                bottomLayout.setLayoutParams(params22);
                break;

                case 12:
                    ConstraintLayout.LayoutParams params29 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    params29.setMargins(
                            (int) (screenWidth / 2.5),
                            0,
                            0,
                            screenHeight / 14
                    );
                    topLayout.setLayoutParams(params29);
                    ConstraintLayout.LayoutParams params30 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    params30.setMargins(
                            (int) (screenWidth / 15f),
                            (int) (screenHeight / 3.6),
                            (int) (screenWidth / 1.4),
                            (int) (screenHeight / 8.0)
                    );
                    bottomLayout.setLayoutParams(params30);
                    break;

                case 13:
                    ConstraintLayout.LayoutParams params25 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    params25.setMargins(
                            0,
                            0,
                            (int) (screenWidth / 2.5),
                            screenHeight / 20
                    );
                    topLayout.setLayoutParams(params25);
                    ConstraintLayout.LayoutParams params26 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    params26.setMargins(
                            (int) (screenWidth / 1.45),
                            (int) (screenHeight / 3.0),
                            (int) (screenWidth / 13f),
                            (int) (screenHeight / 22.5)
                    );
                    bottomLayout.setLayoutParams(params26);
                    break;

                case 14:
                    ConstraintLayout.LayoutParams params27 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    params27.setMargins(
                            (int) (screenWidth / 2.5),
                            0,
                            0,
                            screenHeight / 14
                    );
                    topLayout.setLayoutParams(params27);
                    ConstraintLayout.LayoutParams params28 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    params28.setMargins(
                            (int) (screenWidth / 8f),
                            (int) (screenHeight / 3.6),
                            (int) (screenWidth / 1.55),
                            (int) (screenHeight / 8.0)
                    );
                    bottomLayout.setLayoutParams(params28);
                    break;

                case 15:
                    ConstraintLayout.LayoutParams params31 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    params31.setMargins(
                            (int) (screenWidth / 2f),
                            0,
                            0,
                            screenHeight / 14
                    );
                    topLayout.setLayoutParams(params31);
                    ConstraintLayout.LayoutParams params32 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    params32.setMargins(
                            (int) (screenWidth / 6.9),
                            (int) (screenHeight / 10.6),
                            (int) (screenWidth / 1.6),
                            (int) (screenHeight / 8.0)
                    );
                    bottomLayout.setLayoutParams(params32);
                    break;

                case 16:
                    ConstraintLayout.LayoutParams params33 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    params33.setMargins(
                            (int) (screenWidth / 2.5),
                            0,
                            0,
                            screenHeight / 14
                    );
                    topLayout.setLayoutParams(params33);
                    ConstraintLayout.LayoutParams params34 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    params34.setMargins(
                            (int) (screenWidth / 6.9),
                            (int) (screenHeight / 3.6),
                            (int) (screenWidth / 1.5),
                            (int) (screenHeight / 8.0)
                    );
                    bottomLayout.setLayoutParams(params34);

                    break;

                case 17:

                    ConstraintLayout.LayoutParams params36 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    params36.setMargins(
                            0,
                            0,
                            (int) (screenWidth / 2f),
                            0
                    );
                    topLayout.setLayoutParams(params36);
                    ConstraintLayout.LayoutParams params37 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    params37.setMargins(
                            (int) (screenWidth / 1.6),
                            (int) (screenHeight / 7.0),
                            (int) (screenWidth / 13f),
                            (int) (screenHeight / 5.5)
                    );
                    bottomLayout.setLayoutParams(params37);

                    break;

                case 18:
                    ConstraintLayout.LayoutParams params38 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    params38.setMargins(
                            (int) (screenWidth / 2.5),
                            0,
                            0,
                            screenHeight / 14
                    );
                    topLayout.setLayoutParams(params38);
                    ConstraintLayout.LayoutParams params39 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    params39.setMargins(
                            (int) (screenWidth / 8.9),
                            (int) (screenHeight / 6.6),
                            (int) (screenWidth / 1.65),
                            (int) (screenHeight / 6.0)
                    );
                    bottomLayout.setLayoutParams(params39);

                    break;

                case 19:
                    ConstraintLayout.LayoutParams params40 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    params40.setMargins(
                            0,
                            0,
                            (int) (screenWidth / 3f),
                            0
                    );
                    topLayout.setLayoutParams(params40);
                    ConstraintLayout.LayoutParams params41 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    params41.setMargins(
                            (int) (screenWidth / 1.4),
                            (int) (screenHeight / 4.0),
                            (int) (screenWidth / 20f),
                            0
                    );
                    bottomLayout.setLayoutParams(params41);
                    break;

            }
            } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            try{
                previewImage.setImageResource(ImageCatalog.mobileProjectorImages[index]);
            } catch (OutOfMemoryError e) {
                Bitmap bitmap = decodeScaledResource(1, ImageCatalog.mobileProjectorImages[index]);
                if (bitmap != null) previewImage.setImageBitmap(bitmap);
            } catch (ArrayIndexOutOfBoundsException e) {
                previewImage.setImageResource(ImageCatalog.mobileProjectorImages[0]);
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
