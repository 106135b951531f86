/*
 * Shows a vertical list of videos, either those of one folder named in the fragment arguments or
 * the list held in MainActivity.videos_List, and opens the tapped one in Activity_VideoPlayer.
 * Touches on the RecyclerView go through a gesture detector: a single tap is routed to onClick,
 * and a long press starts a contextual action mode in which taps toggle selection in the adapter.
 * The action mode menu can play one selection, show a details dialog, or delete the selected
 * videos after confirmation. Deletion removes the rows from the adapter at once, then deletes the
 * videos on a background task that asks MainActivity to reload its lists. action_mode decides what
 * a tap does, and ending the mode, including the finish in onPause, clears it along with the
 * adapter's selection.
 */
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.VideoPlayers;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.R;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.MyRecyclerView;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.VideoData;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.utility;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.videosandFoldersUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideosList_Frag extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {

    private GestureDetectorCompat gestureDetector;
    /**
     * Non-null only while the selection action mode is running; onClick uses this to choose
     * between toggling a row and playing it.
     */
    private ActionMode action_mode;
    private Adapter_AllVideos videosAdapter;
    /**
     * Holds the list handed to the adapter, so adapter positions index straight into it for
     * playing, details and deletion.
     */
    private List<VideoData> videos_list = new ArrayList<>();
    private MyRecyclerView recyclerview_Videos;
    private Context context;
    /**
     * Stays null when the fragment is created without arguments, as newInstance does, which means
     * the list shows all videos.
     */
    private Bundle bundle_folderPath;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        view = inflater.inflate(R.layout.fragment_videos_list, container, false);
        bundle_folderPath = getArguments();
        // With arguments, "folder_path" selects the folder whose videos are fetched; without them,
        // the list in MainActivity.videos_List is used directly rather than copied here.
        if (bundle_folderPath != null) {
            videos_list = new videosandFoldersUtility(getActivity())
                    .fetchVideosByFolder(bundle_folderPath.getString("folder_path"));
        } else {
            videos_list = MainActivity.videos_List;
        }

        videosAdapter = new Adapter_AllVideos(context, videos_list);

        recyclerview_Videos = (MyRecyclerView) view.findViewById(R.id.recyclerview_videos);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_Videos.setLayoutManager(llm);
        recyclerview_Videos.setHasFixedSize(true);
        recyclerview_Videos.setAdapter(videosAdapter);
        recyclerview_Videos.setLayoutManager(new LinearLayoutManager(context));
        // The fragment only listens for touches here and passes them to gestureDetector, which is
        // created just below; no touch reaches it before onCreateView returns.
        recyclerview_Videos.addOnItemTouchListener(this);

        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());


        return view;

    }

    @Override
    public void onPause() {
        // Finishing the mode on pause runs onDestroyActionMode, so a selection never outlives the
        // visible screen.
        if (action_mode != null)
            action_mode.finish();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title comes from the "folder_name" argument when a folder is shown, otherwise from
        // the all-videos string.
        if (bundle_folderPath != null) {
            ((MainActivity) getActivity()).setActionBarTitle(bundle_folderPath.get("folder_name").toString());

        } else {
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.all_videos));
        }
    }

    public static VideosList_Frag newInstance() {
        return new VideosList_Frag();
    }

    @Override
    public void onClick(View v) {
        // v is null when a single tap lands outside any row, because findChildViewUnder found
        // nothing.
        if (v != null) {
            switch (v.getId()) {
                case R.id.cardview_videoitem:
                    int index = recyclerview_Videos.getChildAdapterPosition(v);
                    // In selection mode a tap toggles the row instead of playing it; invalidate
                    // re-runs onPrepareActionMode so menu visibility follows the new count, and
                    // deselecting the last row ends the mode.
                    if (action_mode != null) {
                        myToggleSelection(index);
                        action_mode.invalidate();
                        if (videosAdapter.getSelectedItemCount() == 0)
                            action_mode.finish();
                        return;
                    }
                    playVideo(index);
                    break;
                default:
                    break;
            }
        }
    }

    private void playVideo(int index) {
        // getChildAdapterPosition can return a negative position for a row that is not bound, so
        // such taps are ignored, as are taps after the fragment detaches.
        if (isAdded() && index >= 0) {
            Intent intent = new Intent(getActivity(), Activity_VideoPlayer.class);
            if (videos_list.get(index).getData() != null) {
                // The player gets the whole list plus the start index, nested in one Bundle under
                // "video_info"; with index 3 it opens the fourth entry of the same list the user
                // sees.
                Bundle videoInfo = new Bundle();
                videoInfo.putInt("video_index", index);
                videoInfo.putSerializable("video_list", (Serializable) videos_list);
                intent.putExtra("video_info", videoInfo);
                startActivity(intent);
            }

        }
    }

    private void myToggleSelection(int index) {
        videosAdapter.toggleSelection(index);
        // The title is rebuilt from the adapter's count after each toggle, for example selecting a
        // second row gives a count of 2.
        String title = getString(R.string.selected_count, videosAdapter.getSelectedItemCount());
        action_mode.setTitle(title);

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector sees every event, but returning false never steals the gesture, so the
        // RecyclerView still scrolls and onTouchEvent below is never called.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_videos, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Menu item 0 is shown only for exactly one selection and hidden for two or more; with
        // zero selected its visibility is left as it was.
        if (videosAdapter.getSelectedItemCount() == 1) {
            menu.getItem(0).setVisible(true);
        } else if (videosAdapter.getSelectedItemCount() > 1) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        View dialogView;
        Dialog dialog;
        Button dialogButton;
        // Captured once so both the delete and details branches, including the delayed OK click,
        // work on the positions selected when the menu item was pressed.
        final List<Integer> selectedItemPositions = videosAdapter.getSelectedItems();
        switch (item.getItemId()) {
            case R.id.menu_play:
                // Plays the first selected position; onPrepareActionMode only shows item 0 when
                // exactly one row is selected.
                playVideo(selectedItemPositions.get(0));
                return true;
            case R.id.menu_delete:
                dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                TextView tvMessage = (TextView) dialogView.findViewById(R.id.tv_message);
                TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvtitle);
                tvTitle.setText(getResources().getString(R.string.delete_video));
                tvMessage.setText(getResources().getString(R.string.this_will_delete_video));
                final Button deletebuttonOk = (Button) dialogView.findViewById(R.id.button_ok);
                final Button deletebuttonCancel = (Button) dialogView.findViewById(R.id.button_cancel);
                final Dialog deletedialog = new Dialog(getActivity(), R.style.CustomDialog);
                deletedialog.setContentView(dialogView);
                deletedialog.show();
                deletebuttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<Long> ID_list = new ArrayList<>();
                        // Walks positions from last to first, so that, when they are in ascending
                        // order, removing a row does not shift the positions still to be read;
                        // each ID is read before removeItem runs for that position.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            int position = selectedItemPositions.get(i);
                            ID_list.add(videos_list.get(position).get_ID());
                            videosAdapter.removeItem(position);
                        }
                        // Rows leave the adapter immediately, while the stored videos are deleted
                        // off the main thread; finishing the mode afterwards clears the selection
                        // through onDestroyActionMode.
                        new AsyncDeleteVideos().execute(ID_list);
                        deletedialog.dismiss();
                        mode.finish();
                    }
                });
                deletebuttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deletedialog.dismiss();
                    }
                });
                return true;
            case R.id.menu_details:
                if (videosAdapter.getSelectedItemCount() == 1) {
                    dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_video, null);
                    TextView videoTitle = (TextView) dialogView.findViewById(R.id.txt_videotitle);
                    TextView videoName = (TextView) dialogView.findViewById(R.id.txt_videoname);
                    TextView videoPath = (TextView) dialogView.findViewById(R.id.txt_videopath);
                    TextView videoDateAdded = (TextView) dialogView.findViewById(R.id.txt_date_added);
                    TextView videoMimeType = (TextView) dialogView.findViewById(R.id.txt_min);
                    TextView videoResolution = (TextView) dialogView.findViewById(R.id.txt_resolution);
                    TextView videoDuration = (TextView) dialogView.findViewById(R.id.txt_videoduration);
                    TextView videoSize = (TextView) dialogView.findViewById(R.id.txt_videosize);
                    dialogButton = (Button) dialogView.findViewById(R.id.button_ok);
                    // This branch is only reached with exactly one selection, so the loop runs
                    // once and fills the dialog from that video.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int position = selectedItemPositions.get(i);
                        videoTitle.setText(videos_list.get(position).getTitle());
                        videoName.setText(videos_list.get(position).getName());
                        videoPath.setText(videos_list.get(position).getData());
                        videoDateAdded.setText(videos_list.get(position).getDateAdded());
                        videoMimeType.setText(videos_list.get(position).getMime());
                        videoResolution.setText(videos_list.get(position).getResolution());
                        videoDuration.setText(videos_list.get(position).getDuration());
                        videoSize.setText(videos_list.get(position).getSizeReadable());
                    }
                } else {
                    dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_video, null);
                    TextView videoSizeMulti = (TextView) dialogView.findViewById(R.id.txt_videosize);
                    dialogButton = (Button) dialogView.findViewById(R.id.button_ok);
                    TextView videocount = (TextView) dialogView.findViewById(R.id.total_selected);
                    videocount.setText(videosAdapter.getSelectedItemCount() + "");
                    long size = 0;
                    // Sizes are summed before formatting, for example three videos of 100, 200 and
                    // 300 bytes give 600, which humanReadableByteCount then turns into text.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        size = size + (videos_list.get(selectedItemPositions.get(i)).getSize());
                    }
                    videoSizeMulti.setText(utility.humanReadableByteCount(size, false));
                }
                dialog = new Dialog(getActivity(), R.style.CustomDialog);
                dialog.setContentView(dialogView);
                dialog.show();
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                break;
        }
        // The details branch breaks to here, while play and delete return true above.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Called both when the user closes the mode and when finish is called, so clearing here
        // resets the state for every way the mode can end.
        action_mode = null;
        videosAdapter.clearSelections();
    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            View view = recyclerview_Videos.findChildViewUnder(e.getX(), e.getY());
            // A long press only starts the mode when none is active and the press is on a row, and
            // the pressed row becomes the first selection.
            if (action_mode == null && view != null) {
                action_mode = getActivity().startActionMode(VideosList_Frag.this);
                myToggleSelection(recyclerview_Videos.getChildAdapterPosition(view));
                super.onLongPress(e);
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View child = recyclerview_Videos.findChildViewUnder(e.getX(), e.getY());
            // Routed through onClick so taps behave the same whether or not selection mode is
            // active; onClick ignores a null child.
            onClick(child);
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Takes the IDs of the removed rows, deletes them in the background, then reloads
     * MainActivity's video and folder lists on the main thread.
     */
    public class AsyncDeleteVideos extends AsyncTask<List<Long>, Void, Void> {

        MainActivity mainActivity;

        @Override
        protected void onPreExecute() {
            // Kept while the fragment is attached, as getActivity returns null once it detaches.
            mainActivity = (MainActivity) getActivity();
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<Long>... videoIds) {
            // Only the first list passed to execute is used, which matches the single list given
            // in the delete handler.
            new videosandFoldersUtility(mainActivity).deleteVideos(videoIds[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            // Uses the activity captured in onPreExecute, so the reload can run after the fragment
            // itself has detached.
            mainActivity.loadVideosAndFoldersList(true);
        }
    }
}
