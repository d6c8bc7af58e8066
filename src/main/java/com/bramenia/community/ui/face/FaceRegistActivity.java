/*
 * Registers a person's face on one or more chosen devices in steps driven by the user. The device
 * row opens a popup over the device list stored under "DeviceBean" and keeps the confirmed choice
 * in selectedDataList. The upload image opens a single-image gallery whose pick lands in path. The
 * confirm button calls register, which checks devices, name and image and then uploads the file. A
 * response carrying "resource_id" hands that id to addPersonFace, which posts the name, serial
 * numbers and image id and closes the screen on success.
 */
package com.bramenia.community.ui.face;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.toast.Toaster;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.bramenia.community.R;
import com.bramenia.community.base.BaseActivity;
import com.bramenia.community.bean.CommonBean;
import com.bramenia.community.bean.DeviceBean;
import com.bramenia.community.bean.UploadBean;
import com.bramenia.community.net.ResponseUtils;
import com.bramenia.community.util.MMKVUtils;
import com.bramenia.community.view.BottomPop;
import com.bramenia.community.view.RegexEditText;
import com.bramenia.community.view.SettingBar;
import com.bramenia.community.view.image.GlideEngine;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.body.UIProgressResponseCallBack;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

/**
 * 人脸注册
 */
public class FaceRegistActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.et_name)
    RegexEditText etName;

    @BindView(R.id.iv_upload)
    ImageView ivUpload;
    @BindView(R.id.tv_visitor)
    AppCompatButton tvVisitor;

    @BindView(R.id.setting_bar)
    SettingBar settingBar;

    public static void action(Context context) {
        Intent intent = new Intent(context, FaceRegistActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_regist);
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initView() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        // 选择识别设备
        settingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 选择设备
                List<DeviceBean.DataDTO> dataDTOList = MMKVUtils.getArray(context, "DeviceBean", new DeviceBean.DataDTO());
                // With no stored devices only a toast appears, and the current selection is left
                // unchanged.
                if (dataDTOList.size() > 0) {
                    // The current selection is handed to the popup together with the full device
                    // list.
                    BottomPop bottomPop = new BottomPop(context, dataDTOList, selectedDataList);
                    // Back press and outside taps are disabled, so the popup closes only through
                    // the OK or cancel callbacks below.
                    basePopupView = new XPopup.Builder(context)
                            .dismissOnBackPressed(false)
                            .dismissOnTouchOutside(false)
                            .asCustom(bottomPop);
                    basePopupView.show();
                    // Setting the listener after show() works because neither callback can fire
                    // before the user taps.
                    bottomPop.setOnItemClickListener(new BottomPop.OnItemClickListener() {
                        // The parameter shadows the field, hence FaceRegistActivity.this. The
                        // field is cleared and refilled so a confirm replaces the old selection
                        // rather than adding to it; confirming B after A leaves only B.
                        @Override
                        public void onItemOK(List<DeviceBean.DataDTO> selectedDataList) {
                            // 确定
                            FaceRegistActivity.this.selectedDataList.clear();
                            FaceRegistActivity.this.selectedDataList.addAll(selectedDataList);
                            basePopupView.dismiss();
                        }

                        // Cancel keeps whatever selection was confirmed before.
                        @Override
                        public void onItemCancel() {
                            // 取消
                            basePopupView.dismiss();
                        }
                    });
                } else {
                    Toaster.show("暂无绑定设备");
                }
            }
        });
    }

    // 选择的设备集合
    List<DeviceBean.DataDTO> selectedDataList = new ArrayList<>();

    /**
     * Shared by the device popup's callbacks, which dismiss whichever popup was created last.
     */
    BasePopupView basePopupView;

    /**
     * Bound through ButterKnife.bind in onCreate: the confirm button starts register, and the
     * image view opens the picker.
     */
    @OnClick({R.id.iv_upload, R.id.tv_visitor})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_visitor:
                // 确认注册
                register();
                break;
            case R.id.iv_upload:
                // 上传图片
                PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage())
                        .isDisplayCamera(true)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setMaxSelectNum(1)
                        .setCompressEngine(new CompressFileEngine() {
                            // Compresses the picked images with Luban before results are returned;
                            // 50 is Luban's size threshold in KB, below which a file is left
                            // uncompressed.
                            @Override
                            public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                                Luban.with(context).load(source).ignoreBy(50).setCompressListener(new OnNewCompressListener() {
                                    @Override
                                    public void onStart() {
                                        // 压缩开始前调用
                                    }

                                    // Reports each source with the absolute path of its compressed
                                    // file; the null check covers a picker that passes no
                                    // callback.
                                    @Override
                                    public void onSuccess(String source, File compressFile) {
                                        // 压缩成功后调用，返回压缩后的图片文件
                                        if (null != call) {
                                            call.onCallback(source, compressFile.getAbsolutePath());
                                        }
                                    }

                                    // On failure the source is reported with a null path, so the
                                    // picker still gets an answer for that image.
                                    @Override
                                    public void onError(String source, Throwable e) {
                                        // 当压缩过程出现问题时调用
                                        if (null != call) {
                                            call.onCallback(source, null);
                                        }
                                    }
                                }).launch();
                            }
                        }).forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                LogUtils.e(result);

                                // At most one image can be selected, so one item means a pick. Any
                                // other count resets path to empty and restores the upload
                                // placeholder, which register then rejects.
                                if (result.size() == 1) {
                                    path = result.get(0).getRealPath();
                                    Glide.with(context).load(path).into(ivUpload);
                                } else {
                                    path = "";
                                    Glide.with(context).load(R.drawable.ic_upload).into(ivUpload);
                                }
                            }

                            // Cancelling also clears an earlier pick, so the user must choose
                            // again.
                            @Override
                            public void onCancel() {
                                path = "";
                                Glide.with(context).load(R.drawable.ic_upload).into(ivUpload);
                            }
                        });
                break;
        }
    }

    /**
     * Local path of the chosen image, which stays null until the picker returns;
     * StringUtils.isTrimEmpty treats null, empty and blank alike.
     */
    public String path;

    // 注册
    public void register() {
        // 上传图片
        if (selectedDataList.size() == 0) {
            // Checks run in the order devices, name, image. The first failure shows its message
            // and returns before any upload.
            Toaster.show("请选择最少一台设备");
            return;
        }

        // A name of only spaces fails here, but addPersonFace sends the text untrimmed, so " Ann "
        // goes out with its spaces.
        if (StringUtils.isTrimEmpty(etName.getText().toString())) {
            Toaster.show("请输入姓名");
            return;
        }

        if (StringUtils.isTrimEmpty(path)) {
            Toaster.show("请选择一张头像");
            return;
        }

        // Builds a new progress dialog whenever asked; the callback below shows it while the
        // upload runs.
        IProgressDialog iProgressDialog = new IProgressDialog() {
            @Override
            public Dialog getDialog() {
                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("上传中...");
                return progressDialog;
            }
        };
        File file = new File(path);

        //上传文件
        UIProgressResponseCallBack listener = new UIProgressResponseCallBack() {
            // Progress reports arrive here but are not shown, so the dialog is the only feedback.
            @Override
            public void onUIResponseProgress(long bytesRead, long contentLength, boolean done) {
            }
        };
        String url = "https://api.service.example/face-app/api/v1/faceUpload";
        // Sends the image as a multipart part named "field", under the file's own name.
        EasyHttp.post(url)
                .params("field", file, file.getName(), listener)
                .execute(new ProgressDialogCallBack<String>(iProgressDialog, true, true) {
                    @Override
                    public void onError(ApiException e) {
                        // The base callback gets the error first; then it is logged and its
                        // message shown.
                        super.onError(e);
                        LogUtils.e(e);
                        Toaster.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        // A plain substring test picks the branch. A body such as
                        // {"resource_id":"r1"} is parsed as UploadBean and r1 passed on; any body
                        // without that text goes to ResponseUtils.handleResult.
                        if (response.contains("resource_id")) {
                            UploadBean uploadBean = GsonUtils.fromJson(response, UploadBean.class);
                            addPersonFace(uploadBean.getResource_id());
                        } else {
                            ResponseUtils.handleResult(response);
                        }
                    }
                });
    }

    /**
     * The url parameter carries the resource id from the upload response, and it is sent as
     * imagePath.
     */
    public void addPersonFace(String url) {
        List<String> deviceList = new ArrayList<>();
        // Serial numbers follow the order of selectedDataList, so devices with serials S1 then S2
        // give serialNos ["S1","S2"].
        for (int i = 0; i < selectedDataList.size(); i++) {
            deviceList.add(selectedDataList.get(i).getDeviceSerialNo());
        }
        Map<String, Object> submitMap = new HashMap<>();
        submitMap.put("name", etName.getText().toString());
        submitMap.put("serialNos", deviceList);
        submitMap.put("imagePath", url);

        com.blankj.utilcode.util.LogUtils.e(deviceList);
        LogUtils.e(deviceList);

        // JSONObject wraps the List value as a JSON array, so the body has the shape
        // {"name":…,"serialNos":[…],"imagePath":…}.
        JSONObject jsonObject = new JSONObject(submitMap);
        EasyHttp.post("https://api.service.example/face-app/api/v1/addPersonFace")
                .upJson(jsonObject.toString())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // Transport failures show the library's message and leave the form filled
                        // in.
                        Toaster.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(String data) {
                        // Only the success callback shows the confirmation and closes the screen.
                        // An error result shows its message and keeps the form open for another
                        // try.
                        ResponseUtils.handleResult(data, CommonBean.class, new ResponseUtils.ResponseCallBack<CommonBean>() {
                            @Override
                            public void onResSuccess(CommonBean commonBean) {
                                Toaster.show("登记成功");
                                finish();
                            }

                            @Override
                            public void onResError(int code, String msg) {
                                Toaster.show(msg);
                            }
                        });
                    }
                });
    }
}
