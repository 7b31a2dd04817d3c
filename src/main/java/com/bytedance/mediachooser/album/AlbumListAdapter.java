/*
 * Shows the folder list from AlbumHelper as rows with a name, an item count, a cover image and a
 * check mark on the one selected row; setSelectedPosition moves the mark and redraws.
 */
package com.bytedance.mediachooser.album;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.mediachooser.adapter.BaseViewHolderAdapter;
import com.ss.android.article.mynews.br.R;
import com.ss.android.ugc.view.MCImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;

public class AlbumListAdapter extends BaseViewHolderAdapter<BucketInfo>{
    class ViewHolder extends com.bytedance.mediachooser.adapter.ViewHolder {
        MCImageView previewView;
        TextView nameView;
        TextView countView;
        ImageView selectedFlag;

        private ViewHolder(View view) {
            super(view);
        }
    }

    private int thumbSize;
    /**
     * -1 matches no adapter position, so no row is marked until a position is set.
     */
    private int selectedPosition = -1;
    public AlbumListAdapter(Context context){
        // 57 dp converted to pixels; in bindViewHolder it only serves as a positive-value test
        // before loading the cover.
        thumbSize=(int) ViewUtils.dpToPx(context, 57);
    }

    @Override
    protected com.bytedance.mediachooser.adapter.ViewHolder createViewHolder(int viewType, ViewGroup parent) {
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied by inflate.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_album_listview, null);
        ViewHolder vh = new ViewHolder(root);
        vh.previewView = (MCImageView) root.findViewById(R.id.album_preview);
        vh.nameView = (TextView) root.findViewById(R.id.album_name);
        vh.countView = (TextView) root.findViewById(R.id.image_num);
        vh.selectedFlag = (ImageView) root.findViewById(R.id.selected_flag);
        return vh;
    }

    @Override
    protected void bindViewHolder(int position, com.bytedance.mediachooser.adapter.ViewHolder viewHolder) {
        ViewHolder vh = (ViewHolder) viewHolder;
        BucketInfo bucketInfo = getItem(position);
        vh.itemView.getResources();
        vh.nameView.setText(bucketInfo.getName());
        vh.countView.setText(""+bucketInfo.getCount());
        if (position == selectedPosition) {
            vh.selectedFlag.setVisibility(View.VISIBLE);
        } else {
            vh.selectedFlag.setVisibility(View.GONE);
        }
        String path=bucketInfo.getImgPath();
        String idPath = Uri.fromFile(new File(path)).toString();
        if(vh.previewView!=null&&!StringUtils.isEmpty(idPath))
        {
            if(thumbSize>0)
                vh.previewView.setImageUri(Uri.parse(idPath));
        }
    }
    /**
     * Redraws every row so the old check mark hides and the new one shows.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
