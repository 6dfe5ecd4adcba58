/*
 * Process-wide key-value store shared by every caller of getInstance; retrieve returns null both
 * for a missing key and for a stored null, which has tells apart. The map is a plain HashMap with
 * no locking.
 */
package com.fenvadex.helper;

import java.util.HashMap;
import java.util.Map;

public class DataHolder {
    private static final DataHolder holder = new DataHolder();
        Map<String, Object> data = new HashMap<String, Object>();

        public void save(String key,Object value)
        {
            data.put(key, value);
        }

        public void clear()
        {
            data.clear();
        }
        public Object retrieve(String key)
        {
            if(data.containsKey(key))
            {
                return data.get(key);
            }
            return null;
        }
        public boolean has(String key)
        {
            return data.containsKey(key);
        }

        public static DataHolder getInstance()
        {
            return holder;
        }

}
