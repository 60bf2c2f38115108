/*
 * Builds a compound dashboard tile: each constructor inflates dashboard_widget_layout into this
 * RelativeLayout. onFinishInflate then looks up the title, subtitle and icon views among those
 * children.
 */
package com.peltatra.edelweiss;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DashboardWidgetLayout extends RelativeLayout {
    private CircleDisplay mCircleDisplay;
    private TextView mTitle;
    private TextView mSubTitle;
    private ImageView mIcon;

    /**
     * All three constructors route to initializeViews, so the children exist whichever way the
     * view is built.
     */
    public DashboardWidgetLayout(Context context) {
        super(context);
        initializeViews(context);
    }

    public DashboardWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public DashboardWidgetLayout(Context context,
                                 AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    /**
     * Inflates the views in the layout.
     *
     * @param context the current context for the view.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root and no attach flag, the inflated views are added as children of
        // this layout.
        inflater.inflate(R.layout.dashboard_widget_layout, this);
    }

    /**
     * The framework calls this after inflating the widget from XML. When the widget is created
     * with new, it is not called and the view fields stay null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        CircleDisplay circleDisplay = (CircleDisplay)findViewById(R.id.circleDisplay);
        mTitle = (TextView)findViewById(R.id.title);
        mSubTitle = (TextView)findViewById(R.id.subtitle);
        mIcon = (ImageView)findViewById(R.id.icon);
    }
}
