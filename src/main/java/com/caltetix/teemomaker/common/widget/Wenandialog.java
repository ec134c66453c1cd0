/*
 * Shows a bottom-anchored action dialog with three buttons that acts on the text and image
 * container handed to show(String, ViewGroup). The copy button puts the text on the system
 * clipboard, and the save button writes every child ImageView's bitmap as a JPEG under a folder on
 * external storage and then registers it with the gallery. Saving runs on a new thread, and its
 * result travels back as a Message to the handler, which shows it as a toast on the thread that
 * built the dialog. Any click dismisses the dialog, so show(String, ViewGroup) must set the fields
 * before a button can act on them.
 */
package com.caltetix.teemomaker.common.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.common.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 操作弹出框
 */
public class Wenandialog extends Dialog implements View.OnClickListener {
    /**
     * Stays null until show(String, ViewGroup) runs; while null, the copy button only dismisses.
     */
    private String content = null;
    private ViewGroup group = null;
    private Context context;

    public Wenandialog(Context context) {
        super(context, R.style.DataSheet);
        this.context = context;
        setContentView(R.layout.dialog_wanan);
        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.btn2).setOnClickListener(this);
        findViewById(R.id.btn3).setOnClickListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window w = getWindow();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full width and is
        // as tall as its layout.
        w.setLayout(-1, -2);
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setWindowAnimations(R.style.mDialogAnimation);
        lp.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(lp);
    }

    /**
     * Both fields are set before the dialog appears, so onClick sees them; a later call replaces
     * both.
     */
    public void show(String content, ViewGroup group) {
        this.content = content;
        this.group = group;
        this.show();
    }

    @Override
    public void onClick(View v) {
        // btn3 and any other id reach the default branch and only dismiss the dialog.
        switch (v.getId()) {
            case R.id.btn1:
                //复制到剪贴板
                if (content != null) {
                    //获取剪贴板管理器
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("description", content);
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    Utils.showCustomToast(context, "已复制到剪贴板");
                }
                break;
            case R.id.btn2:
                //保存
                if (group != null) {
                    // The save thread keeps running after the dismiss below, and it reports
                    // through the context rather than the dialog.
                    save(group);
                }
                break;

            default:
                break;
        }
        this.dismiss();
    }

    private void save(final ViewGroup view) {
        Utils.showCustomToast(context, "正在保存");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The no-argument Handler is bound to the thread that created the dialog, so the
                // toast in handleMessage runs there and not on this worker thread.
                Message msg = new Message();
                //判断sd卡是否存在
                boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                if (sdCardExist) {
                    boolean saved = true;
                    // Each child is cast to ImageView holding a BitmapDrawable, so the container
                    // must contain only such views.
                    for(int i = 0;i < view.getChildCount();i++){
                        ImageView images = (ImageView) view.getChildAt(i);
                        // The non-short-circuit &= still saves every image after a failure:
                        // results true, false, true leave saved false, yet all three are
                        // attempted.
                        saved &= save(((BitmapDrawable)images.getDrawable()).getBitmap());
                    }

                    msg.obj = saved ? "已保存，您可以前往手机相册查看" : "保存失败，请稍候再试";
                } else {
                    msg.obj = "无法获取SDCard目录";
                }
                // Sent on both paths, so each save ends in exactly one toast.
                handler.sendMessage(msg);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Every message from save(ViewGroup) carries a string, so the null check only guards
            // other senders.
            if (msg.obj != null) {
                Utils.showCustomToast(context, (String) msg.obj);
            }
        }
    };

    /**
     * A null bitmap is skipped. File names come from currentTimeMillis, so two bitmaps saved in
     * the same millisecond share a name and the later one overwrites the earlier. Returns false
     * when the file could not be written; such a file is not added to the gallery.
     */
    private boolean save(Bitmap bmp) {
        // A null bitmap falls through to return true, so it never turns the batch result to false.
        if (bmp != null) {
            //创建一个文件夹目录
            File appDir = new File(Environment.getExternalStorageDirectory(), "示例店铺");
            if (!appDir.exists()) {
                // mkdir creates only the last level and its result is not checked; if the folder
                // is missing, the stream below throws FileNotFoundException and the method returns
                // false.
                appDir.mkdir();
            }
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // compress reports a write error by returning false
                    if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        return false;
                    }
                    fos.flush();
                } finally {
                    // Runs even when compress returns false before the flush, so the stream is
                    // always closed.
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // 保存图片后发送广播通知更新数据库
            String url = null;
            try {
                // insertImage adds its own entry (a copy) to the media store, so the scan
                // broadcast below runs only when that failed; otherwise the image shows twice.
                url = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            //发送
            if (url == null) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
            }
        }
        // Returns true once the file is written, even if registering it with the gallery failed.
        return true;
    }
}
