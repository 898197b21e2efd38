/*
 * Shows one introduction page. The layout id comes from the fragment's arguments, and onCreateView
 * wires whichever of the skip text, login button and register button that layout contains. The
 * login and register buttons appear only when the active user is temporary; otherwise the skip
 * text gets a different string. markGuardShown is the shared step that the skip, login and
 * register listeners call after launching their target screen.
 */
package com.mirelor.main.ui.guard;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.user.db.bean.User;

/**
 * Class descriptions: 引导页面的Fragment
 */
public class GuardFragment extends DNUFragmentBase {

    /**
     * Arguments key holding the layout resource to inflate; GuardActivity puts it in each page's
     * Bundle.
     */
    public static final String PARAM_LAYOUTID = "layoutId";

    /**
     * Stays -1 until onCreate reads the arguments, so onCreateView relies on onCreate having run
     * first.
     */
    private int layoutId = -1;

    // 记录已显示引导页的版本号
    final void markGuardShown(Activity activity) {

        // Writes the fixed value 7 through setVersionCode.
        AppSettings.getInstance(activity.getApplicationContext()).setVersionCode(7);
    }

    /**
     * Use this rather than the constructor, because onCreate calls getArguments() and dereferences
     * the result without a null check.
     */
    public static GuardFragment newInstance(Bundle args) {
        GuardFragment f = new GuardFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * 读取传入的视图布局ID
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getInt returns 0 when the key is absent.
        layoutId = args.getInt(PARAM_LAYOUTID);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 根据传入的ID加载视图页面，并为不同页面设置独立的监听事件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layoutId, container, false);
        Activity activity = getActivity();
        // getActivity is null while the fragment is detached; the page is then inflated with no
        // listeners.
        if (activity != null) {
            User active = ((AppContext) activity.getApplicationContext()).getActiveUser();
            TextView textView = (TextView) rootView.findViewById(R.id.main_guide_frame4_top_text);
            // Layouts without this view return null here, so only pages that contain it show the
            // skip text.
            if (null != textView) {
                textView.setVisibility(View.VISIBLE);
                textView.setOnClickListener(new SkipGuideListener(this, activity));
            }

            // 如果是未登录用户，显示登录和注册按钮
            if (active != null && active.isTemp()) {
                Button login = (Button) rootView.findViewById(R.id.guide_login_button);
                if (null != login) {
                    login.setVisibility(View.VISIBLE);
                    login.setOnClickListener(new LoginClickListener(this, activity));
                }

                Button regist = (Button) rootView.findViewById(R.id.guide_register_button);
                if (null != regist) {
                    regist.setVisibility(View.VISIBLE);
                    regist.setOnClickListener(new RegisterClickListener(this, activity));
                }
            } else {
                // Reached both for a non-temporary user and when there is no active user at all;
                // the text then shows main_guide_fragment_top_text_login in place of the layout's
                // own text.
                if (null != textView) {
                    textView.setText(R.string.main_guide_fragment_top_text_login);
                }
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
