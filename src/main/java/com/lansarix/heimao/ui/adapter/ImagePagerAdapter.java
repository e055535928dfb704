/*
 * Shows one zoomable photo page per string in the list, for a ViewPager. instantiateItem inflates
 * a layout, takes its PhotoDraweeView and builds a Fresco controller for it. When the host is
 * CommentLargeImageActivity the string is read as a local file path; otherwise it is a remote URL
 * decoded at a reduced size. The view is then added to the container, and destroyItem removes it.
 * The list is held by reference, and POSITION_NONE makes notifyDataSetChanged rebuild every page.
 * Tapping a photo finishes the host activity.
 */
package com.lansarix.heimao.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansarix.heimao.R;
import com.lansarix.heimao.tools.ScreenHelper;
import com.lansarix.heimao.ui.activity.BaseActivity;
import com.lansarix.heimao.ui.activity.CommentLargeImageActivity;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

public class ImagePagerAdapter extends PagerAdapter {
    private List<String> imageUrls;
    private Context context;

    public ImagePagerAdapter(Context context, List<String> picsUrl) {
        this.context = context;
        this.imageUrls = picsUrl;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    @Override
    public int getCount() {
        // The page count is the list size, so the list must not be null.
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.include_large_image, null);
        final PhotoDraweeView currentPhoto = rootView.findViewById(R.id.sdv_larget_image);

        com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder builder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
        if (context instanceof CommentLargeImageActivity) {
            // 本地图片
            builder.setUri(Uri.parse("file://" + imageUrls.get(position)));
        } else {
            // Remote images are decoded with resize options that use the first value from
            // getScreenSize for both sides, which limits bitmap size.
            builder.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrls.get(position))).setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(ScreenHelper.INSTANCE.getScreenSize(context)[0], ScreenHelper.INSTANCE
                    .getScreenSize(context)[0])).build());
        }
        // Handing over the view's current controller lets Fresco reuse it instead of making a new
        // one.
        builder.setOldController(currentPhoto.getController());
        builder.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // With no image info there is no size to apply, so the view keeps its current
                // scaling.
                if (imageInfo == null) {
                    return;
                }
                // Gives the decoded size to the PhotoDraweeView so its zoom and fit match the
                // image's aspect ratio.
                currentPhoto.update(imageInfo.getWidth(), imageInfo.getHeight());
            }
        });
        // The cast requires the context to be a BaseActivity, or a tap throws ClassCastException.
        currentPhoto.setOnViewTapListener(new me.relex.photodraweeview.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                ((BaseActivity) context).finish();
            }
        });

        currentPhoto.setController(builder.build());
        try {
            // Any exception from adding the view is printed and dropped, and the photo is still
            // returned as the page key.
            container.addView(currentPhoto, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The returned view is the page key: isViewFromObject compares by identity and destroyItem
        // casts it back to remove it.
        return currentPhoto;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so after notifyDataSetChanged all pages are destroyed and
        // re-created from the current list.
        return POSITION_NONE;
    }
}
