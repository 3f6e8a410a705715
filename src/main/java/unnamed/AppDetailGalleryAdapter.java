package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quararex.recommend.ui.AppDetailActivity;

public class AppDetailGalleryAdapter extends BaseAdapter {
    final AppDetailActivity activity;
    private String[] imagePaths;
    private Context context;
    private final int itemWidth = 140; // 图片的宽度
    private float density;

    public AppDetailGalleryAdapter(AppDetailActivity activity, Context c, String[] imagePaths) {
        this.activity = activity;
        this.context = c;
        this.imagePaths = imagePaths;
        this.density = this.context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
        return this.imagePaths.length;
    }

    @Override
    public Object getItem(int position) {
        return this.imagePaths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(this.context);

        String imagePath = this.imagePaths[position];
        if(imagePath != null && !"".equals(imagePath))
        {
            String url = "http://res.m.recommend.example" + imagePath;
            BitmapCache.load(context, imageView, url, StoragePaths.getImagePath());
        }
        else
        {
            imageView.setImageDrawable(null);
        }

        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new Gallery.LayoutParams((int) (itemWidth * density), Gallery.LayoutParams.FILL_PARENT));

        return imageView;
    }
}
