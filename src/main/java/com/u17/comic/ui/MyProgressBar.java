/*
 * Loading indicator with a progress area, a percent label, an info line and a retry button. reset
 * and setProgressInfo show the loading state, while setProgressLoadError hides the progress area
 * and shows retry with a message. The other methods toggle single parts. A listener passed to
 * setOnClickListener is only stored, and the retry button has its own listener, which is given
 * this bar.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.R;

public class MyProgressBar extends RelativeLayout
{
    private View progressLayout;

    private TextView percentText;
    private TextView infoText;
    private ImageView retryButton;

    View.OnClickListener clickListener;

    public MyProgressBar(Context context)
    {
        super(context);
        initViews(context);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener)
    {
        // Not passed to super, so the view itself gets no click listener; the listener is kept in
        // clickListener.
        this.clickListener = listener;
    }

    public MyProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added as a child, so the layout's root becomes a
        // child of this RelativeLayout.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.cpb_cpb, null);
        progressLayout = view.findViewById(R.id.progressLayout);
        percentText = (TextView) view.findViewById(R.id.percentText);
        infoText = (TextView) view.findViewById(R.id.progressInfo);
        retryButton = (ImageView) view.findViewById(R.id.retryButton);
        retryButton.setOnClickListener(new ProgressBarClickListener(this));
        addView(view);
    }

    public void reset()
    {
        progressLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);
    }

    public void setPercent(int percent)
    {
        percentText.setVisibility(View.VISIBLE);
        // Shows the value followed by a percent sign, e.g. 45 becomes "45%". The value is not
        // range checked.
        this.percentText.setText(percent +"%");
    }

    public void setProgressInfo(String info)
    {
        // Hides retry and shows the progress area, so it also leaves the error state.
        retryButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        this.infoText.setText(info);
    }
    
    public void setPercentInvisible()
    {
        percentText.setVisibility(View.GONE);
    }
    
    public void setProgressInfoInvisible()
    {
        infoText.setVisibility(View.GONE);
    }

    public void setProgressLoadError(String msg)
    {
        progressLayout.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);

        // A null message keeps the previous info text but still makes it visible.
        if (msg != null)
        {
            infoText.setText(msg);
        }
    }
    
    public void setPgBarVisiable()
    {
    	progressLayout.setVisibility(View.VISIBLE);
    }
    
    public void setPgBarGone()
    {
    	progressLayout.setVisibility(View.GONE);
    }
    
    public void setFreshBtGone()
    {
    	retryButton.setVisibility(View.GONE);
    }
}
