/*
 * Static geometry helpers for Android views. They cover hit tests and containment checks in screen
 * coordinates, centering and moving views either by direct layout or through ConstraintLayout
 * margins, and reading centers, frames and screen size. The layout-based helpers work in parent
 * coordinates from getLeft/getTop, while the containment checks use getLocationOnScreen, so their
 * results can't be mixed without conversion.
 */
package com.fenvilor.dragoninthesky.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvilor.dragoninthesky.AndroidApplication;
import com.fenvilor.dragoninthesky.views.RoleNode;

public class ViewUtils {

    public static boolean inRangeOfView(View v, MotionEvent ev){
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Raw event coordinates are screen-based, matching getLocationOnScreen; points on an edge
        // count as inside.
        if(ev.getRawX() < x || ev.getRawX() > x + v.getWidth() || ev.getRawY() < y || ev.getRawY() > y + v.getHeight()){
            return false;
        }
        return true;
    }


    /**
     * 判断view a 和 view b 是否相交
     * @param aView 第一个view 对象
     * @param bView 第二个view 对象
     * @return
     */
    public static boolean intersect(View aView, View bView) {
        // Only the visible on-screen parts are compared, so a clipped or off-screen part of either
        // view never counts as overlapping.
        Rect aRect = new Rect();
        aView.getGlobalVisibleRect(aRect);
        Rect bRect = new Rect();
        bView.getGlobalVisibleRect(bRect);
        return Rect.intersects(aRect, bRect);
    }

    /**
     * 将view的中心点设置在x,y
     * @param view 设置的对象
     * @param x
     * @param y
     */
    public static void setCenter(View view, int x, int y){
        int width = view.getWidth();
        int height = view.getHeight();
        // RoleNode views always get a fixed 20 by 20 box: centering at (100, 80) lays out (90, 70)
        // to (110, 90).
        if (view instanceof RoleNode) {
            width = 20;
            height = 20;
            view.layout(x - width / 2, y - height / 2, width / 2 + x, height / 2 + y);
            return;
        }
        // Other views must carry ConstraintLayout params, or the cast throws; their width and
        // height must be fixed pixel sizes, since match_parent and wrap_content are negative
        // constants.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)view.getLayoutParams();
        width = layoutParams.width;
        height = layoutParams.height;
        // layout places the view directly, so the parent's next layout pass can put it back where
        // its params say.
        view.layout(x - width / 2, y - height / 2, width / 2 + x, height / 2 + y);
    }

    public static void setCenterForMoveView(View view, int x, int y){
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)view.getLayoutParams();
        // Margins become the top-left corner: width 40 centered at x 100 gives leftMargin 80.
        // setLayoutParams and requestLayout make the new position survive later layout passes.
        layoutParams.leftMargin = x - layoutParams.width / 2;
        layoutParams.topMargin = y - layoutParams.height / 2;
        view.setLayoutParams(layoutParams);
        view.requestLayout();
    }

    /**
     * 将view的中心点设置在x,y
     * @param view 设置的对象
     * @param x
     * @param y
     */
    public static void setCenterByConstraintLayout(View view, int x, int y){

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Returns silently when the view's params are not ConstraintLayout params.
        if (!(params instanceof ConstraintLayout.LayoutParams)){
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        int width = layoutParams.width;
        int height = layoutParams.height;
        layoutParams.leftMargin = x - width / 2;
        // Params are changed in place without requestLayout, so the view moves only when a layout
        // pass next runs.
        layoutParams.topMargin = y - height / 2;
    }

    /**
     * 返回view的中心点
     * @param view
     */
    public static PointF getCenterByConstraintLayout(View view){

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof ConstraintLayout.LayoutParams)){
            // Returns (0, 0) for views outside a ConstraintLayout, which can't be told apart from
            // a real center at the origin.
            return new PointF(0,0);
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        int width = layoutParams.width;
        int height = layoutParams.height;
        // Inverse of setCenterByConstraintLayout: margin 80 plus half of width 40 gives 100.
        int centerX = layoutParams.leftMargin + width / 2;
        int centerY = layoutParams.topMargin + height / 2;
        return  new PointF(centerX, centerY);
    }

    /**
     * 返回view的中心点
     * @param view
     */
    public static Point getCenter(View view){
        int left = view.getLeft();
        int top = view.getTop();
        int width = view.getWidth();
        int height = view.getHeight();
        // Parent-relative center; odd sizes round down, so left 0 with width 45 gives 22.
        return new Point(left + width / 2, top + height / 2);
    }

    /**
     * 返回view的中心点
     * @param view 设置的对象
     */
    public static PointF getCenterF(View view) {
        int left = view.getLeft();
        int top = view.getTop();
        int width = view.getWidth();
        int height = view.getHeight();
        // Halves are taken in int before conversion, so this gives the same whole values as
        // getCenter, not 22.5.
        return new PointF(left + width / 2, top + height / 2);
    }

    public  static void  setLeftTo(View v, int left)
    {
        int oldLeft = v.getLeft();
        int xoffset = left - oldLeft;
        // Offsetting keeps the size: moving from left 30 to 100 shifts both edges by 70.
        v.offsetLeftAndRight(xoffset);
    }
    public  static void  setTopTo(View v, int top)
    {
        int oldTop = v.getTop();
        int yoffset = top - oldTop;
        // Same as setLeftTo, on the vertical axis.
        v.offsetTopAndBottom(yoffset);
    }
    /**
     * 返回view的frame
     * @param view 设置的对象
     */
    public static Frame getFrame(View view) {
        int left = view.getLeft();
        int top = view.getTop();
        int width = view.getWidth();
        int height = view.getHeight();
        // Parent-relative, unlike the screen-based containment checks below.
        return new Frame(left, top, width, height);
    }

    public static boolean aContainsB(View a, View b){

        int[] aLocation = new int[2];
        a.getLocationOnScreen(aLocation);
        int ax = aLocation[0];
        int ay = aLocation[1];
        int width1 = a.getWidth();
        int height1 = a.getHeight();
        int aright = ax + width1;
        int abottom = ay + height1;

        int[] bLocation = new int[2];
        b.getLocationOnScreen(bLocation);
        int bx = bLocation[0];
        int by = bLocation[1];
        int width2 = b.getWidth();
        int height2 = b.getHeight();


        int bright = bx + width2;
        int bbottom = by + height2;

        // Edges may touch: b fully inside a, or sharing a border with it, still counts as
        // contained.
        return bx  >= ax && bright <= aright && by >= ay && bbottom <= abottom;
    }

    public static boolean aContainsBCenter(View a, View b){

        int[] aLocation = new int[2];
        a.getLocationOnScreen(aLocation);
        int ax = aLocation[0];
        int ay = aLocation[1];

        int width1 = a.getWidth();
        int height1 = a.getHeight();
        int aright = ax + width1;
        int abottom = ay + height1;

        int[] bLocation = new int[2];
        b.getLocationOnScreen(bLocation);
        int bx = bLocation[0];
        int by = bLocation[1];

        int width2 = b.getWidth();
        int height2 = b.getHeight();
        int bright = bx + width2;
        int bbottom = by + height2;

        // Only b's center must lie in a, so b may stick out past a's edges.
        int centerX = bx  + width2 / 2;
        int centerY = by + height2 / 2;

        return centerX  >= ax && centerX <= aright && centerY >= ay && centerY <= abottom;
    }

    public  static  boolean  containPoint(View a, int x, int y){

        int[] aLocation = new int[2];
        a.getLocationOnScreen(aLocation);
        int ax = aLocation[0];
        int ay = aLocation[1];
        int width1 = a.getWidth();
        int height1 = a.getHeight();
        int aright = ax + width1;
        int abottom = ay + height1;
        // x and y must be screen coordinates, such as MotionEvent raw values.
        return x  >= ax && x <= aright && y >= ay && y <= abottom;
    }

    public static int[] getScreenSizeDp(){
        Resources resources = AndroidApplication.getInstance().getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        // Available width and height in dp from the current configuration, returned as {width,
        // height}.
        int screenWidthDp = configuration.screenWidthDp;
        int screenHeightDp = configuration.screenHeightDp;

        return new int[]{screenWidthDp, screenHeightDp};
    }
    public static int[] getScreenSizePx(){
        Resources resources = AndroidApplication.getInstance().getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // Same {width, height} order as getScreenSizeDp, but in pixels.
        int screenWidthPx = dm.widthPixels;
        int screenHeightPx = dm.heightPixels;
        return new int[]{screenWidthPx, screenHeightPx};
    }

}
