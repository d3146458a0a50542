// Stand-in for the maker's framework enum CtripDialogType: EXCUTE is a dialog with a positive and a negative button, SINGLE one with one button.
package ctrip.base.component.dialog;

public enum CtripDialogType {
    EXCUTE,
    SINGLE
}
