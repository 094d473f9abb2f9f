/*
 * Holds one field's key, parent key, value and leaf flag; equality and hashing ignore value, so
 * two entries match when leaf flag, parent key and key are equal.
 */
package com.uc108.mobile.commentsdk.model;

/**
 * 字段键值对实例,用于更新服务器数据使用
 *
 */
public class KeyValue {
	// 是否叶子节点 0不是 1是
	public int leave = 0;
	public String parentkey = "";
	public String key = "";
	public String value = "";

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o != null && getClass() == o.getClass()) {
			KeyValue keyValue = (KeyValue) o;
			ret = this.leave == keyValue.leave && this.parentkey.equals(keyValue.parentkey) && this.key.equals(keyValue.key);
		}
		return ret;
	}

	@Override
	public int hashCode() {
		return (leave * 31 + parentkey.hashCode()) * 31 + key.hashCode();
	}
}
