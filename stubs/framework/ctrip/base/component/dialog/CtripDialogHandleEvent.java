// Stand-in for the maker's framework interface CtripDialogHandleEvent: a dialog button's action.
package ctrip.base.component.dialog;

public interface CtripDialogHandleEvent {
    void callBack();
}
