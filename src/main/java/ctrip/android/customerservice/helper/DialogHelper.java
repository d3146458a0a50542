/*
 * Static helpers for the customer-service screens. showConfirmDialog turns its strings and flags
 * into a CtripDialogExchangeModel and shows it as a dialog fragment. applyLoadingState maps an
 * integer state onto the calls a CtripLoadingLayout needs. updateStatusBarMode passes a light-mode
 * request to CtripStatusBarUtil, and setImageFromRaw decodes a raw resource into an ImageView. The
 * methods share no state and can be called in any order.
 */
package ctrip.android.customerservice.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogCallBackContainer;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;

public class DialogHelper
{
    public static void showConfirmDialog(String tag, String cancel, String confirm, String message, String title, boolean cancelable, boolean canceledOnTouchOutside, CtripDialogCallBackContainer callBackContainer, FragmentActivity context)
    {
        // The builder is created with the EXCUTE dialog type and the caller's tag. The confirm
        // text becomes the positive button and the cancel text the negative one.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tag);
        dialogBuilder.setPostiveText(confirm).setNegativeText(cancel);
        dialogBuilder.setDialogContext(message);
        // A title is shown only when it is non-empty; a null or empty string turns the title off.
        if(StringUtil.isNotEmpty(title)) {
            dialogBuilder.setHasTitle(true);
            dialogBuilder.setDialogTitle(title);
        } else {
            dialogBuilder.setHasTitle(false);
        }
        dialogBuilder.setBackable(cancelable).setSpaceable(canceledOnTouchOutside);
        CtripDialogExchangeModel dialogModel =  dialogBuilder.creat();
        // The context supplies the fragment manager and is also passed as the context argument, so
        // it must not be null.
        CtripDialogManager.showDialogFragment(context.getSupportFragmentManager(), dialogModel, callBackContainer, null, context);
    }
    public static void applyLoadingState(int state, CtripLoadingLayout layout)
    {
        // States 1 to 7 are handled and any other value leaves the layout unchanged. Every state
        // except 7 makes the layout visible; state 7 removes the progress and the error and sets
        // the layout to GONE.
        if(state == 1) {
            layout.setVisibility(View.VISIBLE);
            layout.hideError();
            layout.showProcess();
        } else if(state == 2) {
            layout.setVisibility(View.VISIBLE);
            layout.removeProcess();
            // States 2 and 4 differ only in the error code placed in a new ResponseModel (90001 or
            // 90004) before showErrorInfo receives it.
            ResponseModel serverResponse = new ResponseModel();
            serverResponse.setErrorCode(90001);
            layout.showErrorInfo(serverResponse);
        } else if(state == 3) {
            layout.setVisibility(View.VISIBLE);
            layout.removeProcess();
            layout.showNoDataError();
        } else if(state == 4) {
            layout.setVisibility(View.VISIBLE);
            layout.removeProcess();
            ResponseModel serverResponse = new ResponseModel();
            serverResponse.setErrorCode(90004);
            layout.showErrorInfo(serverResponse);
        } else if(state == 6) {
            layout.setVisibility(View.VISIBLE);
            layout.hideError();
        } else if(state == 5) {
            layout.setVisibility(View.VISIBLE);
            layout.removeProcess();
        }  else if(state == 7) {
            layout.removeProcess();
            layout.hideError();
            layout.setVisibility(View.GONE);
        }
    }

    public static void updateStatusBarMode(Activity activity, boolean fullScreen, boolean enableLightStatusBar, boolean lightMode) {
        // The method acts only when the screen is not full screen, the light status bar is enabled
        // and the activity is non-null. Otherwise nothing changes.
        if(!fullScreen && enableLightStatusBar) {
            if(activity!=null){
                ctrip.android.basebusiness.utils.CtripStatusBarUtil.setStatusBarLightMode(activity, lightMode);
            }
        }
    }
    public static void setImageFromRaw(int resID, ImageView iv) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888 and has no alpha. A
        // 100 x 100 image therefore takes 20,000 bytes rather than 40,000.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        BitmapDrawable drawable = null;
        Bitmap bitmap = null;
        // try-with-resources closes the raw stream after decodeStream has read it and before the
        // drawable is built.
        try (InputStream raw = CtripBaseApplication.getInstance().getApplicationContext().getResources().openRawResource(resID)) {
            bitmap = BitmapFactory.decodeStream(raw, null, options);
        } catch (IOException e) {
            // only the close failed; the bitmap is decoded
        }
        drawable = new BitmapDrawable(CtripBaseApplication.getInstance().getApplicationContext().getResources(), bitmap);
        iv.setImageDrawable(drawable);
    }

}
