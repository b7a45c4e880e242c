/*
 * Single-type list adapter that binds each VideoItemBean to an item_video_clean_list row: name,
 * formatted size, icon and a checked or unchecked mark. Each view is fetched with getViewOrNull
 * and skipped when the layout lacks that id, so a row missing some of these views still binds the
 * rest.
 */
package app.clean.video;

import app.clean.util.SizeFormatter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fair.clear.keep.R;
import com.valnevex.guard.app.App;
import com.valnevex.guard.ui.function.svideo.base.VideoItemBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class VideoCleanAdapter extends BaseQuickAdapter<VideoItemBean, BaseViewHolder> {

    public VideoCleanAdapter(@NotNull List<VideoItemBean> data) {
        super(R.layout.item_video_clean_list, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull VideoItemBean item) {
        TextView appNameTextView = holder.getViewOrNull(R.id.tv_app_name);
        if (appNameTextView != null) {
            appNameTextView.setText(item.getName());
        }

        TextView sizeTextView = holder.getViewOrNull(R.id.tv_app_size);
        if (sizeTextView != null) {
            sizeTextView.setText(SizeFormatter.INSTANCE.formatSize(item.getSize()));
        }

        ImageView appIconImageView = holder.getViewOrNull(R.id.iv_app_icon);
        if (appIconImageView != null) {
            // Glide loads the icon with the application context, so the request is not tied to an
            // activity's lifecycle, and rounds its corners with a 6 pixel radius.
            Glide.with(App.Companion.getContext())
                    .load(item.getIcon())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(6)))
                    .into(appIconImageView);
        }

        // The mark is set in both branches so a recycled row never keeps the previous item's
        // state.
        if (item.isChecked()) {
            ImageView checkImage = holder.getViewOrNull(R.id.iv_check_item);
            if (checkImage != null) {
                checkImage.setImageResource(R.mipmap.ic_checked);
            }
        } else {
            ImageView checkImage = holder.getViewOrNull(R.id.iv_check_item);
            if (checkImage != null) {
                checkImage.setImageResource(R.mipmap.ic_unchecked);
            }
        }
    }
}
