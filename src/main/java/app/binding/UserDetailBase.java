/*
 * Holds the views of the user detail screen as public final fields. These are the toolbar, the
 * content container, the user id and name texts with an EditText for the name, and a
 * BottomNavigationView. They also include the privilege, group and member sections with their
 * direct and indirect text views. The constructor initialises ViewDataBinding first and then
 * stores each argument once; no field changes afterwards.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class UserDetailBase extends ViewDataBinding {
    // views
    public final android.widget.LinearLayout content;
    public final android.widget.TextView groupsDirect;
    public final android.widget.TextView groupsIndirect;
    public final android.widget.LinearLayout lGroups;
    public final android.widget.LinearLayout lMembers;
    public final android.widget.LinearLayout lPrivileges;
    public final android.widget.LinearLayout lUserId;
    public final android.widget.TextView membersDirect;
    public final android.widget.TextView membersIndirect;
    public final com.google.android.material.bottomnavigation.BottomNavigationView navigationView;
    public final android.widget.LinearLayout privileges;
    public final android.view.View toolbar;
    public final android.widget.TextView userId;
    public final android.widget.TextView userName;
    public final android.widget.EditText userNameEdit;


    /**
     * Parameters follow the field names in alphabetical order, not layout order. A subclass must
     * pass views in exactly this order, because several share a type and a swap would still
     * compile.
     */
    protected UserDetailBase(Object bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout content
        , android.widget.TextView groupsDirect
        , android.widget.TextView groupsIndirect
        , android.widget.LinearLayout lGroups
        , android.widget.LinearLayout lMembers
        , android.widget.LinearLayout lPrivileges
        , android.widget.LinearLayout lUserId
        , android.widget.TextView membersDirect
        , android.widget.TextView membersIndirect
        , com.google.android.material.bottomnavigation.BottomNavigationView navigationView
        , android.widget.LinearLayout privileges
        , android.view.View toolbar
        , android.widget.TextView userId
        , android.widget.TextView userName
        , android.widget.EditText userNameEdit
    ) {
        // Must run before the fields are set, as a Java super call must.
        super(bindingComponent, root, localFieldCount);
        this.content = content;
        this.groupsDirect = groupsDirect;
        this.groupsIndirect = groupsIndirect;
        this.lGroups = lGroups;
        this.lMembers = lMembers;
        this.lPrivileges = lPrivileges;
        this.lUserId = lUserId;
        this.membersDirect = membersDirect;
        this.membersIndirect = membersIndirect;
        this.navigationView = navigationView;
        this.privileges = privileges;
        this.toolbar = toolbar;
        this.userId = userId;
        this.userName = userName;
        this.userNameEdit = userNameEdit;
    }


}
