/*
 * Displays one bitmap that can be dragged with one finger and pinch-zoomed with two, always
 * drawing it through a Matrix in onDraw. onTouchEvent only updates state fields (mode, dx/dy,
 * scale, scaleStep and the pinch midpoint) and calls invalidate. onDraw then picks drawInit,
 * drawScaled or drawMoved by mode; those methods rebuild the matrix and write back
 * translateX/translateY and the current image size, which the next touch checks its bounds
 * against. drawInit fits the bitmap to the view and sets initScale, the lower zoom bound, with six
 * times it as the upper bound. A press released with under 10 pixels of total movement and no
 * second finger is reported as a click.
 */
package com.mirelor.askdoctor.main.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ZoomImageView extends ImageView{

    /**
     * 图片当前显示的宽度
     */
    private float imageWidth;

    /**
     * 图片当前显示的高度
     */
    private float imageHeight;

    /**
     * ZoomImageView控件的宽度
     */
    private int viewWidth;

    /**
     * ZoomImageView控件的高度
     */
    private int viewHeight;

    /**
     * 记录上次手指移动时的横坐标
     */
    private float lastX;

    /**
     * 记录上次手指移动时的纵坐标
     */
    private float lastY;

    /**
     * 记录手指累计的移动距离
     */
    private float moveDistance;

    /**
     * 用于对图片进行移动和缩放变换的矩阵
     */
    private Matrix matrix = new Matrix();

    /**
     * 待展示的Bitmap对象
     */
    private Bitmap bitmap;

    /**
     * 记录当前操作的状态，可选值为STATUS_INIT、STATUS_ZOOM_OUT、STATUS_ZOOM_IN和STATUS_MOVE
     */
    private int mode = STATUS_INIT;

    /**
     * 初始化状态
     */
    public static final int STATUS_INIT = 1;

    /**
     * Set when the two fingers move closer or keep the same distance, so the picture shrinks.
     */
    public static final int STATUS_ZOOM_IN = 3;

    /**
     * Set when the fingers spread apart, so the picture grows.
     */
    public static final int STATUS_ZOOM_OUT = 2;

    /**
     * 图片拖动状态
     */
    public static final int STATUS_MOVE = 4;

    /**
     * Finger movement since the previous MOVE event, zeroed on any axis where the move would pull
     * an image edge inside the view.
     */
    private float dx, dy;//临时偏移量

    /**
     * 最大缩放比例
     */
    private final int maxScaleFactor = 6;
    /**
     * 缩放的中心点坐标
     */
    private float midX, midY;

    /**
     * 当前图片的缩放比例
     */
    private float scale;

    /**
     * 图片初始化时的缩放比例
     */
    private float initScale;

    /**
     * 用于记录拖动图片移动的坐标位置
     */
    private float translateX, translateY;


    /**
     * With only this constructor the view has to be created in code, not inflated from XML.
     */
    public ZoomImageView(Context context) {
        super(context);
    }

    /**
     * The cached view size feeds every fit and bounds calculation, and it is refreshed only when
     * the bounds actually change.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so the previous picture stays; the bitmap is not handed to
        // ImageView, so only the matrix drawing below shows it.
        if(bitmap == null)return;
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mode picks how the matrix is rebuilt; any other value redraws with the last matrix as it
        // is.
        switch (mode) {
            case STATUS_INIT:
                drawInit(canvas);
                break;
            case STATUS_ZOOM_IN:
            case STATUS_ZOOM_OUT:
                drawScaled(canvas);
                break;
            case STATUS_MOVE:
                drawMoved(canvas);
                break;
            default:
                if (bitmap != null) canvas.drawBitmap(bitmap, matrix, null);
                break;
        }
    }

    /**
     * 进行初始化操作
     * @param canvas
     */
    private void drawInit(Canvas canvas) {
        if(bitmap == null)return;
        matrix.reset();

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float scaleWidth = 0;
        float scaleHeight = 0;

        // Compares how far each side overshoots the view, and the larger overshoot decides the
        // fit: a 2000x1000 bitmap in a 1000x1500 view gives 1000 against -500, so the scale is
        // 0.5, the image is 1000x500, and it is shifted down by (1500-500)/2 = 500.
        if(bitmapWidth-viewWidth>bitmapHeight-viewHeight){//图片超出屏幕情况下，判断是否针对宽度缩放
            scaleWidth = viewWidth/(bitmapWidth*1.0f);
            matrix.postScale(scaleWidth,scaleWidth);

            float allHeight = scaleWidth*bitmapHeight;
            float detraHieg=(viewHeight-allHeight)/2;
            matrix.postTranslate(0,detraHieg);

            translateY = detraHieg;


            initScale = scaleWidth;
            this.imageWidth = bitmapWidth*initScale;
            this.imageHeight = bitmapHeight*initScale;


        }

        else{//如果竖向放
            // Here the height fits the view exactly, and the image is centred horizontally by half
            // of the leftover width.
            scaleHeight = viewHeight/(bitmapHeight * 1.0f);

            matrix.postScale(scaleHeight,scaleHeight);
            float allWeight = scaleHeight*bitmapWidth;
            float detraWeight=(viewWidth-allWeight)/2;
            matrix.postTranslate(detraWeight,0);

            translateX = detraWeight;

            initScale = scaleHeight;
            this.imageWidth = bitmapWidth*initScale;
            this.imageHeight = bitmapHeight*initScale;

        }
        // Runs on every draw in the initial mode, so scale and the image size restart from the
        // fitted values until the first gesture changes mode.
        scale=initScale;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * 移动缩放模式下的图片绘制
     * @param canvas
     */
    private void drawScaled(Canvas canvas){

        if(bitmap == null)return;
        // Rebuilt from scratch: a scale about the origin and then one translate, so only scale and
        // the offsets computed below place the picture.
        matrix.reset();
        //图片的缩放
        matrix.postScale(scale, scale);
        //图片缩放之后实际的宽度和高度
        float currBitmapWidth = bitmap.getWidth()*scale;
        float currBitmapHeight = bitmap.getHeight()*scale;
        float currTranslateX,currTranslateY;
        //先按照比例进行缩放，判断缩放后的图片大小是否超出控件范围，
        //如果超出则按照缩放前图片的坐标位置进行缩放
        if (this.imageWidth < viewWidth) {
            currTranslateX =  (viewWidth - currBitmapWidth) / 2f;
        } else {
            //根据屏幕中点p = 我们起始工具开始缩放点a+ scaleStep*(s-p); scaleStep为缩放系数
            // 所以公式为p实际 = a + scaleStep * (s -a)=scaleStep*s+(1-scaleStep)*p
           currTranslateX = translateX  * scaleStep + midX * (1 - scaleStep);
            // Clamping keeps the edges outside the view: left edge at most 0, right edge at least
            // viewWidth. For viewWidth 1000 and image width 1500, an offset of -600 gives 1600 >
            // 1500, so it becomes -500.
            if(currTranslateX>0){
                currTranslateX=0;
            }else if((viewWidth-currTranslateX)>currBitmapWidth){
                currTranslateX=viewWidth-currBitmapWidth;
            }
        }

        // Same rule on the vertical axis, using midY and viewHeight.
        if (this.imageHeight < viewHeight) {
            currTranslateY = (viewHeight - currBitmapHeight) / 2f;
        } else {
            currTranslateY =  (translateY * scaleStep + midY * (1 - scaleStep));
            if(currTranslateY>0){
                currTranslateY=0;
            }else if((viewHeight-currTranslateY)>currBitmapHeight){
                currTranslateY=viewHeight-currBitmapHeight;
            }
        }
        matrix.postTranslate(currTranslateX, currTranslateY);

        //由于使用到imageWidth，imageHeight等数据进行计算，因此此处进行相应的赋值，并在绘制图片时进行重新计算
        translateX = currTranslateX;
        translateY = currTranslateY;
        this.imageWidth = currBitmapWidth;
        this.imageHeight = currBitmapHeight;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * 移动模式下的图片绘制
     * @param canvas
     */
    private void drawMoved(Canvas canvas){

        if(bitmap == null)return;
        matrix.reset();
        // dx and dy were already clamped in onTouchEvent, so adding them keeps the edges where the
        // touch check allowed.
        float currentTranslateX = translateX + dx;
        float currentTranslateY = translateY + dy;
        matrix.postScale(scale,scale);
        matrix.postTranslate(currentTranslateX,currentTranslateY);

        translateX = currentTranslateX;
        translateY = currentTranslateY;

        canvas.drawBitmap(bitmap, matrix, null);
    }

    //判断是否没有滑动，用于用户点击事件的监听
    private boolean pressed;

    /**
     * Public and static, so one value is shared by every instance; it records whether the last
     * release counted as a click.
     */
    public static boolean FINISH;

    /**
     * -1 means there is no previous single-finger position, so the first MOVE after a reset yields
     * zero movement.
     */
    private float lastTouchX = -1;

    private float lastTouchY = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass result is ignored and true is always returned, so this view keeps
        // receiving the rest of the gesture.
        super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                pressed=true;


                lastX = event.getX();
                lastY = event.getY();

                break;
            case MotionEvent.ACTION_MOVE:{

                // Adds x and y travel separately over the whole press, two-finger moves included.
                moveDistance += Math.abs(lastX - event.getX());
                moveDistance += Math.abs(lastY - event.getY());
                // Past this very large threshold the total is reset to 20, which is still at least
                // the 10 that rules out a click.
                if(moveDistance>1.7014117331926443E38){
                    moveDistance= 20.0F;
                }

                lastX = event.getX();
                lastY = event.getY();

                if (event.getPointerCount() == 1) {
                    //单手指执行移动操作

                    float touchX = event.getX();
                    float touchY = event.getY();

                    if(lastTouchX==-1&&lastTouchY==-1){
                        lastTouchX=touchX;
                        lastTouchY =touchY;
                    }

                    mode = STATUS_MOVE;
                    //移动操作只要记录移动的距离继续重绘图片即可
                    dx=touchX-lastTouchX;
                    dy=touchY-lastTouchY;
                    // A horizontal move that would bring the left edge past 0 or the right edge
                    // inside the view is dropped, and the parent is allowed to intercept;
                    // otherwise the parent is asked not to intercept, so the drag stays here.
                    if((translateX+dx)>0||(viewWidth-(translateX+dx))>imageWidth){
                        dx=0.0f;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }else{
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    // The same bound applies vertically, but it does not change whether the parent
                    // may intercept.
                    if((translateY + dy)>0|| (viewHeight - (translateY + dy) >imageHeight)){
                        dy=0.0f;
                    }

                    invalidate();

                    lastTouchX = touchX;
                    lastTouchY = touchY;

                } else if (event.getPointerCount() == 2) {
                    //双手指执行缩放操作

                    updateMidPoint(event);//重中心点
                    //获取两手指之间的距离
                    double distance = getDistance(event);
                    double scaleFactor=0;

                    if(distance>lastDistance){//放大
                        mode=STATUS_ZOOM_OUT;

                    }else{//缩小
                        mode=STATUS_ZOOM_IN;

                    }

                    // A step applies only when there is room: growing while below 6×initScale, or
                    // shrinking while above initScale. Otherwise the event falls through with no
                    // redraw, and lastDistance keeps its old value.
                    if ((mode == STATUS_ZOOM_OUT && scale < initScale * maxScaleFactor) || (mode == STATUS_ZOOM_IN && scale > initScale)) {
                        // The ratio is taken against the previous step's distance, so steps
                        // compound: 200 then 220 gives 1.1, taking scale 0.5 to 0.55.
                        scaleFactor = distance / lastDistance;//缩放系数

                        //缩放系数属于变量，并且由此变量与缩放的中心点一定会联合确定图片的平移
                        scaleStep = (float) scaleFactor;
                        //scale是由初始图片固定按照同一比例关系而算得，因此可以不用管图片的缩放效果
                        scale*=scaleStep;
                        // With initScale 0.5 the result is kept between 0.5 and 3.0.
                        if(scale>initScale * maxScaleFactor){
                            scale= initScale * maxScaleFactor;//初始放大最大倍数
                        }else if(scale<initScale){
                            scale=initScale;//最小倍数
                        }
                        invalidate();

                        lastDistance = distance;
                        return true;
                    }
                }
                break;
            }case MotionEvent.ACTION_POINTER_DOWN:
                //解除按下状态
                pressed = false;
                // Any second finger cancels the click candidate; with exactly two down, the
                // starting pinch distance is stored so the first ratio is measured from it and not
                // from an earlier pinch.
                if (event.getPointerCount() == 2) {
                    //多手指继续按下时初始化手指间的距离
                    lastDistance = getDistance(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                //当没有多个手指执行下操作时并且单指滑动距离不超过10pix时确认为点击事件
                FINISH = pressed&&moveDistance<10;
                if (FINISH) {
                    pressed = false;
                    // Lets a click listener set on this view fire only for a tap, never after a
                    // drag or pinch.
                    performClick();
                }
                //清除数据
                moveDistance= 0.0F;
                // Reset so the next press starts a new drag from zero movement.
                lastTouchX = -1;
                lastTouchY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Clears the same state as a release, but never counts as a click.
                pressed = false;
                moveDistance= 0.0F;
                lastTouchX = -1;
                lastTouchY = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:{
                // The lifting finger is still counted here, so 2 means one finger remains;
                // resetting the last touch makes its next MOVE start from zero instead of jumping.
                if (event.getPointerCount() == 2) {
                    //多手指离开时对缩放标记进行复位
                   //缩放数据清除，避免发生显示缩放异常情况
                    lastTouchX = -1;
                    lastTouchY = -1;
                    return true;
                }
                break;
            }

        }
        return true;

    }

    /**
     * 计算两个手指之间的距离
     * @param event
     * @return 触摸点距离
     */
    private double getDistance(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1; it is called only when a second pointer is
        // down.
        float xX = Math.abs(event.getX(0)-event.getX(1));
        float yY = Math.abs(event.getY(0)-event.getY(1));
        return  Math.sqrt(xX*xX + yY*yY);
    }



    /**
     * 最近两手指之间的距离
     */
    private double lastDistance;

    /**
     * 更新当前手指中点的坐标
     * @param event
     */
    private void updateMidPoint(MotionEvent event) {
        // The midpoint is what drawScaled uses as the zoom centre.
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        midX = (x0+x1)/2;
        midY = (y0+y1)/2;
    }
    /**
     * 记录当前图片缩放系数
     */
    private float scaleStep;

}
