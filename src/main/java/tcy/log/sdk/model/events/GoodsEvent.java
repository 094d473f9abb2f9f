/*
 * Goods event. It reports the Goods kind and adds item type, count, status, source and an optional
 * consumption map to the shared JSON built by EventInfo.
 */
package tcy.log.sdk.model.events;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import tcy.log.sdk.model.enums.EventTypes;

/**
 * 物品事件：类型、数量、消耗、状态、来源
 */
public class GoodsEvent extends EventInfo {
    private int goodstype;
    private int goodsnum;
    private HashMap<Integer, Long> consume;
    private int status;
    private int source;

    @Override
    public EventTypes getEventType() {
        return EventTypes.Goods;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        // The four ints are always written, as 0 when never set.
        json.put("goodstype", goodstype);
        json.put("goodsnum", goodsnum);
        json.put("status", status);
        json.put("source", source);
        // Integer keys become strings because JSON object names must be strings. For example, a
        // map {5=100} is written as consume:{"5":100}. A null map leaves the key out, while an
        // empty map writes an empty object.
        if (consume != null) {
            JSONObject consumeJson = new JSONObject();
            for (Map.Entry<Integer, Long> entry : consume.entrySet()) {
                consumeJson.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            json.put("consume", consumeJson);
        }
    }

    public void setGoodstype(int goodstype) {
        this.goodstype = goodstype;
    }

    public void setGoodsnum(int goodsnum) {
        this.goodsnum = goodsnum;
    }

    public void setConsume(HashMap<Integer, Long> consume) {
        this.consume = consume;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
