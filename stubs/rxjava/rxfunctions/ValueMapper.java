// Alias of RxJava 2's Function (apply) under the recovered name rxfunctions.ValueMapper. Written in
// Java to redeclare apply's argument as nullable (RxJava marks it @NonNull), so the app's Kotlin
// apply(value: Any?) overrides it.
package rxfunctions;

public interface ValueMapper<T, R> extends io.reactivex.functions.Function<T, R> {
    @Override
    R apply(@io.reactivex.annotations.Nullable T t) throws Exception;
}
