/*
 * A value type holding a permission name and whether it was granted. equals and hashCode both use
 * the two fields, and both dereference name, so name must not be null.
 */
package com.telvovan.appmonitor.permission;

/**
 * Description: 请求权限结果
 */
public class Permission {

    /**
     * 权限名称
     */
    public final String name;

    /**
     * 权限申请结果
     */
    public final boolean granted;

    /**
     * Constructor.
     *
     * @param name name 权限名称
     * @param granted 是否授权
     */
    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Permission that = (Permission) o;
        return granted == that.granted && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Combines the name's hash with 1 for granted and 0 for denied. A name with hash h
        // therefore gives 31*h+1 when granted and 31*h when denied.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                '}';
    }

}
