/*
 * Shows a picture that the user drags with one finger and scales and rotates with two. Each
 * gesture rebuilds an image matrix from a snapshot taken when it starts, and touches are reported
 * to a PathListener host while the view has a tag. The brightness, contrast, saturation and hue
 * setters store their value, pick a builder through filterMode and push the value into a
 * PublishSubject. That subject's subscriber puts the combined ColorMatrixColorFilter on the view
 * on the main thread. loadImage decodes a file, rotates it by its EXIF orientation, runs it
 * through the GPU FilterProcessor and shows the result.
 */
package editor.projector.face.visu.com.faceprojectoreditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.exifinterface.media.ExifInterface;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import editor.projector.face.visu.com.faceprojectoreditor.filters.gpu.render.FilterProcessor;
import editor.projector.face.visu.com.faceprojectoreditor.filters.gpu.render.OffscreenFilterRenderer;
import editor.projector.face.visu.com.faceprojectoreditor.filters.gpu.types.FilterKind;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.PathListener;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnGestureListener only to feed its own GestureDetector; those callbacks return fixed
 * values and none of them moves the picture.
 */
public class CustomImageView extends AppCompatImageView implements GestureDetector.OnGestureListener  {

    /**
     * Longest gap in milliseconds between the first and second ACTION_DOWN times that still counts
     * as a double tap.
     */
    private static final int DOUBLE_CLICK_INTERVAL = 300;
    /**
     * Matrix set on the view after every touch event; each gesture writes its result here.
     */
    private Matrix currentMatrix = new Matrix();
    /**
     * Snapshot of currentMatrix taken at ACTION_DOWN or ACTION_POINTER_DOWN. Each move rebuilds
     * currentMatrix from this snapshot, so translation, scale and angle are totals since the
     * gesture began rather than steps that would compound on every event.
     */
    private Matrix startMatrix = new Matrix();
    /**
     * Copy of currentMatrix taken after each one-finger move.
     */
    private Matrix lastMatrix = new Matrix();
    private final int defaultFlag = 0;
    /**
     * 0 when no gesture is tracked, 1 for a one-finger drag, 2 for a two-finger scale and rotate.
     */
    private int touchMode = defaultFlag;
    /**
     * Alternates between 0 and 1 on each ACTION_DOWN, choosing whether that down time goes into
     * firstTapTime or secondTapTime.
     */
    private int tapCount;
    /**
     * Set on the first ACTION_DOWN, after the drawn matrix has been copied into currentMatrix;
     * public, so other classes can read or change it.
     */
    public boolean initialized;
    private float startAngle = 0;
    private long firstTapTime;
    private long secondTapTime;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger distance at ACTION_POINTER_DOWN and the divisor of the scale; starts at 1 so it is
     * not zero before the first two-finger touch.
     */
    private float startDistance = 1f;
    /**
     * Returned by onTouchEvent and changed only through setEnabled; initView sets it to true.
     */
    private boolean enabled;
    /**
     * Host given to setInterfaceContext; it is cast to PathListener whenever the view has a tag.
     */
    private Context context;
    /**
     * Non-null from ACTION_POINTER_DOWN until ACTION_POINTER_UP or the next ACTION_DOWN; the move
     * handler only tests it for null before applying rotation.
     */
    private float[] touchCoords = null;
    private GestureDetector gestureDetector;
    private FilterKind.FilterType imageType;
    /**
     * Last filter built by the contrast, brightness or saturation builder.
     */
    private ColorMatrixColorFilter colorFilter;
    /**
     * Offset added to each of R, G and B in 0 to 255 channel units; 0 leaves the picture
     * unchanged.
     */
    private float brightness;
    /**
     * Multiplier where 1.0 means unchanged; setSaturation and getSaturation convert to and from
     * slider units.
     */
    private float saturation = 1.0f;
    /**
     * Multiplier where 1.0 means unchanged; setContrast and getContrast convert to and from slider
     * units.
     */
    private float contrast = 1.0f;
    /**
     * Hue shift in degrees, kept as given and clamped to [-180, 180] only when a matrix is built.
     */
    private float hue;
    private FilterProcessor filterProcessor;
    private PublishSubject<Float> filterSubject;
    /**
     * Chooses the builder for the next filterSubject value: 1 contrast, 2 saturation, 3 hue,
     * anything else brightness.
     */
    private int filterMode;

    public CustomImageView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, this);
        initView();
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, this);
        initView();
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * Must run before any colour setter, because it creates filterSubject. It also creates a
     * FilterProcessor set to Normal and resets imageType to Normal, so a following loadImage with
     * Normal returns without loading. Each filter that comes out of the chain is applied with
     * setColorFilter on the main thread.
     */
    @SuppressLint("CheckResult")
    public void setInterfaceContext(Context context){
        this.context = context;

        filterProcessor = new FilterProcessor(context, FilterKind.FilterType.Normal);

        imageType = FilterKind.FilterType.Normal;

        filterSubject = PublishSubject.create();
        // Each value maps to a one-item Observable, so switchMap drops a result only if a newer
        // value arrives before that result is emitted.
        filterSubject
                .debounce(0L, TimeUnit.MILLISECONDS)
                .switchMap(this::buildFilter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setColorFilter);
    }

    /**
     * The setters write filterMode just before calling onNext, so the builder chosen here matches
     * the setter that pushed the value. Each builder takes the changed value as its argument and
     * reads the other three adjustments from the fields, so every filter carries all four.
     */
    private ObservableSource<ColorMatrixColorFilter> buildFilter(Float value) {
        switch (filterMode){
            case 1: return createContrastObservable(value);
            case 2: return createSaturationObservable(value);
            case 3: return createHueObservable(value);
            default: return createBrightnessObservable(value);
        }
    }

    /**
     * Runs the superclass and the gesture detector first, ignoring the detector's result, then
     * updates currentMatrix from the raw action. The return value is the enabled flag; when it is
     * false on ACTION_DOWN, the view receives no further events of that gesture.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        gestureDetector.onTouchEvent(event);
        // Masking removes the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                try {
                    // The first down stores firstTapTime and sets tapCount to 1; the second stores
                    // secondTapTime and tapCount wraps to 0. Example: downs at 1000 ms and 1200 ms
                    // leave a 200 ms gap, which is under 300, so they count as a double tap.
                    if(tapCount == 0)
                        firstTapTime = System.currentTimeMillis();

                    if(tapCount == 1)
                        secondTapTime = System.currentTimeMillis();

                    tapCount++;
                    if(tapCount > 1)
                        tapCount = 0;

                    // On the first touch the matrix the view is already drawing with becomes the
                    // starting point, so the picture does not jump when gestures take over.
                    if(!initialized) {
                        currentMatrix.set(getImageMatrix());
                        setScaleType(ImageView.ScaleType.MATRIX);
                        initialized = true;
                    }

                    // Needs a context that implements PathListener. A failed cast here is caught
                    // by the surrounding handler, which also skips the rest of the down setup
                    // below.
                    if(getTag() != null) {
                        ((PathListener) context).onPathSelected(getTag().toString());
                    }

                    // On a first down, secondTapTime is still 0 or an older time, so the gap is
                    // large and this is false.
                    boolean doubleClick = Math.abs(secondTapTime - firstTapTime) < DOUBLE_CLICK_INTERVAL;

                    // A double tap only resets the tap tracking
                    if (doubleClick) {
                        try {
                            secondTapTime = 0;
                            firstTapTime = 0;
                            tapCount = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Snapshot and start point for a one-finger drag; clearing touchCoords stops
                    // rotation from an earlier two-finger gesture.
                    startMatrix.set(currentMatrix);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    touchCoords = null;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_UP:

                // Sent on every final finger lift while the view has a tag.
                if(getTag() != null) {
                    ((PathListener) context).onDismissed();
                }

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                try {
                    // Each extra finger records the distance, midpoint and angle between pointers
                    // 0 and 1 against a fresh snapshot, so scale and rotation are measured from
                    // that moment.
                    startDistance = calculateDistance(event);
                    startMatrix.set(currentMatrix);
                    calculateMidpoint(midPoint, event);
                    touchMode = 2;

                    touchCoords = new float[4];
                    touchCoords[0] = event.getX(0);
                    touchCoords[1] = event.getX(1);

                    touchCoords[2] = event.getY(0);
                    touchCoords[3] = event.getY(1);

                    startAngle = calculateAngle(event);
                } catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lift while others stay down ends tracking. Later moves do nothing
                // until a new ACTION_DOWN, so the remaining finger cannot drag.
                touchMode = defaultFlag;
                touchCoords = null;
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    // Drag restarts from the snapshot and translates by the total finger offset.
                    // Example: start (100, 200) and now (130, 180) give postTranslate(30, -20).
                    if (touchMode == 1) {
                        currentMatrix.set(startMatrix);

                        currentMatrix.postTranslate(event.getX()
                                        - startPoint.x,
                                event.getY()
                                        - startPoint.y);
                        lastMatrix.set(currentMatrix);
                    } else if (touchMode == 2 && event.getPointerCount() == 2) {

                        // Applies only with exactly two pointers; the host gets onReset on every
                        // such move while the view has a tag.
                        if(getTag() != null) {
                            ((PathListener) context).onReset();
                        }


                        // Scale is the ratio of the current to the starting finger distance, taken
                        // about the midpoint recorded at ACTION_POINTER_DOWN. Example: 200 px
                        // apart at the start and 300 px now gives 1.5. Below 10 px apart the scale
                        // step is skipped and only rotation applies.
                        float endDistance = calculateDistance(event);
                        currentMatrix.set(startMatrix);
                        if (endDistance > 10f) {
                            float scale = endDistance / startDistance;
                            currentMatrix.postScale(scale, scale, midPoint.x,
                                    midPoint.y);
                        }

                        // Rotation is the change in pointer angle, about the view's centre rather
                        // than the fingers' midpoint. Example: a start of 170° and a current -170°
                        // give -340°, which turns the picture the same as +20°, so crossing the
                        // atan2 wrap causes no jump.
                        if (touchCoords != null) {
                            float currentAngle = calculateAngle(event);
                            float deltaAngle = currentAngle - startAngle;
                            currentMatrix.postRotate(deltaAngle,
                                    getMeasuredWidth() / 2,
                                    getMeasuredHeight() / 2);
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }

        // Set for every action, so the matrix from the last move stays in place after the gesture
        // ends.
        setImageMatrix(currentMatrix);
        invalidate();


        return enabled;
    }

    /**
     * The setEnabled call here goes to this class's override, which makes onTouchEvent return
     * true.
     */
    void initView() {
        setFocusable(true);
        setEnabled(true);
        setWillNotDraw(false);
        setScaleType(ScaleType.MATRIX);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, in (-180, 180]. Example: pointer 0
     * at (10, 10) and pointer 1 at (0, 0) give 45°.
     */
    private float calculateAngle(MotionEvent event) {
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    /**
     * Straight-line distance between pointers 0 and 1: (0, 0) and (30, 40) give 50.
     */
    private float calculateDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of pointers 0 and 1 into the given point instead of returning a new one.
     */
    private void calculateMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    /**
     * Returning true from onDown lets the detector go on to report later gestures for the same
     * touch.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    /**
     * Changes the stored type without reloading; loadImage skips any request whose type equals
     * this value.
     */
    public void setType(FilterKind.FilterType imageType){
        this.imageType = imageType;
    }

    public FilterKind.FilterType getType(){
        return imageType;
    }

    /**
     * When the type equals the current one, nothing loads and none of the observer's methods is
     * called. Otherwise the type is stored before the load starts, so a repeat request with that
     * type is skipped even while the first is still running. The caller's observer gets subscribe,
     * error and completion but not the bitmap, which is set on the view on the main thread.
     */
    public void loadImage(String path, FilterKind.FilterType imageType, Observer<String> observer){

        if(this.imageType == imageType)
            return;

        this.imageType = imageType;

        // RxJava 2 does not accept a null item, so a null from loadFilteredBitmap ends this stream
        // through the caller's onError.
        Observable.just(path)
                .map(this::loadFilteredBitmap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        observer.onSubscribe(disposable);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        showBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }

                    public void showBitmap(Bitmap bitmap){
                        if(bitmap != null)
                            setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Returns the rotated, filtered bitmap. If filtering throws after decoding, the unfiltered
     * rotated bitmap is returned. If decoding yields null, the width read throws, is caught, and
     * null is returned. Loads of this view run one at a time, as they share filterProcessor.
     */
    private synchronized Bitmap loadFilteredBitmap(String path){
        Bitmap result = null;
        try {

            result = decodeRotatedBitmap(path);

            // The renderer is built for each call at the decoded size; the shared processor is
            // given the current imageType and the bitmap before render.
            OffscreenFilterRenderer filterRenderer = new OffscreenFilterRenderer(result.getWidth(), result.getHeight());

            filterRenderer.setFilterProcessor(filterProcessor);

            filterProcessor.setType(imageType);
            filterProcessor.setBitmap(result);

            filterRenderer.render();

            // The result is read before either release call.
            result = filterRenderer.getResult();

            filterRenderer.release();
            filterProcessor.release();

        } catch (Exception e){
            e.printStackTrace();
        }

        return result;

    }


    public float getBright(){
        return this.brightness;
    }

    public float getHue(){
        return this.hue;
    }

    /**
     * Inverse of setSaturation: a stored 1.5 reads back as 50.
     */
    public float getSaturation(){
        return (this.saturation - 1) * 100;
    }

    /**
     * Brightness is stored and pushed without conversion, and filterMode is written first so that
     * buildFilter picks the brightness builder.
     */
    public void setBright(float value){
        filterMode = 0;
        this.brightness = value;
        filterSubject.onNext(this.brightness);
    }

    /**
     * Observable.just evaluates its argument at once, so the filter is built on the thread that
     * called onNext.
     */
    private Observable<ColorMatrixColorFilter> createBrightnessObservable(float value){
        return Observable.just(buildBrightnessFilter(value));
    }

    /**
     * Values beyond ±180 are kept as given, and getHue returns them that way; only the built
     * matrix uses the clamped value.
     */
    public void setHue(float value){
        filterMode = 3;
        this.hue = value;
        filterSubject.onNext(this.hue);
    }

    private Observable<ColorMatrixColorFilter> createHueObservable(float value){
        return Observable.just(buildHueFilter(value));
    }

    /**
     * Rotates by the angle from readRotation; a rotation of 0 or a null decode returns the loaded
     * bitmap as it is. Example: a 4000 × 3000 picture tagged 90 becomes 3000 × 4000. Any exception
     * returns whatever result held at that point.
     */
    private Bitmap decodeRotatedBitmap(String path){
        Bitmap result = null;
        try {
            result = BitmapLoader.load(path);

            int rotation = readRotation(path);

            if (rotation != 0 && rotation != 360 && result != null) {
                final Matrix matrix = new Matrix();
                matrix.setRotate(rotation);

                try {
                    result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // On OutOfMemoryError, retries with the whole picture at half the width and
                    // half the height.
                    matrix.postScale(0.5f, 0.5f);
                    // Example: the 4000 × 3000 picture tagged 90 becomes 1500 × 2000. A second
                    // OutOfMemoryError is an Error, not an Exception, so the outer catch does not
                    // stop it.
                    result = Bitmap
                            .createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Inverse of setContrast: a stored 1.5 reads back as 90.
     */
    public float getContrast() {
        return (contrast - 1) * 180;
    }

    /**
     * Maps a slider value to a multiplier: 90 gives 1.5, -90 gives 0.5 and 0 leaves contrast
     * unchanged. The multiplier, not the slider value, is what gets pushed.
     */
    public void setContrast(float value) {
        filterMode = 1;
        this.contrast = 1 + (value / 180);
        filterSubject.onNext(this.contrast);
    }

    private Observable<ColorMatrixColorFilter> createContrastObservable(float value){
        return Observable.just(buildContrastFilter(value));
    }

    /**
     * Maps 100 slider units to 1.0: 50 gives 1.5, and -100 gives 0, which
     * ColorMatrix.setSaturation renders as greyscale.
     */
    public void setSaturation(float value){
        filterMode = 2;
        this.saturation = 1 + (value / 100);
        filterSubject.onNext(this.saturation);
    }

    /**
     * postConcat applies its argument after the matrix built so far, so here contrast comes first,
     * then brightness, saturation and hue. Each builder puts its own adjustment first, so the four
     * builders chain the same steps in different orders.
     */
    private ColorMatrixColorFilter buildContrastFilter(float contrast){
        // Offset keeps mid-grey fixed while the slope changes: contrast 1.5 gives t = (-0.75 + 0.5)
        // * 255 = -63.75, so 128 maps to 128.25.
        float t = (-.5f * contrast + 0.5f) * 255;
        ColorMatrix cm = new ColorMatrix(new float[] { contrast, 0, 0, 0, t, 0, contrast, 0, 0, t, 0, 0, contrast, 0, t, 0, 0, 0, 1, 0 });

        // Adds the same offset to R, G and B: a brightness of 20 turns a channel value of 100 into
        // 120.
        ColorMatrix brightMatrix = new ColorMatrix(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});
        cm.postConcat(brightMatrix);

        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturation);

        cm.postConcat(saturationMatrix);

        // Hue in degrees, clamped to [-180, 180] and converted to radians
        float eh = clampHue(hue) / 180f * (float) Math.PI;

        ColorMatrix hueMatrix = new ColorMatrix();

        // At angle 0 these formulas give the identity, the same as the default hueMatrix, so
        // skipping them changes nothing. Example: at 90° cos is about 0 and sin is 1, so the red
        // row becomes 0, 0, 1 and output red takes input blue.
        if (eh != 0.0f) {
            float x = (float) Math.cos(eh);
            float y = (float) Math.sin(eh);
            float a00 = 0.213f + x * 0.787f - y * 0.213f;
            float a01 = 0.715f - x * 0.715f - y * 0.715f;
            float a02 = 0.072f - x * 0.072f + y * 0.928f;
            float a03 = 0.0f;
            float a04 = 0.0f;
            float a10 = 0.213f - x * 0.213f + y * 0.143f;
            float a11 = 0.715f + x * 0.285f + y * 0.140f;
            float a12 = 0.072f - x * 0.072f - y * 0.283f;
            float a13 = 0.0f;
            float a14 = 0.0f;
            float a20 = 0.213f - x * 0.213f - y * 0.787f;
            float a21 = 0.715f - x * 0.715f + y * 0.715f;
            float a22 = 0.072f + x * 0.928f + y * 0.072f;
            float a23 = 0.0f;
            float a24 = 0.0f;
            float a30 = 0.0f;
            float a31 = 0.0f;
            float a32 = 0.0f;
            float a33 = 1.0f;
            float a34 = 0.0f;
            float a40 = 0.0f;
            float a41 = 0.0f;
            float a42 = 0.0f;
            float a43 = 0.0f;
            float a44 = 1.0f;

            // ColorMatrix is 4 × 5, so the first 20 values here form the R, G, B and A rows it
            // holds.
            float[] matrix = {a00, a01, a02, a03, a04, a10, a11, a12, a13, a14, a20, a21, a22, a23, a24,
                    a30, a31, a32, a33, a34, a40, a41, a42, a43, a44};

            hueMatrix.set(matrix);
        }

        cm.postConcat(hueMatrix);

        colorFilter = new ColorMatrixColorFilter(cm);

        return colorFilter;
    }

    /**
     * Brightness comes first, then contrast, saturation and hue, with the other three read from
     * fields.
     */
    private ColorMatrixColorFilter buildBrightnessFilter(float brightness){
        ColorMatrix cm = new ColorMatrix(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});

        // With contrast 1.0 the offset is 0 and this matrix is the identity.
        float t = (-.5f * contrast + 0.5f) * 255;
        ColorMatrix contrastMatrix = new ColorMatrix(new float[] { contrast, 0, 0, 0, t, 0, contrast, 0, 0, t, 0, 0, contrast, 0, t, 0, 0, 0, 1, 0 });
        cm.postConcat(contrastMatrix);

        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturation);

        cm.postConcat(saturationMatrix);

        // Hue in degrees, clamped to [-180, 180] and converted to radians
        float eh = clampHue(hue) / 180f * (float) Math.PI;

        ColorMatrix hueMatrix = new ColorMatrix();

        if (eh != 0.0f) {
            float x = (float) Math.cos(eh);
            float y = (float) Math.sin(eh);
            float a00 = 0.213f + x * 0.787f - y * 0.213f;
            float a01 = 0.715f - x * 0.715f - y * 0.715f;
            float a02 = 0.072f - x * 0.072f + y * 0.928f;
            float a03 = 0.0f;
            float a04 = 0.0f;
            float a10 = 0.213f - x * 0.213f + y * 0.143f;
            float a11 = 0.715f + x * 0.285f + y * 0.140f;
            float a12 = 0.072f - x * 0.072f - y * 0.283f;
            float a13 = 0.0f;
            float a14 = 0.0f;
            float a20 = 0.213f - x * 0.213f - y * 0.787f;
            float a21 = 0.715f - x * 0.715f + y * 0.715f;
            float a22 = 0.072f + x * 0.928f + y * 0.072f;
            float a23 = 0.0f;
            float a24 = 0.0f;
            float a30 = 0.0f;
            float a31 = 0.0f;
            float a32 = 0.0f;
            float a33 = 1.0f;
            float a34 = 0.0f;
            float a40 = 0.0f;
            float a41 = 0.0f;
            float a42 = 0.0f;
            float a43 = 0.0f;
            float a44 = 1.0f;

            float[] matrix = {a00, a01, a02, a03, a04, a10, a11, a12, a13, a14, a20, a21, a22, a23, a24,
                    a30, a31, a32, a33, a34, a40, a41, a42, a43, a44};

            hueMatrix.set(matrix);
        }

        cm.postConcat(hueMatrix);

        colorFilter = new ColorMatrixColorFilter(cm);

        return colorFilter;
    }


    private Observable<ColorMatrixColorFilter> createSaturationObservable(float value){
        return Observable.just(buildSaturationFilter(value));
    }

    /**
     * Saturation comes first, then brightness, contrast and hue; here the chain is built up in
     * cmSaturation.
     */
    private ColorMatrixColorFilter buildSaturationFilter(float saturation){


        ColorMatrix cmSaturation = new ColorMatrix();
        cmSaturation.setSaturation(saturation);


        ColorMatrix cm = new ColorMatrix(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});

        cmSaturation.postConcat(cm);

        float t = (-.5f * contrast + 0.5f) * 255;
        ColorMatrix contrastMatrix = new ColorMatrix(new float[] { contrast, 0, 0, 0, t, 0, contrast, 0, 0, t, 0, 0, contrast, 0, t, 0, 0, 0, 1, 0 });
        cmSaturation.postConcat(contrastMatrix);

        ColorMatrix hueMatrix = new ColorMatrix();

        // Hue in degrees, clamped to [-180, 180] and converted to radians
        float eh = clampHue(hue) / 180f * (float) Math.PI;

        if (eh != 0.0f) {
            float x = (float) Math.cos(eh);
            float y = (float) Math.sin(eh);
            float a00 = 0.213f + x * 0.787f - y * 0.213f;
            float a01 = 0.715f - x * 0.715f - y * 0.715f;
            float a02 = 0.072f - x * 0.072f + y * 0.928f;
            float a03 = 0.0f;
            float a04 = 0.0f;
            float a10 = 0.213f - x * 0.213f + y * 0.143f;
            float a11 = 0.715f + x * 0.285f + y * 0.140f;
            float a12 = 0.072f - x * 0.072f - y * 0.283f;
            float a13 = 0.0f;
            float a14 = 0.0f;
            float a20 = 0.213f - x * 0.213f - y * 0.787f;
            float a21 = 0.715f - x * 0.715f + y * 0.715f;
            float a22 = 0.072f + x * 0.928f + y * 0.072f;
            float a23 = 0.0f;
            float a24 = 0.0f;
            float a30 = 0.0f;
            float a31 = 0.0f;
            float a32 = 0.0f;
            float a33 = 1.0f;
            float a34 = 0.0f;
            float a40 = 0.0f;
            float a41 = 0.0f;
            float a42 = 0.0f;
            float a43 = 0.0f;
            float a44 = 1.0f;

            float[] matrix = {a00, a01, a02, a03, a04, a10, a11, a12, a13, a14, a20, a21, a22, a23, a24,
                    a30, a31, a32, a33, a34, a40, a41, a42, a43, a44};

            hueMatrix.set(matrix);
        }

        cmSaturation.postConcat(hueMatrix);

        colorFilter = new ColorMatrixColorFilter(cmSaturation);

        return colorFilter;
    }

    /**
     * Hue comes first, then brightness, contrast and saturation; unlike the other builders, this
     * one does not write colorFilter.
     */
    private ColorMatrixColorFilter buildHueFilter(float hue){


        ColorMatrix hueMatrix = new ColorMatrix();

        // Example: a hue of 200 is clamped to 180, which gives π radians, cos -1 and sin about 0.
        float eh = clampHue(hue) / 180f * (float) Math.PI;

        if (eh != 0.0f) {
            float x = (float) Math.cos(eh);
            float y = (float) Math.sin(eh);
            float a00 = 0.213f + x * 0.787f - y * 0.213f;
            float a01 = 0.715f - x * 0.715f - y * 0.715f;
            float a02 = 0.072f - x * 0.072f + y * 0.928f;
            float a03 = 0.0f;
            float a04 = 0.0f;
            float a10 = 0.213f - x * 0.213f + y * 0.143f;
            float a11 = 0.715f + x * 0.285f + y * 0.140f;
            float a12 = 0.072f - x * 0.072f - y * 0.283f;
            float a13 = 0.0f;
            float a14 = 0.0f;
            float a20 = 0.213f - x * 0.213f - y * 0.787f;
            float a21 = 0.715f - x * 0.715f + y * 0.715f;
            float a22 = 0.072f + x * 0.928f + y * 0.072f;
            float a23 = 0.0f;
            float a24 = 0.0f;
            float a30 = 0.0f;
            float a31 = 0.0f;
            float a32 = 0.0f;
            float a33 = 1.0f;
            float a34 = 0.0f;
            float a40 = 0.0f;
            float a41 = 0.0f;
            float a42 = 0.0f;
            float a43 = 0.0f;
            float a44 = 1.0f;

            float[] matrix = {a00, a01, a02, a03, a04, a10, a11, a12, a13, a14, a20, a21, a22, a23, a24,
                    a30, a31, a32, a33, a34, a40, a41, a42, a43, a44};

            hueMatrix.set(matrix);
        }

        ColorMatrix cm = new ColorMatrix(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});

        hueMatrix.postConcat(cm);

        float t = (-.5f * contrast + 0.5f) * 255;
        ColorMatrix contrastMatrix = new ColorMatrix(new float[] { contrast, 0, 0, 0, t, 0, contrast, 0, 0, t, 0, 0, contrast, 0, t, 0, 0, 0, 1, 0 });

        hueMatrix.postConcat(contrastMatrix);

        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturation);

        hueMatrix.postConcat(saturationMatrix);

        return new ColorMatrixColorFilter(hueMatrix);
    }

    /**
     * Limits a value to [-180, 180]: 250 becomes 180, and -30 stays -30.
     */
    private float clampHue(float value) {
        return Math.min(180, Math.max(-180, value));
    }

    @Override
    protected void finalize() throws Throwable {

        super.finalize();
    }

    /**
     * Maps the three pure EXIF rotations to 90, 180 or 270 degrees. Normal, missing, mirrored or
     * transposed orientations and any read error all give 0, so 360 never comes from here.
     */
    public static int readRotation(String location){
            int rotation = 0;
            try {
                ExifInterface exif = new ExifInterface(new File(location).getAbsolutePath());
                // A file without the tag reads as ORIENTATION_NORMAL, which falls through the
                // switch to 0.
                final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;

                }
            } catch (Exception e){
                e.printStackTrace();
            }
            return rotation;
    }

}
