/*
 * Stand-in for JPush's TagAliasCallback (cn.jpush.android.api), written for this project from its
 * caller (ui/LoginActivity, via JPushInterface.setAlias): told the outcome of setting an alias
 * (0 = success).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
