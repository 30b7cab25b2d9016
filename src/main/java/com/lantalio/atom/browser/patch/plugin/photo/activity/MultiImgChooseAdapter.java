/*
 * An adapter for a grid used to pick local image files, with at most maxImageNum selected at once.
 * newView builds each square cell and stores its child views in tags by id. bindView loads the
 * file through Fresco, sets the checkbox from the selected list and stores the path on the
 * checkbox. A tap on the cell runs onClick, which toggles the selection within the cap and tells
 * the listener when the count changes. Taps on the checkbox itself are routed back to the cell, so
 * both paths go through onClick. The list passed in is changed in place; when it is null, a new
 * one is created on the first selection.
 */
package com.lantalio.atom.browser.patch.plugin.photo.activity;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lantalio.atom.browser.R;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.ArrayList;

public class MultiImgChooseAdapter extends QSimpleAdapter<String> implements View.OnClickListener {
    public ArrayList<String> photos;
    private final int width;
    /**
     * Holds file paths; getSelectedList exposes this same list, including one created in onClick.
     */
    private ArrayList<String> selectedList;
    private final ImageCountChangeListener mCountChangeListener;
    private int maxImageNum = 9;

    public MultiImgChooseAdapter(Context context, ArrayList<String> photos, int width, ArrayList<String> selectedList, int maxImageNum, ImageCountChangeListener countChangeListener) {
        super(context, photos);
        this.photos = photos;
        this.width = width;
        this.selectedList = selectedList;
        this.mCountChangeListener = countChangeListener;
        this.maxImageNum = maxImageNum;
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View view = inflate(R.layout.atom_browser_item_multi_photo, parent);
        View checkBox = setIdToTag(view, R.id.atom_browser_checkBox1);
        View imageView = setIdToTag(view, R.id.atom_browser_imageView);
        // Each cell is a square whose sides are width pixels long.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
        imageView.setLayoutParams(params);
        view.setOnClickListener(this);
        // The checkbox gets its own listener, so its built-in toggle can be undone and the real
        // decision left to the cell's onClick.
        checkBox.setOnClickListener(emptyListener);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, String item, int position) {
        SimpleDraweeView draweeView = (SimpleDraweeView) getViewFromTag(view, R.id.atom_browser_imageView);
        CheckBox checkBox = (CheckBox) getViewFromTag(view, R.id.atom_browser_checkBox1);
        checkBox.setChecked(selectedList != null && selectedList.contains(item));
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + item))
                .setResizeOptions(new ResizeOptions(width, width)).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(request)
                .build();
        draweeView.setLayoutParams(new FrameLayout.LayoutParams(width, width));
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(context.getResources().getDrawable(R.drawable.atom_browser_placeholder_click)).build();
        draweeView.setHierarchy(hierarchy);
        draweeView.setController(controller);
        // Set on every bind so a recycled cell carries its current path, which onClick reads.
        checkBox.setTag(item);
    }

    /**
     * When this runs, the checkbox has already toggled itself. Flipping it back restores the state
     * from before the tap, and performClick on the parent cell then runs onClick, which sets the
     * final state.
     */
    final View.OnClickListener emptyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox view = (CheckBox) v;
            view.setChecked(!view.isChecked());
            ((View) v.getParent()).performClick();
        }
    };

    /**
     * Decides from the checkbox state. A checked box is unchecked and its path removed; an
     * unchecked box below the cap is checked and its path added; otherwise a toast is shown. For
     * example, with a cap of 9 and 9 already selected, a tap on an unchecked cell changes nothing.
     */
    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) getViewFromTag(v, R.id.atom_browser_checkBox1);
        String item = (String) checkBox.getTag();
        int oldSize = selectedList == null ? 0 : selectedList.size();
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            selectedList.remove(item);
        } else if (oldSize < maxImageNum) {
            checkBox.setChecked(true);
            if (selectedList == null) {
                selectedList = new ArrayList<String>();
            }
            selectedList.add(item);
        } else {
            Toast.makeText(mContext, "最多只能选择" + maxImageNum + "张图片", Toast.LENGTH_SHORT).show();
        }

        int newSize = selectedList == null ? 0 : selectedList.size();
        // The listener fires only when the size actually changed, so a refused tap is not
        // reported.
        if (mCountChangeListener != null && oldSize != newSize) {
            mCountChangeListener.onCountChange(newSize);
        }

    }

    public ArrayList<String> getSelectedList() {
        return selectedList;
    }

    public interface ImageCountChangeListener {
        void onCountChange(int currentCount);
    }
}
