// Stand-in for the maker's framework class CtripDialogCallBackContainer: the actions CtripDialogManager runs on button taps.
package ctrip.base.component.dialog;

public class CtripDialogCallBackContainer {
    public CtripDialogHandleEvent positiveClickCallBack;
}
