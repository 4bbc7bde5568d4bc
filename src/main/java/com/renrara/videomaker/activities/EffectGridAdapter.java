/*
 * Binds a list of effects to grid cells showing a name, a demo image and download/delete buttons.
 * Taps are forwarded to one listener along with the cell's buttons so the caller can update them
 * directly. Which button shows depends on whether the effect comes from the cloud and whether it
 * is already stored.
 */
package com.renrara.videomaker.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrara.common.dto.Effect;
import com.renrara.common.utils.Tools;
import com.renrara.videomaker.R;

import java.util.List;

public class EffectGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list reference is kept, so changes made to its Effect objects appear the next
     * time a row is bound.
     */
    private List<Effect> items;
    private Context ctx;
    /**
     * Set through setOnItemClickListener. The image tap checks it for null, but the button taps
     * call it directly.
     */
    private OnItemActionListener mOnItemActionListener;

    public void setOnItemClickListener(final OnItemActionListener mOnItemActionListener) {
        this.mOnItemActionListener = mOnItemActionListener;
    }

    public interface OnItemActionListener {
        void onImageClick(ImageButton btnDownload, ImageButton btnDelete, Effect effect);

        void onButtonDownloadClick(ImageButton btnDownload, ImageButton btnDelete, Effect effect);

        void onButtonDeleteClick(ImageButton btnDownload, ImageButton btnDelete, Effect effect);
    }

    public EffectGridAdapter(Context context, List<Effect> items) {
        this.items = items;
        ctx = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_effect, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Effect effect = items.get(position);
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder viewHolder = (OriginalViewHolder) holder;
            viewHolder.name.setText(effect.getDisplayName());
            Tools.displayImageOriginal(ctx, viewHolder.image, effect.getDemoImageRes());
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemActionListener != null) {
                        // The effect is read from the list again at click time, using the position
                        // captured when the row was bound.
                        mOnItemActionListener.onImageClick(viewHolder.btnDownload, viewHolder.btnDelete, items.get(position));
                    }
                }
            });

            // Cloud effects show exactly one of Download (not stored) or Delete (stored). Bundled
            // effects hide both, and INVISIBLE keeps the download button's space so the cell
            // layout stays the same.
            if (effect.isCloudAsset()) {
                if (effect.isPersistedOnInternalStorage()) {
                    viewHolder.btnDownload.setVisibility(View.GONE);
                    viewHolder.btnDelete.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.btnDownload.setVisibility(View.VISIBLE);
                    viewHolder.btnDelete.setVisibility(View.GONE);
                }
            } else {
                viewHolder.btnDownload.setVisibility(View.INVISIBLE);
                viewHolder.btnDelete.setVisibility(View.GONE);
            }
            viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both button handlers pass the Effect captured at bind time together with the
                    // row's buttons, which the activity then toggles itself after a download or
                    // delete.
                    mOnItemActionListener.onButtonDownloadClick(viewHolder.btnDownload, viewHolder.btnDelete, effect);
                }
            });
            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemActionListener.onButtonDeleteClick(viewHolder.btnDownload, viewHolder.btnDelete, effect);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView name;
        public ImageButton btnDownload;
        public ImageButton btnDelete;

        public OriginalViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
            btnDownload = v.findViewById(R.id.btnDownload);
            btnDelete = v.findViewById(R.id.btnDelete);
        }
    }
}
