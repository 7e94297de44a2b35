/*
 * Runs a full-screen editor where the user types a text sticker and styles it, with every change
 * shown at once in a preview TextView. Typing, the four sliders, the multi-color button and the
 * font grid each write shared fields (textSize, textColor, spannableText, shadowRadius,
 * shadowColor, fontIndex and the stored slider progress) and restyle the preview. In edit mode a
 * saved TextStickerProperties arrives in the intent and is replayed onto the widgets after a
 * delay. The modified flag is then cleared, so only changes the user makes afterwards count. Done
 * checks the text, lets the preview re-measure at wrap-content size, then packs the fields and
 * that measured size into a new TextStickerProperties returned as the activity result. Three tabs
 * swap the size, color and font panels with a circular reveal.
 */
package editor.projector.face.visu.com.faceprojectoreditor.activities;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.TextStickerProperties;
import editor.projector.face.visu.com.faceprojectoreditor.seek_bar.ColorPickerSeekBar;
import editor.projector.face.visu.com.faceprojectoreditor.seek_bar.DiscreteSeekBar;

import java.util.ArrayList;
import java.util.Random;

public class MyTextActivity extends AppCompatActivity {
    /**
     * Sticker being edited, read from the intent only when fromEdit is true; its text is the
     * baseline that decides whether typing counts as a modification.
     */
    private TextStickerProperties properties;
    private RelativeLayout relativeLayoutEditText;
    private TextView textViewPreview;
    private LinearLayout colorLayout;
    private LinearLayout sizeLayout;
    private LinearLayout fontLayout;

    private ScrollView scrollViewEditText;
    private ImageButton imageButtonSize;
    private ImageButton imageButtonColor;
    private ImageButton imageButtonFont;
    private FrameLayout frameLayoutSize;
    private FrameLayout frameLayoutColor;
    private FrameLayout frameLayoutFont;

    /**
     * Preview size in sp (the one-argument TextView.setTextSize uses sp), derived from the size
     * bar as 10 + value/2 truncated; it is also reapplied after every text change.
     */
    private int textSize;

    /**
     * Taken from the intent's isFromEdit extra; only when it is true do changes raise modified,
     * and only then may Done close without a result.
     */
    private boolean fromEdit;

    /**
     * -1 is the multi-color sentinel: while it holds, every text change recolors each character
     * randomly. It starts at -1, so a new sticker begins multi-colored until a color is picked on
     * the text color bar.
     */
    private int textColor = -1;
    /**
     * Raw progress of the text color bar, saved in the result so a later edit can put the bar back
     * at the same spot.
     */
    private int textColorSeekProgress;

    /**
     * Built whenever per-character color spans are applied and set to null when a solid color is
     * chosen; returnResult checks this, not textColor, to decide whether the sticker is
     * multi-colored.
     */
    private SpannableString spannableText;
    /**
     * Span colors in text order, so index i holds the color of character i; the list is saved as
     * the sticker's colors.
     */
    private ArrayList<Integer> colorArrayListInPreviewText = new ArrayList<>();
    /**
     * Scratch value for the color applied in the current loop step.
     */
    private int colorInCurrentIndex;
    /**
     * Shadow offset in pixels, used as both dx and dy of the preview's shadow layer while the blur
     * radius stays fixed at 1.5. It comes from the shadow bar as value/10 truncated, e.g. 9 gives
     * 0 and 35 gives 3.
     */
    private int shadowRadius;
    private int shadowColor;
    /**
     * Raw progress of the shadow color bar, stored so the bar can be restored later.
     */
    private int shadowColorProgress;

    /**
     * Raised by changes in edit mode and reset after the saved state is replayed; with fromEdit, a
     * false value makes Done close without returning a result.
     */
    private boolean modified;

    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.text);
        try {
            //region initializing views
            final EditText editText = findViewById(R.id.et_text);
            textViewPreview = findViewById(R.id.tv_preview);
            scrollViewEditText = findViewById(R.id.scroll_view);
            final ProgressBar progressBarForTextView = findViewById(R.id.progress_bar_for_text_view);
            final ProgressBar progressBarForEditText = findViewById(R.id.progress_bar_for_edit_text);
            relativeLayoutEditText = findViewById(R.id.edit_text_layout);
            // Bundle.getBoolean returns false when the key is absent, so an intent without this
            // extra opens the editor for a new sticker.
            fromEdit = getIntent().getExtras().getBoolean("isFromEdit");

            imageButtonSize = findViewById(R.id.text_size_button);
            imageButtonColor = findViewById(R.id.color_button);
            imageButtonFont = findViewById(R.id.font_button);
            frameLayoutColor = findViewById(R.id.color_frame);
            frameLayoutSize = findViewById(R.id.size_frame);
            frameLayoutFont = findViewById(R.id.font_frame);
            LinearLayout buttonLayoutDone = findViewById(R.id.done);

            colorLayout = findViewById(R.id.color_layout);
            sizeLayout = findViewById(R.id.text_size_layout);
            fontLayout = findViewById(R.id.text_font_layout);

            final TextView textViewColor = findViewById(R.id.color_text);
            final TextView textViewColorButton = findViewById(R.id.color_text1);
            final TextView textViewSize = findViewById(R.id.size_text);
            final TextView textViewFont = findViewById(R.id.font_text);
            TextView textViewSeekBarText = findViewById(R.id.text_size_text);

            TextView textViewShadowSize = findViewById(R.id.shadow_size_text);
            TextView textViewShadowColor = findViewById(R.id.shadow_color_text);
            TextView textViewTextColor = findViewById(R.id.text_color_text);

            RecyclerView recyclerViewFont = findViewById(R.id.font_recycler_view);

            final ColorPickerSeekBar textColorSeekBar = findViewById(R.id.text_color_seek_bar);
            final ColorPickerSeekBar shadowColorSeekBar = findViewById(R.id.shadow_color_seek_bar);
            final DiscreteSeekBar shadowSeekBar = findViewById(R.id.shadow_seek_bar);

            final DiscreteSeekBar textSizeSeekBar = findViewById(R.id.text_size);
            final CardView multiColorButton = findViewById(R.id.multi_color);

            //endregion
            frameLayoutColor.setClickable(false);
            // The color tab starts as the selected one, so, like the selected tab in the
            // show*Panel methods, its frame ignores taps until showSizePanel or showFontPanel make
            // it clickable again.
            frameLayoutColor.setFocusable(false);

            // One typeface from the assets folder for the labels and the input field; the preview
            // instead uses a font from fontFiles.
            final Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Qarmic sans Abridged.ttf");
            textViewColor.setTypeface(face);
            textViewColorButton.setTypeface(face);
            textViewSize.setTypeface(face);
            textViewFont.setTypeface(face);
            textViewSeekBarText.setTypeface(face);
            textViewShadowSize.setTypeface(face);
            textViewShadowColor.setTypeface(face);
            textViewTextColor.setTypeface(face);
            editText.setTypeface(face);

            //region font recycler view
            GridLayoutManager recyclerViewLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
            // The grid has two columns with one cell per entry in fontFiles; picking a cell sets
            // fontIndex and restyles the preview.
            FontAdapter recyclerViewAdapter = new FontAdapter(this, fontFiles);
            recyclerViewFont.setLayoutManager(recyclerViewLayoutManager);
            recyclerViewFont.setAdapter(recyclerViewAdapter);
            //endregion

            try {
                if (fromEdit) {
                    // Both spinners stay up until restoreStickerState hides them, covering the
                    // widgets while the saved values are applied.
                    progressBarForEditText.setVisibility(View.VISIBLE);
                    progressBarForTextView.setVisibility(View.VISIBLE);
                    //getting the properties
                    properties = (TextStickerProperties) getIntent().getSerializableExtra("TextStickerProperties");
                    if (properties != null) {
                        Handler handler = new Handler();
                        // The delay lets onCreate first register the slider listeners below, so
                        // setting each bar's progress during the replay also recomputes textSize,
                        // shadowRadius and the colors through those listeners.
                        handler.postDelayed(new MyTextActivityRunnable(this, editText, textSizeSeekBar, shadowSeekBar, textColorSeekBar, shadowColorSeekBar, progressBarForEditText, progressBarForTextView), 300);
                    }
                    else
                    {
                        // Nothing is restored on this path, and the fields keep their initial
                        // values.
                        Toast.makeText(this, "Error in getting properties", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Only a new sticker sets the shadow color bar's range here; in edit mode the
                    // saved progress is applied to the bar as it is.
                    shadowColorSeekBar.setMax(100);
                    textViewPreview.setVisibility(View.VISIBLE);
                    relativeLayoutEditText.setVisibility(View.VISIBLE);
                    // Font 0 is the default; applyFont also records fontIndex 0, so the result
                    // names the same font.
                    textViewPreview.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[0]));
                    applyFont(0);
                    Handler handler = new Handler();
                    // Posting defers the defaults until onCreate has returned and the slider
                    // listeners exist, so those listeners turn the progress into textSize and
                    // shadowRadius.
                    handler.post(() -> {
                        setDefaultSeekValues(textSizeSeekBar, shadowSeekBar);
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (fromEdit) {
                            // Typing in edit mode counts as a change only when the text differs
                            // from the saved text; retyping the original leaves modified as it
                            // was.
                            if (properties != null && !properties.getText().equals(editText.getText().toString()))
                                modified = true;
                            // setting the random color if needed, unless a solid color was chosen
                            // since, which clears spannableText
                            if(properties!=null && properties.isMultiColor() && spannableText != null)
                                textColor = -1;
                        }
                        // The preview is first set to plain text, and the branch below either
                        // replaces it with freshly colored spans or applies the one solid color.
                        textViewPreview.setText(editText.getText().toString());
                        // -1 marks random multi-color mode. The color bar's white stays just off
                        // opaque white (-1), so choosing it gives white text.
                        if (textColor == -1) {
                            // All colors are drawn anew on every change, so the list matches the
                            // current text length. For "Hi" the loop adds two random colors and
                            // spans [0,1) and [1,2).
                            colorArrayListInPreviewText.clear();
                            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                            spannableText = new SpannableString(textViewPreview.getText().toString());
                            for (int i = 0; i < textViewPreview.getText().toString().length(); i++) {
                                colorInCurrentIndex = randomColor();
                                colorArrayListInPreviewText.add(colorInCurrentIndex);
                                spannableText.setSpan(new ForegroundColorSpan(colorInCurrentIndex), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                stringBuilder.append(spannableText);
                            }
                            // Removes any paint shader so that the span colors decide the glyph
                            // colors.
                            textViewPreview.getPaint().setShader(null);
                            // The SPANNABLE buffer type keeps the per-character spans on the
                            // view's text.
                            textViewPreview.setText(spannableText, TextView.BufferType.SPANNABLE);
                            textViewPreview.invalidate();
                        } else {
                            // The preview was just reset to plain text, so this one color covers
                            // all of it.
                            textViewPreview.setTextColor(textColor);
                        }
                        // At 32 or more characters this only warns, and it warns again on each
                        // further change; the listener does not cut the text.
                        if (editText.getText().length() >= 32) {
                            Toast.makeText(getApplicationContext(), "Maximum length reached", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // New text can change the preview's size, so layout is requested and
                        // textSize reapplied. The input's scroll view is then scrolled to its end.
                        textViewPreview.requestLayout();
                        textViewPreview.setTextSize(textSize);
                        scrollViewEditText.scrollTo(0, scrollViewEditText.getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //region 5 click listener
            //region size, font, color, and done onclick handling
            frameLayoutSize.setOnClickListener((v) -> showSizePanel(textViewSize, textViewColorButton, textViewFont, v));

            // Like the size tab above, the font and color tabs each grey the other two tabs,
            // disable their own frame and start their panel's reveal. All three labels are passed
            // so each handler can recolor them.
            frameLayoutFont.setOnClickListener((v) -> showFontPanel(textViewSize, textViewColorButton, textViewFont, v));

            frameLayoutColor.setOnClickListener((v) -> showColorPanel(textViewSize, textViewColorButton, textViewFont, v));

            // Done reads the input field, not the preview, to check for blank text.
            buttonLayoutDone.setOnClickListener((v) -> onDoneClicked(editText, v));
            //endregion
            //region sliders listeners

            textColorSeekBar.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
                @Override
                public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                    try {
                        if (fromEdit)
                            modified = true;
                        // Picking a solid color leaves multi-color mode. Resetting the preview to
                        // its plain string with BufferType.NORMAL drops the spans, and a null
                        // spannableText makes returnResult report a single-colored sticker.
                        if (spannableText != null) {
                            spannableText = null;
                            colorArrayListInPreviewText.clear();
                            textViewPreview.setText(textViewPreview.getText().toString(), TextView.BufferType.NORMAL);
                        }
                        // Any color other than -1 stops random recoloring on later keystrokes; see
                        // the -1 check in onTextChanged.
                        textColor = color;
                        textViewPreview.setTextColor(textColor);
                        // A later edit puts this bar back from the stored progress, not from the
                        // color.
                        textColorSeekProgress = seekBar.getProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            shadowColorSeekBar.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
                @Override
                public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                    try {
                        if (fromEdit)
                            modified = true;
                        shadowColor = color;
                        // The current shadowRadius offset is reused, so moving this bar changes
                        // only the shadow color.
                        textViewPreview.setShadowLayer(1.5f, shadowRadius, shadowRadius, shadowColor);
                        shadowColorProgress = seekBar.getProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            shadowSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    try {
                        if (fromEdit)
                            modified = true;
                        // Maps the bar to a pixel offset by dividing by 10 and truncating: 0 to 9
                        // give 0, 10 to 19 give 1, 35 gives 3. restoreStickerState inverts this by
                        // multiplying the saved value by 10.
                        shadowRadius = (int) ((value) / 10.0f);
                        setPreviewShadow(shadowRadius, shadowColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                }
            });

            textSizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    try {
                        if (fromEdit)
                            modified = true;
                        // Maps the bar to a size of 10 + value/2, truncated: 0 gives 10, and both
                        // 80 and 81 give 50. restoreStickerState inverts it as (size - 10) / 0.5,
                        // so a saved 50 sets progress 80.
                        textSize = 10 + (int) (value * 0.5f);
                        setPreviewTextSize(textSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                }
            });
            //endregion
            multiColorButton.setOnClickListener((v) -> applyRandomColors(v));

            //endregion
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a saved sticker's values again. It runs 300 ms after onCreate, through
     * MyTextActivityRunnable, when every listener is registered.
     */
    static void restoreStickerState(MyTextActivity activity, EditText editText, DiscreteSeekBar textSizeSeekBar, DiscreteSeekBar shadowSeekBar, ColorPickerSeekBar textColorSeekBar, ColorPickerSeekBar shadowColorSeekBar, ProgressBar progressBarForEditText, ProgressBar progressBarForTextView) {
        try {
            // Filling the input fires onTextChanged. The text equals the saved text, so that does
            // not mark a change. While textColor is still -1, the listener also paints random
            // colors, which the steps below replace.
            editText.setText(activity.properties.getText());
            activity.textViewPreview.setText(activity.properties.getText());

            // Inverts the shadow mapping: a saved offset of 3 sets progress 30, which the listener
            // turns back into 3.
            shadowSeekBar.setProgress((int) (activity.properties.getShadowSize() * 10));
            // Inverts the size mapping: a saved size of 50 gives (50 - 10) / 0.5 = 80, and the
            // listener yields 10 + 40 = 50 again.
            textSizeSeekBar.setProgress((int) ((activity.properties.getTextSize() - 10) / 0.5f));

            // Restores the bar position saved as textColorProgress; the bar's listener derives
            // textColor from that position.
            textColorSeekBar.setProgress(activity.properties.getTextColorProgress());
            // The saved font index selects the asset and must be below fontFiles.length, which is
            // 20.
            activity.textViewPreview.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/" + activity.fontFiles[activity.properties.getFontIndex()]));
            activity.applyFont(activity.properties.getFontIndex());
            shadowColorSeekBar.setProgress(activity.properties.getShadowColorProgress());

            //setting the spannable text
            if (activity.properties.isMultiColor()) {
                // Spans are rebuilt after the color bars are set because the text color listener,
                // when it fires, drops spans and sets spannableText to null. Done earlier, a
                // multi-colored sticker would come back in one color.
                activity.colorArrayListInPreviewText.clear();
                // The saved list replaces the working list and must hold at least one color per
                // character of the saved text, since get(i) runs up to the text's length.
                activity.colorArrayListInPreviewText = activity.properties.getColors();
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                activity.spannableText = new SpannableString(activity.properties.getText());

                for (int i = 0; i < activity.properties.getText().length(); i++) {
                    // Character i gets saved color i, so the sticker shows the colors it was saved
                    // with, not new random ones.
                    activity.spannableText.setSpan(new ForegroundColorSpan(activity.colorArrayListInPreviewText.get(i)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.append(activity.spannableText);
                }
                activity.textViewPreview.getPaint().setShader(null);
                activity.textViewPreview.setText(activity.spannableText, TextView.BufferType.SPANNABLE);
                activity.textViewPreview.invalidate();
            }

            activity.textViewPreview.setVisibility(View.VISIBLE);
            activity.relativeLayoutEditText.setVisibility(View.VISIBLE);
            // The bars' listeners fired above for the saved values, which is no change.
            activity.modified = false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This fade is posted outside the try, so the spinners go away 400 ms later even when
        // restoring threw.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
            progressBarForEditText.setAnimation(animation);
            progressBarForEditText.setVisibility(View.GONE);
            progressBarForTextView.setAnimation(animation);
            progressBarForTextView.setVisibility(View.GONE);
        }, 400);

    }

    /**
     * Sets the defaults through the listeners: size progress 81 gives textSize 10 + 40 = 50, and
     * shadow progress 9 gives an offset of 0.
     */
    private static void setDefaultSeekValues(DiscreteSeekBar textSizeSeek, DiscreteSeekBar shadowSeek) {
        textSizeSeek.setProgress(81);
        shadowSeek.setProgress(9);
    }
    //region layouts for seek bars
    private void showSizePanel(TextView sizeText, TextView colorText, TextView fontText, View v) {
        try {
            // Only the selected tab's frame ignores taps, so tapping the open tab does not restart
            // its reveal; the other two stay clickable.
            frameLayoutFont.setClickable(true);
            frameLayoutSize.setClickable(false);
            frameLayoutColor.setClickable(true);

            imageButtonSize.setColorFilter(getResources().getColor(R.color.ic_color_color));
            sizeText.setTextColor(getResources().getColor(R.color.ic_color_color));
            imageButtonColor.setColorFilter(getResources().getColor(R.color.ic_color_disable_color));
            colorText.setTextColor(getResources().getColor(R.color.ic_color_disable_color));
            imageButtonFont.setColorFilter(getResources().getColor(R.color.ic_color_disable_color));
            fontText.setTextColor(getResources().getColor(R.color.ic_color_disable_color));
            // The panel is moved to the top while INVISIBLE, so the old panel stays in view. After
            // 250 ms revealSizePanel makes it visible with the animation.
            sizeLayout.bringToFront();
            sizeLayout.setVisibility(View.INVISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(() -> revealSizePanel(), 250);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reveals the size panel in a circle from its left edge over 150 ms; on versions before
     * Lollipop, which lack circular reveal, it just shows the panel.
     */
    private void revealSizePanel() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                int centerY = sizeLayout.getHeight() / 2;
                int endRadius = sizeLayout.getWidth() * 2;
                // The reveal starts at the left edge at half the height. The end radius, twice the
                // width, covers a panel up to about twice as tall as it is wide.
                Animator animator = ViewAnimationUtils.createCircularReveal(sizeLayout, 0, centerY, 0, endRadius);
                animator.setDuration(150);
                // The panel turns visible as the reveal starts and is clipped by the growing
                // circle.
                sizeLayout.setVisibility(View.VISIBLE);
                animator.start();

                // Attached right after start, the listener still gets this run's end callback.
                // Other panels are hidden only at the end, so they stay behind the reveal until it
                // covers them.
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (colorLayout.getVisibility() == View.VISIBLE) {
                            colorLayout.setVisibility(View.GONE);
                        }
                        if (fontLayout.getVisibility() == View.VISIBLE) {
                            fontLayout.setVisibility(View.GONE);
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
            // Without the reveal the other panels are not hidden; the bringToFront call in
            // showSizePanel keeps this one on top.
            sizeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selects the font tab as showSizePanel selects size, using the font highlight color for its
     * icon and label.
     */
    private void showFontPanel(TextView sizeText, TextView colorText, TextView fontText, View v) {
        try {
            frameLayoutFont.setClickable(false);
            frameLayoutSize.setClickable(true);
            frameLayoutColor.setClickable(true);

            imageButtonSize.setColorFilter(getResources().getColor(R.color.ic_color_disable_color));
            sizeText.setTextColor(getResources().getColor(R.color.ic_color_disable_color));
            imageButtonColor.setColorFilter(getResources().getColor(R.color.ic_color_disable_color));
            colorText.setTextColor(getResources().getColor(R.color.ic_color_disable_color));
            imageButtonFont.setColorFilter(getResources().getColor(R.color.ic_font_color));
            fontText.setTextColor(getResources().getColor(R.color.ic_font_color));
            fontLayout.bringToFront();
            fontLayout.setVisibility(View.INVISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(() -> revealFontPanel(), 250);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reveal as revealSizePanel, applied to the font panel; when it ends the color and size
     * panels are hidden.
     */
    private void revealFontPanel() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                int centerY = fontLayout.getHeight() / 2;
                int endRadius = fontLayout.getWidth() * 2;
                Animator animator = ViewAnimationUtils.createCircularReveal(fontLayout, 0, centerY, 0, endRadius);
                animator.setDuration(150);
                fontLayout.setVisibility(View.VISIBLE);
                animator.start();

                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (colorLayout.getVisibility() == View.VISIBLE) {
                            colorLayout.setVisibility(View.GONE);
                        }
                        if (sizeLayout.getVisibility() == View.VISIBLE) {
                            sizeLayout.setVisibility(View.GONE);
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
            fontLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selects the color tab as showSizePanel does for size, leaving the size and font tabs
     * clickable.
     */
    private void showColorPanel(TextView sizeText, TextView colorText, TextView fontText, View v) {
        try {
            frameLayoutFont.setClickable(true);
            frameLayoutSize.setClickable(true);
            frameLayoutColor.setClickable(false);

            imageButtonSize.setColorFilter(getResources().getColor(R.color.ic_color_disable_color));
            sizeText.setTextColor(getResources().getColor(R.color.ic_color_disable_color));
            imageButtonColor.setColorFilter(getResources().getColor(R.color.ic_color_color));
            colorText.setTextColor(getResources().getColor(R.color.ic_color_color));
            imageButtonFont.setColorFilter(getResources().getColor(R.color.ic_color_disable_color));
            fontText.setTextColor(getResources().getColor(R.color.ic_color_disable_color));

            colorLayout.bringToFront();
            colorLayout.setVisibility(View.INVISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(() -> revealColorPanel(), 250);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reveal as revealSizePanel, applied to the color panel; when it ends the font and size
     * panels are hidden.
     */
    private void revealColorPanel() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                int centerY = colorLayout.getHeight() / 2;
                int endRadius = colorLayout.getWidth() * 2;
                Animator animator = ViewAnimationUtils.createCircularReveal(colorLayout, 0, centerY, 0, endRadius);
                animator.setDuration(150);
                colorLayout.setVisibility(View.VISIBLE);
                animator.start();

                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (fontLayout.getVisibility() == View.VISIBLE) {
                            fontLayout.setVisibility(View.GONE);
                        }
                        if (sizeLayout.getVisibility() == View.VISIBLE) {
                            sizeLayout.setVisibility(View.GONE);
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
            colorLayout.setVisibility(View.VISIBLE);
        }
    }

    //endregion
    private void onDoneClicked(EditText editText, View v) {
        try {
            // A trimmed length of 0 rejects both empty and whitespace-only text such as "   ", and
            // the editor stays open.
            if (editText.getText().toString().trim().length() == 0) {
                Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
            } else {
                if (fromEdit) {
                    // An unchanged edit closes without calling setResult, so the caller receives
                    // RESULT_CANCELED.
                    if (modified) {
                        prepareResult();
                    } else {
                        finish();
                    }
                } else {
                    // A new sticker returns a result for any non-blank text.
                    prepareResult();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns on multi-color mode for the current preview text. textColor -1 makes later keystrokes
     * recolor too. Each character gets a fresh random opaque color, recorded in
     * colorArrayListInPreviewText for the result.
     */
    private void applyRandomColors(View v) {
        try {
            if (fromEdit) {
                modified = true;
            }
            textColor = -1;
            colorArrayListInPreviewText.clear();

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            spannableText = new SpannableString(textViewPreview.getText().toString());

            for (int i = 0; i < textViewPreview.getText().toString().length(); i++) {
                colorInCurrentIndex = randomColor();
                colorArrayListInPreviewText.add(colorInCurrentIndex);
                spannableText.setSpan(new ForegroundColorSpan(colorInCurrentIndex), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(spannableText);
            }
            textViewPreview.getPaint().setShader(null);
            textViewPreview.setText(spannableText, TextView.BufferType.SPANNABLE);
            textViewPreview.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resizes the preview to wrap its text, then waits 300 ms for a layout pass. After that,
     * returnResult reads the measured size of the text as the sticker's width and height.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void prepareResult() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewPreview.setLayoutParams(layoutParams);
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            returnResult();
        }, 300);
    }

    /**
     * Copies the editor state into a fresh TextStickerProperties, returns it with RESULT_OK and
     * closes the activity.
     */
    private void returnResult() {
        try {
            Intent intent = new Intent();
            TextStickerProperties textStickerProperties = new TextStickerProperties();
            textStickerProperties.setText(textViewPreview.getText().toString());
            // A new sticker always reports false here, since modified is raised only in edit mode.
            textStickerProperties.setModified(modified);
            textStickerProperties.setTextColorProgress(textColorSeekProgress);
            textStickerProperties.setShadowColorProgress(shadowColorProgress);
            textStickerProperties.setTextSize(textSize);
            // Two shadow forms are stored. shadowSize is the bar-derived offset used to restore
            // the bar, while radius, dx and dy are read from the preview's layer, e.g. 1.5, 3 and
            // 3 for an offset of 3.
            textStickerProperties.setShadowSize(shadowRadius);
            // Measured after the wrap-content layout that prepareResult set up.
            textStickerProperties.setWidth(textViewPreview.getMeasuredWidth());
            textStickerProperties.setHeight(textViewPreview.getMeasuredHeight());
            textStickerProperties.setShadowColor(shadowColor);
            textStickerProperties.setShadowRadius(textViewPreview.getShadowRadius());
            textStickerProperties.setShadowDx(textViewPreview.getShadowDx());
            textStickerProperties.setShadowDy(textViewPreview.getShadowDy());
            textStickerProperties.setFontIndex(fontIndex);
            // In multi-color mode this stays -1, and the colors list below carries the real
            // colors.
            textStickerProperties.setTextColor(textColor);

            //checking for spannable text
            if(spannableText!=null) {
                // Single-colored stickers skip this block and send no color list; otherwise the
                // list holds one color per character of the returned text.
                textStickerProperties.setMultiColor(true);
                textStickerProperties.setColors(colorArrayListInPreviewText);
            }
            textStickerProperties.setAlpha(textViewPreview.getAlpha());

            intent.putExtra("TextStickerProperties", textStickerProperties);
            setResult(RESULT_OK, intent);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index into fontFiles of the chosen font; applyFont and selectFont set it, and the adapter
     * reads it back in edit mode.
     */
    private int fontIndex;
    /**
     * Font files under fonts/ in the assets folder. A font's position in this array is its saved
     * index, so reordering the array changes which font saved stickers restore to.
     */
    private String[] fontFiles = {
            "AlexBrush-Regular.ttf",
            "actionj.ttf",
            "barbatrick.ttf",
            "BRICK.TTF",
            "BroadcastTitling.ttf",
            "Casper.ttf",
            "chant.ttf",
            "CHLORINR.TTF",
            "ChopinScript.ttf",
            "DancingScript-Bold.otf",
            "earwig factory rg.ttf",
            "Eutemia.ttf",
            "glazkrak.ttf",
            "giant tigers.ttf",
            "HOMOARAK.TTF",
            "GreatVibes-Regular.ttf",
            "If.ttf",
            "induction.ttf",
            "James Almacen.ttf",
            "LittleLordFontleroyNF.ttf"
    };
    /**
     * Sample text drawn in each font's cell. It is indexed by the same position, so it needs at
     * least as many entries as fontFiles.
     */
    private String[] sampleTexts = new String[]{
            "ABC",
            "ABC",
            "ABC",
            "ABC",
            "ABC",
            "ABC",
            "ABC",
            "ABC",
            "ABC",
            "ABC",
            "ABC",
            "ABC",
            "ABC",
            "ABC",
            "ABC",
            "ABC",
            "ABC",
            "ABC",
            "ABC",
            "ABC"
    };

    /**
     * Shows fontFiles as selectable cells, each with sample text in its own font and a radio image
     * marking the selected one.
     */
    private class FontAdapter extends RecyclerView.Adapter {
        private Context context;
        private String[] fonts;
        /**
         * Position with the filled radio image; it starts at 0, matching the default font.
         */
        private int selectedPosition = 0;

        FontAdapter(Context context, String[] fonts) {
            this.context = context;
            this.fonts = fonts;
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.font_item_layout, parent, false);
            return new FontViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFontItem((FontViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // The cell count comes from the array passed in, which here is fontFiles itself.
            return fonts.length;
        }

        public void bindFontItem(FontViewHolder holder, final int position) {
            try {
                holder.textViewFontName.setText(sampleTexts[position]);
                // Each bind loads that cell's typeface from the assets again.
                holder.textViewFontName.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[position]));
                // The listener captures this bind's position; every selection rebinds all cells,
                // so the listeners stay current.
                holder.linearLayout.setOnClickListener((v) -> selectFont(position, v));

                // In edit mode the selection follows fontIndex on every bind, so the restored font
                // is marked. selectFont sets both to the same value, so later picks agree.
                if (fromEdit) {
                    selectedPosition = fontIndex;
                }
                if (selectedPosition == position) {
                    holder.imageViewRadio.setImageResource(R.drawable.ic_radiobutton1);
                } else {
                    holder.imageViewRadio.setImageResource(R.drawable.ic_radiobutton);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Updates the preview font, then rebinds every cell so the radio image moves from the old
         * cell to the new one.
         */
        private void selectFont(int position, View v) {
            selectedPosition = position;
            fontIndex = position;
            applyFont(fontIndex);
            notifyDataSetChanged();
        }

        class FontViewHolder extends RecyclerView.ViewHolder {
            private TextView textViewFontName;
            private ImageView imageViewRadio;
            private View linearLayout;

            FontViewHolder(View view) {
                super(view);
                linearLayout = view.findViewById(R.id.font_touch);
                textViewFontName = view.findViewById(R.id.tv_font);
                textViewFontName.setTextColor(context.getResources().getColor(R.color.LightGray));
                imageViewRadio = view.findViewById(R.id.font_selected_image_view);
            }
        }

    }

    /**
     * The index is recorded before loading, so fontIndex already holds the new value if the lookup
     * or the asset load throws.
     */
    private void applyFont(int value) {
        try {
            fontIndex = value;
            setPreviewTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[fontIndex]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPreviewTypeface(Typeface typeface) {
        try {
            if (textViewPreview != null) {
                textViewPreview.setTypeface(typeface);
                textViewPreview.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPreviewShadow(int shadowRadius, int shadowColor) {
        try {
            if (textViewPreview != null) {
                // Blur stays at 1.5 while shadowRadius is the x and y offset, so positive values
                // put the shadow down and to the right.
                this.textViewPreview.setShadowLayer(1.5f, shadowRadius, shadowRadius, shadowColor);
                textViewPreview.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPreviewTextSize(int textSize) {
        try {
            // Size in sp. The size bar listener calls this, while afterTextChanged applies
            // textSize directly.
            textViewPreview.setTextSize(textSize);
            textViewPreview.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opaque color with each channel drawn from 0 to 255. A new Random is built on every call,
     * which means one per character when text is colored.
     */
    private int randomColor() {
        Random rnd = new Random();
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }
}
