/*
 * Saved-account entry whose equality and hash depend only on the name, ignoring case, so a hash
 * set keeps one entry per login name.
 */
package com.ct108.sdk.identity.common;

/**
 * 账号列表中的一项：登录名(手机号或用户名)与密码；登录名相同(不区分大小写)即为同一项
 */
public class MemberInfo {
    private String name;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean equals(Object o) {
        // An entry with a null name equals nothing, not even itself.
        return o instanceof MemberInfo && name != null && name.equalsIgnoreCase(((MemberInfo) o).name);
    }

    @Override
    public int hashCode() {
        // Lowercasing keeps the hash consistent with the case-insensitive equals; for example,
        // "Abc" and "aBC" hash alike.
        return name == null ? 0 : name.toLowerCase().hashCode();
    }
}
