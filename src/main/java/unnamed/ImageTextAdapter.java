/*
 * Feeds a list or spinner with rows pairing an image resource and a label, matched by index across
 * two parallel arrays; getCount follows images, so names needs at least as many entries.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.kolik.documentManager.R;

public class ImageTextAdapter extends BaseAdapter {
    Context context;
    int[] images;
    String[] names;
    LayoutInflater inflater;
    public ImageTextAdapter(Context ctx, int[] img, String[] name) {
        context = ctx;
        images = img;
        names = name;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int i) {
        // No item object or id is supplied; callers work from the position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call without reusing the recycled view, and with a null
        // parent the layout root's params are not applied.
        view = inflater.inflate(R.layout.custom_spinner_items,null);
        ImageView icon = (ImageView)view.findViewById(R.id.imageView);
        TextView nameView = (TextView)view.findViewById(R.id.textView);
        icon.setImageResource(images[i]);
        nameView.setText(names[i]);
        return view;
    }
}
