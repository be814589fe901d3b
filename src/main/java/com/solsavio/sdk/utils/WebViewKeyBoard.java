/*
 * Moves a view up when the soft keyboard covers the screen. A global layout listener compares the
 * bottom of the visible window frame with the root view's height. Each assistActivity call creates
 * an instance that is kept alive only by the listener it registers. From then on, every layout
 * pass runs the resize check on the watched view.
 */
package com.solsavio.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决webview键盘适配的问题
 *
 */

public class WebViewKeyBoard {
    private View childOfContent;
    /**
     * Last visible bottom seen; it starts at 0, so the first layout pass always runs the check.
     */
    private int usableHeightPrevious;

    private WebViewKeyBoard(Activity activity) {
        // The watched view is the first child of the activity's content frame, so the content must
        // already be set when this runs.
        FrameLayout content= activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            public void onGlobalLayout()
            {
                possiblyResizeChildOfContent();
            }
        });
    }

    private WebViewKeyBoard(View view) {
        childOfContent = view;
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            public void onGlobalLayout()
            {
                possiblyResizeChildOfContent();
            }
        });
    }

    public static void assistActivity(Activity activity) {
        new WebViewKeyBoard(activity);
    }

    public static void assistActivity(View view) {
        new WebViewKeyBoard(view);
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // Only the bottom of the visible frame is used, so the covered height is measured from the
        // bottom of the screen.
        return r.bottom;
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // The keyboard counts as open when it hides more than a quarter of the root height.
            // With a root of 2000 and a visible bottom of 1200, the difference is 800 > 500, so
            // the view is laid out from -800 to 1200. A bottom of 1900 gives 100, so the view goes
            // back to 0..2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                childOfContent.layout(childOfContent.getLeft(),
                        -heightDifference, childOfContent.getRight(),
                        usableHeightSansKeyboard - heightDifference);
            } else {
                // keyboard probably just became hidden
                childOfContent.layout(childOfContent.getLeft(),
                        0, childOfContent.getRight(),
                        usableHeightSansKeyboard);
            }
            usableHeightPrevious = usableHeightNow;
        }
    }
}
