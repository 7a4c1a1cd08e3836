// Stand-in for Gson (obfuscated jf.x_2) as jsonpath/JsonUtils.java calls it: fromJson as c,
// toJson as d, and the Excluder's modifier mask as field a.c; the work is done by real Gson.
// JSON objects come back as HashMaps (LinkedHashMap), the map type the app casts parsed items to.
package jf;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberStrategy;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.lang.reflect.Modifier;

public class x_2 {

    /** The Excluder part of Gson that the app reaches into. */
    public static class Excluder {
        /** Field modifiers whose fields are skipped (Gson's default: transient and static). */
        public int c = Modifier.TRANSIENT | Modifier.STATIC;
    }

    public final Excluder a = new Excluder();

    private Gson gson;
    private int gsonModifiers = -1;

    /**
     * The shrunk build's Gson constructor; the app passes null for all three parts (excluder,
     * field naming, instance creators), which means Gson's defaults.
     */
    public x_2(Object excluder, Object fieldNaming, Object instanceCreators) {
    }

    /** fromJson(json, classOfT) */
    public <T> T c(String json, Class<T> classOfT) {
        T value = gson().fromJson(json, classOfT);
        return value instanceof Map || value instanceof List ? classOfT.cast(hashMaps(value)) : value;
    }

    /** The parsed tree with every JSON object as a LinkedHashMap and every array as an ArrayList. */
    private static Object hashMaps(Object value) {
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put(e.getKey(), hashMaps(e.getValue()));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) list.add(hashMaps(o));
            return list;
        }
        return value;
    }

    /** toJson(src) */
    public String d(Object src) {
        return gson().toJson(src);
    }

    /**
     * Numbers inside maps and lists: whole numbers come back as Integer (Long when too big), others
     * as Double; the app reads fields such as sex or vipIden with `as Int`.
     */
    private static final ToNumberStrategy WHOLE_AS_INT = new ToNumberStrategy() {
        @Override
        public Number readNumber(JsonReader in) throws IOException {
            String text = in.nextString();
            try {
                long value = Long.parseLong(text);
                if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                    return (int) value;
                }
                return value;
            } catch (NumberFormatException e) {
                return Double.parseDouble(text);
            }
        }
    };

    /** The real Gson for the current modifier mask, rebuilt when the app changed a.c. */
    private synchronized Gson gson() {
        if (gson == null || gsonModifiers != a.c) {
            gsonModifiers = a.c;
            gson = new GsonBuilder().excludeFieldsWithModifiers(gsonModifiers)
                    .setObjectToNumberStrategy(WHOLE_AS_INT).create();
        }
        return gson;
    }
}
