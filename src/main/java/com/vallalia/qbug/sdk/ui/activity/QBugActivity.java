/*
 * Shows a captured screenshot as the background and lets the user pin up to three bug tags on it.
 * It then uploads the compressed image and, using the returned URL, posts the tag labels together
 * with logs, user operations and device info. Control runs from the float layout's submit callback
 * to upLoadImage, then to submitBugInfo, while BugInfoFragment reports back through btnSure and
 * btnCancel. btnSure stores the last chosen group and version positions and the version id, which
 * later fragments and the submission reuse. The screenshot file is deleted on confirmed cancel or
 * back, and again in onDestroy.
 */
package com.vallalia.qbug.sdk.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.vallalia.qbug.sdk.QBug;
import com.vallalia.qbug.sdk.QBugConfig;
import com.vallalia.qbug.sdk.R;
import com.vallalia.qbug.sdk.collector.LogCollector;
import com.vallalia.qbug.sdk.collector.UserOperationCollector;
import com.vallalia.qbug.sdk.logic.ThirdListDataProvider;
import com.vallalia.qbug.sdk.model.param.BaseParam;
import com.vallalia.qbug.sdk.model.param.BugInfoParam;
import com.vallalia.qbug.sdk.model.response.BaseResult;
import com.vallalia.qbug.sdk.model.response.UploadImageResult;
import com.vallalia.qbug.sdk.net.ParamPart;
import com.vallalia.qbug.sdk.net.QRequest;
import com.android.volley.VolleyError;
import com.vallalia.qbug.sdk.ui.fragment.BugInfoFragment;
import com.vallalia.qbug.sdk.ui.tag.QBugLabel;
import com.vallalia.qbug.sdk.ui.tag.TagData;
import com.vallalia.qbug.sdk.ui.tag.TagFunctionInterface;
import com.vallalia.qbug.sdk.ui.tag.TagFunctionLayout;
import com.vallalia.qbug.sdk.ui.tag.TagView;
import com.vallalia.qbug.sdk.utils.QBugImageUtils;
import com.vallalia.qbug.sdk.utils.QBugUtils;
import com.vallalia.qbug.sdk.utils.QToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建tag形式
 *
 */
public class QBugActivity extends Activity implements BugInfoFragment.BtgInfoOnClickListener {
    /**
     * Created and started in onCreate and released in onDestroy; it supplies the float layout
     * whose submit and cancel buttons drive the upload.
     */
    private QBug mQBugtag;

    private String screenShotPath;

    private int mLastGroupPositon;//上次选中的indexBean在大列表中的position

    private int mLastVersionPosition;//上次选中的indexBean在小列表中的position

    public TagFunctionLayout tagFunctionLayout;

    /**
     * Stays null until btnSure succeeds at least once, and is then sent as the bug's version id.
     */
    private String mSelectedVersion;

    /**
     * Implemented in changeFloatView and handed to the float layout, which calls submit or cancel
     * from its buttons.
     */
    public interface BugInfoCallBack {
         void submit();
         void cancel();
    }

    /**
     * Blocks a second upload while one is in flight. It is set before upLoadImage and cleared on
     * every failure of either request; on full success the activity finishes instead.
     */
    private boolean clickFlag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mQBugtag = new QBug(this);
        // QBug is set up before the layout is inflated so its float layout exists when
        // changeFloatView runs.
        mQBugtag.onCreate();

        setContentView(R.layout.btg_main);
        FrameLayout root = (FrameLayout) findViewById(R.id.root);
        tagFunctionLayout = (TagFunctionLayout) root.findViewById(R.id.tagViewLayout);

        // The screenshot path comes from the launching intent's "screenShotPath" extra.
        screenShotPath = getIntent().getStringExtra("screenShotPath");
        // A null or empty path means there is nothing to tag, so the activity closes at once and
        // neither the float callbacks nor the tag handlers are installed.
        if (!TextUtils.isEmpty(screenShotPath)){

            Bitmap bitmap = BitmapFactory.decodeFile(screenShotPath);
            root.setBackgroundDrawable(new BitmapDrawable(bitmap));
            QToastUtils.show("截屏成功！");
            //预载入第三方数据
            ThirdListDataProvider.getInstance().loadFromServer();
            // Float callbacks and tag handlers are installed only after the screenshot is set as
            // the background.
            changeFloatView();
            initData();
        }else {
            QToastUtils.show("截屏失败！");
            finish();
        }
    }

    private void initData() {
        tagFunctionLayout.setTagManipulator(new TagFunctionInterface() {

            @Override
            public void onLongClickListener(final TagView tagView) {
                // Long-pressing a tag offers delete, cancel or edit; edit reopens the info dialog
                // prefilled with that tag's data.
                new AlertDialog.Builder(QBugActivity.this)
                        .setTitle("标签信息").setMessage(tagView.getTextView().getText().toString().trim())  // 消息
                        .setPositiveButton("删除",// 确定按钮事件
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        tagFunctionLayout
                                                .deleteSelectedView();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                }).setNeutralButton("编辑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showBugInfoFragment(tagView.getTagData());
                    }
                }).show();
            }

            @Override
            public void onBlankClickListener(int x, int y) {

                // Other float views are hidden so they do not overlap the new tag or its dialog.
                mQBugtag.getFloatLayout().hideOtherFloatView();
                // The limit is checked before adding: with three tags present, a fourth tap only
                // shows a toast.
                if (tagFunctionLayout.getTagList().size() >= 3) {
                    QToastUtils.show("最多可添加3个bug标签");
                } else {
                    // The tag is placed at the tap point with placeholder text and default
                    // bug-type and first-priority icons, until btnSure fills in the real values.
                    tagFunctionLayout.addTagView(x, y, "bug title",
                            R.drawable.btg_icon_issue_type_bug,
                            R.drawable.btg_icon_priority_1_full);
                    tagFunctionLayout.mCurrentTagView = null;
                    // Passing null opens an empty dialog for the newly placed tag.
                    showBugInfoFragment(null);
                }
            }
        });

    }


    /**
     * Both branches pass the last group and version positions, so the dialog reopens on the
     * previous choice; only editing also passes the tag's data under "tagdata".
     */
    private void showBugInfoFragment(TagData tagData) {
        BugInfoFragment mBugInfoFragment = new BugInfoFragment();
        if (tagData!=null){
            Bundle bundle=new Bundle();
            bundle.putSerializable("tagdata",tagData);
            bundle.putInt("lastGroupPositon",mLastGroupPositon);
            bundle.putInt("lastVersionPositon",mLastVersionPosition);
            mBugInfoFragment.setArguments(bundle);
        }
        if (tagData==null){
            Bundle bundle=new Bundle();
            bundle.putInt("lastGroupPositon",mLastGroupPositon);
            bundle.putInt("lastVersionPositon",mLastVersionPosition);
            mBugInfoFragment.setArguments(bundle);
        }
        mBugInfoFragment.show(getFragmentManager(), null);
    }

    private void changeFloatView() {
        mQBugtag.getFloatLayout().change(new BugInfoCallBack() {
            @Override
            public void submit() {
                // At least one label is required, so submitting a bare screenshot only shows a
                // toast.
                if (tagFunctionLayout.getBugLabels().size() > 0) {
                    // Repeated taps while an upload is running are ignored because clickFlag is
                    // already true.
                    if (!clickFlag){
                        clickFlag=true;
                        upLoadImage();
                    }
                } else {
                    QToastUtils.show("请先添加bug标签");
                }
            }

            @Override
            public void cancel() {
                // A confirmed cancel deletes the screenshot file before finishing; choosing not to
                // cancel keeps the editing session open.
                new AlertDialog.Builder(QBugActivity.this)
                        .setTitle("确定要放弃提交么")
                        .setPositiveButton("确定",// 确定按钮事件
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        QBugUtils.deleteScreenShotImg(screenShotPath);
                                        dialog.dismiss();
                                        QBugActivity.this.finish();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    /**
     * 上传图片，返回图片url
     */
    private void upLoadImage() {
        // The screenshot is compressed first, and the resulting file is sent as a single multipart
        // part named "image".
        List<ParamPart> partList=new ArrayList<ParamPart>();
        ParamPart paramPart = new ParamPart("image", new File(QBugImageUtils.compressBitmap(screenShotPath)));
        partList.add(paramPart);
        QRequest.QCallback callback=new QRequest.QCallback() {
            @Override
            public void onSuccess(BaseResult response) {
                // Code 0 means the server accepted the image. The cast holds because
                // UploadImageResult.class is passed as the result type below. The returned URL
                // then starts the second request.
                if (response.getBstatus().getCode()==0){
                    String ImgUrl=((UploadImageResult)response).getImageUrl();
                    QToastUtils.show("上传图片成功");
                    QBugActivity.this.submitBugInfo(ImgUrl);
                }else {
                    // Clearing the flag lets the user press submit again after a failed upload.
                    clickFlag=false;
                    QToastUtils.show("上传图片失败"+response.getBstatus().getDes());
                }
            }

            @Override
            public void onFail(VolleyError error) {
                clickFlag=false;
                QToastUtils.show("上传图片失败,请检查网络");
            }
        };
        // This call uses the dedicated image-upload host and an empty BaseParam, since the image
        // travels in the multipart list.
        QRequest.startRequest(QBugConfig.imageUploadHostUrl, "imageUpload", new BaseParam(),
                partList,UploadImageResult.class, callback);


    }


    /**
     * Runs only after a successful image upload. It gathers every bug label, the image URL,
     * collected logs, user operations and device info into one request.
     */
    public void submitBugInfo(String responseImgPath){
        BugInfoParam bugInfo=new BugInfoParam();
        List<QBugLabel> bugLabels=tagFunctionLayout.getBugLabels();
        bugInfo.setOsType(0);
        bugInfo.setBugs(bugLabels);
        bugInfo.setImageURL(responseImgPath);
        //设置日志
        bugInfo.setLog(LogCollector.getINSTANCE().buildLogData());
        bugInfo.setUserOperation(UserOperationCollector.getUserOperation());
        //设置手机环境信息
        bugInfo.setEnvironment(QBugUtils.getDeviceInfo(this));
        // Uses the version id saved by the last successful btnSure, or null if none succeeded.
        bugInfo.setVersionId(mSelectedVersion);
        QRequest.QCallback callback=new QRequest.QCallback() {
            @Override
            public void onSuccess(BaseResult response) {
                if (response.getBstatus().getCode()==0){
                    QToastUtils.show("上传bug描述信息成功");
                    // On success the activity finishes, and onDestroy then deletes the screenshot.
                    QBugActivity.this.finish();
                }else {
                    clickFlag=false;
                    QToastUtils.show("上传bug描述信息失败,"+response.getBstatus().getDes());
                }
            }

            @Override
            public void onFail(VolleyError error) {
                clickFlag=false;
                QToastUtils.show("上传bug描述信息失败");
            }
        };
        // This overload takes no host URL and sends bugInfo as the request parameters.
        QRequest.startRequest("bugInsert", bugInfo,BaseResult.class, callback);
    }


    @Override
    public void btnCancel() {
        tagFunctionLayout.deleteCancelView();
    }

    @Override
    public boolean btnSure(TagData tagData) {
        boolean res = false;
        String content = tagData.getText();
        String user = tagData.getUser();
        String userName = tagData.getUserName();
        if (null != content && !content.equals("")) {
            if (user != null && !user.equals("指派") && !user.equals("")) {

                tagFunctionLayout.setCurrentTagViewText(content);
                tagFunctionLayout.setCurrentTagViewUser(user);
                tagFunctionLayout.setCurrentTagViewUserName(userName);
                tagFunctionLayout.setCurrentTagViewResultId(tagData.getResultId());
                tagFunctionLayout.setCurrentTagViewLevel(tagData.getLevel());
                // Level drives both the stored level and the tag's icon.
                tagFunctionLayout.setCurrentTagViewDrawable(tagData.getLevel());
                tagFunctionLayout.setCurrentTagViewType(tagData.getType());
                // These values are remembered so the next dialog and the final submission reuse
                // the last choices.
                mLastGroupPositon = tagData.getGroupPosition();
                mLastVersionPosition = tagData.getVersionPosition();
                mSelectedVersion = tagData.getVersionId();

                res = true;
            } else {
                QToastUtils.show("指派人不能为空");
            }
        } else {
            QToastUtils.show("bug描述信息不能为空");
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("确定要放弃提交么")
                .setPositiveButton("确定",// 确定按钮事件
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                QBugUtils.deleteScreenShotImg(screenShotPath);
                                dialog.dismiss();
                                QBugActivity.this.finish();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after a successful submit, so the screenshot file does
        // not outlive the screen.
        QBugUtils.deleteScreenShotImg(screenShotPath);
        mQBugtag.onDestroy();
    }
}
