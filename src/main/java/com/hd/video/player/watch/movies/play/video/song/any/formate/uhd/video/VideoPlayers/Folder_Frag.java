/*
 * Shows the folder list held in MainActivity.folders_List as a vertical RecyclerView and turns
 * touches on it into either opening a folder or a multi-select contextual action mode. A
 * GestureDetectorCompat is fed through the item-touch listener: it routes single taps to onClick
 * and long presses to startActionMode, after which taps toggle rows in the adapter. The action
 * mode offers two actions. Delete removes the rows from the adapter at once, deletes the folders
 * on disk in an AsyncTask and then asks MainActivity to reload its lists. Details shows one
 * folder's data, or the summed size of several folders. Ending the mode clears the selection and
 * nulls action_mode, the flag every tap handler checks.
 */
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.VideoPlayers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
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
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.FolderData;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.MyRecyclerView;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.utility;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.videosandFoldersUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Folder_Frag extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener,
        ActionMode.Callback {

    /**
     * Points at MainActivity.folders_List after onCreateView, and adapter positions are used as
     * indexes into it, so its order must match the adapter's rows.
     */
    private List<FolderData> all_folders = new ArrayList<>();

    private Context context;
    private View view;
    private Adapter_AllFolders folderAdapter;
    /**
     * Non-null only while the contextual action bar is active, so it doubles as the selection-mode
     * flag read by onClick and onLongPress.
     */
    private ActionMode action_mode;
    private MyRecyclerView recyclerview_Folders;
    private GestureDetectorCompat gestureDetector;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_folders, container, false);

        // Takes the static list's reference, not a copy; when MainActivity's loader assigns a new
        // list to folders_List, this fragment keeps the old one until its view is created again.
        all_folders = MainActivity.folders_List;
        folderAdapter = new Adapter_AllFolders(context, all_folders);
        recyclerview_Folders = (MyRecyclerView) view.findViewById(R.id.recyclerview_folders);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_Folders.setLayoutManager(layoutManager);
        recyclerview_Folders.setHasFixedSize(true);
        recyclerview_Folders.setAdapter(folderAdapter);

        // The fragment listens to item touches only to feed the gesture detector built on the next
        // line; onInterceptTouchEvent must not run before gestureDetector is set, which holds
        // because touches arrive after onCreateView returns.
        recyclerview_Folders.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());

        return view;
    }

    @Override
    public void onPause() {

        // Finishing here runs onDestroyActionMode, which clears the selection, so a selection
        // never survives leaving the screen.
        if (action_mode != null) {
            action_mode.finish();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requires the host to be MainActivity, since the cast fails for any other activity.
        MainActivity mainActivity = (MainActivity) getActivity();

        mainActivity.setActionBarTitle(getResources().getString(R.string.folders));
        mainActivity.checkNavigationDrawerItem("folders");
    }

    public static Folder_Frag newInstance() {
        return new Folder_Frag();
    }

    @Override
    public void onClick(View v) {

        // v is null when a tap lands on empty space below the last row, because findChildViewUnder
        // finds no child there.
        if (v != null) {

            switch (v.getId()) {

                case R.id.item_folder:

                    int viewHolderPosition = recyclerview_Folders.getChildAdapterPosition(v);

                    // In selection mode a tap toggles the row; selecting one row by long press and
                    // tapping it again drops the count to 0 and closes the mode.
                    if (action_mode != null) {

                        myToggleSelection(viewHolderPosition);

                        if (folderAdapter.getSelectedItemCount() == 0) {
                            action_mode.finish();
                        }

                    } else {

                        // The folder's path and name reach VideosList_Frag under the keys
                        // "folder_path" and "folder_name".
                        Bundle fragment_arguments = new Bundle();
                        fragment_arguments.putString("folder_path", all_folders.get(viewHolderPosition).getPath());
                        fragment_arguments.putString("folder_name", all_folders.get(viewHolderPosition).getName());

                        VideosList_Frag videosListFragment = new VideosList_Frag();
                        videosListFragment.setArguments(fragment_arguments);

                        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                                .setCustomAnimations(android.R.animator.fade_in, 0)
                                .replace(R.id.framelayout_show_fragment, videosListFragment, "open_folder");

                        // The transaction goes on the back stack only when the stack is empty, so
                        // opening folders from here never stacks more than one entry.
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            transaction.commit();
                        } else {
                            transaction.addToBackStack(null).commit();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Toggles one row and rewrites the action-mode title with the new count through the
     * selected_count format string.
     */
    private void myToggleSelection(int idx) {
        folderAdapter.toggleSelection(idx);
        action_mode.setTitle(getString(R.string.selected_count, folderAdapter.getSelectedItemCount()));
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        // Every event passes through the detector, and returning false leaves scrolling and
        // flinging to the RecyclerView itself.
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

        // Returning true lets the action mode start with the menu_folders items.
        mode.getMenuInflater().inflate(R.menu.menu_folders, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed.
        return false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

        // Captured once per menu click; the delete button's listener below reads this same list
        // later, when OK is pressed.
        final List<Integer> selectedItemPositions = folderAdapter.getSelectedItems();
        View view;
        final Dialog dialog;
        int currentSelectedIdx;
        Button btnOK;
        TextView folderName, folderPath, totalVideos, folderSize, tvtotal_selected;

        switch (item.getItemId()) {

            case R.id.menu_delete:

                view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);

                TextView delete_message = (TextView) view.findViewById(R.id.tv_message);
                TextView tvtitle = (TextView) view.findViewById(R.id.tvtitle);


                tvtitle.setText(getResources().getString(R.string.delete_folder));
                delete_message.setText(getResources().getString(R.string.this_will_delete_folder));

                final Button btnDelete_OK = (Button) view.findViewById(R.id.button_ok);
                Button btnDelete_Cancel = (Button) view.findViewById(R.id.button_cancel);

                dialog = new Dialog(getActivity(), R.style.CustomDialog);
                dialog.setContentView(view);
                dialog.show();

                btnDelete_OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        List<String> selectedFoldersPath = new ArrayList<String>();

                        // Walks from the last position to the first, so when the positions are in
                        // ascending order, removing a later row does not shift the earlier indexes
                        // still to be read.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            final int currentSelectedIdx = selectedItemPositions.get(i);

                            // The path is read before removeItem, because removal changes what
                            // this index points at.
                            String folderPathToDelete = all_folders.get(currentSelectedIdx).getPath();
                            selectedFoldersPath.add(folderPathToDelete);

                            folderAdapter.removeItem(currentSelectedIdx);
                        }

                        // Deletion on disk runs off the main thread, and the rows are already gone
                        // from the adapter before it finishes.
                        new AsyncDeleteFolders().execute(selectedFoldersPath);

                        dialog.dismiss();
                        // Finishing the mode runs onDestroyActionMode, which clears the selection
                        // and nulls action_mode.
                        mode.finish();
                    }
                });

                btnDelete_Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The action mode stays open behind the dialog and closes only after OK.
                return true;


            case R.id.menu_details:

                // Exactly one selected folder gets the full detail layout; two or more get a
                // layout that shows only the count and the summed size.
                if (folderAdapter.getSelectedItemCount() == 1) {

                    view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_folder, null);

                    folderName = (TextView) view.findViewById(R.id.txt_folder_name);
                    folderPath = (TextView) view.findViewById(R.id.txt_folder_path);
                    totalVideos = (TextView) view.findViewById(R.id.txt_total_videos);
                    folderSize = (TextView) view.findViewById(R.id.txtview_size);

                    btnOK = (Button) view.findViewById(R.id.button_ok);

                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {

                        currentSelectedIdx = selectedItemPositions.get(i);

                        folderName.setText(all_folders.get(currentSelectedIdx).getName());
                        folderPath.setText(all_folders.get(currentSelectedIdx).getPath());
                        // Locale.US keeps the count in ASCII digits whatever the device locale is.
                        totalVideos.setText(String.format(Locale.US, "%d", all_folders.get(currentSelectedIdx).getTotalVideos()));
                        folderSize.setText(utility.humanReadableByteCount(all_folders.get(currentSelectedIdx).getTotalSize(), false));
                    }
                } else {

                    view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_folder, null);

                    folderSize = (TextView) view.findViewById(R.id.txt_videosize);

                    btnOK = (Button) view.findViewById(R.id.button_ok);

                    tvtotal_selected = (TextView) view.findViewById(R.id.total_selected);
                    tvtotal_selected.setText("" + folderAdapter.getSelectedItemCount());


                    // A long accumulator; for example, folders of 1,000,000, 2,000,000 and 500
                    // bytes sum to 3,000,500, which is passed to the formatter.
                    long totalSelectedFoldersSize = 0;

                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {

                        totalSelectedFoldersSize += all_folders.get(selectedItemPositions.get(i)).getTotalSize();
                    }

                    folderSize.setText(utility.humanReadableByteCount(totalSelectedFoldersSize, false));
                }


                dialog = new Dialog(getActivity(), R.style.CustomDialog);
                dialog.setContentView(view);
                dialog.show();


                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;

            default:
                break;
        }

        // Details returns false, so the action mode and its selection stay in place after the
        // dialog closes.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

        // Nulling the field lets the next long press start a new mode.
        action_mode = null;
        folderAdapter.clearSelections();
    }


    /**
     * Converts raw touches on the list into tap and long-press actions on the row under the
     * finger.
     */
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // The row may be null over empty space; onClick ignores null.
            View view = recyclerview_Folders.findChildViewUnder(e.getX(), e.getY());
            onClick(view);

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {

            View view = recyclerview_Folders.findChildViewUnder(e.getX(), e.getY());

            // A long press is ignored when a mode is already open or no row is under the finger;
            // otherwise it starts the mode with this fragment as the callback and selects the
            // pressed row.
            if (action_mode == null && view != null) {
                // Start the CAB using the ActionMode.Callback defined above
                action_mode = getActivity().startActionMode(Folder_Frag.this);
                myToggleSelection(recyclerview_Folders.getChildAdapterPosition(view));
                super.onLongPress(e);
            }
        }
    }

    /**
     * Deletes the given folder paths in the background, then makes MainActivity rescan videos and
     * folders.
     */
    public class AsyncDeleteFolders extends AsyncTask<List<String>, Void, Void> {

        MainActivity mainActivity;

        @Override
        protected void onPreExecute() {
            // Kept while the fragment is attached, as getActivity returns null once it detaches.
            mainActivity = (MainActivity) getActivity();
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<String>... params) {

            // Only the first list passed to execute is used.
            List<String> selectedFolders = params[0];

            videosandFoldersUtility util = new videosandFoldersUtility(mainActivity);
            util.deleteFolders(selectedFolders);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // isRefresh true makes MainActivity reload its static lists without replacing the
            // fragment currently on screen.
            mainActivity.loadVideosAndFoldersList(true);
        }
    }
}
