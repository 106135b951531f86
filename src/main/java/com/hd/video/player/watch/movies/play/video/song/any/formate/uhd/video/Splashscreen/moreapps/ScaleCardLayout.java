/*
 * Sizes a card to a fixed width-to-height ratio, read from styled XML attributes by the two- and
 * three-argument constructors. onMeasure fits the largest box of that ratio into the offered size
 * and passes both sides on as EXACTLY specs.
 */
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Splashscreen.moreapps;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.R;

public class ScaleCardLayout extends CardView {
    /**
     * Ratio used when the one-argument constructor runs, since that constructor skips Init.
     */
    public int mAspectRatioWidth = 640;
    public int mAspectRatioHeight = 360;

    public ScaleCardLayout(Context context) {
        super(context);
    }

    public ScaleCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context, attrs);
    }

    public ScaleCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context, attrs);
    }

    private void Init(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.PreviewImageView);
        // 720 and 480 stand in when an attribute is absent, so an XML-inflated card without them
        // is 720:480.
        mAspectRatioWidth = arr.getInt(R.styleable.PreviewImageView_aspectRatioWidth, 720);
        mAspectRatioHeight = arr.getInt(R.styleable.PreviewImageView_aspectRatioHeight, 480);
        arr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAspectRatioHeight == mAspectRatioWidth) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Height follows from the full width, with integer truncation: 1080 wide at 720:480 gives
        // 480*1080/720 = 720. A zero ratio width throws ArithmeticException here.
        int newHeight = mAspectRatioHeight * width / mAspectRatioWidth;
        // If that height is taller than offered, the height is capped and the width shrunk to
        // match. A 600 limit gives a width of 720*600/480 = 900.
        if (newHeight > height) {
            newHeight = height;
            width = mAspectRatioWidth * newHeight / mAspectRatioHeight;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));

    }

}
