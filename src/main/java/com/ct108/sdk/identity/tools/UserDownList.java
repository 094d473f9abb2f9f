/*
 * Finds an arrow button and a list layout by id name in the parent layout. Clicking the arrow
 * toggles the list, and each time it opens the list is refilled from the accounts stored through
 * UserContext. Picking an entry hides the list and passes that account's name and password to the
 * listener. refreshUpButton runs after every change, so the arrow's visibility and selected state
 * follow the list.
 */
package com.ct108.sdk.identity.tools;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.sdk.identity.common.MemberInfo;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.identity.listener.OnUserDownListListener;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;

import java.util.ArrayList;

/**
 * 账号输入框下的本机已保存账号下拉列表：箭头按钮展开或收起，选中一项后收起
 */
public class UserDownList implements View.OnClickListener {

    private Context context;
    private View downButton;
    private LinearLayout downList;
    private String editTextName;
    private OnUserDownListListener listener;

    public UserDownList(Context context, View parentLayout, String lastUserName) {
        this.context = context;
        this.editTextName = lastUserName;
        // Ids are resolved by resource name at runtime, so the layout must contain controls named
        // downListButton and downListLayout.
        downButton = parentLayout.findViewById(PackageUtilsInCommon.getIdByName(context, "id", "downListButton"));
        downList = (LinearLayout) parentLayout.findViewById(PackageUtilsInCommon.getIdByName(context, "id", "downListLayout"));
        downButton.setOnClickListener(this);
    }

    public void setUserDownListCallback(OnUserDownListListener listener) {
        this.listener = listener;
    }

    /**
     * The listener's init hook runs first, then the arrow is refreshed against the currently saved
     * accounts.
     */
    public void onInit() {
        if (listener != null) {
            listener.OnInitDownList();
        }
        refreshUpButton();
    }

    /**
     * 输入框中的账号，在列表中以蓝色显示
     */
    public void setEditTextName(String name) {
        editTextName = name;
    }

    /**
     * 有保存的账号时才显示箭头；列表展开时箭头为选中状态
     */
    public void refreshUpButton() {
        // The saved-account count is read fresh on each refresh. With no saved accounts the arrow
        // is GONE, so the list cannot be opened.
        downButton.setVisibility(new UserContext(context).getMemberSize() > 0 ? View.VISIBLE : View.GONE);
        downButton.setSelected(downList.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // An open list just hides without rebuilding. A closed list is rebuilt from the current
        // saved accounts before it is shown.
        if (downList.getVisibility() == View.VISIBLE) {
            downList.setVisibility(View.GONE);
        } else {
            showMembers(new UserContext(context).getMembers());
        }
        refreshUpButton();
    }

    private void showMembers(ArrayList<MemberInfo> members) {
        // Old rows are cleared so reopening does not add duplicate entries.
        downList.removeAllViews();
        for (final MemberInfo member : members) {
            TextView item = new TextView(context);
            item.setText(member.getName());
            // The padding values are raw pixels, not dp.
            item.setPadding(16, 16, 16, 16);
            // Matching ignores case. A null editTextName matches no row, because equalsIgnoreCase
            // returns false for null.
            if (member.getName().equalsIgnoreCase(editTextName)) {
                item.setTextColor(0xFF1E88E5);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is hidden and the arrow reset before the listener receives the
                    // chosen account.
                    downList.setVisibility(View.GONE);
                    refreshUpButton();
                    if (listener != null) {
                        listener.OnSelectedItem(member.getName(), member.getPassword());
                    }
                }
            });
            downList.addView(item);
        }
        downList.setVisibility(View.VISIBLE);
    }
}
