/*
 * Lets the user write a text entry, attach gallery images and upload both to the Qurl.wenanmanager
 * endpoint. The int extra "from" sets the mode. When it is 1, a title must be picked from a server
 * list; that list is fetched with type=get on the first tap and shown in a chooser dialog, which
 * is kept for reuse. In any other mode the chooser is hidden, and a fixed title with aid "0" is
 * sent. Picked images become Uris in the grid adapter. Submit checks the form and uploads those
 * Uris with the fields. The Handler then shows the server's reply and closes the screen on
 * success.
 */
package com.caltetix.teemomaker.ui.mylibrary;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.util.DialogUtil;
import com.caltetix.teemomaker.common.util.DialogUtil.OnChangeItem;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.QHttpClient.ConnectionHandler;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.common.widget.MyGridView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddWenanActivity extends BaseActivity implements OnClickListener
{
    /**
     * Title chooser; it is visible and clickable only when from is 1.
     */
    private TextView tv_choice;
    /**
     * Stays empty until a title is picked. Submit uses that emptiness to block sending in mode 1.
     */
    String wenantitle = new String();
    String wenanid = new String();
    /**
     * Built only after the first successful list fetch, so later taps reopen it without another
     * request.
     */
    private Dialog ClassChoiceDialog;
    private EditText et_content;
    private MyGridView myGridView;
    private AddWenanAdapter adapter;
    private int from;// 1.文案 2.招募

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wenan);
        tv_choice = (TextView) findViewById(R.id.tv_choice);
        // Defaults to 1 when the extra is missing; any other value takes the second branch.
        from = getIntent().getIntExtra("from", 1);
        if (from == 1)
        {
            ((TextView) findViewById(R.id.tv_title)).setText("添加文案");
            setVisible(tv_choice);
            tv_choice.setOnClickListener(this);
        } else
        {
            ((TextView) findViewById(R.id.tv_title)).setText("添加招募文案");
            setGone(tv_choice);
        }
        init();
    }

    private void init()
    {
        et_content = (EditText) findViewById(R.id.et_content);
        myGridView = (MyGridView) findViewById(R.id.gridview);
        // Each grid click opens the image picker. Request code 1 must match the case in
        // onActivityResult.
        adapter = new AddWenanAdapter(mContext, new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(i, 1);
            }
        });
        myGridView.setAdapter(adapter);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_choice:
                // If an earlier fetch failed or returned a non-1 status, the dialog is still null,
                // so this tap fetches again.
                if (ClassChoiceDialog != null)
                    ClassChoiceDialog.show();
                else
                    getClassChoiceDialog();
                break;
            case R.id.btn_submit:
                Submit();
                break;
        }
    }

    public void getClassChoiceDialog()
    {

        showLoadingDialog("请稍候");
        String params;
        // Both modes use the same endpoint; the second mode adds act=1.
        if (from == 1)
            params = "type=get";
        else
            params = "type=get&act=1";
        QHttpClient.PostConnection(mContext, Qurl.wenanmanager, params, new ConnectionHandler()
        {

            @Override
            public void onSuccess(JSONObject rootJson)
            {
                dismissLoadingDialog();
                try
                {
                    // On any other status the loading dialog is already gone, nothing is shown,
                    // and the dialog stays null.
                    if (rootJson.getInt("status") == 1)
                    {
                        JSONArray jsonArray = rootJson.getJSONArray("content");
                        ArrayList<HashMap<String, String>> mArrayList = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject data = jsonArray.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            // Server fields id and subject are stored under the keys "id" and
                            // "name", which the chooser callback reads back.
                            hashMap.put("id", data.getString("id"));
                            hashMap.put("name", data.getString("subject"));
                            mArrayList.add(hashMap);
                        }
                        // Only mode 1 builds and shows the dialog; in other modes the parsed list
                        // is dropped.
                        if (from == 1)
                        {
                            ClassChoiceDialog = DialogUtil.showChooseAlert(mContext, mArrayList, new OnChangeItem()
                            {

                                @Override
                                public void onClick(HashMap<String, String> data)
                                {
                                    // Both values are kept because Submit sends the name as title
                                    // and the id as aid.
                                    wenantitle = data.get("name");
                                    wenanid = data.get("id");
                                    tv_choice.setText(wenantitle);
                                }
                            });
                            ClassChoiceDialog.show();
                        }
                    }

                } catch (JSONException e)
                {
                    e.printStackTrace();
                    showCustomToast("网络异常，请稍候再试");
                }
            }

            @Override
            public void onFailure()
            {
                dismissLoadingDialog();
                showCustomToast("网络异常，请稍候再试");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 1:
                if (resultCode == RESULT_OK)
                {
                    // Some pickers return no Uri, only a bitmap in the "data" extra. That bitmap
                    // is inserted into MediaStore to get a content Uri. If both are missing, uri
                    // stays null and save reports the failure.
                    Uri uri = data.getData();
                    if (uri == null)
                    {// use bitmap
                        Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                        String url = android.provider.MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                        uri = url == null ? null : Uri.parse(url);
                    }
                    save(uri);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Encodes the whole bitmap as PNG in memory; PNG is lossless, so the quality value 100 has no
     * effect.
     */
    public byte[] Bitmap2Bytes(Bitmap bm)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * The adapter's list is the exact set of Uris that Submit uploads, so only non-null Uris may
     * be added.
     */
    private void save(Uri uri)
    {
        if (uri == null)
        {
            showCustomToast("图片获取失败");
            return;
        }
        adapter.add(uri);
    }

    /**
     * Receives the upload result posted by QHttpClient. A null obj only dismisses the loading
     * dialog.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            dismissLoadingDialog();
            if (msg.obj == null)
                return;
            JSONObject jsonObject = ((JSONObject) msg.obj);
            try
            {
                // The server's info text is shown whatever the status. Only status 1 closes the
                // activity, so on failure the form stays filled for another try.
                showCustomToast(jsonObject.getString("info"));
                if (jsonObject.getInt("status") == 1)
                {
                    finish();
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        };
    };

    private void Submit()
    {
        // A picked title is needed only in mode 1; the other mode sends a fixed title.
        if (from == 1 && wenantitle.equals(""))
        {
            showCustomToast("请选择文案标题");
            return;
        }
        String content = et_content.getText().toString();
        // Whitespace-only text is rejected, but the untrimmed text is what gets sent.
        if (content.trim().equals(""))
        {
            showCustomToast("请填写文案内容");
            return;
        }
        for (int i = 0; i < adapter.getmList().size(); i++)
        {
            String urlpath = adapter.getmList().get(i).toString();
            String filename = urlpath.substring(urlpath.lastIndexOf("/") + 1);
            Log.e("q", filename);
        }
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("type", "add");
        if (from == 1)
        {
            hashMap.put("aid", wenanid);
            hashMap.put("title", wenantitle);
        } else
        {
            hashMap.put("aid", "0");
            hashMap.put("title", "招募文案");
        }
        hashMap.put("content", content);

        showLoadingDialog("请稍候");
        // The loading dialog stays up until the handler runs. The images go under the field name
        // "picurl[]" together with the form fields.
        QHttpClient.uploadHeaderFileUri(mContext, Qurl.wenanmanager, adapter.getmList(), hashMap, "picurl[]", 1, handler);
    }

}
