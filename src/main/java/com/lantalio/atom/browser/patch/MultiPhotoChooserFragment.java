/*
 * Lets the user pick local photos, up to a limit, from a grid and returns the chosen paths as a
 * result. openPhotoAlbum starts it from a web view's host activity, passing the prior selection
 * and the limit. onActivityCreated reads them, lists JPEG and PNG files from MediaStore newest
 * first and hands them to MultiImgChooseAdapter, which reports count changes through
 * onCountChange. The confirm button returns the adapter's selection under "selectedList" with
 * RESULT_OK, and any other click cancels.
 */
package com.lantalio.atom.browser.patch;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.browser.R;
import com.lantalio.atom.browser.patch.plugin.photo.activity.MultiImgChooseAdapter;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.hy.hywebview.HyPRWebView;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.util.ArrayList;

public class MultiPhotoChooserFragment extends QFragment implements MultiImgChooseAdapter.ImageCountChangeListener, View.OnClickListener {

    private GridView gridview;
    private MultiImgChooseAdapter mAdapter;

    private ImageView backBtn;
    private Button sureBtn;

    private TextView countTextView;
    private TextView tvSelectCount;

    private Activity mActivity;
    private ArrayList<String> imageUrls;
    private ArrayList<String> selectedList;

    /**
     * Default limit, replaced by the "maxImageNum" argument, which itself defaults to 9.
     */
    private int maxImageNum = 9;

    private View empty;

    /**
     * The web view's context must be a QFragmentActivity; with a null web view nothing is opened.
     */
    public static void openPhotoAlbum(HyPRWebView qWebView, ArrayList<String> selectedList, int maxImageNum, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("selectedList", selectedList);
        bundle.putInt("maxImageNum", maxImageNum);
        if (qWebView != null) {
            QFragmentActivity qFragmentActivity = (QFragmentActivity) qWebView.getContext();
            qFragmentActivity.startFragmentForResult(
                    MultiPhotoChooserFragment.class, bundle, requestCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.atom_browser_multi_photo_chooser_page, container, false);
        gridview = (GridView) view.findViewById(R.id.atom_browser_gridview);
        countTextView = (TextView) view.findViewById(R.id.atom_browser_textView);
        tvSelectCount = (TextView) view.findViewById(R.id.atom_browser_tvSelectCount);
        sureBtn = (Button) view.findViewById(R.id.atom_browser_btn_sure);
        empty = view.findViewById(android.R.id.empty);
        backBtn = (ImageView) view.findViewById(R.id.atom_browser_btnBack);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        selectedList = myBundle.getStringArrayList("selectedList");

        // The initial selection may be null, in which case the displayed count starts at 0.
        int selectedListSize = selectedList == null ? 0 : selectedList.size();
        maxImageNum = myBundle.getInt("maxImageNum", 9);
        backBtn.setOnClickListener(new QOnClickListener(this));
        sureBtn.setOnClickListener(new QOnClickListener(this));
        // The label shows the limit after a slash, next to the live count in countTextView.
        tvSelectCount.setText("/" + getString(R.string.atom_browser_count_of_selected_photo, maxImageNum));

        onCountChange(selectedListSize);

        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

        // Only the file path and id columns are fetched, with the newest photos first.
        Cursor imagecursor = mActivity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                proj, null, null, "datetaken DESC");

        imageUrls = new ArrayList<String>();

        if (imagecursor != null) {
            for (int i = 0; i < imagecursor.getCount(); i++) {
                try {
                    imagecursor.moveToPosition(i);
                    int dataColumnIndex = imagecursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    String path = imagecursor.getString(dataColumnIndex);
                    // A row is kept only if its path is non-empty, the file still exists and it
                    // ends in .jpg, .jpeg or .png in all-lower or all-upper case, so "a.Jpg" is
                    // skipped.
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            if (path != null
                                    && (path.endsWith(".jpg")
                                    || path.endsWith(".JPG")
                                    || path.endsWith(".jpeg")
                                    || path.endsWith(".JPEG")
                                    || path.endsWith(".png") || path
                                    .endsWith(".PNG"))) {
                                imageUrls.add(path);
                            }
                        }
                    }
                    QLog.d("=====> Array path =>" + path);
                } catch (Throwable e) {
                    QLog.e(e);
                }
            }
        }

        // The grid has four columns with three 2 dp gaps. On a 1080 px screen with no padding and
        // dip2px(2) giving 6, the width is (1080 - 18) / 4 = 265 px, with the remainder dropped.
        int columnWidth = (getResources().getDisplayMetrics().widthPixels - gridview.getPaddingLeft() - gridview.getPaddingRight() - BitmapHelper.dip2px(2) * 3) / 4;

        gridview.setColumnWidth(columnWidth);
        gridview.setEmptyView(empty);
        // The adapter gets the prior selection, the limit and this fragment as its count listener.
        mAdapter = new MultiImgChooseAdapter(mActivity, imageUrls, columnWidth, selectedList, maxImageNum, this);
        gridview.setAdapter(mAdapter);
        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v.equals(sureBtn)) {
                //确认按钮的响应
                selectedList = mAdapter.getSelectedList();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("selectedList", selectedList);
                Intent intent = new Intent();
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            } else {
                // Any click other than confirm, such as the back button, closes with
                // RESULT_CANCELED and no data.
                mActivity.setResult(Activity.RESULT_CANCELED, null);
                mActivity.finish();
            }
        }
    }

    @Override
    public void onCountChange(int count) {
        countTextView.setText(String.valueOf(count));
    }
}
