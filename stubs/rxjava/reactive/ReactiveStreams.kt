// Alias of the Reactive Streams interfaces (RxJava 2's dependency org.reactivestreams) under the recovered package reactive.
package reactive

typealias Publisher<T> = org.reactivestreams.Publisher<T>

typealias Subscriber<T> = org.reactivestreams.Subscriber<T>

typealias Subscription = org.reactivestreams.Subscription
