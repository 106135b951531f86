/*
 * RecyclerView that damps vertical flings by scaling their velocity before the normal fling runs,
 * while horizontal velocity passes unchanged.
 */
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyRecyclerView extends RecyclerView {

    Context context;


    public MyRecyclerView(Context context) {
        super(context);
        this.context=context;
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {


        // Compound assignment truncates back to int, so 1000 becomes 900 and 15 becomes 13.
        velocityY*= 0.90;


        return super.fling(velocityX, velocityY);
    }
}
