// Stand-in for the maker's framework class BasicItemSettingModel: one setting of the signed-in user (type 4: the avatar URL).
package ctrip.android.basebusiness.sotp.models;

public class BasicItemSettingModel {
    public int itemType;
    public String itemValue;
}
