/*
 * Lays a dim overlay over the activity's whole decor view; the views are built once, show adds the
 * overlay and dismiss removes it. Each setStep draws a bitmap snapshot of the target view at the
 * target's own position, so it appears undimmed, and puts the step image and button image in a
 * column just below it. The button is tagged with the step image resource, letting one click
 * listener tell which step is showing. The overlay is clickable, so touches do not reach the views
 * below.
 */
package com.gallavo.horse.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A dim full-screen guide over the activity: it repeats the target view, shows the step image
 * below it and a button image below that. The button's tag is the current step image.
 */
public class GuideView {

    private final ViewGroup decorView;
    private final FrameLayout overlay;
    private final ImageView targetCopy;
    private final LinearLayout stepLayout;
    private final ImageView stepImage;
    private final ImageView button;

    public GuideView(Activity activity, View anchor) {
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0xB3000000);
        overlay.setClickable(true);

        targetCopy = new ImageView(activity);
        // Sized 0 by 0 until setStep gives it the target's size and place.
        overlay.addView(targetCopy, new FrameLayout.LayoutParams(0, 0));

        stepLayout = new LinearLayout(activity);
        stepLayout.setOrientation(LinearLayout.VERTICAL);
        stepLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        stepImage = new ImageView(activity);
        button = new ImageView(activity);
        stepLayout.addView(stepImage, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stepLayout.addView(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        overlay.addView(stepLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setStep(int stepImageRes, int buttonImageRes, View targetView) {
        stepImage.setImageResource(stepImageRes);
        button.setImageResource(buttonImageRes);
        button.setTag(stepImageRes);

        int[] decorLocation = new int[2];
        int[] targetLocation = new int[2];
        decorView.getLocationInWindow(decorLocation);
        targetView.getLocationInWindow(targetLocation);
        // Offsets are taken relative to the decor view because the overlay fills it; example:
        // target at (40, 300) and decor at (0, 0) give margins 40 and 300.
        int left = targetLocation[0] - decorLocation[0];
        int top = targetLocation[1] - decorLocation[1];

        FrameLayout.LayoutParams copyParams = (FrameLayout.LayoutParams) targetCopy.getLayoutParams();
        copyParams.width = targetView.getWidth();
        copyParams.height = targetView.getHeight();
        copyParams.leftMargin = left;
        copyParams.topMargin = top;
        targetCopy.setLayoutParams(copyParams);
        // A view not laid out yet has zero size, which createBitmap rejects, so the copy is
        // cleared instead; setStep belongs after layout.
        if (targetView.getWidth() > 0 && targetView.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(targetView.getWidth(), targetView.getHeight(), Bitmap.Config.ARGB_8888);
            targetView.draw(new Canvas(bitmap));
            targetCopy.setImageBitmap(bitmap);
        } else {
            targetCopy.setImageDrawable(null);
        }

        FrameLayout.LayoutParams stepParams = (FrameLayout.LayoutParams) stepLayout.getLayoutParams();
        // Example: target top 300 and height 120 put the column's top at 420.
        stepParams.topMargin = top + targetView.getHeight();
        stepLayout.setLayoutParams(stepParams);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void show() {
        // A view can have only one parent, so a second show without dismiss would otherwise throw.
        if (overlay.getParent() == null) {
            decorView.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        decorView.removeView(overlay);
    }
}
