/*
 * Serves a grid with one square ImageView for each drawable resource id in stickerIds, reusing a
 * recycled view when the grid passes one in.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The sticker dialog's grid: one image for each sticker id, in the order of the list.
 */
public class StickerAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Integer> stickerIds;

    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        this.context = context;
        this.stickerIds = stickerIds;
    }

    @Override
    public int getCount() {
        return stickerIds.size();
    }

    @Override
    public Object getItem(int i) {
        return stickerIds.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays stable only while the list order does.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view is assumed to have come from this adapter, and so to be an ImageView.
        ImageView image = (ImageView) view;
        if (image == null) {
            image = new ImageView(context);
            // 56 dp converted to pixels by the screen density, for example 112 px at density 2.0.
            int size = (int) (56 * context.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        image.setImageResource(stickerIds.get(i));
        return image;
    }
}
