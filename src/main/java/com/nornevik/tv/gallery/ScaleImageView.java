/*
 * ImageView that lets the user pinch-zoom and drag its image by editing the image matrix directly.
 * init switches the view to matrix scaling and registers the view as its own touch listener, along
 * with a GestureDetector built on a ZoomGestureListener. onDraw records the first drawn matrix as
 * the base scale and as savedMatrix, the matrix to snap back to. onTouch tracks touchMode: 2 while
 * two pointers pinch, 1 while one pointer drags an image larger than the view, and 0 otherwise. A
 * pinch steps the scale by scaleStep around its midpoint, and releasing it restores savedMatrix
 * when the image still fits the view.
 */
package com.nornevik.tv.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ScaleImageView extends ImageView implements android.view.View.OnTouchListener {
    /**
     * Each pinch step scales by 1 plus or minus this value: 1.05 when the fingers spread and 0.95
     * when they close.
     */
    private float scaleStep = 0.05f;
    /**
     * -1 marks the base scales as not yet captured. onDraw fills both from the first matrix it
     * sees.
     */
    private float baseScaleX = -1;
    private float baseScaleY = -1;
    
    private GestureDetector gestureDetector;  
    /**
     * Finger distances for the current and previous pinch move. Only the sign of their difference
     * matters, not its size.
     */
    private float currentSpacing;  
    private float lastSpacing;

    /**
     * Matrix the image returns to when a pinch ends with the image no larger than the view.
     */
    Matrix savedMatrix = new Matrix();
    /**
     * Pivot for scaleImage, taken from the two pointers when a pinch starts.
     */
    private PointF midPoint = new PointF(0, 0);

    /**
     * 0 means idle, 1 a single-finger drag and 2 a pinch.
     */
    int touchMode = 0; 
    private int zoomCount = 0;
    private int maxPointers = 1;
    
    public ScaleImageView(Context context) {
        super(context);
        init(context);
    }
    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * Euclidean distance between pointers 0 and 1, so the event must hold at least two pointers.
     */
    public float spacing(MotionEvent event) {  
        float x = event.getX(0) - event.getX(1);  
        float y = event.getY(0) - event.getY(1);  
        return (float) Math.sqrt(x * x + y * y);  
    }  
    
    /**
     * direction 1 zooms in and -1 zooms out by scaleStep around midPoint. postScale composes with
     * the current matrix, so steps multiply: three zoom-in steps give 1.05^3, about 1.158.
     */
    public void scaleImage(int direction, MotionEvent event) {
        Matrix imageMatrix = getImageMatrix();
        if (imageMatrix == null) {
            imageMatrix = new Matrix();
        }
        imageMatrix.postScale( 1 + direction * this.scaleStep, 1+ direction * this.scaleStep, midPoint.x, midPoint.y);
        setImageMatrix(imageMatrix);
        invalidate();
    }
    
    /**
     * Registering this view as its own OnTouchListener means onTouch sees each event first. Any
     * event it returns true for never reaches the view's onTouchEvent.
     */
    public void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(new Matrix());
        setAdjustViewBounds(true);
        setOnTouchListener(this);
        gestureDetector = new GestureDetector(getContext(), new ZoomGestureListener(this));  
    }

    /**
     * Shifts the image by the vector from start to end in view pixels. Because postTranslate
     * composes with the current matrix, successive moves add up.
     */
    public void translateImage(PointF start, PointF end) {
        Matrix imageMatrix = getImageMatrix();
        if (imageMatrix == null) {
            imageMatrix = new Matrix();
        }
        imageMatrix.postTranslate(end.x - start.x, end.y - start.y);
        setImageMatrix(imageMatrix);
        invalidate();
    }
    
    /**
     * Average of pointers 0 and 1: (100,200) and (300,400) give (200,300).
     */
    public PointF midPoint(MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x / 2, y / 2);
    }
    
    /**
     * Reads the horizontal scale entry of the current image matrix, which is the zoom factor when
     * the matrix has no rotation.
     */
    public float getCurrentScaleX() {
        float [] values = new float[9];
        getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on the first draw only. After it, the base scales hold the initial values and
        // savedMatrix holds a copy of the initial matrix.
        if (this.baseScaleX ==  -1) {
            float [] values = new float[9];
            Matrix imageMatrix = getImageMatrix();
            imageMatrix.getValues(values);
            this.baseScaleX = values[Matrix.MSCALE_X];
            this.baseScaleY = values[Matrix.MSCALE_Y];
            this.savedMatrix.set(imageMatrix);
        }
    }
    
    /**
     * downPoint is where a single-finger touch began; lastPoint is where the previous drag step
     * ended.
     */
    private PointF downPoint = new PointF();
    private PointF lastPoint = new PointF();

    /**
     * Time the last pinch ended. For 100 ms after it, single-pointer events are skipped, so the
     * finger left over from a pinch does not start a drag. 0 means no pinch is pending.
     */
    private long lastTouchTime = 0L;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Without a drawable the event is not consumed and goes on to the view's own handling.
        boolean consumed = false;
        if (getDrawable() == null)
            return consumed;
        // The gesture detector receives every event before the mode logic below, whatever the
        // pointer count.
        this.gestureDetector.onTouchEvent(event);  
        Rect imgSize = getDrawable().getBounds();
        float viewHeight = getHeight();
        float viewWidth = getWidth();
        float[] matrixValues = new float[9];
        // Offset, scale and scaled image size come from the matrix before this event changes it.
        // The release checks below therefore use the size from the last step.
        getImageMatrix().getValues(matrixValues);
        float offsetX = matrixValues[Matrix.MTRANS_X];
        float offsetY = matrixValues[Matrix.MTRANS_Y];
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];
        float scaledImageWidth = scaleX * imgSize.width();
        float scaledImageHeight = scaleY * imgSize.height();
        // Only exactly two pointers pinch. Three or more pointers match neither branch and are not
        // consumed.
        if (event.getPointerCount() == 2) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
           
            case MotionEvent.ACTION_POINTER_DOWN: {
                // setAdjustViewBounds in init turned the scale type into FIT_CENTER, which ignores the
                // image matrix; the fitted matrix is kept as the one to snap back to and zoom from.
                if (getScaleType() != ScaleType.MATRIX) {
                    this.savedMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                    setImageMatrix(this.savedMatrix);
                }
                // The pivot is fixed when the pinch starts and does not follow the fingers.
                this.midPoint = midPoint(event);
                this.lastSpacing = spacing(event);
                this.touchMode = 2;
                consumed = true;
                break;
            }
                
            case MotionEvent.ACTION_MOVE: {
                if (this.touchMode == 2) {
                    currentSpacing = spacing(event);
                    // Any nonzero change steps by one fixed scaleStep, so zoom speed depends on
                    // how many move events arrive, not on how far the fingers travel.
                    float delta = this.currentSpacing - this.lastSpacing;
                    if (delta != 0) {
                        if (delta > 0) {
                            scaleImage(1, event);
                        } else {
                            scaleImage(-1, event);
                        }
                        this.lastSpacing = this.currentSpacing;
                        consumed = true;
                    }
                }
                break;
            }
            
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                this.lastTouchTime = System.currentTimeMillis();
                // An image that fits within the view on both axes snaps back to savedMatrix. A
                // larger image keeps its zoom.
                if (scaledImageWidth <= viewWidth && scaledImageHeight <= viewHeight) {
                    setImageMatrix(this.savedMatrix);
                    invalidate();
                }
                this.touchMode = 0;  
                break;
            }
                
            }  
        
        } else if (event.getPointerCount() == 1
                && System.currentTimeMillis() - this.lastTouchTime > 100) {
            // Resetting the timestamp to 0 makes the 100 ms check pass from now on, so the guard
            // applies once per pinch.
            this.lastTouchTime = 0;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN: {
                    this.downPoint.set(event.getX(), event.getY());
                    this.lastPoint.set(event.getX(), event.getY());
                    // Dragging is enabled only when the scaled image exceeds the view by more than
                    // 10 pixels in width or height.
                    if (scaledImageWidth > viewWidth + 10
                            || scaledImageHeight > viewHeight + 10) {
                        // 可以移动图片
                        this.touchMode = 1;
                    }
                    // Consuming ACTION_DOWN keeps the rest of the gesture coming to this listener.
                    consumed = true;
                    break;
                }
    
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // An up is consumed only for a tap that moved under 5 pixels, or for a drag
                    // that reaches an edge. Any other up returns false and passes to the view's
                    // onTouchEvent.
                    consumed = false;
                    
                    float upX = event.getX();
                    float upY = event.getY();
                    float difX = upX - this.downPoint.x;
                    float difY = upY - this.downPoint.y;
                    if ((float) Math.sqrt(difX * difX + difY * difY) < 5) {
                        consumed = true;
                    }
                    if (this.touchMode == 1) {
                        // With a 1280-pixel view, a 2000-pixel-wide image at offsetX -800 has its
                        // right edge at 1200, which is above 1080. A leftward swipe of more than
                        // 10 pixels is therefore consumed.
                        if (upX < this.downPoint.x - 10
                                && offsetX + scaledImageWidth > viewWidth - 200) {
                            // 移到最左
                            consumed = true;
                        } else if (upX > this.downPoint.x + 10
                                && offsetX < 200) {
                            // 移到最右
                            consumed = true;
                        }
                    }
    
                    this.touchMode = 0;
                    break;
                }
    
                case MotionEvent.ACTION_MOVE: {
                    if (this.touchMode == 1) {
                        float moveX = event.getX();
                        float moveY = event.getY();
                        // An axis is locked, by reusing the last point, when the image is no wider
                        // than the view plus 1 pixel and lies fully inside it. A fitting image
                        // then moves only along the other axis.
                        if (scaledImageWidth <= viewWidth + 1
                                && offsetX > 0
                                && offsetX + scaledImageWidth < viewWidth + 1) {
                            // lock x
                            moveX = this.lastPoint.x;
                        }
    
                        if (scaledImageHeight <= viewHeight + 1
                                && offsetY > 0
                                && offsetY + scaledImageHeight < viewHeight + 1) {
                            // lock y
                            moveY = this.lastPoint.y;
                        }
    
                        PointF moveP = new PointF(moveX, moveY);
                        translateImage(this.lastPoint, moveP);
                        // lastPoint takes the raw pointer position, not the locked one, so each
                        // step moves only by the newest delta.
                        this.lastPoint.set(event.getX(), event.getY());
                        consumed = true;
                    }
                    break;
                }
            }
        }
        return consumed;
    }
    
    
}
