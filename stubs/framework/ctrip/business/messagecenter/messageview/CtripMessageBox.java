// Stand-in for the maker's framework class CtripMessageBox: the header's message-centre entry (no message centre here, so no unread badge).
package ctrip.business.messagecenter.messageview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CtripMessageBox extends TextView {
    public enum MessageBoxType { Normal }

    public CtripMessageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("消息");
    }

    public void initBox(Activity activity, MessageBoxType type, String bizType, Object extra, Object listener) {
    }

    public void setIconColor(int color) {
        setTextColor(color);
    }

    // Would reload the unread count; there is none to load here.
    public void refresh() {
    }
}
