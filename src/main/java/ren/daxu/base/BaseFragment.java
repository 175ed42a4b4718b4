package ren.daxu.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. Screens hold and show their fragments by this type.
 */
public abstract class BaseFragment extends Fragment {
}
