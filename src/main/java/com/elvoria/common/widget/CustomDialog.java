/*
 * A Dialog whose title, message, optional custom view and two button labels and listeners are set
 * by chained setters. The layout is inflated by resource name in init when onCreate runs. init
 * reads those fields only once, so the setters must be called before the dialog is first shown.
 * The methods that change buttons, message or progress later use the view fields that init fills,
 * so they need init to have run first. The confirm button only calls its listener. The cancel
 * button first runs onBackPressed and then calls its listener.
 */
package com.elvoria.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zensarel.callbackcore.ResourceUtil;

public class CustomDialog extends Dialog {

  /**
   * Either listener may be null; the click then does nothing beyond the button's own built-in
   * step.
   */
  private OnConfirmClickListener onConfirmClickListener;
  private OnCancelClickListener onCancelClickListener;

  private View segmView;
  private View customView;
  private TextView tvTitle;
  private TextView tvMessage;
  private Button confirmBtn;
  private Button cancelBtn;
  private ProgressBar progressBar;

  private Context context;

  /**
   * Empty strings mean no override: the title gets a fixed default, an empty message hides its
   * view, and the button labels keep the layout's text.
   */
  private String title = "";
  private String message = "";
  private String confirmBtnText = "";
  private String cancelBtnText = "";

  public CustomDialog(Context context) {
    // The dialog style is looked up by resource name when the dialog is constructed.
    super(context, ResourceUtil.getStyleId(context,"jcNormalDialogStyle"));
    this.context = context;
  }

  public CustomDialog setTitle(String title) {
    this.title = title;
    return this;
  }

  public CustomDialog setMessage(String message) {
    this.message = message;
    return this;
  }

  /**
   * The view is only added to the container in init, so it must be set before the first show.
   */
  public CustomDialog setView(View view) {
    this.customView = view;
    return this;
  }

  public CustomDialog setConfirmButton(
      String confirmBtnText, OnConfirmClickListener onConfirmClickListener) {
    this.confirmBtnText = confirmBtnText;
    this.onConfirmClickListener = onConfirmClickListener;
    return this;
  }

  public CustomDialog setCancelButton(
      String cancelBtnText, OnCancelClickListener onCancelClickListener) {
    this.cancelBtnText = cancelBtnText;
    this.onCancelClickListener = onCancelClickListener;
    return this;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    init();
  }

  /**
   * Called from onCreate; inflates the layout, binds all view fields, applies the stored texts and
   * sizes the window.
   */
  public void init() {
    View view = LayoutInflater.from(context)
            .inflate(ResourceUtil.getLayoutId(context, "jc_common_dialog_normal"), null);
    setContentView(view);

    LinearLayout llContainer = view.findViewById(ResourceUtil.getId(context, "jc_dialog_container"));
    // The custom view is added only on API 16 and above.
    if (null != customView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      llContainer.addView(customView);
    }
    tvTitle = view.findViewById(ResourceUtil.getId(context, "jc_dialog_title"));
    tvMessage = view.findViewById(ResourceUtil.getId(context, "jc_dialog_message"));
    confirmBtn = view.findViewById(ResourceUtil.getId(context, "jc_dialog_confirm_btn"));
    cancelBtn = view.findViewById(ResourceUtil.getId(context, "jc_dialog_cancel_btn"));
    segmView = view.findViewById(ResourceUtil.getId(context, "jc_dialog_segm"));
    progressBar = view.findViewById(ResourceUtil.getId(context, "jc_dialog_progress_bar"));
    // The bar starts hidden and appears on the first setProgress call.
    progressBar.setVisibility(View.GONE);

    // A null or empty title falls back to the fixed default text.
    tvTitle.setText(TextUtils.isEmpty(title) ? "提示" : title);

    if (TextUtils.isEmpty(message)) {
      tvMessage.setVisibility(View.GONE);
    } else {
      tvMessage.setText(message);
    }

    if (!TextUtils.isEmpty(confirmBtnText)) {
      confirmBtn.setText(confirmBtnText);
    }

    if (!TextUtils.isEmpty(cancelBtnText)) {
      cancelBtn.setText(cancelBtnText);
    }

    // Confirm does not dismiss the dialog; the listener has to close it if needed.
    confirmBtn.setOnClickListener(
        v -> {
          if (null != onConfirmClickListener) {
            onConfirmClickListener.doConfirm();
          }
        });

    cancelBtn.setOnClickListener(
        v -> {
          // onBackPressed cancels the dialog only while it is cancelable, so after
          // setCancelNoClose the dialog stays open and doCancel still runs.
          onBackPressed();
          if (null != onCancelClickListener) {
            onCancelClickListener.doCancel();
          }
        });

    Window dialogWindow = this.getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    DisplayMetrics d = context.getResources().getDisplayMetrics();
    // Width is 80% of the screen width, truncated: a 1080-pixel-wide screen gives 864.
    lp.width = (int) (d.widthPixels * 0.8);
    dialogWindow.setAttributes(lp);
  }

  /**
   * Does nothing before init has bound tvMessage; otherwise it also shows the view that init hid
   * for an empty message.
   */
  public void changeMessage(String msg) {
    if (tvMessage != null) {
      tvMessage.setText(msg);
      tvMessage.setVisibility(View.VISIBLE);
    }
  }

  public void setConfirmGone() {
    // Copies the cancel button's size, zeroes its margins and sets weight 1 so it fills the freed
    // space; cancelBtn is null until init runs.
    final LinearLayout.LayoutParams newCancelLp = new LinearLayout.LayoutParams(cancelBtn.getLayoutParams());
    newCancelLp.setMargins(0, 0, 0, 0);
    newCancelLp.weight = 1;
    cancelBtn.setLayoutParams(newCancelLp);
    confirmBtn.setVisibility(View.GONE);
  }

  public void setCancelGone() {
    final LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(confirmBtn.getLayoutParams());
    confirmLp.setMargins(0, 0, 0, 0);
    confirmLp.weight = 1;
    confirmBtn.setLayoutParams(confirmLp);
    cancelBtn.setVisibility(View.GONE);
  }

  /**
   * Also hides the separator view, so no button row remains visible.
   */
  public void setBtnGone() {
    confirmBtn.setVisibility(View.GONE);
    cancelBtn.setVisibility(View.GONE);
    segmView.setVisibility(View.GONE);

  }

  /**
   * The first call makes the bar visible; later calls only update its value.
   */
  public void setProgress(int num) {
    if (progressBar.getVisibility() == View.GONE) {
      progressBar.setVisibility(View.VISIBLE);
    }
    progressBar.setProgress(num);
  }

  /**
   * Empty or null text is ignored and the current label stays.
   */
  public void setConfirmBtnText(String text) {
    if (!TextUtils.isEmpty(text)) {
      confirmBtn.setText(text);
    }
  }

  public void setCancelBtnText(String text) {
    if (!TextUtils.isEmpty(text)) {
      cancelBtn.setText(text);
    }
  }

  public int getProgress() {
    return progressBar.getProgress();
  }

  public interface OnConfirmClickListener {
    void doConfirm();
  }

  public interface OnCancelClickListener {
    void doCancel();
  }

  /**
   * Keeps the dialog open on outside touches and swallows the back key
   */
  public void setCancelNoClose() {
    // Stops outside touches and the back key from cancelling the dialog.
    setCanceledOnTouchOutside(false);
    setCancelable(false);

    // The listener returns true only for back-key events with repeat count 0, consuming them;
    // repeated events go to default handling, where setCancelable(false) already blocks
    // cancelling.
    setOnKeyListener(
        (dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);

  }
}
