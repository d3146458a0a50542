// Stand-in for the maker's framework class CtripBaseActivity: the base of the module's activities.
package ctrip.android.basebusiness.activity;

import androidx.fragment.app.FragmentActivity;

public class CtripBaseActivity extends FragmentActivity {
    // The screen's page code (for traces); none is given here.
    protected String PageCode = "";
}
