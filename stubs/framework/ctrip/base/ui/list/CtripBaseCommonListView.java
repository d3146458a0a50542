// Stand-in for the maker's framework class CtripBaseCommonListView: a plain ListView.
package ctrip.base.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CtripBaseCommonListView extends ListView {
    public CtripBaseCommonListView(Context context) {
        super(context);
    }

    public CtripBaseCommonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtripBaseCommonListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
