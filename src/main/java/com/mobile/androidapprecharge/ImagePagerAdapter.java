/*
 * Feeds a ViewPager one page per image URL, each page inflated from a layout and filled by
 * Picasso. The page view itself serves as the page key: instantiateItem returns it,
 * isViewFromObject matches it by identity, and destroyItem removes that same view from the pager.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mobile.rechargesking.R;
import com.squareup.picasso.Picasso;

public class ImagePagerAdapter extends PagerAdapter {

    private String[] imageUrls;
    private LayoutInflater inflater;
    private Context context;

    public ImagePagerAdapter(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // The URL array must be non-null; its length is the page count.
        return imageUrls.length;
    }

    @Override
    public Object instantiateItem(final ViewGroup view, final int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageLayout = inflater.inflate(R.layout.custom_layout, null);

        final ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.imageView);
        // Picasso loads the picture asynchronously, so the page is added to the pager before its
        // image appears.
        Picasso.get ().load (imageUrls[position]).into(imageView);
        ((ViewPager) view).addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position,
                            final Object object) {
        ((ViewPager) container).removeView((View) object);

    }

}
