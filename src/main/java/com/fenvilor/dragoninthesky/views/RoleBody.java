/*
 * Builds a dragon body from many small RoleNode views that follow a shared path of points, with
 * head, tail and foot images laid over chosen nodes. RoleBody is not a view itself: it adds all
 * its views to backView. On each tick, once moving, a new point one step ahead of the head along
 * side is pushed and the oldest is dropped. The last node view is then moved to the front, so the
 * body retraces the head's path. eatFoodCount grows the body at the head end, and the delegate
 * gets the head's frame after every step.
 */
package com.fenvilor.dragoninthesky.views;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvilor.dragoninthesky.R;
import com.fenvilor.dragoninthesky.models.MoveModel;
import com.fenvilor.dragoninthesky.utils.Frame;
import com.fenvilor.dragoninthesky.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RoleBody {
    public ViewGroup backView;
    /**
     * Node views are ordered head first. Index 0 is at the head image and the last element is at
     * the tail image.
     */
    private ArrayList<RoleNode> nodes;
    /**
     * These are the path points, head first, kept the same length as nodes. Each node holds its
     * own MoveModel from this list.
     */
    private ArrayList<MoveModel> positionArr;
    private PointF side;
    private Timer timer;
    public float speed;
    /**
     * This is the side length in pixels of each node view, and also the base of the step length.
     */
    public float nodeWidth;
    /**
     * Node index for each foot image, kept parallel to footArr.
     */
    private ArrayList<Integer> footNumArr;
    private ArrayList<ImageView> footArr;
    int footCount;
    public boolean isMoving;
    private Context context;

    public RoleBody(Context context, ViewGroup view, float speed) {
        this.context = context;
        this.backView = view;
        this.speed = speed;
        // init adds views at once, so backView must be non-null.
        init();
    }

    /**
     * The passed PointF is normalised in place and kept, not copied.
     */
    public void setSide(PointF side) {
        float f = (float) Math.sqrt(side.x * side.x + side.y * side.y);
        side.x /= f;
        side.y /= f;
        this.side = side;
    }

    public PointF getSide() {
        return side;
    }

    private void init() {
        nodes = new ArrayList<>();
        positionArr = new ArrayList<>();
        footNumArr = new ArrayList<>();
        footArr = new ArrayList<>();
        nodeWidth = 20.0f;
        createUI();
        // restart also sets the starting direction, which eatFoodCount needs before any node
        // exists.
        restart();
        // The timer is created inside a post to backView, so it does not exist until the UI thread
        // has run this. Until then cancelTimer finds it null.
        backView.post(new Runnable() {
            @Override
            public void run() {
                timer = new Timer(true);
                TimerTask task = new TimerTask() {
                    public void run() {
                        backView.post(new Runnable() {
                            public void run() {
                                moveForward();
                            }
                        });
                    }
                };
                // Each tick posts moveForward to the UI thread, which returns at once while
                // isMoving is false.
                timer.schedule(task, 0, 16);
            }
        });

    }

    private ImageView headImageView;
    private ImageView footImageView;
    private ImageView tailImageView;

    private void createUI() {
        ImageView imageView = new ImageView(context);
        // The head and tail are 80x80 px, pinned to the parent's top-left, and placed by their
        // centre later.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(80, 80);
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.dragon_1_head);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        backView.addView(imageView);
        headImageView = imageView;
        imageView = new ImageView(context);
        lp = new ConstraintLayout.LayoutParams(80, 80);
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.dragon_1_tail);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        backView.addView(imageView);
        tailImageView = imageView;
    }

    public void eatFoodCount(int count) {
        // Each new node starts one step ahead of the current first node and becomes the new first.
        // With no nodes, the first one goes at (200, 100) plus one step.
        for (int i = 0; i < count; i++) {
            PointF p;
            if (nodes.size() > 0) {
                RoleNode n = nodes.get(0);
                p = new PointF(n.moveModel.point.x, n.moveModel.point.y);
            } else {
                p = new PointF(200, 100);
            }
            RoleNode n = new RoleNode(context);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams((int) nodeWidth, (int) nodeWidth);
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            // One step is nodeWidth * 0.2 * speed. With speed 1 that is 20 * 0.2 = 4 px, so five
            // points fit in one node width and the nodes overlap.
            p.x += side.x * nodeWidth * 0.2 * speed;
            p.y += side.y * nodeWidth * 0.2 * speed;
            n.setLayoutParams(lp);
            ViewUtils.setCenterByConstraintLayout(n, (int) p.x, (int) p.y);
            backView.addView(n);
            // Nodes and models are both inserted at index 0, so the two lists stay aligned.
            nodes.add(0, n);
            MoveModel model = new MoveModel();
            model.point = p;
            model.side = new PointF(side.x, side.y);
            n.moveModel = model;
            positionArr.add(0, model);
        }
        // With count 0 and an empty body, nodes.get(0) throws IndexOutOfBoundsException.
        RoleNode n = nodes.get(0);
        PointF p = n.moveModel.point;
        ViewUtils.setCenterByConstraintLayout(headImageView, (int) p.x, (int) p.y);
        headImageView.setRotation((float) ((angleWithSide(n.moveModel.side) / Math.PI * 180f)));
        // The head and tail are raised above the nodes each time, while feet are inserted at index
        // 0, below everything.
        backView.bringChildToFront(headImageView);
        updateFoot();
        n = nodes.get(nodes.size() - 1);
        p = n.moveModel.point;
        ViewUtils.setCenterByConstraintLayout(tailImageView, (int) p.x, (int) p.y);
        tailImageView.setRotation((float) ((angleWithSide(n.moveModel.side) / Math.PI * 180f)));
        backView.bringChildToFront(tailImageView);
    }

    // one foot at node 30, then one more every 100 nodes
    private void updateFoot() {
        // Integer division truncates toward zero, so any node count below 130 gives one foot. 230
        // nodes give three feet, at nodes 30, 100 and 200.
        int count = (nodes.size() - 30) / 100;
        count += 1;
        // Only feet beyond those already made are added. Only restart removes them.
        for (int i = footNumArr.size(); i < count; i++) {
            int num = i * 100;
            if (i == 0) {
                num += 30;
            }
            ImageView imageView = new ImageView(context);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(80, 80);
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.leftMargin = 0;
            lp.topMargin = 0;
            imageView.setLayoutParams(lp);
            imageView.setImageResource(R.drawable.dragon_1_foot);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            footNumArr.add(num);
            footArr.add(imageView);
            backView.addView(imageView, 0);
        }
        for (int i = 0; i < footArr.size(); i++) {
            ImageView imageView = footArr.get(i);
            int num = footNumArr.get(i);
            // Each foot is placed on its node again on every call, so it keeps up as nodes are
            // recycled.
            RoleNode node = nodes.get(num);
            PointF p = node.moveModel.point;
            ViewUtils.setCenterByConstraintLayout(imageView, (int) p.x, (int) p.y);
            imageView.setRotation((float) ((angleWithSide(node.moveModel.side) / Math.PI * 180f)));
        }
    }

    public void moveForward() {
        if (!isMoving) {
            return;
        }
        // The path gains one point at the front and loses its oldest, so its length stays equal to
        // the node count.
        MoveModel first = positionArr.get(0);
        PointF firstP = new PointF(first.point.x, first.point.y);
        firstP.x += side.x * nodeWidth * 0.2 * speed;
        firstP.y += side.y * nodeWidth * 0.2 * speed;
        MoveModel newModel = new MoveModel();
        newModel.point = firstP;
        newModel.side = new PointF(side.x, side.y);
        positionArr.add(0, newModel);
        positionArr.remove(positionArr.size() - 1);

        // move the last node to the front instead of shifting every node
        MoveModel m = positionArr.get(0);
        RoleNode node = nodes.get(nodes.size() - 1);
        // Removing the node and adding it back puts it on top of the other nodes in drawing order,
        // to match its new place at the head.
        backView.removeView(node);
        backView.addView(node);
        ViewUtils.setCenterByConstraintLayout(node, (int) m.point.x, (int) m.point.y);
        // Only the recycled node takes the new head model. Every other node keeps its model, so
        // the body follows the points the head laid down.
        node.moveModel = m;
        nodes.remove(node);
        nodes.add(0, node);
        node = nodes.get(0);
        PointF p = node.moveModel.point;
        ViewUtils.setCenterByConstraintLayout(headImageView, (int) p.x, (int) p.y);
        headImageView.setRotation((float) ((angleWithSide(node.moveModel.side) / Math.PI * 180f)));
        backView.bringChildToFront(headImageView);
        updateFoot();
        node = nodes.get(nodes.size() - 1);
        PointF tailP = node.moveModel.point;
        ViewUtils.setCenterByConstraintLayout(tailImageView, (int) tailP.x, (int) tailP.y);
        tailImageView.setRotation((float) ((angleWithSide(node.moveModel.side) / Math.PI * 180f)));
        backView.bringChildToFront(tailImageView);
        // This runs after all images are placed, once per moving tick.
        Frame frame = ViewUtils.getFrame(headImageView);
        if (delegate != null) {
            delegate.snakeDidMove2Frame(frame, p, headImageView);
        }
    }

    /**
     * This optional listener is told after every step. While it is null, no one is told.
     */
    public RoleBody.SnakeMoveDelegate delegate;

    public interface SnakeMoveDelegate {
        public void snakeDidMove2Frame(Frame frame, PointF point, View view);
    }

    /**
     * Every node and foot view is removed, but the head and tail images stay. The body then
     * regrows 50 nodes from (200, 100).
     */
    public void restart() {
        for (RoleNode node : nodes) {
            backView.removeView(node);
        }
        nodes.clear();
        for (ImageView imageView : footArr) {
            backView.removeView(imageView);
        }
        footArr.clear();
        footNumArr.clear();
        positionArr.clear();
        // (0.5, 0.5) normalises to about (0.707, 0.707), heading down-right at 45 degrees.
        setSide(new PointF(0.5f, 0.5f));
        eatFoodCount(50);
    }

    public void startMove() {
        isMoving = true;
    }

    // Stops the movement timer for good, once the game screen is destroyed.
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void pauseMove() {
        isMoving = false;
    }

    /**
     * This follows the same angle rule as MoveView.angleWithSide: like Math.atan2(y, x), except
     * that straight left gives -π.
     */
    public float angleWithSide(PointF side) {
        if (side.x == 0 && side.y == 0) {
            return 0;
        }

        if (side.x == 0) {
            return (float) (side.y > 0 ? Math.PI / 2 : -Math.PI / 2);
        }

        if (side.y == 0) {
            return (float) (side.x > 0 ? 0 : -Math.PI);
        }

        float angle = (float) Math.atan(side.y / side.x);
        if (side.x > 0 && side.y > 0) {
            return angle;
        } else if (side.x > 0 && side.y < 0) {
            return angle;
        } else if (side.x < 0 && side.y < 0) {
            return (float) -(Math.PI - angle);
        } else if (side.x < 0 && side.y > 0) {
            return (float) (Math.PI + angle);
        }
        return 0;
    }

}
