/*
 * Builds a dialog pinned to the top of the screen that does not dim what is behind it, from a
 * layout and style looked up by name. The constructor sets the content and resolves the child
 * views, so a caller can chain setDescText straight after construction and then show it.
 */
package com.kwai.common.permission;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.kwai.allin.ad.view.ResourceManager;
import com.kwai.common.utils.KwaiUtil;

public class PermissionHintDialog extends Dialog {

    private TextView titleTV;
    private TextView descTV;

    public PermissionHintDialog(Context context) {
        super(context, ResourceManager.findStyleId(context, "kwai_dialog"));
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        window.setDimAmount(0);
        // With gravity TOP, y is the gap from the top edge; 24dp is converted to pixels so the gap
        // looks the same on every screen density.
        window.getAttributes().y = KwaiUtil.dp2px(24.0f);
        setContentView(ResourceManager.findLayoutByName(context, "kwai_permission_hint_layout"));
        // Must run after setContentView, because findViewById only finds views once the layout is
        // inflated.
        initView();

    }

    private void initView() {
        titleTV = findViewById(ResourceManager.findIdByName(getContext(), "tv_title"));
        descTV = findViewById(ResourceManager.findIdByName(getContext(), "tv_desc"));
    }


    /**
     * Null or empty text keeps whatever text the layout already has; returning this lets
     * construction, text and show chain in one expression.
     */
    public PermissionHintDialog setDescText(String desc) {
        if (descTV != null && !TextUtils.isEmpty(desc)) {
            descTV.setText(desc);
        }
        return this;
    }
}
