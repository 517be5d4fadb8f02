package com.elvoria.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.zensarel.callbackcore.ResourceUtil;

/**
 * declare：toast tool class
 */
public class ToastUtil {

  /**
   * Show toast ShortToast
   *
   * @param resName : R.string.* 
   */
  public static void showByResNameS(String resName, Context context) {
    // The context must be non-null and resName must resolve to a string resource, otherwise this
    // throws instead of showing a toast.
    Toast.makeText(
            context, context.getResources().getString(ResourceUtil.getStringId(context, resName)), Toast.LENGTH_SHORT)
        .show();
  }

  /**
   * Show toast LongToast
   *
   * @param resName : R.string.* 
   */
  public static void showByResNameL(String resName, Context context) {
    Toast.makeText(
            context, context.getResources().getString(ResourceUtil.getStringId(context, resName)), Toast.LENGTH_LONG)
        .show();
  }

  /**
   * Show toast ShortToast
   *
   * @param msg
   */
  public static void def(String msg, Context context) {
    // Toasts should be shown from a thread with a Looper, normally the main thread.
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
  }

  /**
   * Show toast ShortToast
   *
   * @param msg
   */
  public static void centerS(String msg, Context context) {
    Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
    // Zero x and y offsets place the toast exactly at the gravity position.
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

  /**
   * Show toast LongToast
   *
   * @param msg
   */
  public static void centerL(String msg, Context context) {
    Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

  /**
   * Show toast ShortToast
   *
   * @param msg
   */
  public static void topS(String msg, Context context) {
    Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.TOP, 0, 0);
    toast.show();
  }

  /**
   * Show toast LongToast
   *
   * @param msg
   */
  public static void topL(String msg, Context context) {
    Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
    toast.setGravity(Gravity.TOP, 0, 0);
    toast.show();
  }

  /**
   * Show toast ShortToast
   *
   * @param msg
   */
  public static void bottomS(String msg, Context context) {
    Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.BOTTOM, 0, 0);
    toast.show();
  }

  /**
   * Show toast LongToast
   *
   * @param msg
   */
  public static void bottomL(String msg, Context context) {
    Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
    toast.setGravity(Gravity.BOTTOM, 0, 0);
    toast.show();
  }
}
