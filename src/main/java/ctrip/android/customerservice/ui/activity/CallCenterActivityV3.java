/*
 * Hosts a call-center fragment as a full screen. start launches the activity, onCreate builds the
 * fragment only on a first creation, and addFragment attaches it over the window's content view in
 * one transaction. If that transaction throws IllegalStateException, the error is logged rather
 * than propagated.
 */
package ctrip.android.customerservice.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.customerservice.ui.fragment.CallCenterFragmentV3;
import ctrip.foundation.util.LogUtil;

public class CallCenterActivityV3 extends CtripBaseActivity {

  public static void start(Context context) {
    Intent intent = new Intent(context, CallCenterActivityV3.class);
    // Starting an activity from a non-activity context, such as the application context, requires
    // FLAG_ACTIVITY_NEW_TASK.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A recreated activity gets its fragment back from the saved state.
    if (savedInstanceState != null) {
      return;
    }
    CallCenterFragmentV3 fragment = CallCenterFragmentV3.newInstance(true);
    addFragment(getSupportFragmentManager(), fragment);
  }

  private void addFragment(FragmentManager fragmentManager, Fragment fragment) {
    try {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      // Adding to android.R.id.content means no layout needs inflating, and the "callV3" tag lets
      // findFragmentByTag locate the fragment later.
      transaction.add(android.R.id.content, fragment, "callV3");
      // Allowing state loss avoids an exception when state is already saved, though the add can
      // then be lost on restore.
      transaction.commitAllowingStateLoss();
    } catch (IllegalStateException e) {
      LogUtil.e("CallCenterActivityV3", "error when add fragment, msg = " + e.getMessage());
    }
  }
}
