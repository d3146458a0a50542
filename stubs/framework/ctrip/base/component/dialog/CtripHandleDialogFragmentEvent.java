// Stand-in for the maker's framework interface CtripHandleDialogFragmentEvent: a fragment's or activity's answer to its dialog's buttons, by tag.
package ctrip.base.component.dialog;

public interface CtripHandleDialogFragmentEvent {
    void onPositiveBtnClick(String tag);

    void onNegtiveBtnClick(String tag);
}
