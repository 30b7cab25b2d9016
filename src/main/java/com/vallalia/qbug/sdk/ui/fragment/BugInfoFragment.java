/*
 * Shows a dialog form for reporting an issue: type, priority, description, assignee, a group and a
 * version from two linked spinners, and an optional result id. onCreateView sizes the window and
 * binds the views. onActivityCreated fills the spinners from ThirdListDataProvider, then initData
 * either restores values from a "tagdata" argument or sets defaults. Choosing a group refills the
 * version spinner, and choosing a version updates the stored version id and position. On confirm,
 * the fields are packed into a TagData and handed to the host activity, which must implement
 * BtgInfoOnClickListener and whose return value decides whether the dialog closes.
 */
package com.vallalia.qbug.sdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallalia.qbug.sdk.R;
import com.vallalia.qbug.sdk.adapter.SpinnerLevelAdapter;
import com.vallalia.qbug.sdk.adapter.entity.SpinnerLevelListItem;
import com.vallalia.qbug.sdk.logic.ThirdListDataProvider;
import com.vallalia.qbug.sdk.ui.tag.TagData;
import com.vallalia.qbug.sdk.utils.QBugUtils;
import com.vallalia.qbug.sdk.utils.QOnClickListener;
import com.vallalia.qbug.sdk.utils.QToastUtils;

import java.util.List;

public class BugInfoFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        SearchAssigneeFragment.AssigneeInfoOnClickListener {

    private View parent;

    /**
     * Static, so it holds the description field of the most recently created instance and other
     * classes can reach it without an instance.
     */
    public static EditText mBugDescribeET;
    private ImageView mTypeImg;

    private ThirdListDataProvider mThirdListDataProvider;

    private TextView mTypeText;
    private View mTypeLayout;
    /**
     * 0 shows the bug icon with the error text and 1 shows the improve icon with its text.
     * setTypeId flips between them.
     */
    private int mTypeId;

    private ImageView mPriorityImg;
    private TextView mPriorityText;
    private View mPriorityLayout;
    private RadioGroup mPriorityRadioGroup;
    private ImageView mPriorityArrow;

    private TextView mAssigneeTextName;
    private TextView mAssigneeTextQtalk;
    private ImageView mAssigneeImgChecked;
    private View mAssigneeLayout;

    private Spinner mGroupDataSpinner;
    private Spinner mVersionDataSpinner;

    private EditText rIdEt;

    private Button btnCancel;
    private Button btnSure;

    /**
     * Ranges over 0 to 3, which changePriorityView maps to low, normal, high and emergency.
     */
    private int mPriorityId;

    /**
     * These positions are copied into TagData on confirm, so a caller can pass them back as the
     * lastGroupPositon and lastVersionPositon arguments.
     */
    private int groupPosition;
    private int versionPosition;

    /**
     * Id of the chosen version as a string. initSpinner3 presets it to the first entry, and it
     * stays null if no list was loaded.
     */
    private String version;

    public interface BtgInfoOnClickListener {
        public void btnCancel();

        public boolean btnSure(TagData data);
    }


    private SearchAssigneeFragment mSearchAssigneeFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent = inflater.inflate(R.layout.btg_info_layout, null);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams attrs = getDialog().getWindow().getAttributes();
        // Places the dialog near the top of the screen with a fixed vertical offset.
        attrs.y = QBugUtils.px2dp(mActivity, 150);
        attrs.gravity = Gravity.TOP;
        attrs.width = dm.widthPixels;
        // Height is set to the screen width, so the dialog is a square as wide as the display; on
        // a 1080-pixel-wide screen it is 1080 by 1080.
        attrs.height = dm.widthPixels;
        getDialog().getWindow().setAttributes(attrs);

        initView();
        // Back presses and outside touches do not close the dialog. In this class it closes only
        // through the cancel button or a confirm that the host accepts.
        setCancelable(false);
        return parent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mThirdListDataProvider = ThirdListDataProvider.getInstance();
        // If neither load succeeded, only a toast is shown and both spinners stay without
        // adapters; initData still runs afterwards.
        if ((!ThirdListDataProvider.loadFromServerSuccess) && (!ThirdListDataProvider.loadFromLocalSuccess)) {
            QToastUtils.show("列表未加载成功");
        } else {
            List<SpinnerLevelListItem> groupList = mThirdListDataProvider.getSecondListData();
            if ((groupList != null) && (groupList.size() > 0)) {
                // The version spinner is first filled for the group initData restores; changing the
                // group later refills it through SpinnerOnSelectedListener2.
                initSpinner2(groupList);
                groupPosition = getArguments() == null ? 0 : getArguments().getInt("lastGroupPositon");
                // Reads versions for the restored group, so the group position must be within
                // groupList.
                List<SpinnerLevelListItem> versionList = mThirdListDataProvider.getThirdListData(groupList.get(groupPosition)
                        .getId());
                initSpinner3(versionList);
            }
        }
        // initData runs last so that its setSelection calls find the adapters installed above.
        initData();
    }

    protected void initView() {
        mGroupDataSpinner = getView(parent, R.id.menu2);
        mVersionDataSpinner = getView(parent, R.id.menu3);

        mBugDescribeET = getView(parent, R.id.bug_info);

        rIdEt = getView(parent, R.id.rId);

        mTypeLayout = getView(parent, R.id.typeGroupView);
        mTypeImg = getView(mTypeLayout, R.id.btg_type_img);
        mTypeText = getView(mTypeLayout, R.id.btg_type_tv);

        mPriorityLayout = getView(parent, R.id.priorityGroupView);
        mPriorityImg = getView(mPriorityLayout, R.id.btg_priority_img);
        mPriorityText = getView(mPriorityLayout, R.id.btg_priority_tv);
        mPriorityArrow = getView(mPriorityLayout, R.id.btg_priority_arrow);
        mPriorityRadioGroup = getView(parent, R.id.priorityCheckBoxGroupView);

        mAssigneeLayout = getView(parent, R.id.assigneeGroupView);
        mAssigneeImgChecked = getView(mAssigneeLayout, R.id.btg_assignee_checkedImg);
        mAssigneeTextName = getView(mAssigneeLayout, R.id.btg_assignee_tv_name);
        mAssigneeTextQtalk = getView(mAssigneeLayout, R.id.btg_assignee_tv_qtalk);

        btnCancel = getView(parent, R.id.btg_btn_cancel);
        btnSure = getView(parent, R.id.btg_btn_ensure);

        // Created once and reused for every assignee click. It reports the chosen person back
        // through getAssigneeInfo.
        mSearchAssigneeFragment = new SearchAssigneeFragment(this);

    }

    protected void initData() {
        // Clicks reach onClick through QOnClickListener wrappers around this fragment, while the
        // radio group reports directly to onCheckedChanged.
        mTypeLayout.setOnClickListener(new QOnClickListener(this));
        mPriorityLayout.setOnClickListener(new QOnClickListener(this));
        mAssigneeLayout.setOnClickListener(new QOnClickListener(this));

        mPriorityRadioGroup.setOnCheckedChangeListener(this);

        btnCancel.setOnClickListener(new QOnClickListener(this));
        btnSure.setOnClickListener(new QOnClickListener(this));

        Bundle arguments = getArguments();
        // With no arguments, nothing is restored: type and priority keep their field defaults of
        // 0, and the priority views keep their layout state.
        if (null != arguments) {

            if (arguments.get("tagdata") != null) {
                TagData data = (TagData) arguments.get("tagdata");
                setType(data.getType());
                // setType only stores the value, so the improve look is applied here; for type 0
                // the views keep their current image and text.
                if (mTypeId == 1) {
                    mTypeImg.setImageResource(R.drawable.btg_icon_issue_type_improve);
                    mTypeText.setText(R.string.btg_improve);
                }
                mPriorityId = data.getLevel();
                changePriorityView();
                mBugDescribeET.setText(data.getText());
                mAssigneeTextName.setText(data.getUserName());
                mAssigneeTextQtalk.setText(data.getUser());
                mGroupDataSpinner.setSelection((Integer) arguments.get("lastGroupPositon"));
                mVersionDataSpinner.setSelection((Integer) arguments.get("lastVersionPositon"));
                // Only a positive result id is shown. Zero or less leaves the field empty with a
                // hint, which fillResultId turns back into 0 on confirm.
                if (data.getBuglabel().getResultId() > 0) {
                    rIdEt.setText(data.getBuglabel().getResultId() + "");
                } else {
                    rIdEt.setText("");
                    rIdEt.setHint("rId");
                }
            } else { // 初始化为默认值

                mGroupDataSpinner.setSelection((Integer) arguments.get("lastGroupPositon"));
                mVersionDataSpinner.setSelection((Integer) arguments.get("lastVersionPositon"));

                // Defaults are the bug type and priority 1, which changePriorityView shows as
                // normal.
                setType(0);
                mPriorityId = 1;

                changePriorityView();

                mBugDescribeET.setText("");
                mBugDescribeET.setHint("问题的描述信息(最长140个字)...");
                mAssigneeTextName.setText(R.string.btg_assignee_name);

                rIdEt.setText("");
                rIdEt.setHint("rId");
            }
        }

    }

    public void onClick(View v) {
        // 点击类型布局
        if (v == mTypeLayout) {
            // Toggles first, then redraws the icon and text for the new value.
            setTypeId();
            if (mTypeId == 0) {
                mTypeImg.setImageResource(R.drawable.btg_icon_issue_type_bug);
                mTypeText.setText(R.string.btg_error);
            } else if (mTypeId == 1) {
                mTypeImg.setImageResource(R.drawable.btg_icon_issue_type_improve);
                mTypeText.setText(R.string.btg_improve);
            }
        }

        // 点击优先级布局
        if (v == mPriorityLayout) {
            // The priority choices take the description field's place until one is picked in
            // onCheckedChanged.
            mPriorityRadioGroup.clearCheck();
            // clearCheck runs first. If a button was checked, it fires onCheckedChanged with -1,
            // which keeps mPriorityId but hides the group and resets the arrow, so the visibility
            // and arrow lines must come after it. Clearing also lets the same priority be picked
            // again.
            mBugDescribeET.setVisibility(View.GONE);
            mPriorityRadioGroup.setVisibility(View.VISIBLE);
            mPriorityArrow.setImageResource(R.drawable.btg_icon_arrow_selected);
        }

        // 点击处理人布局
        else if (v == mAssigneeLayout) {
            // The chosen assignee comes back asynchronously through getAssigneeInfo.
            mSearchAssigneeFragment.show(getFragmentManager(), null);
        }

        // 点击取消按钮
        else if (v == btnCancel) {
            ((BtgInfoOnClickListener) mActivity).btnCancel();
            // The host is notified before the dialog is dismissed. The cast fails if the activity
            // does not implement BtgInfoOnClickListener.
            dismiss();
        }

        // 点击确定按钮
        else if (v == btnSure) {
            // Version, group and version positions come from the spinner listeners, not from
            // reading the spinners here.
            TagData tagData = new TagData();
            tagData.setType(mTypeId);
            tagData.setLevel(mPriorityId);
            fillResultId(tagData);
            // The description is trimmed before emoji are filtered out.
            tagData.setText(QBugUtils.filterEmoji(mBugDescribeET.getText().toString().trim()));
            // The assignee login comes from the hidden detail text view, so it stays empty unless
            // an assignee was picked or restored.
            tagData.setUser(mAssigneeTextQtalk.getText().toString().trim());
            tagData.setUserName(mAssigneeTextName.getText().toString().trim());

            tagData.setVersionId(version);
            tagData.setGroupPosition(groupPosition);
            tagData.setVersionPosition(versionPosition);

            // A false result keeps the dialog open with all input intact.
            boolean isEnsureSuccess = ((BtgInfoOnClickListener) mActivity).btnSure(tagData);
            if (isEnsureSuccess) {
                hideSoftInput();
                dismiss();
            }
        }
    }

    /**
     * Blank text becomes 0; otherwise the trimmed text is parsed, so " 42 " becomes 42.
     */
    public void fillResultId(TagData tagData) {
        String idStr = rIdEt.getText().toString().trim();
        if (!TextUtils.isEmpty(idStr)) {
            tagData.setResultId(Integer.valueOf(idStr));
        } else {
            tagData.setResultId(0);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A checkedId of -1, which clearCheck sends, matches no branch and leaves mPriorityId
     * unchanged.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == mPriorityRadioGroup) {
            if (checkedId == R.id.priority_circleView_0) {
                mPriorityId = 0;
            } else if (checkedId == R.id.priority_circleView_1) {
                mPriorityId = 1;
            } else if (checkedId == R.id.priority_circleView_2) {
                mPriorityId = 2;
            } else if (checkedId == R.id.priority_circleView_3) {
                mPriorityId = 3;
            }
            mPriorityRadioGroup.setVisibility(View.GONE);
            mBugDescribeET.setVisibility(View.VISIBLE);
            changePriorityView();
        }

    }

    /**
     * Each known level also resets the arrow to normal, undoing the selected arrow shown while
     * choosing. Values outside 0 to 3 leave the views as they are.
     */
    private void changePriorityView() {
        if (mPriorityId == 0) {
            mPriorityImg.setImageResource(R.drawable.btg_icon_priority_0_full);
            mPriorityText.setText(R.string.btg_low);
            mPriorityArrow.setImageResource(R.drawable.btg_icon_arrow_normal);
        } else if (mPriorityId == 1) {
            mPriorityImg.setImageResource(R.drawable.btg_icon_priority_1_full);
            mPriorityText.setText(R.string.btg_normal);
            mPriorityArrow.setImageResource(R.drawable.btg_icon_arrow_normal);
        } else if (mPriorityId == 2) {
            mPriorityImg.setImageResource(R.drawable.btg_icon_priority_2_full);
            mPriorityText.setText(R.string.btg_high);
            mPriorityArrow.setImageResource(R.drawable.btg_icon_arrow_normal);
        } else if (mPriorityId == 3) {
            mPriorityImg.setImageResource(R.drawable.btg_icon_priority_3_full);
            mPriorityText.setText(R.string.btg_emergency);
            mPriorityArrow.setImageResource(R.drawable.btg_icon_arrow_normal);
        }
    }

    public void initSpinner2(List<SpinnerLevelListItem> listData) {
        SpinnerLevelAdapter spGroupAdapter = new SpinnerLevelAdapter(mActivity, listData);
        mGroupDataSpinner.setAdapter(spGroupAdapter);
        final SpinnerOnSelectedListener2 listener2 = new SpinnerOnSelectedListener2();
        mGroupDataSpinner.setOnItemSelectedListener(listener2);
    }

    class SpinnerOnSelectedListener2 implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long idL) {
            // The stored position and version are what the confirm button copies into TagData.
            // The first call, after the dialog's first layout, reports the restored group: its
            // versions are already shown, and the restored version stands.
            if (position == groupPosition) {
                return;
            }
            groupPosition = position;
            SpinnerLevelListItem item2 = (SpinnerLevelListItem) adapterView.getItemAtPosition(position);
            int id = item2.getId();
            List<SpinnerLevelListItem> listData = mThirdListDataProvider.getThirdListData(id);
            initSpinner3(listData);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    public void initSpinner3(final List<SpinnerLevelListItem> listData) {
        // Presets the version to the first entry, so confirming without touching the version
        // spinner sends that id. The list must not be empty.
        version = String.valueOf(listData.get(0).getId());
        SpinnerLevelAdapter spVersionAdapter = new SpinnerLevelAdapter(mActivity, listData);
        mVersionDataSpinner.setAdapter(spVersionAdapter);

        final SpinnerOnSelectedListener3 listener3 = new SpinnerOnSelectedListener3();
        mVersionDataSpinner.setOnItemSelectedListener(listener3);
    }

    class SpinnerOnSelectedListener3 implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long idL) {
            // Records both values that the confirm button copies into TagData.
            versionPosition = position;
            SpinnerLevelListItem item3 = (SpinnerLevelListItem) adapterView.getItemAtPosition(position);
            version = String.valueOf(item3.getId());
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    /**
     * Callback from SearchAssigneeFragment. It reads the "name" and "qtalk" keys and shows the
     * check mark to mark that a choice was made.
     */
    public void getAssigneeInfo(Bundle assigneeInfo) {
        String assigneeName = assigneeInfo.getString("name");
        String assigenQtalk = assigneeInfo.getString("qtalk");

        mAssigneeTextName.setText(assigneeName);
        mAssigneeTextQtalk.setText(assigenQtalk);

        mAssigneeImgChecked.setVisibility(View.VISIBLE);
    }

    // 设置任务类型
    public void setType(int vId) {
        // Only stores the value. The type icon and text are updated by the callers in onClick and
        // initData.
        if (vId != mTypeId) {
            mTypeId = vId;
        }
    }

    /**
     * Any value other than 0, including 1, becomes 0, so toggling always ends at 0 or 1.
     */
    public void setTypeId() {
        // 在bug和improve之间切换
        int id = mTypeId == 0 ? 1 : 0;
        setType(id);
    }

    private void hideSoftInput() {
        InputMethodManager mInputMethodManager = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the description field's window token, then drops focus so it
        // does not reopen.
        mInputMethodManager.hideSoftInputFromWindow(mBugDescribeET.getWindowToken(), 0); //强制隐藏键盘
        mBugDescribeET.clearFocus();
    }

}
