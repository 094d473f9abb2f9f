/*
 * Numbers the three event kinds for storage and turns a stored number back into a constant.
 */
package tcy.log.sdk.model.enums;

/**
 * 事件类型，保存在日志表的etype列
 */
public enum EventTypes {
    Log(1),
    Custom(2),
    Goods(3);

    private final int value;

    EventTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Searches values() in order. For example, 3 returns Goods, while 0 or 4 throws
     * IllegalArgumentException instead of returning null.
     */
    public static EventTypes valueOf(int value) {
        for (EventTypes type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("unknown event type " + value);
    }
}
