/*
 * Starts an activity from a Fragment or a Context only after the PackageManager reports at least
 * one activity that can handle the Intent. When none can, it returns false instead of starting.
 * The two-argument overloads pass a null options Bundle.
 */
package com.telvovan.base.architecture.framework.safe;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * startActivity安全的代理类,避免因为系统没有适配的Activity,而直接抛异常导致app直接崩溃
 */

public final class StartActivityDelegate {


  private StartActivityDelegate() {
  }

  public static boolean startActivitySafely(@NonNull Fragment fragment, @NonNull Intent intent) {
    return startActivitySafely(fragment, intent, null);
  }

  public static boolean startActivitySafely(@NonNull Fragment fragment, @NonNull Intent intent, Bundle bundle) {
    // The PackageManager comes from the fragment's host activity, so the fragment must be
    // attached; getActivity() is null otherwise.
    if (canResolveIntent(fragment.getActivity().getPackageManager(), intent)) {
      // The startActivity overload that takes an options Bundle exists from API 16 (JELLY_BEAN);
      // on older versions the bundle is dropped.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        fragment.startActivity(intent, bundle);
      } else {
        fragment.startActivity(intent);
      }
      return true;
    } else {
      return false;
    }
  }

  public static boolean startActivitySafely(@NonNull Context context, @NonNull Intent intent) {
      return startActivitySafely(context, intent, null);
  }

  public static boolean startActivitySafely(@NonNull Context context, @NonNull Intent intent, Bundle bundle) {
    if (canResolveIntent(context.getPackageManager(), intent)) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        context.startActivity(intent, bundle);
      } else {
        context.startActivity(intent);
      }
      return true;
    } else {
      return false;
    }
  }

  private static boolean canResolveIntent(PackageManager pm, Intent intent) {
    return !pm.queryIntentActivities(intent, 0).isEmpty();
  }
}
