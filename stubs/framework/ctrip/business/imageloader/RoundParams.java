// Stand-in for the maker's framework class RoundParams: rounded corners for CtripImageLoader (kept, not drawn here).
package ctrip.business.imageloader;

public class RoundParams {
    final float radius;
    final float borderWidth;
    final int borderColor;

    public RoundParams(float radius, float borderWidth, int borderColor) {
        this.radius = radius;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }
}
