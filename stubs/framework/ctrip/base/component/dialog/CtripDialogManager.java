// Stand-in for the maker's framework class CtripDialogManager: shows the model as an AlertDialog on the activity.
package ctrip.base.component.dialog;

import android.app.AlertDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class CtripDialogManager {
    public static void showDialogFragment(FragmentManager fragmentManager, CtripDialogExchangeModel model,
                                          final CtripDialogCallBackContainer container, Fragment fragment, FragmentActivity activity) {
        Context context = activity != null ? activity : fragment.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(model.content);
        if (model.hasTitle) {
            builder.setTitle(model.title);
        }
        builder.setPositiveButton(model.positiveText, (dialog, which) -> {
            if (container != null && container.positiveClickCallBack != null) {
                container.positiveClickCallBack.callBack();
            }
        });
        builder.setNegativeButton(model.negativeText, null);
        AlertDialog dialog = builder.create();
        // Back closes the dialog when backable; a tap outside when spaceable (which needs backable on Android).
        dialog.setCancelable(model.backable);
        dialog.setCanceledOnTouchOutside(model.backable && model.spaceable);
        dialog.show();
    }

    // The buttons are answered through CtripHandleDialogFragmentEvent with the model's tag: the
    // fragment's if it implements it, else the activity's. SINGLE shows one button (its single text).
    public static void showDialogFragment(FragmentManager fragmentManager, final CtripDialogExchangeModel model,
                                          Fragment fragment, FragmentActivity activity) {
        Context context = activity != null ? activity : fragment.getActivity();
        Object handler = fragment instanceof CtripHandleDialogFragmentEvent ? fragment : activity;
        final CtripHandleDialogFragmentEvent event = handler instanceof CtripHandleDialogFragmentEvent
                ? (CtripHandleDialogFragmentEvent) handler : null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(model.content);
        if (model.hasTitle) {
            builder.setTitle(model.title);
        }
        builder.setPositiveButton(model.type == CtripDialogType.SINGLE ? model.singleText : model.positiveText, (dialog, which) -> {
            if (event != null) {
                event.onPositiveBtnClick(model.tag);
            }
        });
        if (model.type != CtripDialogType.SINGLE) {
            builder.setNegativeButton(model.negativeText, (dialog, which) -> {
                if (event != null) {
                    event.onNegtiveBtnClick(model.tag);
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(model.backable);
        dialog.setCanceledOnTouchOutside(model.backable && model.spaceable);
        dialog.show();
    }
}
