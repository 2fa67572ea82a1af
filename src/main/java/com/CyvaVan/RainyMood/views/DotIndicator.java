/*
 * Shows a horizontal row of page-indicator dots. setCount builds one ImageView per dot, and
 * setPosition moves the selected drawable from the old dot to the new one. The view is its own
 * click listener: when next-on-click is enabled, each tap advances the position, wrapping to 0,
 * and reports it to the registered listener. setCount must run before setPosition or any click,
 * because the dots list is only created there.
 */
package com.CyvaVan.RainyMood.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.CyvaVan.RainyMoodFree.R;

import java.util.ArrayList;
import java.util.List;

public class DotIndicator extends LinearLayout implements View.OnClickListener
{
    public interface OnDotClickedListener
    {
        public void onDotClicked(int position);
    }

    private int count;
    private int position;
    private Context context;
    private OnDotClickedListener listener;

    private List<ImageView> dots;

    /**
     * Off by default, so taps do nothing until setNextOnClicked(true) is called.
     */
    private boolean nextOnClicked = false;

    public DotIndicator(Context context)
    {
        super(context);
        init(context);
    }

    public DotIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public DotIndicator(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        setOrientation(HORIZONTAL);
        // The listener is set on the whole layout, so a tap anywhere on the row counts, not just a
        // tap on a particular dot.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (nextOnClicked)
        {
            int nextPosition;
            // With count 4, positions run 0, 1, 2, 3 and then wrap back to 0.
            if (position < count - 1) nextPosition = position + 1;
            else nextPosition = 0;

            setPosition(nextPosition);
            // A listener must be set before next-on-click is enabled, because it is called here
            // without a null check.
            listener.onDotClicked(nextPosition);
        }
    }

    public void setCount(int count)
    {
        this.count = count;

        removeAllViews();

        // position is not reset here, so the next setPosition first clears the dot at the old
        // index, which must still exist in the new list.
        if (dots != null) dots.clear();
        dots = new ArrayList<ImageView>();

        for (int i = 0; i < this.count; i++)
        {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.dot_unselected);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, 10 on each side.
            params.setMargins(10, 10, 10, 10);
            params.gravity = Gravity.CENTER;
            addView(imageView, params);

            dots.add(imageView);
        }
    }

    public void setNextOnClicked(boolean nextOnClicked)
    {
        this.nextOnClicked = nextOnClicked;
    }

    public void setOnDotClickedListener(OnDotClickedListener listener)
    {
        this.listener = listener;
    }

    public void setPosition(int position)
    {
        // The previous dot is cleared before the new one is marked, so passing the current
        // position leaves that dot selected.
        dots.get(this.position).setImageResource(R.drawable.dot_unselected);
        dots.get(position).setImageResource(R.drawable.dot_selected);

        this.position = position;
    }
}
