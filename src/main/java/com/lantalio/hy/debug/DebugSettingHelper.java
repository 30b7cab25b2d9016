/*
 * Holds the hybrid module's debug settings and the debug panel that edits them. A static
 * initializer loads the flags, key=value settings and host-to-IP overrides once from files in the
 * app's files directory, and static getters expose them to the rest of the app. Each instance
 * binds the widgets of one panel view to that shared static state. Every toggle, radio change or
 * text edit updates a flag and the shared settings map, then calls save(), which rebuilds the host
 * overrides from the on-screen rows and rewrites both files.
 */
package com.lantalio.hy.debug;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.hy.R;
import com.lantalio.hy.debug.fragment.DeInfoFragment;
import com.lantalio.hy.debug.fragment.DebugComponetFragment;
import com.lantalio.hy.debug.fragment.DebugFragment;
import com.lantalio.hy.debug.fragment.DebugSchemaFragment;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.util.LogTool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one displayed panel. It is also the click listener for every button given
 * setOnClickListener(this), and onClick dispatches on the view id.
 */
public class DebugSettingHelper implements View.OnClickListener {

    public static final String HTTPS = "https";
    public static final String CACHE = "cache";
    public static final String PRINTMSG = "print_msg";
    public static final String PRINTLOG = "print_log";
    public static final String CLEARCACHE = "clearcache";
    public static final String HOST = "host";
    public static final String JSPARAMS = "jsparams";
    public static final String RES_SERVER = "server_url";
    public static final String DOMEN = "quanr_domen";
    public static final String APP_ADDRESS = "app_url";
    private View mRootView;
    private QFragment qFragment;
    private Button bSave = null;
    private Button nativeBtn = null;

    private ToggleButton mToggHttps;
    private ToggleButton mToggCache;
    private ToggleButton mToggMes;
    private ToggleButton mToggLog;
    private ToggleButton mToggDomen;
    private ToggleButton mToggCross;
    private EditText mEtAddress;
    private EditText mEtAppUrl;
    private Button mBtAddressSe;
    private EditText mEditJsParams;
    private Button mBtRunJs;
    private Button mBtAppUrl;

    private Button mSetLog;
    private Button mSetMes;
    private Button mSchema;
    private ViewGroup rootView;
    /**
     * Host override rows in the order they were added. save() reads names and IPs only from these
     * rows, so a row removed from here is dropped at the next save.
     */
    private List<ViewHub> hostViews = new ArrayList<ViewHub>();
    /**
     * These static flags start at their defaults and are overwritten from the files when the class
     * loads. They are then changed by panel listeners, so every instance and every static getter
     * sees the same values.
     */
    private static boolean isDebugOpen = true;
    private static boolean isHostOpen = true;
    private static boolean isCacheZip = true;
    private static boolean isHttpsOpen = false;
    private static boolean isClearCache = true;
    private static boolean isToastMsg = false;
    private static boolean isToastLog = true;
    private static boolean isStopQunarDomen = false;
    private static String mJsParams = "anonymous";
    private static String mResServel = "";
    private static String mAppUrl = "";
    /**
     * Next row id. It only increases, so a deleted row's id is never reused and delete-button tags
     * stay unique within the instance.
     */
    private int index = 0;

    /**
     * Mirrors the settings file: keys are the constants above and values are plain strings such as
     * "true" or a URL. Listeners put into it before calling save(), which writes all of its
     * entries.
     */
    public static Map<String, String> settings = new HashMap<String, String>();
    /**
     * host -> ip 映射
     */
    public static Map<String, String> hostMap = new HashMap<String, String>();

    public static final int NORMAL = 1;

    public static final int ON_LINE = 2;

    public static final int CHECKED_ZIP = 3;

    /**
     * Parallel to RES_NAME: the server dialog shows RES_NAME and uses the chosen position to index
     * this array, so both must keep the same length and order.
     */
    public static final String[] RES_ADDRESS = {"http://release.example/hybridUpgrade",
            "http://beta-client.example:9334/hybridUpgrade",
            "http://hybrid.example/hybridUpgrade",
            "http://beta-wap.example:8038/hybridUpgrade"};

    public static final String[] RES_NAME = {"大客户端release地址@" + RES_ADDRESS[0],
            "大客户端beta地址@" + RES_ADDRESS[1],
            "独立APP的线上地址@" + RES_ADDRESS[2],
            "独立APP的beta地址@" + RES_ADDRESS[3]};

    static {
        isHostOpen = true;
        isCacheZip = true;
        File tmp;
        BufferedReader br = null;
        try {
            // The debug flag comes from its own file. It turns false only when the first line,
            // trimmed, is "false". A missing file, or an empty one where readLine returns null and
            // trim throws, is swallowed and leaves the flag true.
            File mFile = new File(QApplication.getContext().getFilesDir(), "hy_debug_open");
            br = new BufferedReader(new FileReader(mFile));
            if ("false".equals(br.readLine().trim())) {
                isDebugOpen = false;
            }
        } catch (Exception e) {

        }
        try {
            // Settings file format is one key=value per line. Lines without "=" are ignored, and a
            // repeated key keeps its last value.
            tmp = DebugSettingHelper.getFile("settings");
            if (tmp.exists()) {
                List<String> list = FileTool.getInstance().readLines(tmp);
                settings.clear();
                for (String str : list) {
                    if (str.contains("=")) {
                        // Split at the first "=" only, so "k=a=b" stores "a=b". "k=" stores an
                        // empty value.
                        String[] mSplit = str.split("=", 2);
                        if (mSplit.length == 1) {
                            settings.put(mSplit[0], "");
                        } else {
                            settings.put(mSplit[0], mSplit[1]);
                        }
                    }
                }
                // Each check only moves a flag away from its default. For example, HTTPS turns on
                // only on an exact "true", and any other value, or no key, leaves it off.
                if ("false".equals(settings.get(CACHE))) {
                    isCacheZip = false;
                }
                if ("false".equals(settings.get(HOST))) {
                    isHostOpen = false;
                }
                if ("false".equals(settings.get(CLEARCACHE))) {
                    isClearCache = false;
                }
                if ("true".equals(settings.get(HTTPS))) {
                    isHttpsOpen = true;
                }
                if ("true".equals(settings.get(PRINTMSG))) {
                    isToastMsg = true;
                }
                // isToastLog defaults to true, so a stored "false" turns log toasts off at startup.
                if ("false".equals(settings.get(PRINTLOG))) {
                    isToastLog = false;
                }
                if ("true".equals(settings.get(DOMEN))) {
                    isStopQunarDomen = true;
                }
                // Empty or absent string settings keep the defaults, so the JS params stay
                // "anonymous" and the server and app URLs stay empty.
                if (!TextUtils.isEmpty(settings.get(JSPARAMS))) {
                    mJsParams = settings.get(JSPARAMS);
                }
                if (!TextUtils.isEmpty(settings.get(RES_SERVER))) {
                    mResServel = settings.get(RES_SERVER);
                }
                if (!TextUtils.isEmpty(settings.get(APP_ADDRESS))) {
                    mAppUrl = settings.get(APP_ADDRESS);
                }
            }
        } catch (Throwable t) {
            LogTool.e("alex.doe", "", t);
        }

        // Host file format is one whitespace-separated run of name and IP pairs, as save() writes
        // it with single spaces.
        tmp = DebugSettingHelper.getFile("host");
        if (tmp.exists()) {
            String host = FileTool.getInstance().readFile(tmp);
            String[] split = host.split("\\s");
            int len = split.length;
            hostMap.clear();
            HostBean bean;
            // The loop reads two tokens per pass. With an odd count such as "a 1 b", split[++i]
            // throws for the trailing "b", which is logged and ends the loop, so only a→1 is kept.
            for (int i = 0; i < len; ) {
                try {
                    bean = new HostBean();
                    bean.host = split[i];
                    bean.ip = split[++i];
                    hostMap.put(bean.host, bean.ip);
                    i++;
                } catch (Exception e) {
                    LogTool.e("alex.doe", "", e);
                    break;
                }
            }
        }
    }

    /**
     * initView must run first: it finds rootView, which initData's rows are added to.
     */
    public DebugSettingHelper(View mCheckLinear, QFragment qFragment) {
        super();
        this.mRootView = mCheckLinear;
        this.qFragment = qFragment;
        initView(mRootView);
        initData();
    }

    private void initData() {
        // With no stored overrides, one blank row is still added so there is a row to type into.
        // Otherwise one row is built per stored pair, in HashMap order.
        if (hostMap.isEmpty()) {
            getHostView();
        } else {
            ViewHub viewHub;
            for (Map.Entry<String, String> entry : hostMap.entrySet()) {
                viewHub = getHostView();
                viewHub.name.setText(entry.getKey());
                viewHub.value.setText(entry.getValue());
            }
        }
    }

    private void initView(View view) {
        mToggHttps = (ToggleButton) view.findViewById(R.id.pub_hy_tb_https);
        mToggCache = (ToggleButton) view.findViewById(R.id.pub_hy_tb_net_cache);
        mToggMes = (ToggleButton) view.findViewById(R.id.pub_hy_tb_mess_hide);
        mToggLog = (ToggleButton) view.findViewById(R.id.pub_hy_tb_log_hide);
        mSetLog = (Button) view.findViewById(R.id.pub_hy_setting_log);
        mSetMes = (Button) view.findViewById(R.id.pub_hy_setting_message);
        mEditJsParams = (EditText) view.findViewById(R.id.pub_hy_ed_js_params);
        mBtRunJs = (Button) view.findViewById(R.id.pub_hy_bt_run_js);
        mBtAddressSe = (Button) view.findViewById(R.id.pub_hy_de_bt_select);
        mEtAddress = (EditText) view.findViewById(R.id.pub_hy_de_et_address);
        mSchema = (Button) view.findViewById(R.id.pub_hy_schema);
        mToggDomen = (ToggleButton) view.findViewById(R.id.pub_hy_tb_domen);
        mToggCross = (ToggleButton) view.findViewById(R.id.pub_hy_tb_crosswalk);
        mEtAppUrl = (EditText) view.findViewById(R.id.pub_hy_app_et_address);
        mBtAppUrl = (Button) view.findViewById(R.id.pub_hy_app_bt_select);
        mBtAppUrl.setOnClickListener(this);
        mSchema.setOnClickListener(this);
        // Shown as a hint, not text, so the TextWatcher added later does not fire and save at
        // startup.
        mEditJsParams.setHint(mJsParams);
        mBtRunJs.setOnClickListener(this);
        mSetLog.setOnClickListener(this);
        mSetMes.setOnClickListener(this);
        // Widgets are set to the stored state before any listener is attached, so this restore
        // neither writes files nor opens the restart dialog for the cache toggle.
        mToggHttps.setChecked(isHttpsOpen);
        mToggCache.setChecked(isClearCache);
        mToggLog.setChecked(isToastLog);
        mToggMes.setChecked(isToastMsg);
        mToggDomen.setChecked(isStopQunarDomen);
        mToggCross.setChecked(getCrossRet());
        mBtAddressSe.setOnClickListener(this);
        // An empty stored server falls back to HyResInitializer's current URL. Either way the
        // value is pushed back into the HyResInitializer instance.
        if (TextUtils.isEmpty(mResServel)) {
            mResServel = HyResInitializer.getServerUrl();
        }
        mEtAddress.setText(mResServel);
        HyResInitializer.getInstance(qFragment.getActivity().getApplication()).setServerUrl(mResServel);

        mEtAppUrl.setText(mAppUrl);

        nativeBtn = (Button) view.findViewById(R.id.pub_hy_native);
        nativeBtn.setOnClickListener(this);
        bSave = (Button) view.findViewById(R.id.pub_hy_save);
        bSave.setOnClickListener(this);
        rootView = (LinearLayout) view.findViewById(R.id.pub_hy_root);
        Button add = (Button) view.findViewById(R.id.pub_hy_add_host);
        add.setOnClickListener(this);
        RadioButton on, off;
        RadioGroup switches = (RadioGroup) view.findViewById(R.id.pub_hy_host_on_off);
        // The radio group shows the host-override switch. Its listener is attached after the
        // initial check, so restoring the state saves nothing.
        if (isHostOpen) {
            on = (RadioButton) view.findViewById(R.id.pub_hy_host_open);
            on.setChecked(true);
            off = (RadioButton) view.findViewById(R.id.pub_hy_host_close);
            off.setChecked(false);
        } else {
            on = (RadioButton) view.findViewById(R.id.pub_hy_host_open);
            on.setChecked(false);
            off = (RadioButton) view.findViewById(R.id.pub_hy_host_close);
            off.setChecked(true);
        }
        switches.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.pub_hy_host_open) {
                    isHostOpen = true;
                    // The literal "host" is the same key as HOST, and the static block reads it
                    // back.
                    settings.put("host", "true");
                    save();
                } else if (checkedId == R.id.pub_hy_host_close) {
                    isHostOpen = false;
                    settings.put("host", "false");
                    save();
                }
            }
        });

        RadioButton middle, right;
        RadioGroup rgPkg = (RadioGroup) view.findViewById(R.id.pub_hy_resource);
        if (isCacheZip) {
            middle = (RadioButton) view.findViewById(R.id.pub_hy_zip);
            middle.setChecked(true);
            right = (RadioButton) view.findViewById(R.id.pub_hy_online);
            right.setChecked(false);
        } else {
            middle = (RadioButton) view.findViewById(R.id.pub_hy_zip);
            middle.setChecked(false);
            right = (RadioButton) view.findViewById(R.id.pub_hy_online);
            right.setChecked(true);
        }
        rgPkg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The zip radio maps to isCacheZip=true and the online radio to false, stored
                // under CACHE.
                if (checkedId == R.id.pub_hy_zip) {
                    isCacheZip = true;
                    settings.put("cache", "true");
                    save();
                } else if (checkedId == R.id.pub_hy_online) {
                    isCacheZip = false;
                    settings.put("cache", "false");
                    save();
                }
            }
        });

        mToggHttps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag changes at once for this process, and the setting is persisted for the
                // next class load.
                isHttpsOpen = isChecked;
                if (isChecked) {
                    settings.put(HTTPS, "true");
                } else {
                    settings.put(HTTPS, "false");
                }
                save();
            }
        });

        mToggCache.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the toggle on only takes effect after confirmation. Turning it off is
                // saved immediately with no prompt.
                if (isChecked) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(qFragment.getActivity());
                    builder.setMessage("清除缓存发挥作用需要重新启动，是否重启？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isClearCache = true;
                            settings.put(CLEARCACHE, "true");
                            save();
                            dialog.dismiss();
                            // The process exits right after saving, so the clear-cache flag is
                            // read fresh by the static initializer on the next start.
                            System.exit(0);
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Unchecking re-enters this listener with false, which sets
                            // isClearCache false and saves, so cancelling also persists "off".
                            mToggCache.setChecked(false);
                        }
                    });
                    builder.create().show();
                } else {
                    isClearCache = false;
                    settings.put(CLEARCACHE, "false");
                    save();
                }
            }
        });

        mToggLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isToastLog = isChecked;
                if (isChecked) {
                    settings.put(PRINTLOG, "true");
                } else {
                    settings.put(PRINTLOG, "false");
                }
                save();
            }
        });
        mToggMes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isToastMsg = isChecked;
                if (isChecked) {
                    settings.put(PRINTMSG, "true");
                } else {
                    settings.put(PRINTMSG, "false");
                }
                save();
            }
        });

        mToggDomen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isStopQunarDomen = isChecked;
                if (isChecked) {
                    settings.put(DOMEN, "true");
                } else {
                    settings.put(DOMEN, "false");
                }
                save();
            }
        });

        mToggCross.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This flag is kept in its own file instead of the settings map. getCrossRet reads
                // it back.
                setCross(isChecked);
            }
        });

        mEditJsParams.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke rewrites both files. Clearing the field
                // resets the params to "anonymous" instead of storing an empty value.
                if (!TextUtils.isEmpty(s.toString())) {
                    mJsParams = s.toString();
                    settings.put(JSPARAMS, mJsParams);
                    save();
                } else {
                    mJsParams = "anonymous";
                    settings.put(JSPARAMS, mJsParams);
                    save();
                }
            }
        });

        mEtAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field is ignored, so the last non-empty server URL stays in effect
                // and in the file.
                if (!TextUtils.isEmpty(s.toString())) {
                    mResServel = s.toString();
                    settings.put(RES_SERVER, mResServel);
                    save();
                    HyResInitializer.getInstance(qFragment.getActivity().getApplication()).setServerUrl(mResServel);
                }
            }
        });

        mBtRunJs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The target WebView is a static held by DebugFragment. When it is null, only a
                // toast is shown.
                if (DebugFragment.mCurrentWebView != null) {
                    // The injected function first removes any element with the same id, so
                    // repeated clicks replace the script instead of stacking copies. The current
                    // JS params are appended after '#' in the script URL.
                    DebugFragment.mCurrentWebView
                            .loadUrl("javascript:(function(){var st=document.createElement('script');var id='weinredebuger';var el=document.getElementById(id);el&&el.parentNode&&el.parentNode.removeChild(el);" +
                                    "document.body.appendChild(st);" +
                                    "st.id=id;" +
                                    "st.src='http://192.168.237.71:8085/target/target-script-min.js#"
                                    + getJsParams()
                                    + "';})()");
                    // The toast follows the loadUrl call. It does not wait for the script to load.
                    Toast.makeText(qFragment.getActivity(), "js运行完毕", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(qFragment.getActivity(), "启动应用为null", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Saves, asks HyResInitializer to fetch updates, then closes the hosting activity.
        if (v.getId() == R.id.pub_hy_save) {
            save();
            HyResInitializer.getInstance(qFragment.getActivity().getApplication()).sendUpdateRequest();
            qFragment.getActivity().finish();
        } else if (v.getId() == R.id.pub_hy_add_host) {
            getHostView();
        } else if (v.getId() == R.id.pub_hy_host_del) {
            // The tag is the row id set in getHostView, not a position in the list.
            int pos = (Integer) v.getTag();
            for (ViewHub viewHub : hostViews) {
                if (viewHub.index == pos) {
                    rootView.removeView(viewHub.parent);
                    hostViews.remove(viewHub);
                    // The break is needed. Removing from hostViews inside its for-each and then
                    // continuing would make the iterator throw. Deleting a row does not save; the
                    // overrides change only at the next save().
                    break;
                }
            }
        } else if (v.getId() == R.id.pub_hy_native) {
            qFragment.startFragment(DebugComponetFragment.class);
        } else if (v.getId() == R.id.pub_hy_setting_message) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            // The title is set for the type before the fragment starts. The bundle's type (1 for
            // messages, 0 for logs) selects which one it shows.
            DeInfoFragment.setTitle(1, "前端消息");
            qFragment.startFragment(DeInfoFragment.class, bundle);
        } else if (v.getId() == R.id.pub_hy_setting_log) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            DeInfoFragment.setTitle(0, "日志信息");
            qFragment.startFragment(DeInfoFragment.class, bundle);
        } else if (v.getId() == R.id.pub_hy_de_bt_select) {
            new AlertDialog.Builder(qFragment.getActivity()).setTitle("选择资源包服务器地址")
                    .setItems(RES_NAME, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen position indexes RES_ADDRESS directly, which relies on
                            // the array staying parallel to RES_NAME.
                            mResServel = RES_ADDRESS[which];
                            // setText also triggers the address TextWatcher, which sets and saves
                            // the same URL. The explicit calls below repeat that work and then
                            // request an update.
                            mEtAddress.setText(mResServel);
                            HyResInitializer.getInstance(qFragment.getActivity().getApplication())
                                    .setServerUrl(mResServel);
                            settings.put(RES_SERVER, mResServel);
                            save();
                            // 配置服务器地址后，自动更新下
                            HyResInitializer.getInstance(qFragment.getActivity().getApplication()).sendUpdateRequest();
                            Toast.makeText(qFragment.getActivity(),
                                    "资源包服务器地址：" + HyResInitializer.getServerUrl(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else if (v.getId() == R.id.pub_hy_schema) {
            Bundle bundle = new Bundle();
            bundle.putString(DebugSchemaFragment.URL, "http://schema.example/mobile/schema/");
            bundle.putString(DebugSchemaFragment.TITLE, "Schema跳转");
            qFragment.startFragment(DebugSchemaFragment.class, bundle);
        } else if (v.getId() == R.id.pub_hy_app_bt_select) {
            String mUrl = mEtAppUrl.getText().toString();
            // The only check is for a "://" separator. For example, a bare host name is rejected
            // with a toast and nothing is stored.
            if (TextUtils.isEmpty(mUrl) || !mUrl.contains("://")) {
                Toast.makeText(qFragment.getActivity(), "输入的url不合法,请添加http://或者https://", Toast.LENGTH_LONG).show();
                return;
            }
            mAppUrl = mUrl;
            settings.put(APP_ADDRESS, mAppUrl);
            save();
            Toast.makeText(qFragment.getActivity(), "下次启动生效。首页app地址为：" + mAppUrl, Toast.LENGTH_LONG).show();
        }
    }

    private ViewHub getHostView() {
        ViewHub viewHub;
        // Inflated with attachToRoot false, so the row is added once, explicitly, by addView
        // below.
        ViewGroup inflate = (ViewGroup) LayoutInflater.from(qFragment.getActivity()).inflate(
                R.layout.pub_hy_to_host_item, rootView, false);
        viewHub = new ViewHub();
        viewHub.name = (EditText) inflate.findViewById(R.id.pub_hy_host_name);
        viewHub.value = (EditText) inflate.findViewById(R.id.pub_hy_host_value);
        Button btn = (Button) inflate.findViewById(R.id.pub_hy_host_del);
        btn.setOnClickListener(this);
        viewHub.parent = inflate;
        hostViews.add(viewHub);
        // The same id goes on the row and its delete button. onClick reads the button's tag to
        // find the matching ViewHub.
        inflate.setTag(index);
        btn.setTag(index);
        viewHub.index = index;
        index++;
        rootView.addView(inflate);
        return viewHub;
    }

    /**
     * Any name other than "host" maps to the settings file, so callers only ever pass "host" or
     * "settings".
     */
    private static File getFile(String s) {
        File result;
        if ("host".equals(s)) {
            result = new File(QApplication.getContext().getFilesDir(), "hy_host.txt");
        } else {
            result = new File(QApplication.getContext().getFilesDir(), "hy_settings.txt");
        }
        return result;
    }

    public void save() {
        // host = name1 ip1 name2 ip2 ......
        File tmp;
        // This local map shadows the static hostMap until it is assigned back below.
        Map<String, String> hostMap = new HashMap<String, String>();
        ViewHub hub;
        String name, value;
        for (Iterator<ViewHub> iter = hostViews.iterator(); iter.hasNext(); ) {
            hub = iter.next();
            name = hub.name.getText().toString().trim();
            value = hub.value.getText().toString().trim();
            // Rows with a blank name or IP after trimming are skipped. If two rows share a name,
            // the later row's IP wins in the map.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                continue;
            }
            hostMap.put(name, value);
        }
        // The static map is replaced before the write, so lookups use the new rows even if writing
        // the file fails.
        DebugSettingHelper.hostMap = hostMap;
        BufferedWriter bWriter;
        try {
            tmp = DebugSettingHelper.getFile("host");
            boolean first = true;
            // FileWriter truncates, so the file always holds just the current map. A failure is
            // logged, and the settings file below is still attempted.
            bWriter = new BufferedWriter(new FileWriter(tmp));
            for (Iterator<Map.Entry<String, String>> iter = DebugSettingHelper.hostMap.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, String> next = iter.next();
                name = next.getKey().trim();
                value = next.getValue().trim();
                // Entries with an inner space are left out of the file because a space is the pair
                // separator, so they would be misread on load. They stay in the in-memory map.
                if (name.contains(" ") || value.contains(" ")) {
                    continue;
                }
                // All pairs go on one line with single spaces, e.g. "h1 ip1 h2 ip2", matching the
                // static initializer's whitespace split.
                if (first) {
                    bWriter.write(name + " " + value);
                    first = false;
                } else {
                    bWriter.write(" " + name + " " + value);
                }
            }
            bWriter.flush();
            bWriter.close();
        } catch (Exception e) {
            LogTool.e("alex", "host 存储", e);
        }
        try {
            tmp = DebugSettingHelper.getFile("settings");
            boolean first = true;
            bWriter = new BufferedWriter(new FileWriter(tmp));
            // One key=value per line, with no trailing newline. Values containing a space, such as
            // JS params with spaces, are skipped here, so they last only until the process ends.
            for (Iterator<Map.Entry<String, String>> iter = settings.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, String> next = iter.next();
                name = next.getKey().trim();
                value = next.getValue().trim();
                if (name.contains(" ") || value.contains(" ")) {
                    continue;
                }
                if (first) {
                    bWriter.write(name + "=" + value);
                    first = false;
                } else {
                    bWriter.newLine();
                    bWriter.write(name + "=" + value);
                }
            }
            bWriter.flush();
            bWriter.close();
        } catch (Exception e) {
            LogTool.e("alex", "setting 存储", e);
        }
    }

    /**
     * Writes "true" or "false" as the whole content of the cross flag file. Any failure is
     * swallowed, apart from logging on close.
     */
    void setCross(boolean ret) {
        BufferedWriter bWriter = null;
        try {
            File mFilePath = QApplication.getContext().getFilesDir();
            File file = new File(mFilePath, "hy_cross_open");
            bWriter = new BufferedWriter(new FileWriter(file));
            if (ret) {
                bWriter.write("true");
            } else {
                bWriter.write("false");
            }
            bWriter.flush();
        } catch (Throwable t) {
            if (bWriter != null) {
                try {
                    bWriter.close();
                } catch (IOException e) {
                    LogTool.e("sam", "读写crosswalk变量错误", e);
                }
            }
        } finally {
            if (bWriter != null) {
                try {
                    bWriter.close();
                } catch (IOException e) {
                    LogTool.e("sam", "读写crosswalk变量错误", e);
                }
            }
        }
    }

    /**
     * Defaults to true: it returns false only when the file's first line, trimmed, is exactly
     * "false". A missing or empty file, or any read error, gives true.
     */
    public static boolean getCrossRet() {
        BufferedReader bReader = null;
        try {
            File mFilePath = QApplication.getContext().getFilesDir();
            File file = new File(mFilePath, "hy_cross_open");
            bReader = new BufferedReader(new FileReader(file));
            if ("false".equals(bReader.readLine().trim())) {
                return false;
            }
        } catch (Exception e) {

        } finally {
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (IOException e) {

                }
            }
        }
        return true;
    }

    public static String getJsParams() {
        return mJsParams;
    }

    public static boolean isPrintMsg() {
        return isToastMsg;
    }

    public static boolean isPrintLog() {
        return isToastLog;
    }

    public static boolean isDebugOpen() {
        return isDebugOpen;
    }

    public static boolean isCacheZip() {
        return isCacheZip;
    }

    public static boolean isHttpsOpen() {
        return isHttpsOpen;
    }

    public static boolean isClearCache() {
        return isClearCache;
    }

    public static boolean isHostOpen() {
        return isHostOpen;
    }

    /**
     * Returns the inverse of the DOMEN toggle's flag, so a checked toggle makes this false.
     */
    public static boolean isQunarDomen() {
        return !isStopQunarDomen;
    }

    /**
     * Same value as isCacheZip().
     */
    public static boolean isIsCacheZip() {
        return isCacheZip;
    }

    /**
     * Returns null for an unknown host. containsHost separates "absent" from a stored value.
     */
    public static String getHostIP(String host) {
        return hostMap.get(host);
    }

    public static boolean containsHost(String host) {
        return hostMap.containsKey(host);
    }

    public static String getAppUrl() {
        return mAppUrl;
    }

    /**
     * Widgets of one host override row, the inflated row view to remove on delete, and the row id
     * matching the delete button's tag.
     */
    private static class ViewHub {
        public EditText name = null;
        public EditText value = null;
        public View parent = null;
        public int index;
    }

}
