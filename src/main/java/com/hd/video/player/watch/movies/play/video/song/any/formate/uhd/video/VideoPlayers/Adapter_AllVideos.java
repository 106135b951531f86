/*
 * Backs a RecyclerView list of videos, binding title, duration, resolution and size text and
 * loading a thumbnail for each row. Each bind resolves the file's content URI, cancels any
 * AsyncLoadThumbs task still attached to the holder and starts a new one. That task looks up a
 * thumbnail path in the background and hands it to Picasso on the main thread. Selection by
 * position works through a SparseBooleanArray that holds only selected positions, read back by
 * getSelectedItems and getSelectedItemCount.
 */
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.VideoPlayers;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.R;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.ExtractThumbUtility;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.VideoData;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Adapter_AllVideos extends RecyclerView.Adapter<Adapter_AllVideos.VideoViewHolder> {

    private List<VideoData> list_videos;
    private Context context;
    /**
     * Adapter positions of selected rows; an absent key means the row is not selected.
     */
    private SparseBooleanArray select_items;

    public Adapter_AllVideos(Context context, List<VideoData> videos_List) {
        select_items = new SparseBooleanArray();
        this.context = context;
        list_videos = videos_List;
    }

    @Override
    public int getItemCount() {
        return list_videos.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        VideoData data = list_videos.get(position);

        holder.textview_Title.setText(data.getTitle());
        holder.second_inimage.setText(data.getDuration());
        holder.textview_Resolution.setText(data.getResolution());
        holder.textview_size.setText("" + data.getSizeReadable());
        // The thumbnail lookup takes a content URI, so the file path is converted first.
        Uri pathUri = ExtractThumbUtility.getVideoContentUri(context, new File(data.getData()));

        VideoAndView videoview = new VideoAndView();
        videoview.uri = pathUri;
        videoview.imageView = holder.img_videoThumbnail;

        // A recycled holder may still have a task running for its previous video. Cancelling it
        // means its result is dropped and cannot paint the old thumbnail into this row, and
        // cancel(true) also asks for the background thread to be interrupted.
        if (holder.async_loadThumbs == null) {
            holder.async_loadThumbs = new AsyncLoadThumbs();
        } else {
            holder.async_loadThumbs.cancel(true);
            holder.async_loadThumbs = new AsyncLoadThumbs();
        }
        // execute() on the default executor runs tasks one at a time on a shared background
        // thread, so thumbnails load in bind order.
        holder.async_loadThumbs.execute(videoview);

        // Unselected rows reset to white, which undoes the tint on a recycled holder.
        if (select_items.get(position, false))
            holder.setItemActivated();
        else
            holder.setItemDeactivated();


    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false));
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView textview_Title, textview_size, textview_Resolution, second_inimage;
        ImageView img_videoThumbnail;
        RelativeLayout relative_videoItemLayout;
        AsyncLoadThumbs async_loadThumbs;

        public VideoViewHolder(View itemView) {
            super(itemView);
            relative_videoItemLayout = (RelativeLayout) itemView.findViewById(R.id.RLvideo_item);
            textview_size = (TextView) itemView.findViewById(R.id.txtview_size);
            textview_Title = (TextView) itemView.findViewById(R.id.txtview_title);
            textview_Title.setSelected(true); //For marquee

            second_inimage = (TextView) itemView.findViewById(R.id.second_inimage);

            textview_Resolution = (TextView) itemView.findViewById(R.id.txtview_resolution);
            img_videoThumbnail = (ImageView) itemView.findViewById(R.id.img_videothumb);
        }

        public void setItemActivated() {
            relative_videoItemLayout.setBackgroundResource(R.color.colorTranslucentBlack);
        }

        public void setItemDeactivated() {
            relative_videoItemLayout.setBackgroundResource(R.color.colorWhite);
        }
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops any pending Picasso load into the recycled image view and shows the launcher icon
        // until the next thumbnail arrives.
        Picasso.with(context).cancelRequest(holder.img_videoThumbnail);
        Picasso.with(context).load(R.mipmap.ic_launcher).into(holder.img_videoThumbnail);
    }

    public void removeItem(int position) {
        list_videos.remove(position);
        notifyItemRemoved(position);
    }

    public void toggleSelection(int pos) {
        // Deleting instead of storing false keeps size() equal to the selection count.
        if (select_items.get(pos, false))
            select_items.delete(pos);
        else
            select_items.put(pos, true);
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        select_items.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return select_items.size();
    }

    public List<Integer> getSelectedItems() {
        // Positions come back in ascending order because the sparse array keeps its keys sorted.
        List<Integer> items = new ArrayList<>(select_items.size());
        for (int i = 0; i < select_items.size(); i++) {
            items.add(select_items.keyAt(i));
        }
        return items;
    }

    /**
     * Carries the URI and target view into the background task and the thumbnail path found back
     * out. A new instance is made for each bind.
     */
    public class VideoAndView {
        public Uri uri;
        public ImageView imageView;
        public String str_thumbnail;
    }

    public class AsyncLoadThumbs extends AsyncTask<VideoAndView, Void, VideoAndView> {

        @Override
        protected void onPreExecute() {
        }

        @SafeVarargs
        @Override
        protected final VideoAndView doInBackground(VideoAndView... params) {
            // Only the first argument is used; each execute call in this adapter passes exactly
            // one.
            VideoAndView v = params[0];
            v.str_thumbnail = ExtractThumbUtility.getThumbnailPathForLocalFile(context, v.uri);
            return v;
        }

        @Override
        protected void onPostExecute(VideoAndView result) {
            // A task that was cancelled after its background step finished leaves the row
            // untouched.
            if (!isCancelled()) {
                Uri pathUri = null;
                // With no thumbnail path, pathUri stays null and Picasso shows only the
                // placeholder.
                if (result.str_thumbnail != null && !result.str_thumbnail.isEmpty()) {
                    try {
                        pathUri = Uri.fromFile(new File(result.str_thumbnail));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Picasso.with(context).load(pathUri).placeholder(R.mipmap.ic_launcher).into(result.imageView);
            }
        }

    }
}
