/*
 * Shows one photo page per URI string in the list, for a view pager. instantiateItem inflates a
 * page, loads the image at that position into its photo view, adds the page to the container and
 * returns the page view itself as the page key. isViewFromObject matches keys to views by
 * identity, and destroyItem removes that same view.
 */
package com.drarivan.Adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarivan.PhotoView.PhotoView;
import com.drarivan.lgp2plib.R;

import java.util.ArrayList;

public class lgPhotoAdapter extends PagerAdapter {
    private ArrayList<String> mViewList;
    private LayoutInflater inflater;
    private float width = 0, height = 0;

    public lgPhotoAdapter(Context context, ArrayList<String> mViewList) {
        inflater = LayoutInflater.from(context);
        this.mViewList = mViewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The null parent means the root's layout attributes are not resolved here; the page is
        // attached to the pager only by the addView call below.
        final View view = inflater.inflate(R.layout.lg_photo_adapter, null);
        final PhotoView photo = (PhotoView) view.findViewById(R.id.PhotoView);

        // The tag keeps the page's photo view, so code holding only the page can reach it without
        // another lookup.
        view.setTag(photo);
        photo.setImageURI(Uri.parse(mViewList.get(position)));
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because instantiateItem returns the page view itself as
        // the key.
        return view == object;
    }
}
