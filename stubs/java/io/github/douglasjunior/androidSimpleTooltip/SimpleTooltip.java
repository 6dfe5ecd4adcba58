// Small working replacement for SimpleTooltip (io.github.douglasjunior.androidSimpleTooltip): a
// PopupWindow holding the given content layout under a small arrow, shown below its anchor view
// (Gravity.BOTTOM, the placement the app uses). Written from the app's calls
// (home/DeliveryChargesActivity).
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Builds the whole popup, with its arrow and content frame, in the constructor, but measures it
 * only in show(). Because of that order, content that the caller fills in through findViewById
 * still counts toward the width.
 */
public class SimpleTooltip {

    private final PopupWindow popupWindow;
    private final LinearLayout container;
    private final View contentView;
    private final View anchorView;
    private final int maxWidth;

    private SimpleTooltip(Builder builder) {
        Context context = builder.context;
        anchorView = builder.anchorView;
        maxWidth = builder.maxWidth;

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        int margin = Math.round(builder.margin);
        container.setPadding(margin, 0, margin, margin);

        int arrowWidth = Math.round(16 * context.getResources().getDisplayMetrics().density);
        int arrowHeight = arrowWidth / 2;
        Path path = new Path();
        path.moveTo(0, arrowHeight);
        path.lineTo(arrowWidth / 2f, 0);
        path.lineTo(arrowWidth, arrowHeight);
        path.close();
        ShapeDrawable arrowDrawable = new ShapeDrawable(new PathShape(path, arrowWidth, arrowHeight));
        arrowDrawable.getPaint().setColor(builder.arrowColor);
        View arrow = new View(context);
        arrow.setBackground(arrowDrawable);
        container.addView(arrow, new LinearLayout.LayoutParams(arrowWidth, arrowHeight));

        FrameLayout contentFrame = new FrameLayout(context);
        int padding = Math.round(builder.padding);
        contentFrame.setPadding(padding, padding, padding, padding);
        contentView = LayoutInflater.from(context).inflate(builder.contentLayout, contentFrame, false);
        contentFrame.addView(contentView);
        container.addView(contentFrame, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        popupWindow = new PopupWindow(container, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, builder.focusable);
        // A background is needed for outside touches to reach the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
        // Uses the platform's dialog window animation, unlike the library, whose animated tooltip
        // keeps moving beside its anchor.
        if (builder.animated) {
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        }
        if (builder.dismissOnInsideTouch) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Measured here, after the caller has filled the content: the width is capped at maxWidth and
     * the popup is centred under the anchor.
     */
    public void show() {
        container.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = container.getMeasuredWidth();
        popupWindow.setWidth(width);
        popupWindow.showAsDropDown(anchorView, (anchorView.getWidth() - width) / 2, 0);
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private int contentLayout;
        private int arrowColor = Color.BLACK;
        private int maxWidth;
        private float margin;
        private float padding;
        private boolean animated;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch = true;
        private boolean focusable;

        public Builder(Context context) {
            this.context = context;
            maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder contentView(int layoutRes) {
            this.contentLayout = layoutRes;
            return this;
        }

        /**
         * Only Gravity.BOTTOM (the app's) is laid out: the tooltip always shows below its anchor.
         */
        public Builder gravity(int gravity) {
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public Builder maxWidth(int maxWidthRes) {
            this.maxWidth = context.getResources().getDimensionPixelSize(maxWidthRes);
            return this;
        }

        public Builder margin(float margin) {
            this.margin = margin;
            return this;
        }

        public Builder padding(float padding) {
            this.padding = padding;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /**
         * Checks nothing, unlike the library, whose build throws for a missing anchor view; here a
         * missing anchor fails only when show() reads its width.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
