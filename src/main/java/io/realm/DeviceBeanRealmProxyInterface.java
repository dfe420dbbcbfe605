/*
 * Getter and setter pairs for a Realm device record's mac, name and remark fields.
 */
package io.realm;

public interface DeviceBeanRealmProxyInterface {
    public String realmGet$mac();
    public void realmSet$mac(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$remark();
    public void realmSet$remark(String value);
}
