// Stand-in for com.flipboard.bottomsheet.BottomSheetLayout (bottomsheet-core, which no registry
// serves): a layout around the screen's content that shows a sheet view along its bottom edge over
// a dimmed backdrop, and takes it away again.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {

    private View sheetView;
    private View dimView;
    /**
     * When set, a tap outside a fully shown sheet first lowers it to half the layout's height
     * (peeking) instead of closing it; a second tap closes it.
     */
    private boolean peekOnDismiss = false;
    private boolean peeking = false;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPeekOnDismiss(boolean peekOnDismiss) {
        this.peekOnDismiss = peekOnDismiss;
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }

    /**
     * Shows sheetView fully, in place of any sheet already showing.
     */
    public void showWithSheetView(View sheetView) {
        if (this.sheetView != null) {
            removeSheet();
        }

        dimView = new View(getContext());
        dimView.setBackgroundColor(Color.argb(128, 0, 0, 0));
        dimView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onTapOutside();
            }
        });
        addView(dimView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (sheetView.getParent() instanceof ViewGroup) {
            ((ViewGroup) sheetView.getParent()).removeView(sheetView);
        }
        sheetView.setClickable(true);
        sheetView.setTranslationY(0f);
        addView(sheetView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        this.sheetView = sheetView;
        peeking = false;
    }

    public void dismissSheet() {
        if (sheetView != null) {
            removeSheet();
        }
    }

    private void onTapOutside() {
        int peekHeight = getHeight() / 2;
        if (peekOnDismiss && !peeking && sheetView.getHeight() > peekHeight) {
            sheetView.setTranslationY(sheetView.getHeight() - peekHeight);
            peeking = true;
        } else {
            dismissSheet();
        }
    }

    private void removeSheet() {
        removeView(sheetView);
        removeView(dimView);
        sheetView.setTranslationY(0f);
        sheetView = null;
        dimView = null;
        peeking = false;
    }
}
