// Stand-in for t0.b_2, a shrunk-build helper that jsonpath/JsonUtils.java calls as s(4) to get a
// field-modifier flag for Gson's Excluder. The shrunk build passes enums as ordinal + 1, so s maps
// that number to java.lang.reflect.Modifier's flags in declaration order.
package t0;

import java.lang.reflect.Modifier;

public final class b_2 {

    private static final int[] MODIFIERS = {
            Modifier.PUBLIC, Modifier.PRIVATE, Modifier.PROTECTED, Modifier.STATIC, Modifier.FINAL,
            Modifier.SYNCHRONIZED, Modifier.VOLATILE, Modifier.TRANSIENT
    };

    private b_2() {
    }

    /** The modifier flag for enum number [n] (ordinal + 1): 4 is STATIC. */
    public static int s(int n) {
        return MODIFIERS[n - 1];
    }
}
