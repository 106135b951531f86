/*
 * Backs a RecyclerView list of folders, binding each folder's name and video count and tracking a
 * multi-selection by adapter position. The selection lives in a SparseBooleanArray that holds only
 * selected positions. toggleSelection and clearSelections change it and then notify, so bound rows
 * repaint with either the tinted or the white background. getSelectedItems and
 * getSelectedItemCount read the selection back, and removeItem deletes a folder from the list
 * passed in with a per-item notification.
 */
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.VideoPlayers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.R;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.FolderData;

import java.util.ArrayList;
import java.util.List;

public class Adapter_AllFolders extends RecyclerView.Adapter<Adapter_AllFolders.FolderViewHolder> {

    private List<FolderData> allfolders;
    private Context context;
    /**
     * Keys are adapter positions, and a key is present only while that row is selected.
     */
    private SparseBooleanArray selected_Items;

    public Adapter_AllFolders(Context context, List<FolderData> folderDatas) {
        selected_Items = new SparseBooleanArray();
        this.context = context;
        allfolders = folderDatas;
    }

    @Override
    public int getItemCount() {
        return allfolders.size();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        FolderData data = allfolders.get(position);

        holder.textview_FolderName.setText(data.getName());
        holder.textview_TotalVideos.setText("Videos : "+data.getTotalVideos());
        // A missing key reads as false, so unselected rows get the white background, which also
        // clears any tint left on a recycled holder.
        if(selected_Items.get(position,false))
            holder.setItemActivated();
        else
            holder.setItemDeactivated();
    }

    @Override
    public FolderViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_item,parent,false));
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder{
        TextView textview_FolderName,textview_TotalVideos;
        RelativeLayout relative_FolderItemLayout;
        FolderViewHolder( View itemView) {
            super(itemView);
            relative_FolderItemLayout = (RelativeLayout) itemView.findViewById(R.id.relativeL_folder_item);
            textview_FolderName = (TextView)itemView.findViewById(R.id.textview_folder_name);
            textview_TotalVideos = (TextView)itemView.findViewById(R.id.textview_totalvideos);
        }

        public void setItemActivated(){
            relative_FolderItemLayout.setBackgroundResource(R.color.colorTranslucentBlack);
        }

        public void setItemDeactivated(){
            relative_FolderItemLayout.setBackgroundResource(R.color.colorWhite);
        }
    }

    public void removeItem(int position) {
        allfolders.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
    }

    public void toggleSelection(int pos) {
        // Deleting rather than storing false keeps size() equal to the number of selected rows.
        if(selected_Items.get(pos,false))
            selected_Items.delete(pos);
        else
            selected_Items.put(pos,true);
        notifyItemChanged(pos);
    }


    // Remove selected selections
    public void clearSelections() {
        selected_Items.clear();
        // Any row may have been tinted, so all rows are rebound.
        notifyDataSetChanged();
    }

    // Count selected_Items
    public int getSelectedItemCount() {
        return selected_Items.size();
    }


    public List<Integer> getSelectedItems() {
        // Keys come back in ascending order because the sparse array keeps them sorted; toggling 5
        // and then 2 returns [2, 5].
        List<Integer> items = new ArrayList<>(selected_Items.size());
        for (int i = 0; i < selected_Items.size(); i++) {
            items.add(selected_Items.keyAt(i));
        }
        return items;
    }

}
