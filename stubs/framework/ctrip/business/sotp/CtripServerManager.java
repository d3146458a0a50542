// Stand-in for the maker's framework class CtripServerManager: the standard no-network dialog, as an AlertDialog on the activity.
package ctrip.business.sotp;

import android.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ctrip.base.component.dialog.CtripDialogExchangeModel;

public class CtripServerManager {
    // The text is the standard one; the model decides only whether back or a tap outside closes it.
    public static void showNoNetworkDialogFragment(FragmentManager fragmentManager, CtripDialogExchangeModel model,
                                                   Fragment fragment, FragmentActivity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity != null ? activity : fragment.getActivity())
                .setMessage("网络不给力，请检查网络设置")
                .setPositiveButton("知道了", null)
                .create();
        dialog.setCancelable(model.isBackable());
        dialog.setCanceledOnTouchOutside(model.isBackable() && model.isSpaceable());
        dialog.show();
    }
}
