// Stand-in for the chat kit's PhotoFragment: a picture viewer fragment (the app only names the type).
package io.rong.imkit.tools;

import android.support.v4.app.Fragment;

public class PhotoFragment extends Fragment {
}
