/*
 * Bottom-anchored dialog with its own numeric keypad for editing a price. A StringBuilder buffer
 * holds the typed text. Each key edits the buffer, which is then copied into the EditText with the
 * cursor at the end, and the system soft keyboard is suppressed. The caller should call init
 * before showing it, to load the ids, current price, bounds and resource label. The confirm key
 * passes those values and the raw buffer text to the UpdatePrice callback.
 */
package com.caltetix.teemomaker.ui.mylibrary;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.common.Utils;

import java.lang.reflect.Method;

public class EditPriceDialog extends Dialog implements OnClickListener
{
    /**
     * Bounds are only displayed and passed back on confirm; no key handler checks them.
     */
    double max, min;
    String aid = new String();
    String id = new String();
    /**
     * Keys append to this text. Before init it holds "0.00", so pressing 5 gives "0.005".
     */
    StringBuilder input = new StringBuilder("0.00");

    TextView tv_range, tv_resources;
    EditText tv_edit;
    UpdatePrice mUpdatePrice;

    @SuppressLint("InflateParams")
    public EditPriceDialog(final Context context, UpdatePrice updatePrice)
    {
        super(context, R.style.CustomDialog);
        this.mUpdatePrice = updatePrice;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_edit_price, null);
        // A minimum width far beyond any screen makes the layout stretch across the whole dialog
        // window.
        layout.setMinimumWidth(5000);
        setContentView(layout);
        Window window = getWindow();
        window.setWindowAnimations(R.style.mDialogAnimation);
        setCanceledOnTouchOutside(true);

        tv_edit = (EditText) findViewById(R.id.tv_edit);
        tv_resources = (TextView) findViewById(R.id.tv_resources);
        tv_range = (TextView) findViewById(R.id.tv_range);
        findViewById(R.id.k_0).setOnClickListener(this);
        findViewById(R.id.k_1).setOnClickListener(this);
        findViewById(R.id.k_2).setOnClickListener(this);
        findViewById(R.id.k_3).setOnClickListener(this);
        findViewById(R.id.k_4).setOnClickListener(this);
        findViewById(R.id.k_5).setOnClickListener(this);
        findViewById(R.id.k_6).setOnClickListener(this);
        findViewById(R.id.k_7).setOnClickListener(this);
        findViewById(R.id.k_8).setOnClickListener(this);
        findViewById(R.id.k_9).setOnClickListener(this);
        findViewById(R.id.k_point).setOnClickListener(this);
        findViewById(R.id.k_hide).setOnClickListener(this);
        findViewById(R.id.k_true).setOnClickListener(this);
        findViewById(R.id.k_delete).setOnClickListener(this);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Anchors the dialog to the bottom of the screen; the change takes effect through
        // onWindowAttributesChanged.
        lp.gravity = Gravity.BOTTOM;

        onWindowAttributesChanged(lp);
        disableShowSoftInput();
    }

    /**
     * On API 10 and lower the EditText gets TYPE_NULL. On newer levels, reflection tries two
     * method names, each in its own try, so a missing one does not skip the other. Errors are
     * swallowed; if neither method exists, the soft keyboard may still appear.
     */
    public void disableShowSoftInput()
    {
        if (Build.VERSION.SDK_INT <= 10)
            tv_edit.setInputType(InputType.TYPE_NULL);
        else
        {
            Class<EditText> cls = EditText.class;
            Method method;
            try
            {
                method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(tv_edit, false);
            } catch (Exception e)
            {

            }
            try
            {
                method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(tv_edit, false);
            } catch (Exception e)
            {
            }
        }
    }

    /**
     * Replaces the buffer with price, so typing continues from the existing value. The range label
     * is formatted through Utils.getPrice2 as "min - max".
     */
    public void init(String aid, String id, String price, double max, double min, String resources)
    {
        this.input = new StringBuilder(price);
        this.aid = aid;
        this.id = id;
        this.max = max;
        this.min = min;
        tv_edit.setText(price);
        tv_edit.setSelection(price.length());
        tv_range.setText(Utils.getPrice2(min) + " - " + Utils.getPrice2(max));
        this.tv_resources.setText(resources);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.k_0:
                input.append("0");
                break;
            case R.id.k_1:
                input.append("1");
                break;
            case R.id.k_2:
                input.append("2");
                break;
            case R.id.k_3:
                input.append("3");
                break;
            case R.id.k_4:
                input.append("4");
                break;
            case R.id.k_5:
                input.append("5");
                break;
            case R.id.k_6:
                input.append("6");
                break;
            case R.id.k_7:
                input.append("7");
                break;
            case R.id.k_8:
                input.append("8");
                break;
            case R.id.k_9:
                input.append("9");
                break;
            case R.id.k_point:
                // Allows only one decimal point. Returning here skips the refresh below, since the
                // text is unchanged.
                if (input.indexOf(".") != -1)
                    return;
                else
                {
                    input.append(".");
                }
                break;
            case R.id.k_delete:
                // Deleting on an empty buffer does nothing.
                if (input.length() > 0)
                    input.deleteCharAt(input.length() - 1);
                break;
            case R.id.k_hide:
                dismiss();
                break;
            case R.id.k_true:
                // Does not dismiss the dialog or check the text. The callback may get "", "5." or
                // a value outside min and max, and must handle these.
                mUpdatePrice.update(aid, id, max, min, input.toString());
                break;
        }
        // Runs after every key except a repeated point. It rebuilds the field from the buffer and
        // puts the cursor at the end.
        tv_edit.setText(input.toString());
        tv_edit.setSelection(input.length());
    }

}
