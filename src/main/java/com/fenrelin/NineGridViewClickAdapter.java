/*
 * Opens a full-screen preview when a grid image is tapped. Before that, it records every image's
 * on-screen size and window position into its ImageInfo, with the status bar height subtracted
 * from the y coordinate. The status bar height is looked up once when the adapter is built and
 * reused for every tap, and the URL list handed to the preview follows the same order as the grid.
 */
package com.fenrelin;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ally.libres.ninegrid.ImageInfo;
import com.ally.libres.ninegrid.NineGridView;
import com.ally.libres.ninegrid.NineGridViewAdapter;
import com.imgp.imagepickerlibrary.SavePreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class NineGridViewClickAdapter extends NineGridViewAdapter {
    private int statusHeight;
    private Activity activity;

    public NineGridViewClickAdapter(Activity ctx, List<ImageInfo> list) {
        super(ctx, list);
        statusHeight = getStatusHeight(ctx);
        this.activity = ctx;
    }

    @Override
    public void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> list) {
        ImageInfo imageInfo;
        for (int i = 0; i < list.size(); i++) {
            imageInfo = list.get(i);
            View imageView;
            // Images past the grid's capacity reuse the last cell's bounds. With a max size of 9
            // and 12 images, images 9 to 11 all take child 8's size and position.
            if (i < nineGridView.getMaxSize()) {
                imageView = nineGridView.getChildAt(i);
            } else {
                imageView = nineGridView.getChildAt(nineGridView.getMaxSize() - 1);
            }
            imageInfo.imageViewWidth = imageView.getWidth();
            imageInfo.imageViewHeight = imageView.getHeight();
            int[] points = new int[2];
            imageView.getLocationInWindow(points);
            imageInfo.imageViewX = points[0];
            // For example, a cell at window y 300 with a 72-pixel status bar is stored as y 228.
            // If the lookup failed, the height of -1 shifts y down by one instead.
            imageInfo.imageViewY = points[1] - statusHeight;
        }
        ArrayList<String> clickImageUrllist=new ArrayList<>();
        for (ImageInfo info : list){
            clickImageUrllist.add(info.bigImageUrl);
        }
        View imageView = nineGridView.getChildAt(index);
        int[] location = new int[2];
        imageView.getLocationInWindow(location);

        /**
         * 预览图片
         */
        // The URL list keeps the grid order, so index still points at the tapped image.
        SavePreviewActivity.startPreview(activity,clickImageUrllist, index, true);
    }

    public int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            // Reads the status_bar_height resource id by reflection from the platform's internal
            // dimen class, then converts it to pixels; any failure leaves the result at -1.
            Class clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }
}
