// Stand-in for the maker's framework class CtripBaseFragment: the base of the module's fragments.
package ctrip.base.component;

import androidx.fragment.app.Fragment;

public class CtripBaseFragment extends Fragment {
}
